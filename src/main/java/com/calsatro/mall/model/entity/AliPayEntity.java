/*
 * Wraps the one order string used for an Alipay payment.
 */
package com.calsatro.mall.model.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The server's signed Alipay order string.
 */
public class AliPayEntity implements Serializable {
    /**
     * The annotation fixes the JSON key, so renaming this field leaves parsing unchanged.
     */
    @SerializedName("order_info")
    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
