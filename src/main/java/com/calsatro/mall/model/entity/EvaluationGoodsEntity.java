/*
 * Pairs one goods item of an order with an evaluation of it: ids and the image as Strings, the
 * text, an image list and two int values.
 */
package com.calsatro.mall.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A goods item of an order to evaluate, with the user's score, words and images.
 */
public class EvaluationGoodsEntity implements Serializable {
    private String order_id;
    private String goods_id;
    private String goods_image;
    private String geval_content;
    /**
     * Holds the list itself, so adding images through the caller's list changes this item too.
     */
    private ArrayList<String> geval_image;
    /**
     * An int that defaults to 0, so an item whose score was never set reads as 0 rather than null;
     * no range is enforced.
     */
    private int geval_scores;
    /**
     * 0 unless set; this class gives no value of it a meaning.
     */
    private int is_goods_evaluate;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public void setGoods_image(String goods_image) {
        this.goods_image = goods_image;
    }

    public String getGeval_content() {
        return geval_content;
    }

    public void setGeval_content(String geval_content) {
        this.geval_content = geval_content;
    }

    public ArrayList<String> getGeval_image() {
        return geval_image;
    }

    public void setGeval_image(ArrayList<String> geval_image) {
        this.geval_image = geval_image;
    }

    public int getGeval_scores() {
        return geval_scores;
    }

    public void setGeval_scores(int geval_scores) {
        this.geval_scores = geval_scores;
    }

    public int getIs_goods_evaluate() {
        return is_goods_evaluate;
    }

    public void setIs_goods_evaluate(int is_goods_evaluate) {
        this.is_goods_evaluate = is_goods_evaluate;
    }
}
