/*
 * Lays out the brand items of a BrandMenuBean as columns of two image tiles inside
 * llBrandMenuScrollView, rebuilding every child view on each setData call. Items are taken in
 * pairs: item i goes in a column's upper tile and item i+1, if present, below it. Each tile's
 * ImageView gets its item as the tag. One BrandMenuClickListener instance, created in init, is
 * shared by every tile.
 */
package com.melmebex.taobaoer.widget.maindataview

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.jimiws.push.R
import com.squareup.picasso.Picasso
import com.melmebex.taobaoer.bean.maindata.BaseMainBean
import com.melmebex.taobaoer.bean.maindata.BrandMenuBean
import com.melmebex.taobaoer.utils.Common

/**
 * 用于品牌汇的item
 */
class BrandMenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var mScrollView: LinearLayout? = null
    private var clickEvent: OnClickListener? = null

    init {
        initView()
        clickEvent = BrandMenuClickListener(itemView)
    }

    fun initView() {
        mScrollView = itemView.findViewById(R.id.llBrandMenuScrollView) as LinearLayout
    }

    fun setData(data: BaseMainBean?) {
        val context = itemView.context

        // Any other data type leaves the previously built columns in place.
        if (data is BrandMenuBean) {
            val items = data.d
            // A null list makes n null, so the loop condition n!! throws. An empty list builds no
            // columns.
            val n = items?.size

            //先remove所有的子view
            mScrollView?.removeAllViews()

            val itemTop = Common.Dp2Px(context, 6f)
            // Five itemTop gaps are taken out of 150 dp and the rest is halved. If Dp2Px gives 12
            // for 6 dp and 300 for 150 dp, itemWidth = (300 − 60) / 2 = 120 px.
            val itemWidth = (Common.Dp2Px(context, 150f) - 5 * itemTop) / 2

            var i = 0
            while (i < n!!) {
                val itemData1 = items?.get(i)//第一列
                //先生成父布局
                val llFirst = LinearLayout(context)
                llFirst.orientation = LinearLayout.VERTICAL
                // Each column is one gap wider than its tiles, and each tile cell is one gap
                // taller than its square image, which leaves the spacing between tiles. With the
                // numbers above, a column is 132 px wide and its two cells are 264 px tall in
                // total.
                val params = LinearLayout.LayoutParams(itemWidth + itemTop, LinearLayout.LayoutParams.MATCH_PARENT)
                mScrollView?.addView(llFirst, params)

                val rlItem = RelativeLayout(context)
                val itemParam = RelativeLayout.LayoutParams(itemWidth, itemWidth + itemTop)
                llFirst.addView(rlItem, itemParam)
                val ivItemParams = ViewGroup.LayoutParams(itemWidth,
                        itemWidth)
                val iv1 = ImageView(context)
                iv1.setBackgroundResource(R.drawable.select_white_bnt)
                rlItem.addView(iv1, ivItemParams)

                val picUrl = itemData1?.picUrl

                // Fresh ImageViews are made on every bind, so an empty URL leaves just the
                // selector background with no stale image.
                if (!TextUtils.isEmpty(picUrl)) {
                    Picasso.with(context)
                            .load(picUrl).error(R.drawable.transparent)
                            .placeholder(R.drawable.transparent).fit()
                            .into(iv1)
                }
                iv1.setOnClickListener(clickEvent)
                // The tag is the only per-tile data attached, since the listener itself is the
                // same object on every image.
                iv1.tag = itemData1

                // With an odd count the last column holds only its upper tile, so 5 items give
                // columns (0,1), (2,3) and (4).
                if (i + 1 < n) {
                    val itemData2 = items?.get(i + 1)//第二列
                    val rlItem2 = RelativeLayout(context)
                    val itemParam2 = RelativeLayout.LayoutParams(itemWidth, itemWidth + itemTop)
                    llFirst.addView(rlItem2, itemParam2)
                    val ivItemParams2 = ViewGroup.LayoutParams(itemWidth,
                            itemWidth)
                    val iv2 = ImageView(context)
                    iv2.setBackgroundResource(R.drawable.select_white_bnt)
                    rlItem2.addView(iv2, ivItemParams2)

                    val picUrl2 = itemData2?.picUrl

                    if (!TextUtils.isEmpty(picUrl2)) {
                        Picasso.with(context)
                                .load(picUrl2).error(R.drawable.transparent)
                                .placeholder(R.drawable.transparent).fit()
                                .into(iv2)
                    }
                    iv2.setOnClickListener(clickEvent)
                    iv2.tag = itemData2
                }
                i += 2
            }

        }
    }
}
