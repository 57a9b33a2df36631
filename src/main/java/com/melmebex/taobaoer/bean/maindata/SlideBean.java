package com.melmebex.taobaoer.bean.maindata;

import java.io.Serializable;
import java.util.List;

/**
 * A row of banners.
 */
public class SlideBean extends BaseMainBean {
    public S s;
    public List<D> d;

    /** How the section is drawn: its height as a share of the width, and entries per line. */
    public static class S implements Serializable {
        public float height;
        public int itemsPerLine;
    }

    public static class D implements Serializable {
        public String id;
        public String title;
        public String picUrl;
        public String url;
    }

    /** A slide of just a picture. */
    public static D onlyImg(String picUrl) {
        D d = new D();
        d.picUrl = picUrl;
        return d;
    }
}
