/*
 * Holds one refund record as public string fields with no accessors; amounts, states and times
 * need parsing by whoever uses them.
 */
package com.calsatro.mall.model.entity;

public class RefundEntity implements java.io.Serializable {
    public String add_time;
    public String buyer_message;
    public String csp_phone;
    public String order_amount;
    public String refund_amount;
    public String refund_sn;
    public String refund_state;
    public String refund_type;
    public String seller_state;
    public String seller_time;
}
