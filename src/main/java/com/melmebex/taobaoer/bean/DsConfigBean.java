package com.melmebex.taobaoer.bean;

public class DsConfigBean {
}
