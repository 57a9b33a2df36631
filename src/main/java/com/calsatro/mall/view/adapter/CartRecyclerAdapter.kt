/*
 * Cart list adapter that picks each row's layout from the entity's viewModel: store header, cart
 * goods, empty cart, recommendation title or recommended goods. The row listener is handed to the
 * store, goods and empty holders, which report deletes, count and check changes and taps back to
 * the screen. In a staggered grid every row spans the full width except recommended goods, which
 * take one column each.
 */
package com.calsatro.mall.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import com.calsatro.mall.model.entity.CartEntity
import com.calsatro.mall.view.viewholder.CartEmptyViewHolder
import com.calsatro.mall.view.viewholder.CartGoodsViewHolder
import com.calsatro.mall.view.viewholder.CartStoreViewHolder
import com.calsatro.mall.view.viewholder.MallGoodsViewHolder
import com.jimiws.push.R
import com.melmebex.taobaoer.widget.maindataview.EmptyViewHolder

/**
 * The cart: store headers (view model 1), their goods (2), the empty cart (3), the title of the
 * recommendations (4) and the recommended goods (5), two to a row.
 */
class CartRecyclerAdapter(private val context: Context?, private val listener: OnCarListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var dataList = ArrayList<CartEntity>()

    /** What the cart's rows tell the screen. */
    interface OnCarListener {
        fun delete(entity: CartEntity)
        fun onNumberChange(entity: CartEntity, param: Any)
        fun onCheckChange(entity: CartEntity)
        fun onItemClick(entity: CartEntity)
        fun onNumberClick(entity: CartEntity)
        fun onEmptyButtonClick(button: Button, curIndex: Int)
    }

    /**
     * Returns the live list, not a copy, so changes the screen makes to it show on the next
     * redraw.
     */
    fun getDataList(): ArrayList<CartEntity> = dataList

    /**
     * Keeps the caller's list itself; neither this nor addDataList notifies, so the caller must
     * refresh the adapter.
     */
    fun setDataList(list: ArrayList<CartEntity>) {
        dataList = list
    }

    fun addDataList(list: ArrayList<CartEntity>) {
        dataList.addAll(list)
    }

    override fun getItemViewType(position: Int): Int = dataList[position].viewModel

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view model other than 1, 2, 3 and 5, including 4, gets the title row, which binding
        // leaves as inflated.
        val holder = when (viewType) {
            1 -> CartStoreViewHolder(inflater.inflate(R.layout.adapter_cart_store, parent, false), listener)
            2 -> CartGoodsViewHolder(inflater.inflate(R.layout.adapter_cart_goods, parent, false), listener)
            3 -> CartEmptyViewHolder(inflater.inflate(R.layout.adapter_cart_empty, parent, false), listener)
            5 -> MallGoodsViewHolder(inflater.inflate(R.layout.mall_item_goods_view, parent, false))
            else -> EmptyViewHolder(inflater.inflate(R.layout.adapter_pay_recommend_title, parent, false))
        }
        val params = holder.itemView.layoutParams
        // Only set when the layout manager is staggered; there viewType 5 gives false, so
        // recommended goods sit two to a row while every other row spans the width.
        if (params is StaggeredGridLayoutManager.LayoutParams) params.isFullSpan = viewType != 5
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = dataList[position]
        when (holder) {
            is CartStoreViewHolder -> holder.setData(position, item)
            is CartGoodsViewHolder -> holder.setData(item)
            is CartEmptyViewHolder -> holder.setData()
            is MallGoodsViewHolder -> holder.setData(item.recommend)
        }
    }

    override fun getItemCount(): Int = dataList.size
}
