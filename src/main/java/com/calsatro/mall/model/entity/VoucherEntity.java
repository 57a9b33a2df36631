/*
 * Holds one voucher's ids, store, title, price, limit, dates and description as public strings,
 * plus the booleans check, isExpand, isUse and use and the int viewModel. Only some fields have
 * accessors; the rest are read and written directly.
 */
package com.calsatro.mall.model.entity;

public class VoucherEntity implements java.io.Serializable {
    public String store_id;
    public String voucher_store_id;
    public String voucher_t_id;
    public String voucher_store_name;
    public boolean check;
    public String mode;
    public String voucher_id;
    public boolean isExpand;
    /**
     * isUse and the use field below are two separate booleans, and isUse() and setUse read and
     * write only use, never this field.
     */
    public boolean isUse;
    public boolean use;
    /**
     * Defaults to 0 and has no accessor.
     */
    public int viewModel;
    public String voucher_desc;
    public String voucher_end_date;
    public String voucher_end_time;
    public String voucher_limit;
    /**
     * The price is a string; getVoucher_price returns it unparsed, so totals need parsing by the
     * caller.
     */
    public String voucher_price;
    public String voucher_start_date;
    public String voucher_start_time;
    public String voucher_title;
    public String voucher_user_date;

    public String getVoucher_id() {
        return voucher_id;
    }

    public void setVoucher_id(String voucher_id) {
        this.voucher_id = voucher_id;
    }

    public String getVoucher_price() {
        return voucher_price;
    }

    public void setVoucher_price(String voucher_price) {
        this.voucher_price = voucher_price;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getVoucher_store_id() {
        return voucher_store_id;
    }

    public void setVoucher_store_id(String voucher_store_id) {
        this.voucher_store_id = voucher_store_id;
    }

    public String getVoucher_t_id() {
        return voucher_t_id;
    }

    public void setVoucher_t_id(String voucher_t_id) {
        this.voucher_t_id = voucher_t_id;
    }

    public String getVoucher_store_name() {
        return voucher_store_name;
    }

    public void setVoucher_store_name(String voucher_store_name) {
        this.voucher_store_name = voucher_store_name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isUse() {
        return use;
    }

    public void setUse(boolean use) {
        this.use = use;
    }
}
