package com.melmebex.taobaoer.bean;

public class ShopDetailsBean {
}
