/*
 * Holds a store's id, name, avatar, area text, goods count and goods score as strings, plus a
 * Credit object that nests three Score ratings. Reading one rating takes a chain such as
 * getStore_credit().getStore_servicecredit().getCredit(), and each step can return null when that
 * level was never set. Every level uses plain getters and setters with no checks and no derived
 * values.
 */
package com.calsatro.mall.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The store that sells a goods item.
 */
public class StoreInfoEntity implements Serializable {
    private String store_id;
    private String store_name;
    private String avatar;
    private String area_info;
    /**
     * The count and the score below are strings, not numbers, so any arithmetic or sorting on them
     * must parse them first.
     */
    private String goods_count;
    private String goods_score;
    /**
     * Null until set, which leaves all three ratings out of reach; callers should check it before
     * going deeper.
     */
    private StoreInfoEntity.Credit store_credit;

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getArea_info() {
        return area_info;
    }

    public void setArea_info(String area_info) {
        this.area_info = area_info;
    }

    public String getGoods_count() {
        return goods_count;
    }

    public void setGoods_count(String goods_count) {
        this.goods_count = goods_count;
    }

    public String getGoods_score() {
        return goods_score;
    }

    public void setGoods_score(String goods_score) {
        this.goods_score = goods_score;
    }

    public StoreInfoEntity.Credit getStore_credit() {
        return store_credit;
    }

    public void setStore_credit(StoreInfoEntity.Credit store_credit) {
        this.store_credit = store_credit;
    }

    /**
     * The store's ratings.
     */
    public static class Credit implements Serializable {
        /**
         * Each rating is its own Score object, so one can be set while the other two stay null.
         */
        private StoreInfoEntity.Score store_desccredit;
        private StoreInfoEntity.Score store_servicecredit;
        private StoreInfoEntity.Score store_deliverycredit;

        public StoreInfoEntity.Score getStore_desccredit() {
            return store_desccredit;
        }

        public void setStore_desccredit(StoreInfoEntity.Score store_desccredit) {
            this.store_desccredit = store_desccredit;
        }

        public StoreInfoEntity.Score getStore_servicecredit() {
            return store_servicecredit;
        }

        public void setStore_servicecredit(StoreInfoEntity.Score store_servicecredit) {
            this.store_servicecredit = store_servicecredit;
        }

        public StoreInfoEntity.Score getStore_deliverycredit() {
            return store_deliverycredit;
        }

        public void setStore_deliverycredit(StoreInfoEntity.Score store_deliverycredit) {
            this.store_deliverycredit = store_deliverycredit;
        }
    }

    /**
     * A rating and its text.
     */
    public static class Score implements Serializable {
        /**
         * Kept as a string next to its text, so a rating and its label travel together without any
         * parsing here.
         */
        private String credit;
        private String text;

        public String getCredit() {
            return credit;
        }

        public void setCredit(String credit) {
            this.credit = credit;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
