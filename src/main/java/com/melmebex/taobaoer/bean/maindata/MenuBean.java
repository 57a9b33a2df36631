package com.melmebex.taobaoer.bean.maindata;

import java.io.Serializable;
import java.util.List;

/**
 * A grid of menu entries.
 */
public class MenuBean extends BaseMainBean {
    public S s;
    public List<D> d;

    /** How the section is drawn: its height as a share of the width, and entries per line. */
    public static class S implements Serializable {
        public float height;
        public int itemsPerLine;
    }

    public static class D implements Serializable {
        public String id;
        public String name;
        public String img;
        public String url;
        public String type;
        public String cateimg;
    }
}
