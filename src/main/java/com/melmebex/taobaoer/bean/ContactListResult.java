package com.melmebex.taobaoer.bean;

public class ContactListResult {
}
