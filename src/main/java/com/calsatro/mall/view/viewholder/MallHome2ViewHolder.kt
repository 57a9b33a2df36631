/*
 * Binds a home-page row of three tiles, one square and two rectangles, each with its own image and
 * its own destination. setData loads every non-empty image with the size suffix and gives each
 * tile a new OnViewClickListener holding that tile's type and data pair. The listener routes a tap
 * to a topic page, a web page or a goods page. The three views are looked up once from init.
 */
package com.calsatro.mall.view.viewholder

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.jimiws.push.R
import com.calsatro.mall.controller.activity.GoodsDetailActivity
import com.calsatro.mall.controller.activity.TopPictrueActivity
import com.calsatro.mall.model.entity.homedata.Home2ResultBean
import com.calsatro.mall.util.ImageUtils
import com.melmebex.taobaoer.ui.activity.WebActivity
import com.melmebex.taobaoer.utils.TrackEventUtil

class MallHome2ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


    private var item1: ImageView? = null
    private var item2: ImageView? = null
    private var item3: ImageView? = null


    init {
        initView()
    }


    fun initView() {

        item1 = itemView.findViewById(R.id.item1)
        item2 = itemView.findViewById(R.id.item2)
        item3 = itemView.findViewById(R.id.item3)
    }

    fun setData(bean: Home2ResultBean?) {
        var squareImg = bean?.item?.square_image
        var rectangle1Img = bean?.item?.rectangle1_image
        var rectangle2Img = bean?.item?.rectangle2_image

        // An empty image leaves the tile showing whatever it held before, since nothing clears it
        // here.
        if (!TextUtils.isEmpty(squareImg)) {
            squareImg += "!j600w"
            ImageUtils.loadImage(itemView?.context, squareImg, item1)
        }

        if (!TextUtils.isEmpty(rectangle1Img)) {
            rectangle1Img += "!j600w"
            ImageUtils.loadImage(itemView?.context, rectangle1Img, item2)
        }

        if (!TextUtils.isEmpty(rectangle2Img)) {
            rectangle2Img += "!j600w"
            ImageUtils.loadImage(itemView?.context, rectangle2Img, item3)
        }



        // New listeners are attached on every bind, so a recycled holder never keeps the previous
        // row's targets.
        item1?.setOnClickListener(OnViewClickListener(bean?.item?.square_type, bean?.item?.square_data))
        item2?.setOnClickListener(OnViewClickListener(bean?.item?.rectangle1_type, bean?.item?.rectangle1_data))
        item3?.setOnClickListener(OnViewClickListener(bean?.item?.rectangle2_type, bean?.item?.rectangle2_data))
    }

    /**
     * Inner so it can reach itemView's context; type and data are fixed when the listener is built
     * in setData.
     */
    private inner class OnViewClickListener(var type: String?, var data: String?) : View.OnClickListener {

        override fun onClick(v: View?) {
            // Here "url" always opens WebActivity, with no special link handling, and any other
            // type does nothing.
            when (type) {
                "special" -> {
                    val tStr = data
                    val intent = Intent(itemView.context, TopPictrueActivity::class.java)
                    intent.putExtra("xianshi_id", tStr)
                    itemView.context.startActivity(intent)
                }
                "url" -> {
                    val urlStr = data
                    val intent = Intent(itemView.context, WebActivity::class.java)
                    intent.putExtra("url", urlStr)
                    itemView.context.startActivity(intent)
                }
                "goods" -> {
                    // The local copy shadows the property, so the extra and the tracking call get
                    // the same value.
                    val data = data
                    val intent = Intent(itemView.context, GoodsDetailActivity::class.java)
                    intent.putExtra("goods_id", data)
                    itemView.context.startActivity(intent)
                    TrackEventUtil.clickSku(data)
                }
            }

        }

    }
}
