package com.melmebex.taobaoer.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Times as the lists show them.
 */
object TimeUtil {
    /** "刚刚", "5分钟前", "3小时前", "2天前", or the date for anything older than a month. */
    @JvmStatic
    fun getTimeFormatText(date: Date?): String {
        if (date == null) return ""
        val diff = (System.currentTimeMillis() - date.time) / 1000
        return when {
            diff < 60 -> "刚刚"
            diff < 3600 -> "${diff / 60}分钟前"
            diff < 86400 -> "${diff / 3600}小时前"
            diff < 30 * 86400L -> "${diff / 86400}天前"
            else -> SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date)
        }
    }
}
