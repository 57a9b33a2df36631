/*
 * Describes a limited-time sale section with a title, an id, times and a list of Items; each Item
 * is a sale of its own, with an id, a name, times, a coupon_price and goods that reuse
 * MallGoodsResultBean.Item. The section's times and each Item's times are separate fields, and
 * nothing keeps them equal. Item has no accessors, so its fields are used directly, and the nested
 * goods serialize because MallGoodsResultBean.Item is Serializable.
 */
package com.calsatro.mall.model.entity.homedata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A limited-time sale with its goods.
 */
public class SpecialStaunchResultBean implements Serializable {
    public String title;
    public String xianshi_id;
    public String start_time;
    public String end_time;
    public List<SpecialStaunchResultBean.Item> item;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getXianshi_id() {
        return xianshi_id;
    }

    public void setXianshi_id(String xianshi_id) {
        this.xianshi_id = xianshi_id;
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

    public List<SpecialStaunchResultBean.Item> getItem() {
        return item;
    }

    public void setItem(List<SpecialStaunchResultBean.Item> item) {
        this.item = item;
    }

    /** A sale of the section: its times and goods. */
    public static class Item implements Serializable {
        public String xianshi_id;
        public String xianshi_name;
        public String start_time;
        public String end_time;
        public String coupon_price;
        public List<MallGoodsResultBean.Item> goods;
    }
}
