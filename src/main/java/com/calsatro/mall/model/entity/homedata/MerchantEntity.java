/*
 * Groups one store's part of a cart or order: its id and name, a float goods total, freight as
 * text, a checked flag, a header cart row, two lists of cart rows and a list of store coupons.
 * Unlike the other beans, its fields are private, so all access goes through the accessors. The
 * list getters return the stored ArrayLists themselves, so callers that change them change this
 * object. Serializing it succeeds only if CartEntity and VoucherEntity are Serializable too.
 */
package com.calsatro.mall.model.entity.homedata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A store in the cart or an order: its goods and its coupons.
 */
public class MerchantEntity implements Serializable {
    private String store_id;
    private String store_name;
    /**
     * A float keeps about seven significant digits, so a total like 12345.67 is stored as
     * 12345.669921875, and adding many prices in float can drift from the exact sum.
     */
    private float store_goods_total;
    private String freight;
    /**
     * false until set, so a new store starts unchecked.
     */
    private boolean check;
    /** The cart's header row of this store. */
    private com.calsatro.mall.model.entity.CartEntity cart;
    /**
     * data and goods_list are two separate lists of CartEntity; setting one does not fill the
     * other, and either may be null.
     */
    private java.util.ArrayList<com.calsatro.mall.model.entity.CartEntity> data;
    private java.util.ArrayList<com.calsatro.mall.model.entity.CartEntity> goods_list;
    private java.util.ArrayList<com.calsatro.mall.model.entity.VoucherEntity> store_voucher_list;

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public float getStore_goods_total() {
        return store_goods_total;
    }

    public void setStore_goods_total(float store_goods_total) {
        this.store_goods_total = store_goods_total;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public java.util.ArrayList<com.calsatro.mall.model.entity.CartEntity> getData() {
        return data;
    }

    public void setData(java.util.ArrayList<com.calsatro.mall.model.entity.CartEntity> data) {
        this.data = data;
    }

    public java.util.ArrayList<com.calsatro.mall.model.entity.CartEntity> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(java.util.ArrayList<com.calsatro.mall.model.entity.CartEntity> goods_list) {
        this.goods_list = goods_list;
    }

    public java.util.ArrayList<com.calsatro.mall.model.entity.VoucherEntity> getStore_voucher_list() {
        return store_voucher_list;
    }

    public void setStore_voucher_list(java.util.ArrayList<com.calsatro.mall.model.entity.VoucherEntity> store_voucher_list) {
        this.store_voucher_list = store_voucher_list;
    }

    public com.calsatro.mall.model.entity.CartEntity getCart() {
        return cart;
    }

    public void setCart(com.calsatro.mall.model.entity.CartEntity cart) {
        this.cart = cart;
    }
}
