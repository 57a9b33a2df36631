package com.melmebex.taobaoer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The domain that shared pages live on now.
 */
public class DymanicDomainBean extends BaseBean {
    public D d;

    public static class D implements Serializable {
        public String domain;
    }
}
