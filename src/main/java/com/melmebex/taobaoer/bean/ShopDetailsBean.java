package com.melmebex.taobaoer.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A goods item of the coupon part: its prices, coupon, commission and pictures. It is also the row of the local favourites table.
 */
public class ShopDetailsBean extends org.litepal.crud.DataSupport implements Serializable {
    private int goodsId;
    private String numIid;
    private String shopType;
    private String title;
    private String shortTitle;
    private String price;
    private String couponPrice;
    private String coupon;
    private String couponUrl;
    private String commissionRate;
    private String volume;
    private String picUrl;
    private List<String> picList;
    private List<String> numIidList;
    private String movieUrl;
    private String recommendReason;
    private String detailRequestUrl;
    private String androidReg;
    private String favorite;
    public boolean goodsChecked;

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getNumIid() {
        return numIid;
    }

    public void setNumIid(String numIid) {
        this.numIid = numIid;
    }

    public String getShopType() {
        return shopType;
    }

    public void setShopType(String shopType) {
        this.shopType = shopType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCouponPrice() {
        return couponPrice;
    }

    public void setCouponPrice(String couponPrice) {
        this.couponPrice = couponPrice;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getCouponUrl() {
        return couponUrl;
    }

    public void setCouponUrl(String couponUrl) {
        this.couponUrl = couponUrl;
    }

    public String getCommissionRate() {
        return commissionRate;
    }

    public void setCommissionRate(String commissionRate) {
        this.commissionRate = commissionRate;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public List<String> getPicList() {
        return picList;
    }

    public void setPicList(List<String> picList) {
        this.picList = picList;
    }

    public String getMovieUrl() {
        return movieUrl;
    }

    public void setMovieUrl(String movieUrl) {
        this.movieUrl = movieUrl;
    }

    public String getRecommendReason() {
        return recommendReason;
    }

    public void setRecommendReason(String recommendReason) {
        this.recommendReason = recommendReason;
    }

    public String getDetailRequestUrl() {
        return detailRequestUrl;
    }

    public void setDetailRequestUrl(String detailRequestUrl) {
        this.detailRequestUrl = detailRequestUrl;
    }

    public String getAndroidReg() {
        return androidReg;
    }

    public void setAndroidReg(String androidReg) {
        this.androidReg = androidReg;
    }

    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public boolean isGoodsChecked() {
        return goodsChecked;
    }

    public void setGoodsChecked(boolean goodsChecked) {
        this.goodsChecked = goodsChecked;
    }

    public List<String> getNumIidList() {
        return numIidList;
    }

    public void setNumIidList(List<String> numIidList) {
        this.numIidList = numIidList;
    }
}
