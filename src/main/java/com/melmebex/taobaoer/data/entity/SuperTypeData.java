/*
 * Models a three-level category tree: a titled top type with a cateId, holding sub types that each
 * have their own cateId and a list of tiles with a title and an image.
 */
package com.melmebex.taobaoer.data.entity;

import java.util.ArrayList;

public class SuperTypeData {
    private String typeTitle;
    private ArrayList<SubTypeData> subTypeDatas;
    private int cateId;

    public String getTypeTitle() {
        return typeTitle;
    }

    public void setTypeTitle(String typeTitle) {
        this.typeTitle = typeTitle;
    }

    public ArrayList<SubTypeData> getSubTypeDatas() {
        return subTypeDatas;
    }

    public void setSubTypeDatas(ArrayList<SubTypeData> subTypeDatas) {
        this.subTypeDatas = subTypeDatas;
    }

    public int getCateId() {
        return cateId;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    /**
     * The nested classes expose public fields with no accessors, unlike the outer class.
     */
    public static class TileTypeData {
        public String title;
        public String img;
    }

    public static class SubTypeData {
        public String subTitle;
        public int cateId;
        public ArrayList<TileTypeData> tileTypeDatas;
    }
}
