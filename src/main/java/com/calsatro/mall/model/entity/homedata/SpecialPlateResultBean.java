/*
 * Describes one special: its id, name, explanation, two banners, a rate, an int special_type, a
 * flag, keywords, start and end times, and its goods list. All fields except special_type are
 * Strings or a list and may be null; special_type is an int and reads 0 until set. The nested
 * Goods has only getGoods_image, so its other fields are read and written directly. The outer bean
 * and Goods are both Serializable, which lets the whole special, goods included, be written with
 * Java serialization.
 */
package com.calsatro.mall.model.entity.homedata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A special: a sale with its banner and goods.
 */
public class SpecialPlateResultBean implements Serializable {
    public String xianshi_id;
    /** The address of the customer service of this special. */
    public String KF_URL;
    public String xianshi_name;
    public String xianshi_explain;
    public String special_banner_mobile;
    public String special_banner_index;
    /**
     * special_rate is text, so any arithmetic on it must parse it first and handle null.
     */
    public String special_rate;
    public int special_type;
    /**
     * if_xianshi is a String, not a boolean, so a check on it compares text; "0", "false" and null
     * are all different values.
     */
    public String if_xianshi;
    public String keywords;
    public String start_time;
    public String end_time;
    /**
     * getGoods returns this list itself, and it is null when no goods were set.
     */
    public List<SpecialPlateResultBean.Goods> goods;

    public String getXianshi_id() {
        return xianshi_id;
    }

    public void setXianshi_id(String xianshi_id) {
        this.xianshi_id = xianshi_id;
    }

    public String getXianshi_name() {
        return xianshi_name;
    }

    public void setXianshi_name(String xianshi_name) {
        this.xianshi_name = xianshi_name;
    }

    public String getXianshi_explain() {
        return xianshi_explain;
    }

    public void setXianshi_explain(String xianshi_explain) {
        this.xianshi_explain = xianshi_explain;
    }

    public String getSpecial_banner_mobile() {
        return special_banner_mobile;
    }

    public void setSpecial_banner_mobile(String special_banner_mobile) {
        this.special_banner_mobile = special_banner_mobile;
    }

    public String getSpecial_banner_index() {
        return special_banner_index;
    }

    public void setSpecial_banner_index(String special_banner_index) {
        this.special_banner_index = special_banner_index;
    }

    public String getSpecial_rate() {
        return special_rate;
    }

    public void setSpecial_rate(String special_rate) {
        this.special_rate = special_rate;
    }

    public int getSpecial_type() {
        return special_type;
    }

    public void setSpecial_type(int special_type) {
        this.special_type = special_type;
    }

    public String getIf_xianshi() {
        return if_xianshi;
    }

    public void setIf_xianshi(String if_xianshi) {
        this.if_xianshi = if_xianshi;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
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

    public List<SpecialPlateResultBean.Goods> getGoods() {
        return goods;
    }

    public void setGoods(List<SpecialPlateResultBean.Goods> goods) {
        this.goods = goods;
    }

    /** A goods item of the special. */
    public static class Goods implements Serializable {
        public String goods_id;
        public String goods_commonid;
        public String goods_name;
        public String goods_image;
        public String goods_price;
        /**
         * promotion_price is set independently of promotion_type, so a reader checks both before
         * treating the item as promoted.
         */
        public String market_price;
        public String promotion_price;
        public String promotion_type;

        public String getGoods_image() {
            return goods_image;
        }
    }
}
