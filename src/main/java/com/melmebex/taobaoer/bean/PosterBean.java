package com.melmebex.taobaoer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The share posters: each picture with the place and size of the QR code on it.
 */
public class PosterBean extends BaseBean {
    public D d;

    public static class D implements Serializable {
        public List<Poster> l;
        public String url;
    }

    public static class Poster implements Serializable {
        public String url;
        public int x;
        public int y;
        public int width;
    }
}
