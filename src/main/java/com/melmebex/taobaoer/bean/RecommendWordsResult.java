package com.melmebex.taobaoer.bean;

public class RecommendWordsResult extends BaseBean {
}
