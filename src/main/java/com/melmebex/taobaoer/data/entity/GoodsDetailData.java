/*
 * Extends the product record with a list of banner images and a list of related products, and
 * turns the banners into a list of image URLs.
 */
package com.melmebex.taobaoer.data.entity;

import java.util.ArrayList;

public class GoodsDetailData extends GoodInfoData {
    private ArrayList<BannerData> pic_urls;
    private ArrayList<GoodInfoData> likeDatas;

    public ArrayList<BannerData> getPic_urls() {
        return pic_urls;
    }

    public void setPic_urls (ArrayList<BannerData> pic_urls) {
        this.pic_urls = pic_urls;
    }

    public ArrayList<GoodInfoData> getLikeDatas() {
        return likeDatas;
    }

    public void setLikeDatas(ArrayList<GoodInfoData> likeDatas) {
        this.likeDatas = likeDatas;
    }

    /**
     * Returns null when pic_urls is null or empty; otherwise returns one URL per banner in list
     * order, so three banners give a three-element list.
     */
    public ArrayList<String> getGoodsImgs() {
        ArrayList<String> imgs = null;
        if (pic_urls != null && pic_urls.size()>0) {
            imgs = new ArrayList<>();
            for (int i=0;i<pic_urls.size();i++) {
                String img = pic_urls.get(i).getImgUrl();
                imgs.add(img);
            }
        }
        return imgs;
    }
}
