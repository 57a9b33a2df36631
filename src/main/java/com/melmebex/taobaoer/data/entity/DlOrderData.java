/*
 * Holds one order of the agent's team as plain serializable fields: the goods picture and title,
 * the order number, the creation and finishing times, the paid amount, the earning and the state.
 */
package com.melmebex.taobaoer.data.entity;

import java.io.Serializable;

/**
 * An order of the agent's team: goods, times, number, paid amount, earning and state.
 */
public class DlOrderData implements Serializable {
    private String img;
    /**
     * Both times are kept as text and never parsed here, so their format is whatever was set.
     */
    private String createTime;
    private String finishTime;
    private String orderNum;
    private String title;
    /**
     * The amounts are floats, so a value such as 0.1 is held only approximately; a new order holds
     * 0 for both.
     */
    private float payMoney;
    private float shouyiMoney;
    /**
     * status is free text rather than an enum, so any value set is kept as it is.
     */
    private String status;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(float payMoney) {
        this.payMoney = payMoney;
    }

    public float getShouyiMoney() {
        return shouyiMoney;
    }

    public void setShouyiMoney(float shouyiMoney) {
        this.shouyiMoney = shouyiMoney;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
