/*
 * Binds one flash-sale goods item to its card. setData fills the image, name and prices, then
 * branches on mode. Mode "0" shows a savings label, checks stock and uses the red buy button; any
 * other mode shows the upcoming text, an orange button and an optional top margin. Each branch
 * sets the label and overlay visibility and the card's top margin, so a recycled holder does not
 * keep a previous item's values for these. Tapping the card opens GoodsDetailActivity for the item
 * with channel "seckill" and records a click event.
 */
package com.calsatro.mall.view.viewholder

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.soquick.utils.ActivityUtil
import cn.soquick.utils.StringHelper

import com.jimiws.push.R
import com.calsatro.mall.controller.activity.GoodsDetailActivity
import com.calsatro.mall.model.entity.homedata.MallGoodsResultBean
import com.calsatro.mall.util.ImageUtils
import com.calsatro.mall.view.weidget.TouchRelativeLayout
import com.melmebex.taobaoer.utils.TrackEventUtil

class SpeckillViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var clickLayout: TouchRelativeLayout? = null
    private var goodsImage: ImageView? = null
    private var sellOutView: View? = null
    private var goodsNameView: TextView? = null
    private var reduceView: TextView? = null
    private var priceView: TextView? = null
    private var marketPriceView: TextView? = null
    private var buyButton: Button? = null

    init {
        initView()
    }

    fun initView() {
        clickLayout = itemView.findViewById(R.id.mLayoutClick)
        goodsImage = itemView.findViewById(R.id.mIvGoods)
        sellOutView = itemView.findViewById(R.id.mSellOutView)
        goodsNameView = itemView.findViewById(R.id.mTvGoodsName)
        reduceView = itemView.findViewById(R.id.mTvReduce)
        priceView = itemView.findViewById(R.id.mTvPrice)
        marketPriceView = itemView.findViewById(R.id.mTvMarketPrice)
        buyButton = itemView.findViewById(R.id.mBtnBuy)
    }

    /**
     * A null item leaves every view unchanged.
     */
    fun setData(b: MallGoodsResultBean.Item?) {
        if (b == null) return
        val goods_image = b.goods_image
        if (!TextUtils.isEmpty(goods_image)) {
            // The image is only loaded when goods_image is non-empty, with corner radius 3f.
            ImageUtils.loadImageWithRadius(itemView?.context, goods_image, goodsImage, 3f)
        }

        goodsNameView?.setText(b.goods_name)
        priceView?.setText("¥" + b.promotion_price)
        marketPriceView?.setText("¥" + b.market_price)
        // The strike-through is added to the existing paint flags.
        marketPriceView?.let { it.paintFlags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG }

        if ("0" == b.mode) {
            // The cast assumes the card's parent is a LinearLayout; topMargin is reset to 0
            // because the other mode may have set it.
            val layoutParams = clickLayout?.layoutParams as LinearLayout.LayoutParams
            layoutParams.topMargin = 0
            clickLayout?.requestLayout()
            if (!StringHelper.isEmpty(b.market_price) && !StringHelper.isEmpty(
                    b.promotion_price
                )
            ) {
                val marketPrice = java.lang.Float.parseFloat(b.market_price!!)
                val promotionPrice = java.lang.Float.parseFloat(b.promotion_price!!)
                // Example: market "100" and promotion "88" give 12, a whole number, so the label
                // shows 12 with no decimals. Market "100" and promotion "88.5" give 11.5, shown as
                // "11.50" through pattern "0.00".
                val reduce = marketPrice - promotionPrice

                // A zero or negative difference hides the label.
                if (reduce > 0) {
                    if (reduce == reduce.toInt().toFloat()) {
                        reduceView?.text = "立减" + reduce.toInt() + "元"
                    } else {
                        reduceView?.text =
                            "立减" + StringHelper.formatDecimal(reduce, "0.00") + "元"
                    }
                    reduceView?.visibility = View.VISIBLE
                } else {
                    reduceView?.visibility = View.GONE
                }
            } else {
                reduceView?.visibility = View.GONE
            }
            buyButton?.background =
                ContextCompat.getDrawable(itemView.context, R.drawable.selector_btn_buy_red)
            // goods_storage must be an integer string; empty or zero stock shows the sold-out
            // overlay and disables the button.
            if (!StringHelper.isEmpty(b.goods_storage) && Integer.parseInt(
                    b.goods_storage!!
                ) > 0
            ) {
                sellOutView?.visibility = View.GONE
                buyButton?.isEnabled = true
                buyButton?.text = "立即抢购"
            } else {
                sellOutView?.visibility = View.VISIBLE
                buyButton?.isEnabled = false
                buyButton?.text = "已售罄"
            }
        } else {
            buyButton?.text = "即将开始"
            reduceView?.visibility = View.GONE
            sellOutView?.visibility = View.GONE
            buyButton?.background =
                ContextCompat.getDrawable(itemView.context, R.drawable.selector_btn_orange)

            // showTopMargin selects the value from ActivityUtil.dpToPx(context, 5f) or 0. Both
            // paths call requestLayout so the new margin is applied.
            if (b.showTopMargin) {
                val cardMargin = ActivityUtil.dpToPx(itemView.context, 5f)
                val layoutParams = clickLayout?.layoutParams as LinearLayout.LayoutParams
                layoutParams.topMargin = cardMargin
                clickLayout?.requestLayout()
            } else {
                val cardMargin = 0
                val layoutParams = clickLayout?.layoutParams as LinearLayout.LayoutParams
                layoutParams.topMargin = cardMargin
                clickLayout?.requestLayout()
            }
        }

        // The listener captures this b, so each bind replaces it with one for the new item; the
        // Activity cast is needed for overridePendingTransition.
        clickLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(itemView.context, GoodsDetailActivity::class.java)
                intent.putExtra("goods_id", b.goods_id)
                intent.putExtra("channel", "seckill")
                itemView.context.startActivity(intent)
                (itemView.context as Activity).overridePendingTransition(
                    R.anim.right_in,
                    R.anim.left_out
                )

                // The click is tracked after the detail screen has been started, using the same
                // goods_id passed in the Intent.
                TrackEventUtil.clickSku(b.goods_id)
            }
        })
    }
}
