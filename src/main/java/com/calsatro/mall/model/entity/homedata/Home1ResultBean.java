/*
 * Wraps a single-picture section: the outer bean holds one Item, which carries the image, a type
 * and data pair for the tap, and the section's own size. The size travels as Strings and must be
 * parsed before use, e.g. width "750" and height "300" give a ratio of 2.5.
 */
package com.calsatro.mall.model.entity.homedata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A section of one picture.
 */
public class Home1ResultBean implements Serializable {
    /**
     * Null until set, so readers check it before reading its fields.
     */
    public Home1ResultBean.Item item;

    public Home1ResultBean.Item getItem() {
        return item;
    }

    public void setItem(Home1ResultBean.Item item) {
        this.item = item;
    }

    /**
     * The picture, its size and where a tap leads.
     */
    public static class Item implements Serializable {
        public String image;
        public String type;
        public String data;
        /**
         * Here the size sits on the Item itself, unlike the banner bean, where it sits beside the
         * list.
         */
        public String width;
        public String height;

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
    }
}
