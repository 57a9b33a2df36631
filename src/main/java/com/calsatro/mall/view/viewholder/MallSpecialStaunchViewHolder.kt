/*
 * Binds a timed flash-sale section: a title, a countdown, and a set of goods views that is rebuilt
 * on every bind. setData clears the old goods, takes only the first entry of item, and passes its
 * start and end times to TimeView2 together with the current time and the home item. The listener
 * given to the constructor is forwarded to the timer. Taps on the timer area open
 * LimitSnatchActivity. Taps on a goods view open GoodsDetailActivity and record a SKU click.
 */
package com.calsatro.mall.view.viewholder

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.soquick.view.framelayout.TimeView2
import com.jimiws.push.R
import com.calsatro.mall.controller.activity.GoodsDetailActivity
import com.calsatro.mall.controller.activity.LimitSnatchActivity
import com.calsatro.mall.model.entity.HomeDataEntity
import com.calsatro.mall.model.entity.homedata.SpecialStaunchResultBean
import com.calsatro.mall.util.ImageUtils
import com.melmebex.taobaoer.utils.StringUtil
import com.melmebex.taobaoer.utils.TrackEventUtil
import java.util.Date

class MallSpecialStaunchViewHolder : RecyclerView.ViewHolder {
    /**
     * The listener is given once through the constructor and is attached to the timer only on
     * binds where both times are present.
     */
    var onTimeExtListener: TimeView2.OnTimeExtListener? = null

    constructor(itemView: View, onTimeExtListener: TimeView2.OnTimeExtListener?) : super(itemView) {
        this.onTimeExtListener = onTimeExtListener
        initView()
    }

    private var tvSpecialTitle: TextView? = null
    private var llGoodsListScrollView: LinearLayout? = null
    private var mBottomTimeView: TimeView2? = null
    private var llTimerLayout: View? = null


    fun initView() {
        llGoodsListScrollView = itemView.findViewById(R.id.llGoodsListScrollView)
        tvSpecialTitle = itemView.findViewById(R.id.tvSpecialTitle)
        mBottomTimeView = itemView.findViewById(R.id.mBottomTimeView)
        llTimerLayout = itemView.findViewById<LinearLayout>(R.id.llTimerLayout)
    }

    fun setData(homeItem: HomeDataEntity, data: SpecialStaunchResultBean?) {
        // The title and goods rows are reset before the item checks, so nothing from the previous
        // bind stays when item is null or empty.
        tvSpecialTitle?.text = data?.title
        llGoodsListScrollView?.removeAllViews()
        if (data?.item == null) return
        // The null check above ensures this !! cannot throw. An empty list also ends the bind,
        // right after the reset.
        if (data?.item?.isEmpty()!!) return

        // Only the first entry is used; any later entries are ignored.
        var specialItemBean: SpecialStaunchResultBean.Item? = data?.item?.get(0)
        // When goods is null, the bind stops here, so the timer area keeps the click listener and
        // time from the previous bind.
        if (specialItemBean?.goods == null) return
        // The cast to Activity in this click handler requires itemView's context to be an
        // Activity; any other context would throw ClassCastException.
        llTimerLayout?.setOnClickListener {
            val intent = Intent(itemView.getContext(), LimitSnatchActivity::class.java)
            intent.putExtra("xianshi_id", specialItemBean?.xianshi_id)
            itemView.getContext().startActivity(intent)
            (itemView.getContext() as Activity).overridePendingTransition(R.anim.right_in, R.anim.left_out)
        }
        // Both times must be non-empty; otherwise the timer is left as it was. Example: a start of
        // "1600000000" becomes 1600000000000 ms. A value that is not a number makes toLong throw.
        if (!TextUtils.isEmpty(specialItemBean?.end_time) && !TextUtils.isEmpty(specialItemBean?.start_time)) {
            // Times are given in seconds
            mBottomTimeView?.setTime(specialItemBean?.start_time!!.toLong() * 1000, specialItemBean?.end_time!!.toLong() * 1000, Date().time)
            mBottomTimeView?.setArgs(homeItem)
            onTimeExtListener?.let { mBottomTimeView?.setOnExtListener(it) }

        }

        for (goodsBean in specialItemBean?.goods!!) {
            // Because the row is inflated with a null parent, its root layout params are dropped,
            // and addView gives it default ones.
            val rootView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.mall_item_special_staunch, null)
            val imageView: ImageView = rootView.findViewById(R.id.imageView)
            val tvPriceSpec: TextView = rootView.findViewById(R.id.tvGoodsPrice)
            val tvPrice: TextView = rootView.findViewById(R.id.tvMarketPrice)


            val rlGoodsLayout: RelativeLayout = rootView.findViewById(R.id.rlGoodsLayout)
            // Each listener captures its own goodsBean, so every view opens the goods it shows.
            rlGoodsLayout.setOnClickListener {
                val intent = Intent(itemView.getContext(), GoodsDetailActivity::class.java)
                intent.putExtra("goods_id", goodsBean.goods_id)
                itemView.getContext().startActivity(intent)
                (itemView.getContext() as Activity).overridePendingTransition(R.anim.right_in, R.anim.left_out)
                // The click is recorded after the detail screen has been started.
                TrackEventUtil.clickSku(goodsBean.goods_id)
            }
            if (!TextUtils.isEmpty(goodsBean.goods_image)) {
                ImageUtils.loadImageWithCorners(itemView.getContext(), goodsBean.goods_image, imageView)
            }
            // Both prices use the same coupon_price format. A null goods_price or market_price
            // makes !! throw, and a non-numeric value makes toFloat throw.
            tvPriceSpec.text = String.format(itemView.getContext().getString(R.string.coupon_price), StringUtil.floatStr(goodsBean.goods_price!!.toFloat()))
            tvPrice.text = String.format(itemView.getContext().getString(R.string.coupon_price), StringUtil.floatStr(goodsBean.market_price!!.toFloat()))
            // The strike-through is added to the existing paint flags.
            tvPrice.paint.flags = tvPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            // Views are appended in the order of the goods list.
            llGoodsListScrollView?.addView(rootView)
        }
    }


}
