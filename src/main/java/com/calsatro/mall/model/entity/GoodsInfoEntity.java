/*
 * Holds the goods item's own data: texts, several prices, stock, sales, group-buy and promotion
 * settings, start and end times, the mobile body and the spec data. Every price and count is a
 * String, so comparing prices or computing a discount means parsing first. The spec data sits in
 * three maps: two TreeMaps sorted by their String keys and one nested map of maps.
 */
package com.calsatro.mall.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The goods item itself: names, prices, stock, promotion and the specs it is sold in.
 */
public class GoodsInfoEntity implements Serializable {
    private String goods_id;
    private String goods_commonid;
    private String goods_name;
    private String goods_jingle;
    private String goods_jingle_other;
    /**
     * Several prices sit side by side here as text; nothing in this class chooses among them, so
     * the caller decides which one is shown or charged.
     */
    private String goods_price;
    private String goods_marketprice;
    private String goods_assemble_price;
    private String promotion_price;
    private String promotion_type;
    private String goods_storage;
    private String goods_salenum;
    private String evaluation_count;
    /**
     * An int flag, 0 unless set, while the promotion type beside it is text.
     */
    private int is_assemble;
    /**
     * The start and end times are text and are neither parsed nor compared here, so checking
     * whether a time falls between them means parsing both first.
     */
    private String start_time;
    private String end_time;
    /**
     * Stored as one String; no markup handling or size limit is applied here.
     */
    private String mobile_body;
    /**
     * Sorted by key as text, so keys "2" and "10" iterate as "10" then "2", because "1" sorts
     * before "2".
     */
    private java.util.TreeMap<String,String> spec_name;
    /**
     * A nested map: each outer key leads to an inner map of text to text. Either level may be null
     * if unset, so look-ups need checks at both levels.
     */
    private java.util.Map<String,java.util.Map<String,String>> spec_value;
    /**
     * Also a TreeMap, so iteration follows String key order just as it does for spec_name.
     */
    private java.util.TreeMap<String,String> goods_spec;
    /**
     * Text like the other prices; it is stored as given and not derived here from the promotion or
     * assemble price.
     */
    private String final_price;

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

    public String getGoods_jingle() {
        return goods_jingle;
    }

    public void setGoods_jingle(String goods_jingle) {
        this.goods_jingle = goods_jingle;
    }

    public String getGoods_jingle_other() {
        return goods_jingle_other;
    }

    public void setGoods_jingle_other(String goods_jingle_other) {
        this.goods_jingle_other = goods_jingle_other;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getGoods_marketprice() {
        return goods_marketprice;
    }

    public void setGoods_marketprice(String goods_marketprice) {
        this.goods_marketprice = goods_marketprice;
    }

    public String getGoods_assemble_price() {
        return goods_assemble_price;
    }

    public void setGoods_assemble_price(String goods_assemble_price) {
        this.goods_assemble_price = goods_assemble_price;
    }

    public String getPromotion_price() {
        return promotion_price;
    }

    public void setPromotion_price(String promotion_price) {
        this.promotion_price = promotion_price;
    }

    public String getPromotion_type() {
        return promotion_type;
    }

    public void setPromotion_type(String promotion_type) {
        this.promotion_type = promotion_type;
    }

    public String getGoods_storage() {
        return goods_storage;
    }

    public void setGoods_storage(String goods_storage) {
        this.goods_storage = goods_storage;
    }

    public String getGoods_salenum() {
        return goods_salenum;
    }

    public void setGoods_salenum(String goods_salenum) {
        this.goods_salenum = goods_salenum;
    }

    public String getEvaluation_count() {
        return evaluation_count;
    }

    public void setEvaluation_count(String evaluation_count) {
        this.evaluation_count = evaluation_count;
    }

    public int getIs_assemble() {
        return is_assemble;
    }

    public void setIs_assemble(int is_assemble) {
        this.is_assemble = is_assemble;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getMobile_body() {
        return mobile_body;
    }

    public void setMobile_body(String mobile_body) {
        this.mobile_body = mobile_body;
    }

    public java.util.TreeMap<String,String> getSpec_name() {
        return spec_name;
    }

    public void setSpec_name(java.util.TreeMap<String,String> spec_name) {
        this.spec_name = spec_name;
    }

    public java.util.Map<String,java.util.Map<String,String>> getSpec_value() {
        return spec_value;
    }

    /**
     * Stores the given map itself, so later edits by the caller show through.
     */
    public void setSpec_value(java.util.Map<String,java.util.Map<String,String>> spec_value) {
        this.spec_value = spec_value;
    }

    public java.util.TreeMap<String,String> getGoods_spec() {
        return goods_spec;
    }

    public void setGoods_spec(java.util.TreeMap<String,String> goods_spec) {
        this.goods_spec = goods_spec;
    }

    public String getFinal_price() {
        return final_price;
    }

    public void setFinal_price(String final_price) {
        this.final_price = final_price;
    }
}
