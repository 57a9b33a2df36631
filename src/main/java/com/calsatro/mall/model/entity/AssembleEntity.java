/*
 * Describes one group buy as plain fields: the order and buyer that started it, its mode and size,
 * how many places and how much time are left, and its members as BuyerEntity objects. Counts and
 * times are Strings, so callers must parse them and allow for null or empty text before doing any
 * arithmetic.
 */
package com.calsatro.mall.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A group buy of a goods item: its starter, members and the places left.
 */
public class AssembleEntity implements Serializable {
    private String order_id;
    private String buyer_id;
    private String buyer_name;
    private String buyer_avatar;
    private String goods_assemble_mode;
    private String goods_assemble_number;
    private String goods_assemble_number_limit;
    /**
     * Nothing here derives this from the limit or from buyer_list; it holds whatever text was set.
     */
    private String goods_assemble_surplus_number;
    /**
     * The time left is a String here, while FightGroupDetailEntity holds its surplus_time as a
     * long, so code moving a value between the two must parse it.
     */
    private String surplus_time;
    /**
     * This may be null when never set. Each element must be Serializable for this entity to pass
     * Java serialization, and BuyerEntity is.
     */
    private List<BuyerEntity> buyer_list;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getBuyer_id() {
        return buyer_id;
    }

    public void setBuyer_id(String buyer_id) {
        this.buyer_id = buyer_id;
    }

    public String getBuyer_name() {
        return buyer_name;
    }

    public void setBuyer_name(String buyer_name) {
        this.buyer_name = buyer_name;
    }

    public String getBuyer_avatar() {
        return buyer_avatar;
    }

    public void setBuyer_avatar(String buyer_avatar) {
        this.buyer_avatar = buyer_avatar;
    }

    public String getGoods_assemble_mode() {
        return goods_assemble_mode;
    }

    public void setGoods_assemble_mode(String goods_assemble_mode) {
        this.goods_assemble_mode = goods_assemble_mode;
    }

    public String getGoods_assemble_number() {
        return goods_assemble_number;
    }

    public void setGoods_assemble_number(String goods_assemble_number) {
        this.goods_assemble_number = goods_assemble_number;
    }

    public String getGoods_assemble_number_limit() {
        return goods_assemble_number_limit;
    }

    public void setGoods_assemble_number_limit(String goods_assemble_number_limit) {
        this.goods_assemble_number_limit = goods_assemble_number_limit;
    }

    public String getGoods_assemble_surplus_number() {
        return goods_assemble_surplus_number;
    }

    public void setGoods_assemble_surplus_number(String goods_assemble_surplus_number) {
        this.goods_assemble_surplus_number = goods_assemble_surplus_number;
    }

    public String getSurplus_time() {
        return surplus_time;
    }

    public void setSurplus_time(String surplus_time) {
        this.surplus_time = surplus_time;
    }

    public List<BuyerEntity> getBuyer_list() {
        return buyer_list;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to it show through this
     * entity.
     */
    public void setBuyer_list(List<BuyerEntity> buyer_list) {
        this.buyer_list = buyer_list;
    }
}
