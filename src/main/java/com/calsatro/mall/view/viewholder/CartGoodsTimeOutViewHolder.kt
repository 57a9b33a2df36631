/*
 * Binds one cart entry into a row that shows image, name, optional spec and price, and whose only
 * action is opening the goods detail screen. The constructor resolves the child views once through
 * initView. setData then fills them on every bind, so the same holder may be rebound to different
 * entries.
 */
package com.calsatro.mall.view.viewholder

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.soquick.util.ActivityUtil
import cn.soquick.util.StringHelper
import com.jimiws.push.R
import com.squareup.picasso.Picasso
import com.calsatro.mall.controller.activity.GoodsDetailActivity
import com.calsatro.mall.model.entity.CartEntity
import com.calsatro.mall.view.adapter.CartRecyclerAdapter
import com.melmebex.taobaoer.utils.CornerTransformation
import com.melmebex.taobaoer.utils.ViewUtils

class CartGoodsTimeOutViewHolder(
        itemView: View,
        private var listener: CartRecyclerAdapter.OnCarListener?
) : RecyclerView.ViewHolder(itemView) {

    private var cartProductView: RelativeLayout? = null
    private var iconView: ImageView? = null
    private var nameView: TextView? = null
    private var specView: TextView? = null
    private var priceView: TextView? = null

    init {
        initView()
    }

    fun initView() {
        cartProductView = itemView.findViewById<RelativeLayout>(R.id.mCartProductView)
        iconView = itemView.findViewById<ImageView>(R.id.mIvIcon)
        nameView = itemView.findViewById<TextView>(R.id.mTvGoodsName)
        specView = itemView.findViewById<TextView>(R.id.mTvSpec)
        priceView = itemView.findViewById<TextView>(R.id.mTvPrice)
    }

    @SuppressLint("SetTextI18n")
    fun setData(item: CartEntity) {
        val context = itemView.context

        // Both sizes are converted from dp to pixels for the corner transformation below, which
        // receives the 84 dp value twice.
        val itemHeight = ActivityUtil.dip2px(context, 84F)
        val radius = ViewUtils.dip2px(context, 5F)

        // The transparent drawable serves as both placeholder and error image, so a slow or failed
        // load leaves the icon blank instead of showing a previous row's picture.
        Picasso.with(context).load("${item.goods_image_url}!j300")
                .placeholder(R.drawable.transparent)
                .error(R.drawable.transparent)
                .transform(CornerTransformation(radius, itemHeight, itemHeight))
                .into(iconView)

        nameView?.text = item.goods_name
        // Both branches set text and visibility because a recycled holder may still carry the spec
        // of the entry it showed before.
        if (!StringHelper.isEmpty(item.goods_spec_desc)) {
            specView?.text = item.goods_spec_desc
            specView?.visibility = View.VISIBLE
        } else {
            specView?.text = ""
            specView?.visibility = View.GONE
        }

        priceView?.text = "¥" + item.goods_price

        // The lambda captures this bind's item, so each rebind opens the detail screen for the
        // current goods_id.
        cartProductView?.setOnClickListener {
            it?.isEnabled = false
            // re-enable after a short delay to block repeated clicks
            it?.postDelayed({ it.isEnabled = true }, 500)
            val intent = Intent(context, GoodsDetailActivity::class.java)
            intent.putExtra("goods_id", item.goods_id)
            context.startActivity(intent)
        }
    }

}
