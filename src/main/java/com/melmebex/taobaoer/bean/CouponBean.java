package com.melmebex.taobaoer.bean;

import java.io.Serializable;

/**
 * The coupon of a goods item: its value, the commission rate and the link that takes it.
 */
public class CouponBean extends BaseBean {
    public D d;

    public static class D implements Serializable {
        public String coupon;
        public String commissionRate;
        public String couponUrl;
    }
}
