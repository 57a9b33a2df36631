/*
 * Binds one special-offer plate into a list row: a banner image sized to the screen, the plate
 * name, and a discount figure. The constructor calls initView once, which fixes the image box from
 * the display width. setData then reuses that width and height for the rounded-corner transform on
 * every bind. A tap on the banner sends two analytics events that share the same user, device and
 * channel fields, and then opens TopPictrueActivity with the plate's fields as extras.
 */
package com.calsatro.mall.view.viewholder

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.soquick.util.StringHelper
import com.track.sdk.model.OrderTrackParams
import com.track.sdk.AnalyticsManager
import com.jimiws.push.R
import com.squareup.picasso.Picasso
import com.calsatro.mall.controller.activity.TopPictrueActivity
import com.calsatro.mall.model.entity.homedata.SpecialPlateResultBean
import com.calsatro.mall.util.ChannelUtil
import com.melmebex.taobaoer.utils.CornerTransformation
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import com.melmebex.taobaoer.utils.TrackEventUtil
import com.melmebex.taobaoer.utils.ViewUtils

class MallSpecialPlateSingleViewHolder : RecyclerView.ViewHolder {
    constructor(itemView: View) : super(itemView) {
        initView()
    }

    private var ivActImage: ImageView? = null
    private var tvPlateName: TextView? = null
    private var tvDiscount: TextView? = null
    private var tvDisountText: TextView? = null
    /**
     * Image width in pixels: the screen width minus 20dp. imgHeight keeps height at 0.41 of this
     * width.
     */
    private var deviceWidth: Int = 0
    private var imgHeight: Float = 0f

    fun initView() {
        ivActImage = itemView.findViewById(R.id.ivActImage)
        tvPlateName = itemView.findViewById(R.id.tvPlateName)
        tvDiscount = itemView.findViewById(R.id.tvDiscount)
        tvDisountText = itemView.findViewById(R.id.tvDisountText)

        val widthPixels = ViewUtils.getDisplayMetrics(itemView.getContext()).widthPixels
        // Example: on a screen 1080px wide at density 3, 20dp is 60px, so the width is 1020 and
        // the height is 418.2, which becomes 418 when truncated.
        deviceWidth = widthPixels - ViewUtils.dip2px(itemView.getContext(), 20f)
        imgHeight = deviceWidth * 0.41f
        // These params replace whatever size the layout file gave the image, so every bind draws
        // into the same fixed box.
        val params = RelativeLayout.LayoutParams(deviceWidth, imgHeight.toInt())
        ivActImage?.layoutParams = params
    }

    fun setData(data: SpecialPlateResultBean?) {
        // A null bean returns before any view is touched, so the row keeps showing the previous
        // bind's contents.
        if (data == null) return

        // special_banner_index is preferred, with special_banner_mobile as the fallback. If both
        // are empty, nothing is loaded and the image keeps what it last showed.
        val url = if (TextUtils.isEmpty(data.special_banner_index)) data.special_banner_mobile else data.special_banner_index
        if (!TextUtils.isEmpty(url)) {
            val targetUrl = "$url!j600w"
            val dip2px = ViewUtils.dip2px(itemView.getContext(), 3f).toFloat()
            // The corner radius is 3dp converted to pixels, and the target size matches the view
            // box set in initView. The four flags are passed through as given.
            val transformation = CornerTransformation(dip2px, deviceWidth, imgHeight.toInt(), true, true, false, false)
            // If the load fails, the transparent drawable is shown instead of a broken image.
            Picasso.with(itemView.getContext())
                    .load(targetUrl)
                    .error(R.drawable.transparent)
                    .transform(transformation)
                    .into(ivActImage)
        }
        // The listener is replaced on each bind, so a tap always uses the data of the latest bind.
        ivActImage?.setOnClickListener {
            // Block repeated taps for a short moment
            it?.isEnabled = false
            // Re-enabling is posted through the view itself, 500 ms later.
            it?.postDelayed({ it.isEnabled = true }, 500L)

            //埋点部分
            val strData = SharePrenerceUtil.getStrData(itemView.getContext(), "m_id")
            // m_id, read from shared preferences, serves as the user id for both events.
            val context = itemView.getContext()
            // Each tap reports two separate events, each built on a fresh OrderTrackParams with its own event
            // code.
            var tdTrackParams = OrderTrackParams()
            tdTrackParams.setEventId("UDE_19RAQBTSY")
            tdTrackParams.setUserId(strData)
            tdTrackParams.setPageName(data.xianshi_name)
            tdTrackParams!!.setDeviceId(TrackEventUtil.sDeviceId)
            tdTrackParams!!.setImei(TrackEventUtil.sIMEI)
            tdTrackParams!!.setImsi(TrackEventUtil.sIMSI)
            tdTrackParams!!.setChannel(ChannelUtil.getChannel(context))
            tdTrackParams!!.setTimestamp("" + StringHelper.getVersionCode())
            tdTrackParams!!.setPlatform(TrackEventUtil.sPlatform)
            AnalyticsManager.getInstance().track(tdTrackParams)
            // The second event differs from the first only in its event id.
            tdTrackParams = OrderTrackParams()
            tdTrackParams.setEventId("UDE_1QAKG1RRJ")
            tdTrackParams.setUserId(strData)
            tdTrackParams.setPageName(data.xianshi_name)
            tdTrackParams!!.setDeviceId(TrackEventUtil.sDeviceId)
            tdTrackParams!!.setImei(TrackEventUtil.sIMEI)
            tdTrackParams!!.setImsi(TrackEventUtil.sIMSI)
            tdTrackParams!!.setChannel(ChannelUtil.getChannel(context))
            tdTrackParams!!.setTimestamp("" + StringHelper.getVersionCode())
            tdTrackParams!!.setPlatform(TrackEventUtil.sPlatform)
            AnalyticsManager.getInstance().track(tdTrackParams)
            val intent = Intent(itemView.getContext(), TopPictrueActivity::class.java)
            intent.putExtra("xianshi_id", data.xianshi_id)
            intent.putExtra("xianshi_name", data.xianshi_name)
            intent.putExtra("xianshi_explain", data.xianshi_explain)
            intent.putExtra("if_xianshi", data.if_xianshi)
            intent.putExtra("keywords", data.keywords)
            // imgUrl is always the mobile banner, even when the index banner is the one displayed.
            intent.putExtra("imgUrl", data.special_banner_mobile)
            intent.putExtra("start_time", data.start_time)
            intent.putExtra("end_time", data.end_time)
            // goods_image is added only when the list has at least one entry, and it takes the
            // first entry's image.
            if (data.goods != null && data.goods!!.isNotEmpty()) {
                intent.putExtra("goods_image", data.goods?.get(0)?.goods_image)
            }
            itemView.getContext().startActivity(intent)
        }
        tvPlateName?.text = data.xianshi_name

        // Only the first character of special_rate is shown; for example, "8.5" displays as "8".
        // If special_rate is empty or null, the previous text stays.
        if (!StringHelper.isEmpty(data.special_rate)) {
            tvDiscount?.text = data.special_rate?.substring(0, 1)
        }
        tvDisountText?.text = "折起"
    }

}
