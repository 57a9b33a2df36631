package com.melmebex.taobaoer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The answer to a WeChat login.
 */
public class OauthBean extends BaseBean {
    public D d;

    public static class D implements Serializable {
        public String token;
        public String statue;
        public String unionid;
        public Float incomeRatio;
    }
}
