package com.calsatro.mall.model.entity;

public class OrderFightGroupEntity implements java.io.Serializable {
    public String goods_amount;
    public String goods_assemble_price;
    public String goods_id;
    public String goods_image;
    public String goods_name;
    public String goods_num;
    public String order_id;
    public String order_sn;
    public String pay_message;
    public String payment_name;
    public ReciverInfo reciver_info;
    public String reciver_name;

    /** Who receives the goods, and where. */
    public static class ReciverInfo implements java.io.Serializable {
        public String mob_phone;
        public String phone;
        public String address;
    }
}
