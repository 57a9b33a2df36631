package com.melmebex.taobaoer.bean;

public class MemberInfoBean {
}
