package com.calsatro.mall.util;

public class LogUtils {
}
