/*
 * Holds a row of buttons as a list of Items, each with a picture, a subject to show, a type and
 * data pair for the tap, and a data_suffix. Unlike the grid bean's Item, every field here has a
 * getter and a setter. getItem returns the stored list rather than a copy, and it may be null.
 */
package com.calsatro.mall.model.entity.homedata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of buttons.
 */
public class SpecialButtonResultBean implements Serializable {
    public List<SpecialButtonResultBean.Item> item;

    public List<SpecialButtonResultBean.Item> getItem() {
        return item;
    }

    public void setItem(List<SpecialButtonResultBean.Item> item) {
        this.item = item;
    }

    /**
     * A button: its picture, its name and where it leads.
     */
    public static class Item implements Serializable {
        public String image;
        public String subject;
        public String type;
        public String data;
        /**
         * data_suffix is kept apart from data and nothing here joins them, so a caller that needs
         * both combines them itself.
         */
        public String data_suffix;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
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

        public String getData_suffix() {
            return data_suffix;
        }

        public void setData_suffix(String data_suffix) {
            this.data_suffix = data_suffix;
        }
    }
}
