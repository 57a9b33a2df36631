package com.evmerex.util;

public class ToastUtils {
}
