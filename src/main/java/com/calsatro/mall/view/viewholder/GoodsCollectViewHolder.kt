/*
 * Binds one favourited goods card. It loads the goods image through Picasso as a rounded, square
 * icon and shows the name and the price after a yuan sign. A tap opens the goods detail screen for
 * that goods_id.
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
import com.jimiws.push.R
import com.squareup.picasso.Picasso
import com.calsatro.mall.controller.activity.GoodsDetailActivity
import com.calsatro.mall.model.entity.GoodsEntity
import com.melmebex.taobaoer.utils.CornerTransformation
import com.melmebex.taobaoer.utils.ViewUtils

class GoodsCollectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var mCartProductView: RelativeLayout? = null
    private var mIvIcon: ImageView? = null
    private var mTvGoodsName: TextView? = null
    private var mTvPrice: TextView? = null

    init {
        initView()
    }

    fun initView() {
        mCartProductView = itemView.findViewById<RelativeLayout>(R.id.mCartProductView)
        mIvIcon = itemView.findViewById<ImageView>(R.id.mIvIcon)
        mTvGoodsName = itemView.findViewById<TextView>(R.id.mTvGoodsName)
        mTvPrice = itemView.findViewById<TextView>(R.id.mTvPrice)
    }

    @SuppressLint("SetTextI18n")
    fun setData(item: GoodsEntity) {
        // The icon box is 84dp square with 5dp corners, converted to pixels for the current screen
        // density before being passed to the transformation.
        val icon_size = ActivityUtil.dip2px(itemView.context, 84f)
        val radius = ViewUtils.dip2px(itemView.context, 5f)
        // The "!j300" suffix is appended to the image URL as is. A transparent drawable is shown
        // both while loading and when loading fails.
        Picasso.with(itemView.context).load(item.goods_image + "!j300")
                .placeholder(R.drawable.transparent)
                .error(R.drawable.transparent)
                .transform(CornerTransformation(radius, icon_size,icon_size))
                .into(mIvIcon)
        mTvGoodsName?.text = item.goods_name
        mTvPrice?.text = "¥" + item.goods_price

        // Each tap disables the card for 500 ms before starting the screen, so a second tap in
        // that window is ignored.
        mCartProductView?.setOnClickListener { view ->
            view?.isEnabled = false
            //re-enable after a short delay to block double clicks
            view?.postDelayed({ view.isEnabled = true }, 500)
            // The detail screen receives goods_id as its only extra and is started from the item
            // view's context.
            val intent = Intent(itemView.context, GoodsDetailActivity::class.java)
            intent.putExtra("goods_id", item.goods_id)
            itemView?.context!!.startActivity(intent)
        }
    }

}
