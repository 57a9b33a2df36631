/*
 * Groups the banner slides under one width and height shared by the whole section, with item
 * holding the slides in list order. width and height are Strings, so callers convert them before
 * using them as sizes, and a missing or non-numeric value fails only at that point.
 */
package com.calsatro.mall.model.entity.homedata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The banner section of the home page.
 */
public class AdvListResultBean implements Serializable {
    public String width;
    public String height;
    /**
     * May be null; getItem returns the stored list itself, not a copy, so changes to it show in
     * this bean.
     */
    public List<AdvListResultBean.Item> item;

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public List<AdvListResultBean.Item> getItem() {
        return item;
    }

    public void setItem(List<AdvListResultBean.Item> item) {
        this.item = item;
    }

    /**
     * A banner: its picture and where a tap leads (type and data).
     */
    public static class Item implements Serializable {
        /**
         * Item implements Serializable because serializing the outer bean also writes every
         * element of the list, and any element that is not Serializable would make the whole write
         * fail.
         */
        public String image;
        public String type;
        public String data;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
