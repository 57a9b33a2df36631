/*
 * Lists upcoming sales, each Item carrying the sale's id and name, its start and end times, two
 * banner images and a channel. Every field is a String that may be null, and the times stay as
 * text, so any countdown or ordering must parse them first. getItem returns the stored list
 * itself, and Item is Serializable so that the list can be written together with the outer bean.
 */
package com.calsatro.mall.model.entity.homedata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Sales that begin soon.
 */
public class SpecialBeginResultBean implements Serializable {
    public List<SpecialBeginResultBean.Item> item;

    public List<SpecialBeginResultBean.Item> getItem() {
        return item;
    }

    public void setItem(List<SpecialBeginResultBean.Item> item) {
        this.item = item;
    }

    /**
     * A sale and its times.
     */
    public static class Item implements Serializable {
        public String xianshi_id;
        public String xianshi_name;
        /**
         * Comparing these times as strings orders them correctly only when both use the same
         * fixed-width form, e.g. two ten-digit numbers.
         */
        public String start_time;
        public String end_time;
        /**
         * special_banner_mobile and special_banner_index are two separate images, and neither is
         * filled from the other, so a reader that wants a fallback picks it itself.
         */
        public String special_banner_mobile;
        public String special_banner_index;
        public String channel;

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

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }
    }
}
