/*
 * Describes one product: ids, image and link URLs, name, current and old price, flags and coupon
 * values. Extending LitePal's DataSupport lets instances be saved and queried through that ORM,
 * and Serializable lets them be serialized whole. Beyond the accessors, copyData overwrites this
 * object from another, getShareInfo and getGoodsImg derive new objects from the stored fields, and
 * test builds a list of sample products.
 */
package com.melmebex.taobaoer.data.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.litepal.crud.DataSupport;

public class GoodInfoData extends DataSupport implements Serializable {

    private long iid;
    private String img_url;
    private String url;
    private String name;
    private float price;
    private float old_price;
    private String renqi;
    private boolean isTmail;
    private String yhqUrl;
    private int coupon_value;
    private String videoUrl;
    private String reason;
    private int commission_rate;
    private long sqlId;

    /**
     * Copies eleven fields from data into this object, reading them through its getters. videoUrl,
     * reason and commission_rate are not copied and keep this object's values. A null data throws
     * NullPointerException on the first getter call.
     */
    public void copyData(GoodInfoData data) {
        this.sqlId = data.getSqlId();
        this.iid = data.getIid();
        this.img_url = data.getImg_url();
        this.url = data.getUrl();
        this.name = data.getName();
        this.price = data.getPrice();
        this.old_price = data.getOld_price();
        this.renqi = data.getRenqi();
        this.isTmail = data.isTmail();
        this.yhqUrl = data.getYhqUrl();
        this.coupon_value = data.getCoupon_value();
    }

    public long getSqlId() {
        return sqlId;
    }

    public void setSqlId(long id) {
        this.sqlId = id;
    }

    public long getIid() {
        return iid;
    }

    public void setIid(long iid) {
        this.iid = iid;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getOld_price() {
        return old_price;
    }

    public void setOld_price(float old_price) {
        this.old_price = old_price;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getRenqi() {
        return renqi;
    }

    public void setRenqi(String renqi) {
        this.renqi = renqi;
    }

    /**
     * Creates cnt new products that share one image URL, name, price 10.8, old price 299.99 and
     * renqi value; other fields keep their defaults (iid 0, url null). A cnt of 0 or less returns
     * an empty list.
     */
    public static ArrayList<GoodInfoData> test(int cnt) {
        ArrayList<GoodInfoData> tests = new ArrayList<>();
        for (int i = 0; i < cnt; i++) {
            GoodInfoData data = new GoodInfoData();
            data.setImg_url("http://tb.shop.example//data//upload//banner//1605//18//573c38a580b19.jpg");
            data.setName("春季爆款衣服真是非常漂亮好看让你无法拒绝");
            data.setPrice(10.8f);
            data.setOld_price(299.99f);
            data.setRenqi("500");

            tests.add(data);
        }
        return tests;
    }

    public boolean isTmail() {
        return isTmail;
    }

    public void setIsTmail(boolean tmail) {
        isTmail = tmail;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getYhqUrl() {
        return yhqUrl;
    }

    public void setYhqUrl(String yhqUrl) {
        this.yhqUrl = yhqUrl;
    }

    /**
     * Builds a fresh ShareData on each call: a fixed title, the product URL as link, img_url as
     * image path and the name as text; null fields pass through unchanged.
     */
    public ShareData getShareInfo() {
        ShareData data = new ShareData();
        data.setTitle("限时抢购");
        data.setLink(this.getUrl());
        data.setImg_path(this.getImg_url());
        data.setText(this.getName());
        return data;
    }

    public int getCoupon_value() {
        return coupon_value;
    }

    public void setCoupon_value(int coupon_value) {
        this.coupon_value = coupon_value;
    }

    /**
     * Returns null, not an empty list, when img_url is null; otherwise returns a new one-element
     * list holding img_url.
     */
    public ArrayList<String> getGoodsImg() {
        ArrayList<String> imgs = null;
        if (img_url != null) {
            imgs = new ArrayList<>();
            imgs.add(img_url);
        }
        return imgs;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getCommission_rate() {
        return commission_rate;
    }

    public void setCommission_rate(int commission_rate) {
        this.commission_rate = commission_rate;
    }
}
