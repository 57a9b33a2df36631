/*
 * Holds one row of the order list: string ids, states, times and amount, a boolean enable flag, a
 * list of child OrderEntity objects and a list of GoodsEntity goods lines. Because childs has the
 * same type as its parent, entries can nest into a tree of any depth; nothing in the class fills,
 * walks or limits it. Every accessor is a plain get or set with no copying or checks.
 */
package com.calsatro.mall.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An order of the mall's order list; orders paid together (one pay_sn) gather under one entry, with the single orders as childs.
 */
public class OrderEntity implements Serializable {
    private String order_id;
    private String order_sn;
    private String pay_sn;
    private String store_id;
    private String store_name;
    private String order_state;
    private String lock_state;
    private String evaluation_state;
    private String add_time;
    private String payment_time;
    private String order_amount;
    /**
     * Defaults to false; only setEnable changes it.
     */
    private boolean enable;
    /**
     * Null until set, so code that iterates the children must check for null first; children can
     * carry their own childs in turn.
     */
    private List<OrderEntity> childs;
    /**
     * Null until set; setExtend_order_goods keeps the caller's list object, so later edits to that
     * list show here.
     */
    private List<GoodsEntity> extend_order_goods;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getPay_sn() {
        return pay_sn;
    }

    public void setPay_sn(String pay_sn) {
        this.pay_sn = pay_sn;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getOrder_state() {
        return order_state;
    }

    public void setOrder_state(String order_state) {
        this.order_state = order_state;
    }

    public String getLock_state() {
        return lock_state;
    }

    public void setLock_state(String lock_state) {
        this.lock_state = lock_state;
    }

    public String getEvaluation_state() {
        return evaluation_state;
    }

    public void setEvaluation_state(String evaluation_state) {
        this.evaluation_state = evaluation_state;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getPayment_time() {
        return payment_time;
    }

    public void setPayment_time(String payment_time) {
        this.payment_time = payment_time;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public List<OrderEntity> getChilds() {
        return childs;
    }

    public void setChilds(List<OrderEntity> childs) {
        this.childs = childs;
    }

    public List<GoodsEntity> getExtend_order_goods() {
        return extend_order_goods;
    }

    public void setExtend_order_goods(List<GoodsEntity> extend_order_goods) {
        this.extend_order_goods = extend_order_goods;
    }
}
