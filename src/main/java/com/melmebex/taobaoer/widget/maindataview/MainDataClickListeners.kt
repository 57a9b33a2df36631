/*
 * Each of the three click listeners reads its tile's item from the clicked view's tag and hands
 * that item's url to openTileLink. openTileLink picks a screen by the url's prefix: a web page for
 * http or https links, goods detail or goods list for the two pinpinxia links. Anything else does
 * nothing, and that includes a null or empty url or a tag of the wrong type. Screens start from
 * the context of the row view passed in at construction, not from the clicked view.
 */
package com.melmebex.taobaoer.widget.maindataview

import android.content.Context
import android.content.Intent
import android.view.View
import com.melmebex.taobaoer.bean.ShopDetailsBean
import com.melmebex.taobaoer.bean.maindata.BrandMenuBean
import com.melmebex.taobaoer.bean.maindata.PizzleBean
import com.melmebex.taobaoer.bean.maindata.SectionMenuBean
import com.melmebex.taobaoer.ui.activity.GoodsDetailActivity
import com.melmebex.taobaoer.ui.activity.GoodsListActivity
import com.melmebex.taobaoer.ui.activity.WebActivity
import com.melmebex.taobaoer.utils.getUrlParams
import java.io.Serializable

/**
 * Opens the link of a home tile: a web page, a goods item or a goods list.
 */
private fun openTileLink(context: Context, url: String?) {
    // A null or empty url opens nothing. Past this line, url is known to be non-null.
    if (url.isNullOrEmpty()) return
    val goodsDetail = "pinpinxia://goodsDetail?"
    val goodsList = "pinpinxia://goodsList?"
    when {
        url.startsWith("http://") || url.startsWith("https://") ->
            context.startActivity(Intent(context, WebActivity::class.java).putExtra("url", url))
        url.startsWith(goodsDetail) -> {
            val params = getUrlParams(url.substring(goodsDetail.length))
            val goods = ShopDetailsBean()
            // An id that is missing or not an integer, such as "abc", leaves goodsId at the bean's
            // default instead of failing.
            params["id"]?.toString()?.toIntOrNull()?.let { goods.goodsId = it }
            goods.shopType = params["shopType"]?.toString()
            // The link's "itemIid" parameter fills numIid; a missing key leaves it null.
            goods.numIid = params["itemIid"]?.toString()
            context.startActivity(Intent(context, GoodsDetailActivity::class.java).putExtra("data", goods))
        }
        url.startsWith(goodsList) -> {
            val params = getUrlParams(url.substring(goodsList.length))
            // The title is passed on separately, but the whole parameter map, title included, also
            // goes along as requestParams.
            context.startActivity(Intent(context, GoodsListActivity::class.java)
                    .putExtra("title", params["title"]?.toString())
                    .putExtra("requestParams", params as Serializable))
        }
    }
}

/** A brand tile carries its item in its tag. */
class BrandMenuClickListener(private val itemView: View) : View.OnClickListener {
    override fun onClick(v: View) {
        // A tag that is null or not a BrandMenuBean.D gives a null url, so the click does nothing.
        openTileLink(itemView.context, (v.tag as? BrandMenuBean.D)?.url)
    }
}

/** A puzzle tile carries its item in its tag. */
class PizzleClickListener(private val itemView: View) : View.OnClickListener {
    override fun onClick(v: View) {
        // A tag that is not a PizzleBean.D yields a null url and the click is ignored.
        openTileLink(itemView.context, (v.tag as? PizzleBean.D)?.url)
    }
}

/** A section tile carries its item in its tag. */
class SectionMenuClickListener(private val itemView: View) : View.OnClickListener {
    override fun onClick(v: View) {
        // A tag that is not a SectionMenuBean.D yields a null url and the click is ignored.
        openTileLink(itemView.context, (v.tag as? SectionMenuBean.D)?.url)
    }
}
