/*
 * Describes one row of the list shown after a payment, with viewModel naming the row kind and the
 * other fields carrying that row's data. Fields are public and also have plain accessors, so both
 * paths read and write the same value.
 */
package com.calsatro.mall.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of the page after a payment: the result, the title of the recommendations, or a recommended goods item.
 */
public class PayEntity implements Serializable {
    /**
     * A plain int defaulting to 0; the class itself gives no meaning to any number.
     */
    public int viewModel;
    public String order_price;
    /**
     * Defaults to false, so a row built without setPaySuccess(true) reads as not paid.
     */
    public boolean paySuccess;
    /**
     * Null until set.
     */
    public com.calsatro.mall.model.entity.homedata.MallGoodsResultBean.Item recommend;

    public int getViewModel() {
        return viewModel;
    }

    public void setViewModel(int viewModel) {
        this.viewModel = viewModel;
    }

    public String getOrder_price() {
        return order_price;
    }

    public void setOrder_price(String order_price) {
        this.order_price = order_price;
    }

    public boolean isPaySuccess() {
        return paySuccess;
    }

    public void setPaySuccess(boolean paySuccess) {
        this.paySuccess = paySuccess;
    }

    public com.calsatro.mall.model.entity.homedata.MallGoodsResultBean.Item getRecommend() {
        return recommend;
    }

    public void setRecommend(com.calsatro.mall.model.entity.homedata.MallGoodsResultBean.Item recommend) {
        this.recommend = recommend;
    }
}
