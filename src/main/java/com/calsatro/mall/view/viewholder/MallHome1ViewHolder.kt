/*
 * Binds one home-page banner row: setData loads the item's image, sizes the view to the screen
 * width minus a margin while keeping the item's proportions, and installs a click listener that
 * routes by the item's type to a topic page, a web page, the hot-sale screen or a goods page. The
 * image view is looked up once from init, so setData can run again each time the holder is
 * recycled.
 */
package com.calsatro.mall.view.viewholder

import android.app.Activity
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import cn.soquick.util.StringHelper
import com.jimiws.push.R
import com.calsatro.mall.controller.activity.GoodsDetailActivity
import com.calsatro.mall.controller.activity.TopPictrueActivity
import com.calsatro.mall.model.entity.homedata.Home1ResultBean
import com.calsatro.mall.util.ImageUtils
import com.melmebex.taobaoer.ui.activity.ExplosiveShareActivity
import com.melmebex.taobaoer.ui.activity.WebActivity
import com.melmebex.taobaoer.utils.Common
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import com.melmebex.taobaoer.utils.TrackEventUtil
import com.melmebex.taobaoer.utils.ViewUtils

class MallHome1ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Set only by initView during construction and reused on every bind.
     */
    private var imageView: ImageView? = null

    init {
        initView()
    }


    fun initView() {
        imageView = itemView.findViewById(R.id.imageView)
    }

    fun setData(data: Home1ResultBean?) {

        val image = data?.item?.image
        // Nothing is loaded when the image is null or empty, so the view is cleared instead.
        if (!TextUtils.isEmpty(image)) {
            // The same suffix is appended to every non-empty image URL before loading.
            val url = image + "!j600w"
            ImageUtils.loadImage(itemView?.context, url, imageView)
        } else {
            imageView?.setImageDrawable(null)
        }

        // For example, a 1080 px wide screen at density 3 gives 1080 - 60 = 1020 px of width.
        val width = ViewUtils.getDisplayMetrics(itemView.context).widthPixels - ViewUtils.dip2px(itemView?.context, 20f)
        // With item height 300 and width 600 this yields 1020 * 0.5 = 510 px; when height is empty
        // the view keeps whatever layout params it already had, including those from a previously
        // bound item.
        if (StringHelper.isNotEmpty(data?.item?.height)) {
            // scale the height to the available width, keeping the item's aspect ratio
            val viewHeight: Int = ((width * (data?.item?.height!!.toFloat() /data?.item?.width!!.toFloat())).toInt())
            val layoutParams = ConstraintLayout.LayoutParams(width, viewHeight)
            imageView?.layoutParams = layoutParams
        }

        // Each bind replaces the listener, and the lambda reads type and data from the captured
        // bean only when tapped.
        imageView?.setOnClickListener {
            val type = data?.item?.type
            val itemData = data?.item?.data

            // A null type or any other value makes the tap do nothing.
            when (type) {
                "special" -> {
                    val tStr = itemData
                    val intent = Intent(itemView.context, TopPictrueActivity::class.java)
                    intent.putExtra("xianshi_id", tStr)
                    itemView.context.startActivity(intent)
                }
                "url" -> {
                    val urlStr = itemData
                    // This one link opens the hot-sale posts natively instead of a web page, and
                    // only when the stored "isLogin" flag is true.
                    if (urlStr == "examplemall://massMsg") {
                        if (SharePrenerceUtil.getBolData(itemView.context, "isLogin")) {
                            itemView.context?.startActivity(Intent(itemView.context, ExplosiveShareActivity::class.java))
                        } else
                            Common.toLogin(itemView.context as Activity)

                    } else {
                        val intent = Intent(itemView.context, WebActivity::class.java)
                        intent.putExtra("url", urlStr)
                        itemView.context.startActivity(intent)
                    }
                }
                "goods" -> {
                    val intent = Intent(itemView.context, GoodsDetailActivity::class.java)
                    intent.putExtra("goods_id", itemData)
                    itemView.context.startActivity(intent)
                    // The SKU click is tracked only after the detail screen has been requested.
                    TrackEventUtil.clickSku(itemData)
                }
            }
        }
    }
}
