/*
 * Binds one store header row of the cart list. For the first row it hides the top spacer. It shows
 * the store name and ticks the store checkbox only when isCheckAll finds at least one counted
 * goods item checked and none unchecked. A tap on the store layout passes the whole entity to the
 * listener's onCheckChange, so this holder never changes selection itself.
 */
package com.calsatro.mall.view.viewholder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import cn.soquick.util.StringHelper
import cn.soquick.view.viewgroup.TouchFrameLayout
import com.jimiws.push.R
import com.calsatro.mall.model.entity.CartEntity
import com.calsatro.mall.view.adapter.CartRecyclerAdapter

class CartStoreViewHolder(itemView: View, private var listener: CartRecyclerAdapter.OnCarListener?) : RecyclerView.ViewHolder(itemView) {
    private var mTopView: View? = null //上面卖家距离进货单顶部的view
    private var mLayoutShop: FrameLayout? = null
    private var mCBoxShop: CheckBox? = null
    private var mTvShopName: TextView? = null

    init {
        initView()
    }

    fun initView() {
        mTopView = itemView.findViewById<View>(R.id.mTopView)
        mLayoutShop = itemView.findViewById<TouchFrameLayout>(R.id.mLayoutShop)
        mCBoxShop = itemView.findViewById<CheckBox>(R.id.mCBoxShop)
        mTvShopName = itemView.findViewById<TextView>(R.id.mTvShopName)
    }

    fun setData(position: Int, item: CartEntity) {
        // Both branches are set explicitly because holders are recycled, and a holder once bound
        // at position 0 must get its spacer back.
        if (position == 0) mTopView?.visibility = View.GONE else mTopView?.visibility = View.VISIBLE
        mTvShopName?.text = item.store_name
        mCBoxShop?.isChecked = isCheckAll(item)
        // The click handler is replaced on every bind, so a recycled holder reports the entity it
        // currently shows.
        mLayoutShop?.setOnClickListener { listener?.onCheckChange(item) }
    }

    /**
     * An empty or null child list yields false, because count stays 0, even though all() on an
     * empty list is true. Example: three counted children with two checked gives false, and with
     * three checked gives true.
     */
    fun isCheckAll(item: CartEntity): Boolean {
        var allCheck = false
        var selectCount = 0
        if (item.mode == 0) {
            if (!item.childList.isNullOrEmpty()) {
                //mode 0: only goods in stock are counted
                val inStock = item.childList!!.filter {
                    val storage = it.goods_storage
                    // A child counts only if its storage string is non-empty and parses to a
                    // number above zero, so sold-out goods never keep the store box unticked.
                    !StringHelper.isEmpty(storage) && storage!!.toInt() > 0
                }
                allCheck = inStock.all { it.isChecked }
                selectCount = inStock.count { it.isChecked }
            }
            // This also covers a store whose children are all out of stock: the filtered list is
            // empty, so the result is false.
            return if (selectCount > 0) allCheck else false
        } else {
            // Any other mode counts every child regardless of stock.
            if (!item.childList.isNullOrEmpty()) {
                allCheck = item.childList!!.all { it.isChecked }
                selectCount = item.childList!!.count { it.isChecked }
            }
            return if (selectCount > 0) allCheck else false
        }
    }
}
