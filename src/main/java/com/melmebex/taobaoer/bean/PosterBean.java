package com.melmebex.taobaoer.bean;

public class PosterBean extends BaseBean {
}
