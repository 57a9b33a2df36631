package com.melmebex.taobaoer.bean;

import java.util.List;

/**
 * The mall's recommended search words: code 200 on success, and the hot words, each entry's value
 * holding one or more words separated by commas.
 */
public class RecommendWordsResult extends BaseBean {
    public int code;
    public D data;

    public static class D implements java.io.Serializable {
        public List<WordsBean> hot_search;
    }

    public static class WordsBean implements java.io.Serializable {
        public String value;
    }
}
