package com.melmebex.taobaoer.bean;

public class SuperCateBean extends BaseBean {
}
