package com.melmebex.taobaoer.utils

import android.os.Handler
import android.os.Message
import java.net.HttpURLConnection
import java.net.URL

/**
 * A GET whose answer goes back through a handler: message 291 with the page in obj, and the
 * status code in arg1. Runs on the calling thread.
 */
object DownLoadUtil {
    @JvmStatic
    fun sendGetRequest(url: String?, handler: Handler?) {
        val message = Message.obtain()
        message.what = 291
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 15000
            connection.readTimeout = 15000
            message.arg1 = connection.responseCode
            message.obj = connection.inputStream.bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            message.obj = null
        }
        handler?.sendMessage(message)
    }
}
