package com.calsatro.mall.util

import android.content.Context
import android.content.pm.PackageManager
import com.melmebex.taobaoer.utils.SharePrenerceUtil

/**
 * The channel that the app was installed from: the one the install link named, else the one the
 * manifest gives.
 */
class ChannelUtil {
    companion object {
        /** Java callers reach these helpers as ChannelUtil.INSTANCE too. */
        @JvmField
        val INSTANCE = this

        private const val META_KEY = "APP_CHANNEL"

        fun getChannel(context: Context?): String {
            val stored = SharePrenerceUtil.getStrData(context, "channel")
            return if (stored.isNotEmpty()) stored else getChannelName(context)
        }

        fun getChannelCode(context: Context?): String = getChannel(context)

        fun channelCode(context: Context?): String = getChannel(context)

        /** The channel that the manifest was built for. */
        fun getChannelName(context: Context?): String = try {
            val info = context!!.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            info.metaData?.getString(META_KEY) ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
