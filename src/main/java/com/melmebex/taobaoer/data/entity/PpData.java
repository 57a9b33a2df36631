/*
 * Holds a banner, shop entries with their own products, and a product list that can be replaced or
 * appended to.
 */
package com.melmebex.taobaoer.data.entity;

import java.util.ArrayList;

public class PpData {
    public BannerData bannerData;
    public ArrayList<PpShopData> shopList;
    public ArrayList<GoodInfoData> goodsList;

    public void updateGoodsList(ArrayList<GoodInfoData> goodsList) {
        this.goodsList = goodsList;
    }

    /**
     * With no list held yet, the passed list itself is kept, so later calls append into it; a null
     * argument when a list already exists makes addAll throw NullPointerException.
     */
    public void addGoodsList(ArrayList<GoodInfoData> goodsList) {
        if (this.goodsList == null){
            this.goodsList = goodsList;
        }else{
            this.goodsList.addAll(goodsList);
        }
    }

    public static class PpShopData {
        public long id;
        public String title;
        public String icon;
        public String subTitle;
        public ArrayList<GoodInfoData> goodsList;

    }
}
