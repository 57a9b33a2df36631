package com.calsatro.mall.util;

/** Remaining times of group buys, given in seconds, as text. */
public class TimeFormat {

    /** As the group-buy rows show it: "5时12分". */
    public static String format(long seconds) {
        seconds = Math.max(0, seconds);
        return seconds / 3600 + "时" + seconds % 3600 / 60 + "分";
    }

    /** In words, with days once there is more than one: "1天2小时3分", "2小时3分". */
    public static String formatRemainTime(long seconds) {
        seconds = Math.max(0, seconds);
        long days = seconds / 86400;
        StringBuilder sb = new StringBuilder();
        if (days > 0) sb.append(days).append("天");
        sb.append(seconds % 86400 / 3600).append("小时").append(seconds % 3600 / 60).append("分");
        return sb.toString();
    }
}
