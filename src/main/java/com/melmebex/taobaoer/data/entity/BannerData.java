package com.melmebex.taobaoer.data.entity;

import java.io.Serializable;

/**
 * A banner or picture of the coupon part: its title, id, picture, link and text.
 */
public class BannerData implements Serializable {
    private String name;
    private long data_id;
    private String imgUrl;
    private String url;
    private String text;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getData_id() {
        return data_id;
    }

    public void setData_id(long data_id) {
        this.data_id = data_id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
