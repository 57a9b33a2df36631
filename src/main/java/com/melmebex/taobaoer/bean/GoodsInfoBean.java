package com.melmebex.taobaoer.bean;

public class GoodsInfoBean extends BaseBean {
}
