/*
 * Binds one flash-sale special (a SpecialPlateResultBean) to a RecyclerView row: a rounded banner
 * sized from the screen width, a TimeView2 countdown, up to three product tiles, and buttons for
 * customer service, a purchase preview and sharing. The constructor looks up every child view once
 * through initView. setData then runs on each bind, reloading images and replacing every click
 * listener so each one captures the current bean. The banner, the tiles and the preview button all
 * lead to goTopPictureActivity, which sends an analytics event before opening the special's page.
 * Rows are reused, so an image with no URL is cleared and its pending Picasso load cancelled.
 */
package com.calsatro.mall.view.viewholder

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.soquick.util.StringHelper
import cn.soquick.view.framelayout.TimeView2
import cn.soquick.view.textview.UITextView
import cn.soquick.view.viewgroup.UILinearLayout

import com.jimiws.push.R
import com.squareup.picasso.Picasso
import com.calsatro.mall.controller.activity.TopPictrueActivity
import com.calsatro.mall.model.entity.HomeDataEntity
import com.calsatro.mall.model.entity.homedata.SpecialPlateResultBean
import com.calsatro.mall.net.ApiClient
import com.calsatro.mall.util.ChannelUtil
import com.melmebex.taobaoer.ui.activity.WebActivity
import com.melmebex.taobaoer.ui.dialog.SharedWholeActDialog
import com.melmebex.taobaoer.utils.Common
import com.melmebex.taobaoer.utils.CornerTransformation
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import com.melmebex.taobaoer.utils.StringUtil
import com.melmebex.taobaoer.utils.TrackEventUtil
import com.melmebex.taobaoer.utils.ViewUtils

import java.util.Date

/**
 * 抢购专题viewHolder
 */
class MallSpecialPlateViewHolder(itemView: View, onTimeExtListener: TimeView2.OnTimeExtListener?) : RecyclerView.ViewHolder(itemView) {

    /**
     * Every view field is set once in initView and is non-null afterwards, because each lookup is
     * a cast that throws if the id is missing or has another type.
     */
    private var actImageView: ImageView? = null
    private var timeView: TimeView2? = null
    private var timeHint: TextView? = null
    private var serviceView: View? = null
    private var forwardPurchaseView: TextView? = null
    private var wholeForwardView: TextView? = null
    /**
     * bannerWidth and bannerHeight are fixed in initView and also passed to CornerTransformation,
     * so the rounded bitmap matches the banner view's size.
     */
    private var bannerWidth: Int = 0
    private var bannerHeight: Int = 0
    /**
     * imgWidth is recomputed on every setViewData call that has an image URL, and all three tiles
     * share it.
     */
    private var imgWidth: Int = 0

    /**
     * Slots 1 to 3 in each group below match goods indexes 0 to 2 in setData.
     */
    private var imageView1: ImageView? = null
    private var imageView2: ImageView? = null
    private var imageView3: ImageView? = null
    private var goodsName1: TextView? = null
    private var goodsName2: TextView? = null
    private var goodsName3: TextView? = null
    private var goodsPrice1: TextView? = null
    private var goodsPrice2: TextView? = null
    private var goodsPrice3: TextView? = null
    private var marketPrice1: TextView? = null
    private var marketPrice2: TextView? = null
    private var marketPrice3: TextView? = null

    private var goodsLayout1: View? = null
    private var goodsLayout2: View? = null
    private var goodsLayout3: View? = null
    /**
     * Handed to the TimeView2 on each bind, but only when it is non-null.
     */
    var onTimeExtListener: TimeView2.OnTimeExtListener? = null

    init {
        this.onTimeExtListener = onTimeExtListener
        // This must run in the constructor, because setData and setViewData use the view fields
        // without looking them up again.
        initView()
    }

