package com.melmebex.taobaoer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A goods item of the coupon part in full, with goods the user may also like.
 */
public class GoodsInfoBean extends BaseBean {
    public D d;

    public static class D implements Serializable {
        public ShopDetailsBean shopDetails;
        public List<ShopDetailsBean> likeShop;
    }
}
