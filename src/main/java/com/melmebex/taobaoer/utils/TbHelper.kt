package com.melmebex.taobaoer.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.melmebex.taobaoer.ui.activity.WebActivity

/**
 * Opens a Taobao link: in the Taobao app when it is installed, else in the app's web page.
 */
object TbHelper {
    @JvmStatic
    fun toTbUrlPage(activity: Activity?, url: String?) {
        if (activity == null || url.isNullOrEmpty()) return
        val app = Intent(Intent.ACTION_VIEW, Uri.parse(url.replaceFirst(Regex("^https?://"), "taobao://")))
                .setPackage("com.taobao.taobao")
        if (app.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(app)
        } else {
            activity.startActivity(Intent(activity, WebActivity::class.java).putExtra("url", url))
        }
    }
}