    fun initView() {
        actImageView = itemView.findViewById<View>(R.id.ivActImage) as ImageView
        timeView = itemView.findViewById<View>(R.id.mTvTimeView) as TimeView2
        timeHint = itemView.findViewById<View>(R.id.mTimeHint) as TextView
        serviceView = itemView.findViewById<View>(R.id.mServieView) as UILinearLayout
        forwardPurchaseView = itemView.findViewById<View>(R.id.tvForwardPurchase) as UITextView
        wholeForwardView = itemView.findViewById<View>(R.id.tvWholeForward) as UITextView

        goodsLayout1 = itemView.findViewById<View>(R.id.rlGoodsLayout1) as RelativeLayout
        goodsLayout2 = itemView.findViewById<View>(R.id.rlGoodsLayout2) as RelativeLayout
        goodsLayout3 = itemView.findViewById<View>(R.id.rlGoodsLayout3) as RelativeLayout

        imageView1 = itemView.findViewById<View>(R.id.imageView) as ImageView
        imageView2 = itemView.findViewById<View>(R.id.imageView2) as ImageView
        imageView3 = itemView.findViewById<View>(R.id.imageView3) as ImageView

        goodsName1 = itemView.findViewById<View>(R.id.tvGoodsName) as TextView
        goodsName2 = itemView.findViewById<View>(R.id.tvGoodsName2) as TextView
        goodsName3 = itemView.findViewById<View>(R.id.tvGoodsName3) as TextView

        goodsPrice1 = itemView.findViewById<View>(R.id.tvGoodsPrice) as TextView
        goodsPrice2 = itemView.findViewById<View>(R.id.tvGoodsPrice2) as TextView
        goodsPrice3 = itemView.findViewById<View>(R.id.tvGoodsPrice3) as TextView

        marketPrice1 = itemView.findViewById<View>(R.id.tvMarketPrice) as TextView
        marketPrice2 = itemView.findViewById<View>(R.id.tvMarketPrice2) as TextView
        marketPrice3 = itemView.findViewById<View>(R.id.tvMarketPrice3) as TextView

        // Example: a 1080 px wide screen at density 3 gives 1080 - 60 = 1020 px of width, and 1020
        // * 0.4 = 408 px of height.
        val screenWidth = ViewUtils.getDisplayMetrics(itemView.context).widthPixels
        bannerWidth = screenWidth - ViewUtils.dip2px(itemView?.context, 20f)
        bannerHeight = (bannerWidth * 0.4f).toInt()

        // These params replace the size from the layout, so the banner keeps a 2.5:1 ratio on
        // every screen.
        val params = RelativeLayout.LayoutParams(bannerWidth, bannerHeight)
        actImageView?.layoutParams = params
    }

