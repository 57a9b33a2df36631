/*
 * Sets up a Banner carousel inside a RecyclerView row from an AdvListResultBean and sends taps on
 * its slides to other screens. setData first sizes the banner to a fixed aspect ratio of the
 * screen width. It then applies the indicator style, a Glide-based loader given that same width
 * and height, and a timed autoplay. Only when the item list is non-empty does it attach the click
 * listener, set the images and start the banner. A tap passes the slide's item to imageClick,
 * which picks the target activity by the item's type and sends item.data as the extra.
 */
package com.calsatro.mall.view.viewholder

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.View
import android.widget.RelativeLayout
import com.jimiws.push.R
import com.calsatro.mall.controller.activity.GoodsDetailActivity
import com.calsatro.mall.controller.activity.TopPictrueActivity
import com.calsatro.mall.model.entity.homedata.AdvListResultBean
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener
import com.melmebex.taobaoer.ui.activity.WebActivity
import com.melmebex.taobaoer.utils.TrackEventUtil
import com.melmebex.taobaoer.utils.ViewUtils
import cn.soquick.util.ActivityUtil
import com.melmebex.taobaoer.widget.bannerview.GlideBannerImageLoader

class MallSlideViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Found once by initView under the bannerView id; every later use goes through safe calls.
     */
    private var banner: Banner? = null

    init {
        initView()
    }

    fun initView() {
        banner = itemView?.findViewById<Banner>(R.id.bannerView)
    }

    fun setData(data: AdvListResultBean?) {

        // The cast expects the banner's parent to be a RelativeLayout. Only the height is changed
        // here, and the width stays as the layout declares it.
        var layoutParams = banner?.layoutParams as RelativeLayout.LayoutParams
        // The width is the screen width minus 30dp, and the same value is handed to the image
        // loader below.
        var width = ActivityUtil.getDisplayMetrics(itemView.context).widthPixels - ViewUtils.dip2px(itemView.context, 30F)
        // 690:240 aspect ratio
        var height = (width * 240f / 690f).toInt()
        // For example, a width of 1035 px gives 1035 * 240 / 690 = 360 px, truncated by toInt.
        layoutParams.height = height
        // Without this request, the new height would not be applied until something else triggers
        // a layout pass.
        banner?.requestLayout()

        banner?.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
        banner?.setIndicatorGravity(BannerConfig.CENTER)
        banner?.setBannerAnimation(Transformer.Default)
        banner?.setViewPagerIsScroll(true)
        //设置图片加载器
        banner?.setImageLoader(GlideBannerImageLoader(width, height))
        banner?.isAutoPlay(true)
        // Waits 3000 ms between automatic slide changes.
        banner?.setDelayTime(3000)

        // With an empty list, the listener, images and start are all skipped, so the banner is
        // styled but shows no slides.
        if (data?.item?.size!! > 0) {
            //设置banner给事件
            banner?.setOnBannerListener(object : OnBannerListener {
                override fun OnBannerClick(position: Int) {
                    // position indexes data.item, the same list passed to setImages, so each slide
                    // maps to its own entry.
                    imageClick(data.item!!.get(position))
                }
            })
            banner?.setImages(data.item)
            banner?.start()
        }
    }

    private fun setBannerHeight(bean:AdvListResultBean?) {

        var metric: DisplayMetrics = ViewUtils.getDisplayMetrics(itemView.context)
        val width = metric.widthPixels
        val toFloat1 = bean!!.height!!.toFloat()
        val toFloat2 = bean.width!!.toFloat()

        val div = toFloat1 / toFloat2
        val height = width.toFloat() * div
        val params = RelativeLayout.LayoutParams(width, height.toInt())
        val dp15 = ViewUtils.dip2px(itemView.context, 15F)

        params.setMargins(dp15, 0, dp15, 0)
        banner?.setLayoutParams(params)
    }

    private fun imageClick(item: AdvListResultBean.Item?){
        // "special" opens TopPictrueActivity with data as xianshi_id, and "url" opens WebActivity
        // with data as url. "goods" opens GoodsDetailActivity with data as goods_id and also
        // tracks an SKU click. Any other type opens nothing.
        when(item?.type)
        {
            "special" -> {
                var typeId : String? = item.data
                //跳转到活动列表
                var intent: Intent = Intent(itemView.context, TopPictrueActivity::class.java)
                intent.putExtra("xianshi_id", typeId)
                itemView?.context?.startActivity(intent)
            }

            "url" -> {
                var url : String? = item.data

                var intent: Intent = Intent(itemView.context, WebActivity::class.java)
                intent.putExtra("url", url)
                itemView?.context?.startActivity(intent)
            }

            "goods" -> {
                var goodsId : String?  = item.data

                var intent : Intent = Intent(itemView.context, GoodsDetailActivity::class.java)
                intent.putExtra("goods_id", goodsId)
                itemView?.context?.startActivity(intent)

                TrackEventUtil.clickSku(goodsId)
            }
        }

        // Runs after the when on every tap, whatever the type, and records the item's data as a
        // home banner click.
        TrackEventUtil.homeBanner(item!!.data)
    }

}
