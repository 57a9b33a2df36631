/*
 * Serves as the base goods row that CartEntity extends and that GoodsDetailEntity lists as
 * recommendations, so a field added here reaches both. Prices, counts and states are Strings that
 * callers must parse. goods_spec maps an Integer key to a text value, viewModel picks how a row is
 * laid out, and checked marks a row as chosen.
 */
package com.calsatro.mall.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A goods item of an order, a refund, the collection or a list.
 */
public class GoodsEntity implements Serializable {
    private String goods_id;
    private String goods_commonid;
    private String goods_name;
    /**
     * Prices here and below are text, so a value such as "12.50" must be parsed before any sum,
     * and null or empty text throws when it is parsed.
     */
    private String goods_price;
    private String goods_pay_price;
    /**
     * The count is text, so a quantity of 3 arrives as "3" and must be parsed before it is
     * multiplied by a price.
     */
    private String goods_num;
    private String goods_image;
    /**
     * This is a second image field beside goods_image; each is set and read on its own, and
     * neither falls back to the other.
     */
    private String goods_image_url;
    /**
     * The keys are Integers. If the map is read from JSON, whose object keys are text, the library
     * must convert each key, and any key that is not a number fails to convert.
     */
    private java.util.Map<Integer, String> goods_spec;
    private String goods_freight;
    private String goods_marketprice;
    /**
     * Stock is text here, while GoodsDetailEntity keeps stock per spec in a map.
     */
    private String goods_storage;
    private String goods_state;
    private String store_id;
    private String store_name;
    private String fav_id;
    private String order_id;
    private String rec_id;
    private String refund;
    private String evaluation_state;
    /**
     * 0 unless set. CartEntity rows use 1 to 5, so 0 matches none of those cases.
     */
    private int viewModel;
    /** Chosen in a list that lets goods be picked, such as a refund's. */
    private boolean checked;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_commonid() {
        return goods_commonid;
    }

    public void setGoods_commonid(String goods_commonid) {
        this.goods_commonid = goods_commonid;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getGoods_pay_price() {
        return goods_pay_price;
    }

    public void setGoods_pay_price(String goods_pay_price) {
        this.goods_pay_price = goods_pay_price;
    }

    public String getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(String goods_num) {
        this.goods_num = goods_num;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public void setGoods_image(String goods_image) {
        this.goods_image = goods_image;
    }

    public String getGoods_image_url() {
        return goods_image_url;
    }

    public void setGoods_image_url(String goods_image_url) {
        this.goods_image_url = goods_image_url;
    }

    public java.util.Map<Integer, String> getGoods_spec() {
        return goods_spec;
    }

    public void setGoods_spec(java.util.Map<Integer, String> goods_spec) {
        this.goods_spec = goods_spec;
    }

    public String getGoods_marketprice() {
        return goods_marketprice;
    }

    public void setGoods_marketprice(String goods_marketprice) {
        this.goods_marketprice = goods_marketprice;
    }

    public String getGoods_storage() {
        return goods_storage;
    }

    public void setGoods_storage(String goods_storage) {
        this.goods_storage = goods_storage;
    }

    public String getGoods_state() {
        return goods_state;
    }

    public void setGoods_state(String goods_state) {
        this.goods_state = goods_state;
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

    public String getFav_id() {
        return fav_id;
    }

    public void setFav_id(String fav_id) {
        this.fav_id = fav_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getRec_id() {
        return rec_id;
    }

    public void setRec_id(String rec_id) {
        this.rec_id = rec_id;
    }

    public String getRefund() {
        return refund;
    }

    public void setRefund(String refund) {
        this.refund = refund;
    }

    public String getEvaluation_state() {
        return evaluation_state;
    }

    public void setEvaluation_state(String evaluation_state) {
        this.evaluation_state = evaluation_state;
    }

    public int getViewModel() {
        return viewModel;
    }

    /**
     * Only stores the number; the cases are listed on CartEntity, and a value outside them is kept
     * unchanged.
     */
    public void setViewModel(int viewModel) {
        this.viewModel = viewModel;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getGoods_freight() {
        return goods_freight;
    }

    public void setGoods_freight(String goods_freight) {
        this.goods_freight = goods_freight;
    }
}
