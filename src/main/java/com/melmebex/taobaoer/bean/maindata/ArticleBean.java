package com.melmebex.taobaoer.bean.maindata;

import java.io.Serializable;
import java.util.List;

/**
 * An article: its picture, title and link.
 */
public class ArticleBean extends BaseMainBean {
    public S s;
    public D d;

    /** How the section is drawn: its height as a share of the width, and entries per line. */
    public static class S implements Serializable {
        public float height;
        public int itemsPerLine;
    }

    public static class D implements Serializable {
        public String id;
        public String articleid;
        public String author;
        public int view;
        public String title;
        public String picUrl;
        public String url;
    }
}
