/*
 * Carries a titled list of goods, where each Item mixes values describing the goods with a few
 * values about how the item is shown. The descriptive fields are all Strings, including prices,
 * stock, sales counts, rates and times, so every numeric use parses them first and must handle
 * null or malformed text. itemPos, jumpType and showTopMargin are primitives, so they read 0 or
 * false until set and are never null. The outer bean and each Item are Serializable together, so a
 * whole list can be written with Java serialization.
 */
package com.calsatro.mall.model.entity.homedata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of goods with its title.
 */
public class MallGoodsResultBean implements Serializable {
    public String title;
    /**
     * getItem returns this list itself, so callers that add or remove items change the bean.
     */
    public List<MallGoodsResultBean.Item> item;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<MallGoodsResultBean.Item> getItem() {
        return item;
    }

    public void setItem(List<MallGoodsResultBean.Item> item) {
        this.item = item;
    }

    /**
     * A goods item as the lists show it.
     */
    public static class Item implements Serializable {
        /**
         * goods_id, goods_commonid and default_goods_id are three separate identifiers; nothing
         * here fills one from another, so the caller chooses which one to pass on.
         */
        public String goods_id;
        public String goods_commonid;
        public String default_goods_id;
        public String goods_name;
        public String goods_jingle;
        /**
         * goods_image and goods_image_url are independent, and nothing here copies one into the
         * other, so a reader that needs a picture checks which one is filled.
         */
        public String goods_image;
        public String goods_image_url;
        /**
         * Prices are decimal text. Parsed as doubles, "0.1" plus "0.2" gives 0.30000000000000004,
         * while BigDecimal keeps such sums exact.
         */
        public String goods_price;
        /**
         * goods_marketprice, goods_market_price and market_price are three distinct fields;
         * setting one leaves the others untouched, so each is read on its own.
         */
        public String goods_marketprice;
        public String goods_market_price;
        public String market_price;
        /**
         * promotion_price has meaning only together with promotion_type, and nothing here checks
         * that both are set.
         */
        public String promotion_price;
        public String promotion_type;
        /**
         * These counts are kept as text; Integer.parseInt throws NumberFormatException on null, on
         * an empty string or on a value like "12.0".
         */
        public String goods_storage;
        public String goods_salenum;
        public String applause_rate;
        public String coupon_price;
        /**
         * The times are text in whatever form the sender used; comparing them as strings orders
         * them correctly only when both share a fixed-width form, e.g. two ten-digit numbers.
         */
        public String start_time;
        public String end_time;
        public String channel;
        public String mode;
        /**
         * itemPos defaults to 0, which cannot be told apart from a real first position.
         */
        public int itemPos;
        /**
         * jumpType stays 0 when never set, so 0 is both the default and whatever code 0 means to
         * its reader.
         */
        public int jumpType;
        /**
         * Stays false unless a setter or a direct write turns it on.
         */
        public boolean showTopMargin;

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

        public String getDefault_goods_id() {
            return default_goods_id;
        }

        public void setDefault_goods_id(String default_goods_id) {
            this.default_goods_id = default_goods_id;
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

        public String getGoods_market_price() {
            return goods_market_price;
        }

        public void setGoods_market_price(String goods_market_price) {
            this.goods_market_price = goods_market_price;
        }

        public String getMarket_price() {
            return market_price;
        }

        public void setMarket_price(String market_price) {
            this.market_price = market_price;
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

        public String getApplause_rate() {
            return applause_rate;
        }

        public void setApplause_rate(String applause_rate) {
            this.applause_rate = applause_rate;
        }

        public String getCoupon_price() {
            return coupon_price;
        }

        public void setCoupon_price(String coupon_price) {
            this.coupon_price = coupon_price;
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

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getMode() {
            return mode;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public int getItemPos() {
            return itemPos;
        }

        public void setItemPos(int itemPos) {
            this.itemPos = itemPos;
        }

        public int getJumpType() {
            return jumpType;
        }

        public void setJumpType(int jumpType) {
            this.jumpType = jumpType;
        }

        public boolean isShowTopMargin() {
            return showTopMargin;
        }

        public void setShowTopMargin(boolean showTopMargin) {
            this.showTopMargin = showTopMargin;
        }
    }
}
