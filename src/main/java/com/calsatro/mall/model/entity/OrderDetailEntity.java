/*
 * Carries one order's fields as they are read: identifiers, state values, times, payment name,
 * amounts and buyer message, plus a delivery AddressEntity and an array of CartEntity lines for
 * its goods. Every scalar value, amounts and states included, is a String, so any arithmetic or
 * state test happens in the caller after parsing. Each field has a plain getter and setter with no
 * validation, and nothing is derived or computed inside the class.
 */
package com.calsatro.mall.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The detail of one order: its state, amounts, address and goods.
 */
public class OrderDetailEntity implements Serializable {
    private String order_id;
    private String order_sn;
    private String pay_sn;
    private String store_id;
    /**
     * Kept as text; the class attaches no meaning to any state value, and the other state fields
     * below work the same way.
     */
    private String order_state;
    private String lock_state;
    private String evaluation_state;
    private String refund_id;
    private String refund_state;
    private String add_time;
    private String payment_time;
    private String payment_name;
    /**
     * The amounts are strings, so totalling goods_amount and shipping_fee needs parsing first; a
     * null or unparsable value fails in that caller, not here.
     */
    private String order_amount;
    private String goods_amount;
    private String shipping_fee;
    private String order_message;
    /**
     * Null until set, and getAddress returns the stored object as is.
     */
    private AddressEntity address;
    /**
     * An array rather than a list, so its length is fixed once set; setGoods_list keeps the
     * caller's array object itself, so later writes to that array show through getGoods_list.
     */
    private CartEntity[] goods_list;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getPay_sn() {
        return pay_sn;
    }

    public void setPay_sn(String pay_sn) {
        this.pay_sn = pay_sn;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getOrder_state() {
        return order_state;
    }

    public void setOrder_state(String order_state) {
        this.order_state = order_state;
    }

    public String getLock_state() {
        return lock_state;
    }

    public void setLock_state(String lock_state) {
        this.lock_state = lock_state;
    }

    public String getEvaluation_state() {
        return evaluation_state;
    }

    public void setEvaluation_state(String evaluation_state) {
        this.evaluation_state = evaluation_state;
    }

    public String getRefund_id() {
        return refund_id;
    }

    public void setRefund_id(String refund_id) {
        this.refund_id = refund_id;
    }

    public String getRefund_state() {
        return refund_state;
    }

    public void setRefund_state(String refund_state) {
        this.refund_state = refund_state;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getPayment_time() {
        return payment_time;
    }

    public void setPayment_time(String payment_time) {
        this.payment_time = payment_time;
    }

    public String getPayment_name() {
        return payment_name;
    }

    public void setPayment_name(String payment_name) {
        this.payment_name = payment_name;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public String getGoods_amount() {
        return goods_amount;
    }

    public void setGoods_amount(String goods_amount) {
        this.goods_amount = goods_amount;
    }

    public String getShipping_fee() {
        return shipping_fee;
    }

    public void setShipping_fee(String shipping_fee) {
        this.shipping_fee = shipping_fee;
    }

    public String getOrder_message() {
        return order_message;
    }

    public void setOrder_message(String order_message) {
        this.order_message = order_message;
    }

    public AddressEntity getAddress() {
        return address;
    }

    public void setAddress(AddressEntity address) {
        this.address = address;
    }

    public CartEntity[] getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(CartEntity[] goods_list) {
        this.goods_list = goods_list;
    }
}
