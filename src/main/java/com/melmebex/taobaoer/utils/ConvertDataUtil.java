package com.melmebex.taobaoer.utils;

public class ConvertDataUtil {
}
