/*
 * Holds one banner or picture of the coupon part as plain fields with getters and setters. It is
 * serializable, so it can be passed whole, and compares by value, so two banners with the same
 * content count as one.
 */
package com.melmebex.taobaoer.data.entity;

import java.io.Serializable;
import java.util.Objects;

/**
 * A banner or picture of the coupon part: its title, id, picture, link and text.
 */
public class BannerData implements Serializable {
    private String name;
    private long data_id;
    private String imgUrl;
    private String url;
    private String text;

    /** A banner of one picture alone. */
    public static BannerData onlyImg(String imgUrl) {
        // Every other field keeps its default: null text fields and a data_id of 0.
        BannerData data = new BannerData();
        data.setImgUrl(imgUrl);
        return data;
    }

    /** Two banners are the same when all their fields are. */
    @Override
    public boolean equals(Object o) {
        // A null o fails the instanceof test, so comparing with null gives false.
        if (!(o instanceof BannerData)) return false;
        BannerData other = (BannerData) o;
        // data_id is compared by value and the text fields through Objects.equals, so two null
        // fields match.
        return data_id == other.data_id && Objects.equals(name, other.name) && Objects.equals(imgUrl, other.imgUrl)
                && Objects.equals(url, other.url) && Objects.equals(text, other.text);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal banners share a hash code, as
        // HashSet and HashMap need.
        return Objects.hash(name, data_id, imgUrl, url, text);
    }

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
