/*
 * Gathers what a goods detail page reads into one object: the info, the main image, the stock and
 * images per spec, the spec list, the store, its evaluations and recommended goods. Maps and lists
 * are kept as they arrive and may be null if never set.
 */
package com.calsatro.mall.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A mall goods item's detail: its info, pictures, specs and stock per spec, store and evaluations.
 */
public class GoodsDetailEntity implements Serializable {
    private GoodsInfoEntity goods_info;
    private String goods_image;
    /**
     * A TreeMap keeps its keys in String order, so numeric keys sort as text: "1", "10" and "2"
     * iterate in that order, not in numeric order.
     */
    private java.util.TreeMap<String, String> goods_storage;
    /**
     * Iteration order follows whichever Map implementation was stored here, so no order should be
     * relied on.
     */
    private java.util.Map<String,String> spec_list;
    private java.util.List<String> spec_image;
    private StoreInfoEntity store_info;
    private List<CommentEntity> goods_evaluate;
    private List<GoodsEntity> goods_commend_list;
    private String pindou_number;
    /**
     * An int, 0 unless set; nothing here limits it by the stock held in goods_storage.
     */
    private int buy_Num;

    public GoodsInfoEntity getGoods_info() {
        return goods_info;
    }

    public void setGoods_info(GoodsInfoEntity goods_info) {
        this.goods_info = goods_info;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public void setGoods_image(String goods_image) {
        this.goods_image = goods_image;
    }

    public java.util.TreeMap<String, String> getGoods_storage() {
        return goods_storage;
    }

    /**
     * This takes a TreeMap, so a plain HashMap must be copied into one before it is set.
     */
    public void setGoods_storage(java.util.TreeMap<String, String> goods_storage) {
        this.goods_storage = goods_storage;
    }

    public java.util.Map<String,String> getSpec_list() {
        return spec_list;
    }

    public void setSpec_list(java.util.Map<String,String> spec_list) {
        this.spec_list = spec_list;
    }

    public java.util.List<String> getSpec_image() {
        return spec_image;
    }

    public void setSpec_image(java.util.List<String> spec_image) {
        this.spec_image = spec_image;
    }

    public StoreInfoEntity getStore_info() {
        return store_info;
    }

    public void setStore_info(StoreInfoEntity store_info) {
        this.store_info = store_info;
    }

    public List<CommentEntity> getGoods_evaluate() {
        return goods_evaluate;
    }

    public void setGoods_evaluate(List<CommentEntity> goods_evaluate) {
        this.goods_evaluate = goods_evaluate;
    }

    public List<GoodsEntity> getGoods_commend_list() {
        return goods_commend_list;
    }

    public void setGoods_commend_list(List<GoodsEntity> goods_commend_list) {
        this.goods_commend_list = goods_commend_list;
    }

    public String getPindou_number() {
        return pindou_number;
    }

    public void setPindou_number(String pindou_number) {
        this.pindou_number = pindou_number;
    }

    public int getBuy_Num() {
        return buy_Num;
    }

    public void setBuy_Num(int buy_Num) {
        this.buy_Num = buy_Num;
    }
}
