package com.melmebex.taobaoer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The category tree of the coupon part: three levels.
 */
public class SuperCateBean extends BaseBean {
    public D d;

    public static class D implements Serializable {
        public List<FirstCateBean> l;
    }

    public static class FirstCateBean implements Serializable {
        public String id;
        public String name;
        public List<SecondCateBean> other;
    }

    public static class SecondCateBean implements Serializable {
        public String id;
        public String name;
        public List<ThirdCateBean> other;
    }

    public static class ThirdCateBean implements Serializable {
        public String id;
        public String name;
        public String cateimg;
    }
}
