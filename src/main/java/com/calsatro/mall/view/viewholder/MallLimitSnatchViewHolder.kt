/*
 * Binds one goods item of a limited-time snatch list into a RecyclerView row. The constructor
 * looks up the row's child views once, and setData fills them from a MallGoodsResultBean.Item.
 * Whether the item is out of stock, together with the actHasStarted flag, decides the snatch
 * button's label and background. A tap on the goods layout opens GoodsDetailActivity with the
 * item's goods_id and records the click.
 */
package com.calsatro.mall.view.viewholder

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.jimiws.push.R
import com.squareup.picasso.Picasso
import com.calsatro.mall.controller.activity.GoodsDetailActivity
import com.calsatro.mall.model.entity.homedata.MallGoodsResultBean
import com.melmebex.taobaoer.utils.StringUtil
import com.melmebex.taobaoer.utils.TrackEventUtil

class MallLimitSnatchViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

    /**
     * The child views are nullable and are filled once by initView from the constructor. Every
     * later access uses safe calls, so an id that findViewById cannot find leaves that part of the
     * row unbound.
     */
    private var ivGoodsImg: ImageView? = null
    private var tvGoodsName: TextView? = null
    private var mTvPrice: TextView? = null
    private var mTvMarketPrice: TextView? = null
    private var mTvNoData: TextView? = null
    private var tvSnatch: TextView? = null
    private var llGoodsLayout: View? = null

    init {
        initView()
    }

    fun initView() {
        ivGoodsImg = itemView?.findViewById<ImageView>(R.id.ivGoodsImg)
        tvGoodsName = itemView?.findViewById<TextView>(R.id.tvGoodsName)
        mTvPrice = itemView?.findViewById<TextView>(R.id.mTvPrice)
        mTvMarketPrice = itemView?.findViewById<TextView>(R.id.mTvMarketPrice)
        mTvNoData = itemView?.findViewById<TextView>(R.id.mTvNoData)
        tvSnatch = itemView?.findViewById<TextView>(R.id.tvSnatch)
        llGoodsLayout = itemView?.findViewById<RelativeLayout>(R.id.llGoodsLayout)
    }

    /**
     * Does nothing when data is null, so a recycled row keeps whatever the previous item put into
     * its views.
     */
    fun setData(data:MallGoodsResultBean.Item?, actHasStarted:Boolean) {

        if (data != null) {

            // The image loads only when goods_image is non-empty; otherwise ivGoodsImg keeps the
            // picture from an earlier bind.
            if (!TextUtils.isEmpty(data.goods_image)) {
                val image: String = data.goods_image + "!j300"
                Picasso.with(itemView?.context).load(image).into(ivGoodsImg)
            }

            // A stock of "0" or an empty string counts as sold out. The no-data label is shown and
            // the button gets the no-data background, but its text is left as an earlier bind set
            // it.
            if (data.goods_storage == "0" || data.goods_storage == "") {
                mTvNoData?.visibility = View.VISIBLE
                tvSnatch?.setBackgroundResource(R.drawable.shape_no_data)
            } else {
                mTvNoData?.visibility = View.GONE

                // When there is stock, actHasStarted chooses the buy-now label with
                // shape_textview_mansong, or the not-yet-started label with the cart-shadow
                // background.
                if (actHasStarted) {
                    tvSnatch?.text = "立即抢购"
                    tvSnatch?.setBackgroundResource(R.drawable.shape_textview_mansong)
                } else {
                    tvSnatch?.setBackgroundResource(R.mipmap.bg_add_cart_shadow)
                    tvSnatch?.text = "即将开始"
                }

            }
            tvGoodsName?.text = data.goods_name
            // Both prices are filled into the same coupon_price format string, each as a float
            // formatted by StringUtil.floatStr.
            mTvPrice?.let {
                val format = itemView?.context?.getString(R.string.coupon_price)
                it.setText(String.format(format!!, StringUtil.floatStr(data.promotion_price?.toFloat()!!)))
            }
            mTvMarketPrice?.let {
                val format = itemView?.context?.getString(R.string.coupon_price)
                it.setText(String.format(format!!, StringUtil.floatStr(data.goods_market_price?.toFloat()!!)))
            }
            // The strike-through is added to the existing paint flags.
            mTvMarketPrice?.let { it.paintFlags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG }

            // The listener captures this bind's data, and each rebind replaces it with one for the
            // new item. The goods id is sent as the "goods_id" extra, then the right_in/left_out
            // transition is applied through the context cast to Activity, and last the click is
            // tracked.
            llGoodsLayout?.setOnClickListener {
                var intent: Intent = Intent(itemView?.context, GoodsDetailActivity::class.java)
                intent.putExtra("goods_id", data.goods_id)
                itemView?.context?.startActivity(intent)
                (itemView?.context as Activity).overridePendingTransition(R.anim.right_in, R.anim.left_out)

                TrackEventUtil.clickSku(data.goods_id)
            }

        }
    }

}
