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
    public List<AdvEntity> item;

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

    public List<AdvEntity> getItem() {
        return item;
    }

    public void setItem(List<AdvEntity> item) {
        this.item = item;
    }
}