    fun setData(homeItem: HomeDataEntity, b: SpecialPlateResultBean?) {
        // When the bean is null, nothing is rebound, and the row keeps whatever an earlier bind
        // put there.
        if (b != null) {
            //banner
            var imgUrl = if (TextUtils.isEmpty(b.special_banner_index)) b.special_banner_mobile else b.special_banner_index
            if (!TextUtils.isEmpty(imgUrl)) {
                imgUrl += "!j600w"
                // The 5 dp corner radius is converted to pixels. The transformation gets the
                // banner size, so rounding matches the view.
                val cornerRadius = ViewUtils.dip2px(itemView.context, 5f).toFloat()
                Picasso.with(itemView.context).load(imgUrl)
                        .error(R.drawable.transparent)
                        .transform(CornerTransformation(cornerRadius, bannerWidth, bannerHeight))
                        .into(actImageView)
            } else {
                // Cancelling the pending load stops a reused row from later showing the banner of
                // the special bound before it.
                actImageView?.let { Picasso.with(itemView.context).cancelRequest(it) }
                actImageView?.setImageDrawable(null)
            }
            serviceView?.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    // Disabling the view for 500 ms ignores repeated taps. The other buttons in
                    // this method use the same guard.
                    view?.isEnabled = false
                    view?.postDelayed({ view?.isEnabled = true }, 500)
                    // With no KF_URL, the link is fetched through getKeFu with isJump true.
                    // Otherwise the URL opens directly in WebActivity without cache.
                    if (StringHelper.isEmpty(b?.KF_URL)) {
                        getKeFu(itemView.context, true, b)
                    } else {
                        val intent = Intent(itemView.context, WebActivity::class.java)
                        intent.putExtra("url", b?.KF_URL)
                        intent.putExtra("useCache", false)
                        intent.putExtra("title", "客服")
                        itemView.context?.startActivity(intent)
                    }
                }
            })
            actImageView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    view?.apply {
                        this.isEnabled = false
                        postDelayed({ isEnabled = true }, 500)
                    }
                    goTopPictureActivity(itemView.context, b)
                }
            })
            //买前预告
            forwardPurchaseView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    view?.apply {
                        this.isEnabled = false
                        postDelayed({ isEnabled = true }, 500)
                    }
                    // The preview button sends its own event before opening the same page as the
                    // banner, so one tap sends two events: this one and the one in
                    // goTopPictureActivity.
                    val mId = SharePrenerceUtil.getStrData(itemView.context, "m_id")
                    val params = com.track.sdk.model.OrderTrackParams()
                    params.setEventId("UDE_19RAQBTSY")
                    params.setUserId(mId)
                    params.setPageName(b?.xianshi_name)
                    params.setDeviceId(TrackEventUtil.sDeviceId)
                    params.setImei(TrackEventUtil.sIMEI)
                    params.setImsi(TrackEventUtil.sIMSI)
                    params.setChannel(ChannelUtil.getChannel(itemView.context))
                    params.setTimestamp("" + StringHelper.timestamp())
                    params.setPlatform(TrackEventUtil.sPlatform)
                    com.track.sdk.AnalyticsManager.getInstance().track(params)

                    goTopPictureActivity(itemView.context, b)
                }
            })
            //整点预告
            wholeForwardView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    view?.apply {
                        this.isEnabled = false
                        postDelayed({ isEnabled = true }, 500)
                    }
                    // The login state is read from shared preferences on every tap, not at bind
                    // time.
                    val isLogin = SharePrenerceUtil.getBolData(itemView.context, "isLogin")
                    if (isLogin) {
                        val mId = SharePrenerceUtil.getStrData(itemView.context, "m_id")
                        val params = com.track.sdk.model.OrderTrackParams()
                        params.setEventId("UDE_1W62I24HB")
                        params.setUserId(mId)
                        params.setPageName(b?.xianshi_name)
                        params.setDeviceId(TrackEventUtil.sDeviceId)
                        params.setImei(TrackEventUtil.sIMEI)
                        params.setImsi(TrackEventUtil.sIMSI)
                        params.setChannel(ChannelUtil.getChannel(itemView.context))
                        params.setTimestamp(StringHelper.timestamp().toString() + "")
                        params.setPlatform(TrackEventUtil.sPlatform)
                        com.track.sdk.AnalyticsManager.getInstance().track(params)

                        // Only logged-in users reach the share dialog, which gets both the
                        // special's id and the whole bean.
                        val shareDialog = SharedWholeActDialog(itemView.context, b.xianshi_id)
                        shareDialog.setData(b)
                        shareDialog.show()
                    }else{
                        // This cast needs the row's context to be an Activity, or the tap throws.
                        // 100 is passed as the request code.
                        Common.toLogin(itemView.context as Activity, 100)
                    }
                }
            })

            //product
            val startTime = b.start_time.toLong()
            // start_time and end_time are parsed here as whole numbers and handled as seconds. A
            // non-numeric string throws.
            val endTime = b.end_time.toLong()
            // Only special_type 1 shows the label for not yet started. Any other value gets the
            // label for in progress.
            if (b.special_type == 1) {   //未开始
                timeHint?.text = "后开始"
            } else {//进行中
                timeHint?.text = "后结束"
            }
            // The seconds are turned into milliseconds to match Date().time. For example,
            // start_time "60" becomes 60000.
            timeView?.setTime(startTime * 1000, endTime * 1000, Date().time)
            timeView?.setArgs(homeItem)
            // With no listener, the TimeView2 keeps whatever listener it already had.
            if(onTimeExtListener != null){
                timeView?.setOnExtListener(onTimeExtListener)
            }
            val goodsList = b.goods
            // A null or empty goods list leaves all three tiles as the previous bind left them.
            if (goodsList != null && goodsList.isNotEmpty()) {
                // These labels are looked up on every bind rather than kept in fields. Each id
                // must exist and be a TextView.
                itemView.findViewById<TextView>(R.id.tvSholesale1).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvSholesale2).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvSholesale3).visibility = View.VISIBLE
                // The market prices are hidden here, but setViewData still fills them and strikes
                // them through.
                marketPrice1?.visibility = View.GONE
                marketPrice2?.visibility = View.GONE
                marketPrice3?.visibility = View.GONE
                val goodsCount = goodsList.size
                // The first tile is filled when the list is non-empty, but its layout's visibility
                // is not changed here.
                setViewData(b, goodsList[0], imageView1, goodsName1, goodsPrice1, marketPrice1,goodsLayout1)
                if (goodsCount > 1) {
                    setViewData(b, goodsList[1], imageView2, goodsName2, goodsPrice2, marketPrice2,goodsLayout2)
                    goodsLayout2?.visibility = View.VISIBLE
                } else {
                    // INVISIBLE keeps the empty slot's space, so the tiles before it stay in
                    // place. For example, two goods show tiles 1 and 2 and leave tile 3 blank but
                    // sized.
                    goodsLayout2?.visibility = View.INVISIBLE
                }

                if (goodsCount > 2) {
                    setViewData(b, goodsList[2], imageView3, goodsName3, goodsPrice3, marketPrice3,goodsLayout3)
                    goodsLayout3?.visibility = View.VISIBLE
                } else {
                    goodsLayout3?.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * 设置商品子view
     */
    private fun setViewData(b: SpecialPlateResultBean?, goods: SpecialPlateResultBean.Goods?, imgView: ImageView?, tvName: TextView?,
                            tvPrice: TextView?, tvMarketPrice: TextView?,layoutParams:View?) {
        // A tap on any tile opens the whole special, not the single product. This listener has no
        // 500 ms guard.
        layoutParams?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                goTopPictureActivity(itemView.context, b)
            }
        })
        val imgUrl = goods?.goods_image
        if (!TextUtils.isEmpty(imgUrl)) {
            // Three square images share the screen width minus 40 dp. Example: (1080 - 120) / 3 =
            // 320 px per side.
            imgWidth = (ViewUtils.getDisplayMetrics(itemView.context).widthPixels - ViewUtils.dip2px(itemView.context, 40f)) / 3
            val params = RelativeLayout.LayoutParams(this.imgWidth, imgWidth)
            imgView?.layoutParams = params
            val imgUrlStr = imgUrl + "!j300"
            val cornerRadiu = ViewUtils.dip2px(itemView.context, 5f)
            Picasso.with(itemView.context).load(imgUrlStr)
                    .transform(CornerTransformation(cornerRadiu, this.imgWidth, this.imgWidth, true, true, false, false))
                    .into(imgView)
        } else {
            // Clears the image and any pending load so a reused tile shows no earlier product
            // picture.
            imgView?.let { Picasso.with(itemView.context).cancelRequest(it) }
            imgView?.setImageDrawable(null)
        }

        if (tvName != null) {
            tvName?.text = goods?.goods_name
        }

        if (tvPrice != null) {
            // The promotion price must be non-null and parse as a float, or binding throws. The
            // same holds for the market price below.
            tvPrice?.text = String.format(itemView.context.getString(R.string.coupon_price), StringUtil.floatStr(goods?.promotion_price!!.toFloat()))
        }
        if (tvMarketPrice != null) {
            tvMarketPrice?.text = String.format(itemView.context.getString(R.string.coupon_price), StringUtil.floatStr(goods?.market_price!!.toFloat()))
        }
        if (tvMarketPrice != null) {
            // OR-ing the strike-through flag keeps the other paint flags, and repeated binds leave
            // it unchanged.
            tvMarketPrice?.let { it.paintFlags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG }
        }
    }

    /**
     * 跳转到图片专用
     */
    private fun goTopPictureActivity(context: Context, bean: SpecialPlateResultBean?) {
        // Every path that opens the special page records this event first, using the same user,
        // device, channel and platform fields as the button events.
        val mId = SharePrenerceUtil.getStrData(itemView.context, "m_id")
        val params = com.track.sdk.model.OrderTrackParams()
        params.setEventId("UDE_1QAKG1RRJ")
        params.setUserId(mId)
        params.setPageName(bean?.xianshi_name)
        params.setDeviceId(TrackEventUtil.sDeviceId)
        params.setImei(TrackEventUtil.sIMEI)
        params.setImsi(TrackEventUtil.sIMSI)
        params.setChannel(ChannelUtil.getChannel(itemView.context))
        params.setTimestamp("" + StringHelper.timestamp())
        params.setPlatform(TrackEventUtil.sPlatform)
        com.track.sdk.AnalyticsManager.getInstance().track(params)

        val xianshi_id = bean?.xianshi_id
        val xianshi_name = bean?.xianshi_name
        val xianshi_explain = bean?.xianshi_explain
        val if_xianshi = bean?.if_xianshi
        val keywords = bean?.keywords

        // The Intent is built with itemView.context, but startActivity below uses the context that
        // was passed in.
        val intent = Intent(itemView.context, TopPictrueActivity::class.java)
        intent.putExtra("xianshi_id", xianshi_id)
        intent.putExtra("xianshi_name", xianshi_name)
        intent.putExtra("xianshi_explain", xianshi_explain)
        intent.putExtra("if_xianshi", if_xianshi)
        intent.putExtra("keywords", keywords)
        // The mobile banner is always passed on, even when the row showed the index banner.
        intent.putExtra("imgUrl",bean?.special_banner_mobile)
        intent.putExtra("start_time",bean?.start_time)
        intent.putExtra("end_time",bean?.end_time)
        // Only the first product's image is sent, and only when the goods list is non-empty.
        if(bean != null && bean.goods != null && bean.goods!!.isNotEmpty()){
            intent?.putExtra("goods_image",bean.goods?.get(0)?.goods_image)
        }

        context.startActivity(intent)
    }

    private fun getKeFu(context: Context, isJump: Boolean, b: SpecialPlateResultBean) {
        // The request carries one fixed parameter. The bean, the jump flag and the context go to
        // KeFuCallback.
        var map = HashMap<String, String?>()
        map["a"] = "1"
        ApiClient.getInstance(context).getKeFu(map, KeFuCallback(b,isJump,context))
    }

}
