package com.melmebex.taobaoer.utils

import java.security.MessageDigest
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Text helpers: emptiness, prices, times, phone masking and digests.
 */
object StringUtil {

    @JvmStatic
    fun isEmpty(str: CharSequence?): Boolean = str == null || str.isEmpty() || "null" == str.toString()

    /** A price with at most two decimals and no trailing zeros: 12.50 gives "12.5", 3.0 gives "3". */
    @JvmStatic
    fun floatStr(value: Float): String = DecimalFormat("0.##").format(value.toDouble())

    @JvmStatic
    fun floatStr(value: Double): String = DecimalFormat("0.##").format(value)

    @JvmStatic
    fun floatStr(value: String?): String = floatStr(value?.toFloatOrNull() ?: 0f)

    /** Seconds since 1970 as a date and time. */
    @JvmStatic
    fun dateStr(seconds: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(seconds * 1000))

    @JvmStatic
    fun dateStr(seconds: String?): String = dateStr(seconds?.toLongOrNull() ?: 0L)

    /** Milliseconds left as "HH:mm:ss". */
    @JvmStatic
    fun formatTime(millis: Long): String {
        val seconds = millis / 1000
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }

    /** 13812345678 gives 138****5678. */
    @JvmStatic
    fun getEncodePhone(phone: String?): String =
            if (phone == null || phone.length < 11) phone ?: "" else phone.substring(0, 3) + "****" + phone.substring(7)

    @JvmStatic
    fun getMd5(text: String): String =
            MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    /** "2019-01-02 03:04:05" in milliseconds; 0 when it does not parse. */
    @JvmStatic
    fun parseTime(time: String?): Long = try {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time ?: "")?.time ?: 0L
    } catch (e: Exception) {
        0L
    }

    /** Seconds since 1970 as "MM-dd HH:mm". */
    @JvmStatic
    fun timeStrMin(seconds: Long): String =
            SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(Date(seconds * 1000))

    /** The address of an image that the server gives as a path. */
    @JvmStatic
    fun imgUrl(path: String?): String = when {
        path.isNullOrEmpty() -> ""
        path.startsWith("http") -> path
        else -> com.melmebex.taobaoer.config.AppConstants.baseUrl.getBaseUrl() + (if (path.startsWith("/")) "" else "/") + path
    }
}
