/*
 * Holds the answer to the first buying step: the carts grouped per shop, one goods item, the
 * freight total and three hash strings. The hashes are only stored and returned here; nothing in
 * this class checks or changes them.
 */
package com.calsatro.mall.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.calsatro.mall.model.entity.homedata.MerchantEntity;

/**
 * The first step of buying: the shops' carts with their goods, the freight and the hashes that the second step sends back.
 */
public class BuyFirstStepEntity implements Serializable {
    /**
     * The elements are MerchantEntity objects, so Java serialization of this entity needs that
     * type to be Serializable.
     */
    private List<MerchantEntity> store_cart_list;
    /**
     * This is a CartEntity, so it carries the goods fields of GoodsEntity as well as the cart
     * ones.
     */
    private CartEntity goods_info;
    /**
     * The freight total is text and must be parsed before it is added to any goods price.
     */
    private String freight_amount;
    private String offpay_hash;
    private String offpay_hash_batch;
    private String vat_hash;

    public List<MerchantEntity> getStore_cart_list() {
        return store_cart_list;
    }

    public void setStore_cart_list(List<MerchantEntity> store_cart_list) {
        this.store_cart_list = store_cart_list;
    }

    public CartEntity getGoods_info() {
        return goods_info;
    }

    public void setGoods_info(CartEntity goods_info) {
        this.goods_info = goods_info;
    }

    public String getFreight_amount() {
        return freight_amount;
    }

    public void setFreight_amount(String freight_amount) {
        this.freight_amount = freight_amount;
    }

    public String getOffpay_hash() {
        return offpay_hash;
    }

    public void setOffpay_hash(String offpay_hash) {
        this.offpay_hash = offpay_hash;
    }

    public String getOffpay_hash_batch() {
        return offpay_hash_batch;
    }

    public void setOffpay_hash_batch(String offpay_hash_batch) {
        this.offpay_hash_batch = offpay_hash_batch;
    }

    public String getVat_hash() {
        return vat_hash;
    }

    public void setVat_hash(String vat_hash) {
        this.vat_hash = vat_hash;
    }
}
