/*
 * Feeds a RecyclerView with VoucherEntity items and picks each row's layout and holder from the
 * item's viewModel field. getItemViewType maps a position to viewModel, onCreateViewHolder
 * inflates the matching layout and gives the holder the click listener, and onBindViewHolder
 * passes the position and entity to that holder. replaceList and appendList only change the data,
 * so the caller must trigger the notify calls itself.
 */
package com.calsatro.mall.view.adapter

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jimiws.push.R
import com.calsatro.mall.model.entity.VoucherEntity
import com.calsatro.mall.view.viewholder.CouponListViewHolder
import com.calsatro.mall.view.viewholder.OrderCouponListViewHolder
import com.melmebex.taobaoer.widget.maindataview.EmptyViewHolder
import java.util.LinkedList

open class CouponRecyclerAdapter constructor(private var listener: OnItemViewClickListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val dataList: MutableList<VoucherEntity> = LinkedList()
    private var actHasStarted = false

    /**
     * Returns the live backing list, so any change made through it alters what the adapter shows.
     */
    open fun getDataList(): MutableList<VoucherEntity>? = dataList

    fun updateActStatus(status: Boolean) {
        this.actHasStarted = status
    }

    open fun replaceList(list: List<VoucherEntity>?) {
        this.dataList.clear()
        // The !! throws on a null list, so callers must pass a list, even an empty one; clearing
        // first makes this a full replacement.
        this.dataList.addAll(list!!)
    }

    fun appendList(list: List<VoucherEntity>?) {
        this.dataList.addAll(list!!)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CouponListViewHolder) {
            // Any other holder, such as the empty one, receives no data.
            holder.setData(position, dataList[position])
        } else if (holder is OrderCouponListViewHolder) {
            holder.setData(position, dataList[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        val childView = when (viewType) {
            ITEM_COUPON_LIST_VIEW -> {
                inflater.inflate(R.layout.adapter_voucher2, parent, false)
            }
            ITEM_ORDER_COUPON_LIST_VIEW -> {
                inflater.inflate(R.layout.adapter_voucher3, parent, false)
            }
            else -> {
                // Any viewModel other than 1 or 2 falls back to the empty layout.
                inflater.inflate(R.layout.view_empty, parent, false)
            }
        }

        // Inflating with the parent gives params that match its layout manager, so this cast
        // assumes a StaggeredGridLayoutManager and throws under any other.
        val itemLayoutManage = childView?.layoutParams as StaggeredGridLayoutManager.LayoutParams
        // Full span stretches every row across all columns, so the staggered grid lays out as a
        // single-column list.
        itemLayoutManage.isFullSpan = true

        val viewHolder = when (viewType) {
            ITEM_COUPON_LIST_VIEW -> {
                CouponListViewHolder(childView, listener)
            }
            ITEM_ORDER_COUPON_LIST_VIEW -> {
                OrderCouponListViewHolder(childView, listener)
            }
            else -> EmptyViewHolder(childView)
        }
        return viewHolder
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun getItemViewType(position: Int): Int {
        // For example, an entity whose viewModel is 2 maps to ITEM_ORDER_COUPON_LIST_VIEW, so its
        // row is inflated from adapter_voucher3.
        return dataList[position].viewModel
    }

    /**
     * Each coupon holder receives this listener in its constructor.
     */
    interface OnItemViewClickListener {
        fun onClick(view: View?, position: Int, key: String?, value: Any?)
    }

    companion object {
        const val ITEM_COUPON_LIST_VIEW = 1      // 列表优惠券
        const val ITEM_ORDER_COUPON_LIST_VIEW = 2    // 订单可用优惠券
    }

}
