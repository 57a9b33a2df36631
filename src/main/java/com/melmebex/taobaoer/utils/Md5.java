package com.melmebex.taobaoer.utils;

public class Md5 {
}
