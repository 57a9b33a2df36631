package com.melmebex.taobaoer.bean;

public class DsConfigBean extends BaseBean {
}
