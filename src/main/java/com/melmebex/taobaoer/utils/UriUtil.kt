package com.melmebex.taobaoer.utils

import android.content.Context
import android.net.Uri
import java.io.File

/**
 * Files and the addresses that other apps read them by.
 */
object UriUtil {
    @JvmStatic
    fun getUriForFile(context: Context?, file: File): Uri = Uri.fromFile(file)

    /** The file behind a file address; null for an address of another kind. */
    @JvmStatic
    fun getFileFromUri(context: Context, uri: Uri, authority: String?): File? =
            if (uri.scheme == "file" || uri.scheme == null) uri.path?.let { File(it) } else null
}
