package com.calsatro.mall.util

import android.content.Context
import android.content.Intent
import com.calsatro.mall.controller.activity.CouponListActivity
import com.calsatro.mall.controller.activity.GoodsCategoryListActivity
import com.calsatro.mall.controller.activity.GoodsDetailActivity
import com.calsatro.mall.controller.activity.GoodsListActivity
import com.calsatro.mall.controller.activity.LimitSnatchActivity
import com.calsatro.mall.controller.activity.MerchantGoodsListActivity
import com.calsatro.mall.controller.activity.SpeckillListActivity
import com.calsatro.mall.controller.activity.TopPictrueActivity
import com.melmebex.taobaoer.presenter.PPXPresenter
import com.melmebex.taobaoer.ui.activity.WebActivity
import com.melmebex.taobaoer.utils.getRequestJson

/**
 * Opens the screen that a link of the mall's home (a banner, a button, a picture) leads to. The type
 * says which screen, data is its id or address, dataSuffix a detail and subject its title.
 */
object JumpHelper {

    @JvmStatic
    fun doJump(context: Context?, type: String?, data: String?, dataSuffix: String?, subject: String?, presenter: PPXPresenter?) {
        if (context == null || type.isNullOrEmpty()) return
        val intent = when (type) {
            "goods" -> Intent(context, GoodsDetailActivity::class.java).putExtra("goods_id", data)
            "special" -> Intent(context, TopPictrueActivity::class.java).putExtra("xianshi_id", data)
                    .putExtra("xianshi_name", subject)
            "xianshi" -> Intent(context, LimitSnatchActivity::class.java).putExtra("xianshi_id", data)
            "seckill" -> Intent(context, SpeckillListActivity::class.java)
            "category" -> Intent(context, GoodsCategoryListActivity::class.java).putExtra("gc_id", data)
                    .putExtra("title", subject)
            "keyword" -> Intent(context, GoodsListActivity::class.java).putExtra("keyword", data).putExtra("title", subject)
            "store" -> Intent(context, MerchantGoodsListActivity::class.java).putExtra("store_id", data)
                    .putExtra("merchant_name", subject)
            "voucher" -> Intent(context, CouponListActivity::class.java)
            "url" -> Intent(context, WebActivity::class.java).putExtra("url", data).putExtra("title", subject)
            // The voucher page: the token is refreshed first, and the screen that handed the presenter opens the page
            // with it (its onSuc of "refreshToken").
            "vkq" -> {
                presenter?.refreshToken(getRequestJson(context, HashMap<String, Any>()))
                return
            }
            else -> return
        }
        context.startActivity(intent)
    }

    @JvmStatic
    fun jump(context: Context?, type: String?, data: String?, dataSuffix: String?, subject: String?, presenter: PPXPresenter?) =
            doJump(context, type, data, dataSuffix, subject, presenter)

    /** A link of the search page's ads: the operation is the type, the url the data. */
    @JvmStatic
    fun jumpTo(context: Context?, operation: String?, url: String?, activity: String?, name: String?) =
            doJump(context, operation, url, activity, name, null)
}
