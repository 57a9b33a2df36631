/*
 * Holds one order's goods, price, count, payment and receiver data as public string fields, with
 * the receiver's phones and address in a nested ReciverInfo. Accessors exist only for some fields;
 * others, such as goods_amount, payment_name, pay_message and reciver_info, are read and written
 * directly.
 */
package com.calsatro.mall.model.entity;

public class OrderFightGroupEntity implements java.io.Serializable {
    public String goods_amount;
    /**
     * A string like every other amount here; getGoods_assemble_price returns it unparsed.
     */
    public String goods_assemble_price;
    public String goods_id;
    public String goods_image;
    public String goods_name;
    public String goods_num;
    public String order_id;
    public String order_sn;
    public String pay_message;
    public String payment_name;
    /**
     * Null until set; ReciverInfo has no accessors, so its phones and address are read straight
     * from the fields.
     */
    public ReciverInfo reciver_info;
    /**
     * Kept on the outer object, apart from the phones and address held in ReciverInfo.
     */
    public String reciver_name;

    /** Who receives the goods, and where. */
    public static class ReciverInfo implements java.io.Serializable {
        public String mob_phone;
        public String phone;
        public String address;
    }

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

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public void setGoods_image(String goods_image) {
        this.goods_image = goods_image;
    }

    public String getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(String goods_num) {
        this.goods_num = goods_num;
    }

    public String getGoods_assemble_price() {
        return goods_assemble_price;
    }

    public void setGoods_assemble_price(String goods_assemble_price) {
        this.goods_assemble_price = goods_assemble_price;
    }
}
