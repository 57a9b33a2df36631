package com.melmebex.taobaoer.bean;

public class UserBean {
}
