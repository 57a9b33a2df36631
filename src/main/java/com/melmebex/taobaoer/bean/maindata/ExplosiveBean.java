package com.melmebex.taobaoer.bean.maindata;

import java.io.Serializable;
import java.util.List;

/**
 * A hot-sale post: its text, share count and the goods pictured in it.
 */
public class ExplosiveBean extends BaseMainBean {
    public D d;

    public static class D implements Serializable {
        public String id;
        public String replay;
        public String recommendReason;
        public String effectiveTime;
        public String shareCount;
        public List<ImgInfo> l;
    }

    /** A goods item of the post. */
    public static class ImgInfo implements Serializable {
        public String numIid;
        public String picUrl;
        public String price;
        public String coupon;
        public String couponPrice;
        public String commissionRate;
        public String title;
    }
}
