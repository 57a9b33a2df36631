/*
 * Extends GoodsEntity with cart fields, so one class serves for every row of the cart list, and
 * which fields matter depends on the inherited viewModel. A header row groups its goods in
 * childList, a goods row can carry group-buy data and a store's vouchers, and a recommended row
 * holds its item in recommend. The class only stores these values; nothing here keeps a header and
 * its childList consistent.
 */
package com.calsatro.mall.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of the cart: a store's header (viewModel 1) with its goods in childList, a goods item (2), the empty cart (3), the title of the recommendations (4) or a recommended goods item (5).
 */
public class CartEntity extends GoodsEntity {
    private String cart_id;
    private String goods_spec_desc;
    /**
     * This flag is an int, while the count, limit and places left below it are Strings.
     */
    private int is_assemble;
    private String goods_assemble_mode;
    private String goods_assemble_number;
    private String goods_assemble_number_limit;
    private String goods_assemble_surplus_number;
    private String state;
    private String storage_state;
    /**
     * 0 unless set; this class neither checks the value nor gives it a meaning.
     */
    private int mode;
    /**
     * This is null until set, so a header row read without children must be checked before it is
     * iterated.
     */
    private ArrayList<CartEntity> childList;
    /**
     * Java serialization writes each object once and uses back-references after that, so links
     * between rows through this field and childList survive a round trip without copies or endless
     * recursion.
     */
    private CartEntity merchantCart;
    /**
     * Like every non-transient field, the Item referenced here must be Serializable, or writing
     * this row throws NotSerializableException.
     */
    private com.calsatro.mall.model.entity.homedata.MallGoodsResultBean.Item recommend;
    private AssembleEntity assembleEntity;
    private List<VoucherEntity> store_voucher_list;

    public String getCart_id() {
        return cart_id;
    }

    public void setCart_id(String cart_id) {
        this.cart_id = cart_id;
    }

    public String getGoods_spec_desc() {
        return goods_spec_desc;
    }

    public void setGoods_spec_desc(String goods_spec_desc) {
        this.goods_spec_desc = goods_spec_desc;
    }

    public int getIs_assemble() {
        return is_assemble;
    }

    public void setIs_assemble(int is_assemble) {
        this.is_assemble = is_assemble;
    }

    public String getGoods_assemble_mode() {
        return goods_assemble_mode;
    }

    public void setGoods_assemble_mode(String goods_assemble_mode) {
        this.goods_assemble_mode = goods_assemble_mode;
    }

    public String getGoods_assemble_number() {
        return goods_assemble_number;
    }

    public void setGoods_assemble_number(String goods_assemble_number) {
        this.goods_assemble_number = goods_assemble_number;
    }

    public String getGoods_assemble_number_limit() {
        return goods_assemble_number_limit;
    }

    public void setGoods_assemble_number_limit(String goods_assemble_number_limit) {
        this.goods_assemble_number_limit = goods_assemble_number_limit;
    }

    public String getGoods_assemble_surplus_number() {
        return goods_assemble_surplus_number;
    }

    public void setGoods_assemble_surplus_number(String goods_assemble_surplus_number) {
        this.goods_assemble_surplus_number = goods_assemble_surplus_number;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStorage_state() {
        return storage_state;
    }

    public void setStorage_state(String storage_state) {
        this.storage_state = storage_state;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public ArrayList<CartEntity> getChildList() {
        return childList;
    }

    /**
     * Stores the list itself rather than a copy, so adding to the caller's list later also changes
     * this row.
     */
    public void setChildList(ArrayList<CartEntity> childList) {
        this.childList = childList;
    }

    public CartEntity getMerchantCart() {
        return merchantCart;
    }

    public void setMerchantCart(CartEntity merchantCart) {
        this.merchantCart = merchantCart;
    }

    public com.calsatro.mall.model.entity.homedata.MallGoodsResultBean.Item getRecommend() {
        return recommend;
    }

    public void setRecommend(com.calsatro.mall.model.entity.homedata.MallGoodsResultBean.Item recommend) {
        this.recommend = recommend;
    }

    public AssembleEntity getAssembleEntity() {
        return assembleEntity;
    }

    public void setAssembleEntity(AssembleEntity assembleEntity) {
        this.assembleEntity = assembleEntity;
    }

    public List<VoucherEntity> getStore_voucher_list() {
        return store_voucher_list;
    }

    public void setStore_voucher_list(List<VoucherEntity> store_voucher_list) {
        this.store_voucher_list = store_voucher_list;
    }
}
