package com.melmebex.taobaoer.utils

import java.security.MessageDigest

/**
 * The MD5 of a text, as lower-case hex: how passwords go to the server.
 */
object Md5 {
    @JvmStatic
    fun encipher(text: String?): String =
            MessageDigest.getInstance("MD5").digest((text ?: "").toByteArray()).joinToString("") { "%02x".format(it) }
}
