package com.melmebex.taobaoer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The user's settings on the server: share codes, service contacts and the income ratio.
 */
public class ConfigBean extends BaseBean {
    public D d;

    public static class D implements Serializable {
        public Float incomeRatio;
        public int jinE;
        public String kefuwx;
        public String defaultShareCode;
        public String pddminiApp;
        public String downloadUrl;
        public String shareUrl;
        public String couponUrl;
    }
}
