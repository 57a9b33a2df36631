package com.melmebex.taobaoer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The logged-in user's account, as the server gives it.
 */
public class UserBean extends BaseBean {
    public D d;

    public static class D implements Serializable {
        public String id;
        public String code;
        public String name;
        public String nickName;
        public String avatar;
        public String phone;
        public int showCoupon;
        public String faquan;
        public String fuliUrl;
        public String levelUrl;
        public Level level;
        public String alipay;
        public String auspiciousCode;
        public String signature;
        public String inviter;
        public int jinE;
        public String kefuwx;
        public Float incomeRatio;
    }

    public static class Level implements Serializable {
        public int memberLevel;
        public String levelName;
    }
}
