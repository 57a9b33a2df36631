package com.evmerex.util;

public class CommonUtils {
}
