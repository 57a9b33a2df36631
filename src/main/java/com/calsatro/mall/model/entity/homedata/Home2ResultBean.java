/*
 * Describes a three-picture section as one flat Item: a square and two rectangles, each with its
 * own image, type and data triple. The slots are separately named fields rather than a list, so
 * code reads each slot by name, and adding a fourth shape means adding three fields and their
 * accessors. Every value is a String that stays null when a slot is left out.
 */
package com.calsatro.mall.model.entity.homedata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A section of a square and two rectangles.
 */
public class Home2ResultBean implements Serializable {
    public Home2ResultBean.Item item;

    public Home2ResultBean.Item getItem() {
        return item;
    }

    public void setItem(Home2ResultBean.Item item) {
        this.item = item;
    }

    /**
     * The three pictures and where each leads.
     */
    public static class Item implements Serializable {
        /**
         * square_type and square_data together say where a tap on the square leads, so they only
         * make sense as a pair, and changing one without the other breaks that link.
         */
        public String square_image;
        public String square_type;
        public String square_data;
        /**
         * The first rectangle's triple, with the same three roles as the square's, for a different
         * slot.
         */
        public String rectangle1_image;
        public String rectangle1_type;
        public String rectangle1_data;
        /**
         * Renaming or retyping any of these fields changes the computed serialVersionUID, so
         * earlier serialized copies would no longer read back.
         */
        public String rectangle2_image;
        public String rectangle2_type;
        public String rectangle2_data;

        public String getSquare_image() {
            return square_image;
        }

        public void setSquare_image(String square_image) {
            this.square_image = square_image;
        }

        public String getSquare_type() {
            return square_type;
        }

        public void setSquare_type(String square_type) {
            this.square_type = square_type;
        }

        public String getSquare_data() {
            return square_data;
        }

        public void setSquare_data(String square_data) {
            this.square_data = square_data;
        }

        public String getRectangle1_image() {
            return rectangle1_image;
        }

        public void setRectangle1_image(String rectangle1_image) {
            this.rectangle1_image = rectangle1_image;
        }

        public String getRectangle1_type() {
            return rectangle1_type;
        }

        public void setRectangle1_type(String rectangle1_type) {
            this.rectangle1_type = rectangle1_type;
        }

        public String getRectangle1_data() {
            return rectangle1_data;
        }

        public void setRectangle1_data(String rectangle1_data) {
            this.rectangle1_data = rectangle1_data;
        }

        public String getRectangle2_image() {
            return rectangle2_image;
        }

        public void setRectangle2_image(String rectangle2_image) {
            this.rectangle2_image = rectangle2_image;
        }

        public String getRectangle2_type() {
            return rectangle2_type;
        }

        public void setRectangle2_type(String rectangle2_type) {
            this.rectangle2_type = rectangle2_type;
        }

        public String getRectangle2_data() {
            return rectangle2_data;
        }

        public void setRectangle2_data(String rectangle2_data) {
            this.rectangle2_data = rectangle2_data;
        }
    }
}
