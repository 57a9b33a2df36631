package com.melmebex.taobaoer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The newest version of the app.
 */
public class VersionResult extends BaseBean {
    public D d;

    public static class D implements Serializable {
        public Integer code;
        public String ver;
        public String desc;
        public String url;
    }
}
