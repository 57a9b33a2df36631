package com.melmebex.taobaoer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The answer to a login: the token and whether the account is new.
 */
public class LoginBean extends BaseBean {
    public D d;

    public static class D implements Serializable {
        public String token;
        public String statue;
        public Float incomeRatio;
        public String name;
        public String phone;
    }
}
