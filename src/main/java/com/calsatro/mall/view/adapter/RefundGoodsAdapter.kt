/*
 * Refund goods adapter that binds the name, count, price and picture of each goods entity into a
 * reused or inflated row; a null list yields no rows.
 */
package com.calsatro.mall.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.calsatro.mall.model.entity.GoodsEntity
import com.calsatro.mall.util.ImageUtils
import com.jimiws.push.R

/**
 * The goods of a refund: picture, name, count and price.
 */
class RefundGoodsAdapter(private val context: Context?, private val list: List<GoodsEntity>?) : BaseAdapter() {

    /**
     * A null list counts as zero rows, so getView below is not asked for any position then.
     */
    override fun getCount(): Int = list?.size ?: 0

    override fun getItem(position: Int): Any? = list?.get(position)

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.adapter_refund_goods_item, parent, false)
        val goods = list!![position]
        view.findViewById<TextView>(R.id.mTvGoodsName).text = goods.goods_name
        // A null count shows just "x" and a null price just "¥", rather than the text "null".
        view.findViewById<TextView>(R.id.mTvGoodsNum).text = "x" + (goods.goods_num ?: "")
        view.findViewById<TextView>(R.id.mTvGoodsPrice).text = "¥" + (goods.goods_price ?: "")
        ImageUtils.loadImage(context, goods.goods_image_url, view.findViewById<ImageView>(R.id.mIvGoodsImage))
        return view
    }
}
