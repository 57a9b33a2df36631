package com.melmebex.taobaoer.bean;

public class FansBean extends BaseBean {
}
