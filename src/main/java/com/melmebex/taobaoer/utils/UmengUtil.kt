package com.melmebex.taobaoer.utils

import android.content.Context
import com.umeng.analytics.MobclickAgent

/**
 * Sends a user action to the analytics service, with its details when there are any.
 */
object UmengUtil {
    @JvmStatic
    @JvmOverloads
    fun onEvent(context: Context?, event: String, map: Map<String, String>? = null) {
        if (map.isNullOrEmpty()) MobclickAgent.onEvent(context, event) else MobclickAgent.onEvent(context, event, map)
    }
}
