package com.calsatro.mall.model.entity;

public class VoucherEntity implements java.io.Serializable {
    public String mode;
    public String voucher_id;
    public boolean isExpand;
    public boolean isUse;
    public boolean use;
    public int viewModel;
    public String voucher_desc;
    public String voucher_end_date;
    public String voucher_end_time;
    public String voucher_limit;
    public String voucher_price;
    public String voucher_start_date;
    public String voucher_start_time;
    public String voucher_title;
    public String voucher_user_date;
}
