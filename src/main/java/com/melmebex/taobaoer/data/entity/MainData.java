/*
 * Bundles an update text, a banner list, a product list and three type lists, each a plain field
 * with accessors. The static test method fills only the text, banners and goods.
 */
package com.melmebex.taobaoer.data.entity;

import java.util.ArrayList;

public class MainData {
    private String updateStr;
    private ArrayList<BannerData> banners;
    private ArrayList<GoodInfoData> goods;
    private ArrayList<CircleTypeData> circleTyps;
    /**
     * circleTyps and bkTyps share the CircleTypeData element type but are stored and set
     * independently.
     */
    private ArrayList<CircleTypeData> bkTyps;
    private ArrayList<LeftTypeData> typeDatas;


    public ArrayList<LeftTypeData> getTypeDatas() {
        return typeDatas;
    }

    public void setTypeDatas(ArrayList<LeftTypeData> typeDatas) {
        this.typeDatas = typeDatas;
    }

    /**
     * Builds four banners in a loop, each a new BannerData with the same image URL, and takes 50
     * sample products from GoodInfoData.test(50). circleTyps, bkTyps and typeDatas stay null, so
     * callers reading them from this result get null.
     */
    public static MainData test() {
        MainData data = new MainData();

        ArrayList<BannerData> banners = new ArrayList<>();
        ArrayList<CircleTypeData> types = new ArrayList<>();

        data.setUpdateStr("每天100款新品，10点更新");

        for (int i = 0; i < 4; i++) {
            BannerData banner = new BannerData();
            banner.setImgUrl("http://dd.banner.example/Uploads/Picture/2016-03-02/56d6455cb9379.png");

            banners.add(banner);
        }

        data.setBanners(banners);

        data.setGoods(GoodInfoData.test(50));

        return data;
    }

    public ArrayList<BannerData> getBanners() {
        return banners;
    }

    public void setBanners(ArrayList<BannerData> banners) {
        this.banners = banners;
    }

    public ArrayList<GoodInfoData> getGoods() {
        return goods;
    }

    public void setGoods(ArrayList<GoodInfoData> goods) {
        this.goods = goods;
    }

    public String getUpdateStr() {
        return updateStr;
    }

    public void setUpdateStr(String updateStr) {
        this.updateStr = updateStr;
    }

    public ArrayList<CircleTypeData> getCircleTyps() {
        return circleTyps;
    }

    public void setCircleTyps(ArrayList<CircleTypeData> circleTyps) {
        this.circleTyps = circleTyps;
    }

    public ArrayList<CircleTypeData> getBkTyps() {
        return bkTyps;
    }

    public void setBkTyps(ArrayList<CircleTypeData> bkTyps) {
        this.bkTyps = bkTyps;
    }

}
