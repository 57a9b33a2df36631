/*
 * Holds one goods article as plain serializable fields: its id and time as longs, its counts as
 * ints, its text as strings and its goods as a list. setGoods keeps the list it is given and
 * getGoods returns that same object, so a change made through either is seen by every holder of
 * the article.
 */
package com.melmebex.taobaoer.data.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A goods article: its author, picture, link, counts, text and goods.
 */
public class GoodContentData implements Serializable {
    private long id;
    /**
     * addTime is a plain long; the code here gives it no unit.
     */
    private long addTime;
    private String url;
    private String picUrl;
    private String author;
    /**
     * Both counts are ints and stay 0 until set.
     */
    private int shareCount;
    private int viewCount;
    private String title;
    private String content;
    /**
     * goods is null until set, so readers must check before iterating. Serializing an article also
     * serializes every GoodInfoData in the list, which only works if that class is serializable
     * too.
     */
    private ArrayList<GoodInfoData> goods;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<GoodInfoData> getGoods() {
        return goods;
    }

    public void setGoods(ArrayList<GoodInfoData> goods) {
        this.goods = goods;
    }
}
