package com.calsatro.mall.util;

import com.calsatro.mall.tracking.LogUtil;

/**
 * The mall's log under its other name.
 */
public class LogUtils extends LogUtil {
}
