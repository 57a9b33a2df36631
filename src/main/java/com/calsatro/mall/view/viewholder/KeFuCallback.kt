/*
 * Request callback that stores the returned customer service address on the special's bean and,
 * when asked to jump, opens it at once in a WebActivity titled 客服 with the cache off.
 */
package com.calsatro.mall.view.viewholder

import android.content.Context
import android.content.Intent
import com.calsatro.mall.model.entity.KeFuEntity
import com.calsatro.mall.model.entity.homedata.SpecialPlateResultBean
import com.calsatro.mall.net.BaseDsCallback
import com.melmebex.taobaoer.ui.activity.WebActivity

/**
 * Keeps the customer service address of a special, and opens it when the user asked for it.
 */
class KeFuCallback(private val bean: SpecialPlateResultBean?, private val isJump: Boolean,
                   private val context: Context) : BaseDsCallback<KeFuEntity>() {

    override fun succ(t: KeFuEntity?) {
        // Without an address nothing is stored and nothing is opened.
        val url = t?.d?.url ?: return
        bean?.KF_URL = url
        if (isJump) {
            context.startActivity(Intent(context, WebActivity::class.java)
                    .putExtra("url", url).putExtra("useCache", false).putExtra("title", "客服"))
        }
    }

    /**
     * Completion and failure do nothing, so a failed request leaves KF_URL as it was.
     */
    override fun complete(t: KeFuEntity?) {
    }

    override fun fail(e: Throwable) {
    }
}
