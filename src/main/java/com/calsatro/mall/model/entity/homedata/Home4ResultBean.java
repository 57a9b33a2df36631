/*
 * Holds a grid section as a list of Items; each Item has a picture and a type and data pair for
 * the tap, plus data_suffix and subject.
 */
package com.calsatro.mall.model.entity.homedata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A section of several pictures in a grid.
 */
public class Home4ResultBean implements Serializable {
    public List<Home4ResultBean.Item> item;

    public List<Home4ResultBean.Item> getItem() {
        return item;
    }

    public void setItem(List<Home4ResultBean.Item> item) {
        this.item = item;
    }

    /**
     * A picture and where it leads.
     */
    public static class Item implements Serializable {
        public String image;
        public String type;
        public String data;
        /**
         * data_suffix and subject have no getter or setter, so they are read and written only as
         * public fields, and they stay null when absent.
         */
        public String data_suffix;
        public String subject;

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
