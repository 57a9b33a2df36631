/*
 * Each instance is filled for one row kind, chosen by viewModel: the sale fields (id, name,
 * explanation, mobile banner, start and end times and a SpecialPlateResultBean), or a single
 * MallGoodsResultBean.Item in goodsBean. Fields are public and also have plain accessors. Nothing
 * here checks that only one kind's fields are set.
 */
package com.calsatro.mall.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The head of a limited-time sale page, or one of its goods.
 */
public class XianshiEntity implements Serializable {
    /**
     * A plain int defaulting to 0; the class gives no meaning to any number.
     */
    public int viewModel;
    public String xianshi_id;
    public String xianshi_name;
    public String xianshi_explain;
    public String special_banner_mobile;
    /**
     * The start and end times are strings, so any countdown or comparison must parse them first.
     */
    public String start_time;
    public String end_time;
    /**
     * Both nested beans are null until set and independent of each other; setting one does not
     * clear the other.
     */
    public com.calsatro.mall.model.entity.homedata.SpecialPlateResultBean specialPlate;
    public com.calsatro.mall.model.entity.homedata.MallGoodsResultBean.Item goodsBean;

    public int getViewModel() {
        return viewModel;
    }

    public void setViewModel(int viewModel) {
        this.viewModel = viewModel;
    }

    public String getXianshi_id() {
        return xianshi_id;
    }

    public void setXianshi_id(String xianshi_id) {
        this.xianshi_id = xianshi_id;
    }

    public String getXianshi_name() {
        return xianshi_name;
    }

    public void setXianshi_name(String xianshi_name) {
        this.xianshi_name = xianshi_name;
    }

    public String getXianshi_explain() {
        return xianshi_explain;
    }

    public void setXianshi_explain(String xianshi_explain) {
        this.xianshi_explain = xianshi_explain;
    }

    public String getSpecial_banner_mobile() {
        return special_banner_mobile;
    }

    public void setSpecial_banner_mobile(String special_banner_mobile) {
        this.special_banner_mobile = special_banner_mobile;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public com.calsatro.mall.model.entity.homedata.SpecialPlateResultBean getSpecialPlate() {
        return specialPlate;
    }

    public void setSpecialPlate(com.calsatro.mall.model.entity.homedata.SpecialPlateResultBean specialPlate) {
        this.specialPlate = specialPlate;
    }

    public com.calsatro.mall.model.entity.homedata.MallGoodsResultBean.Item getGoodsBean() {
        return goodsBean;
    }

    public void setGoodsBean(com.calsatro.mall.model.entity.homedata.MallGoodsResultBean.Item goodsBean) {
        this.goodsBean = goodsBean;
    }
}
