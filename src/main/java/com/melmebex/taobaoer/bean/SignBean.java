package com.melmebex.taobaoer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The days signed in, or the shares made today.
 */
public class SignBean extends BaseBean {
    public D d;

    public static class D implements Serializable {
        public String count;
    }
}
