package com.calsatro.mall.tracking;

import android.util.Log;

/**
 * The mall's log: one line per call, under its tag.
 */
public class LogUtil {
    public static void log(String tag, String msg) {
        Log.i(tag == null || tag.isEmpty() ? "mall" : tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag == null || tag.isEmpty() ? "mall" : tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        debug("mall", msg);
    }
}
