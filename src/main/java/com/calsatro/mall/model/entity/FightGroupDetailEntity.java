/*
 * Exposes a group buy's details as public fields with no accessors; surplus_time is a long and
 * order_status is an int.
 */
package com.calsatro.mall.model.entity;

public class FightGroupDetailEntity implements java.io.Serializable {
    public String buyer_avatar;
    public String buyer_id;
    public java.util.List<BuyerEntity> buyer_list;
    public String create_time;
    public String goods_assemble_mode;
    public String goods_assemble_surplus_number;
    public int order_status;
    public String store_name;
    public long surplus_time;
}
