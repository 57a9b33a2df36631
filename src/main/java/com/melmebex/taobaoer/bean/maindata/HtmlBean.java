package com.melmebex.taobaoer.bean.maindata;

import java.io.Serializable;
import java.util.List;

/**
 * A web section: a page to load, or HTML to show.
 */
public class HtmlBean extends BaseMainBean {
    public D d;

    public static class D implements Serializable {
        public String url;
        public String body;
    }
}
