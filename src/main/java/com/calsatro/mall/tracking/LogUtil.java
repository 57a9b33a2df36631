package com.calsatro.mall.tracking;

public class LogUtil {
}
