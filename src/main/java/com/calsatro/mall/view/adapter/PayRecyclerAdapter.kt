/*
 * Post-payment page adapter that picks each row's layout from the entity's viewModel: the payment
 * result, the recommendation title or a recommended goods card. Results and cards are bound from
 * the entity, while the title row is left as inflated. In a staggered grid only the goods cards
 * take a single column, so they sit two to a row while the other rows span the width.
 */
package com.calsatro.mall.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.ViewGroup
import com.calsatro.mall.model.entity.PayEntity
import com.calsatro.mall.view.viewholder.MallGoodsViewHolder
import com.calsatro.mall.view.viewholder.PayResultViewHolder
import com.jimiws.push.R
import com.melmebex.taobaoer.widget.maindataview.EmptyViewHolder

/**
 * The page after a payment: the result (view model 1), the title of the recommendations (2) and
 * the recommended goods (3), two to a row.
 */
class PayRecyclerAdapter(private val context: Context?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val list = ArrayList<PayEntity>()

    /**
     * The adapter's own list itself, so edits through it change the rows directly.
     */
    fun getList(): MutableList<PayEntity> = list

    fun setData(data: List<PayEntity>?) {
        list.clear()
        if (data != null) list.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Appends without notifying; the caller has to refresh the adapter afterwards.
     */
    fun addData(data: List<PayEntity>?) {
        if (data != null) list.addAll(data)
    }

    override fun getItemViewType(position: Int): Int = list[position].viewModel

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Every view model other than 1 and 3 gets the title row, so an unknown value shows the
        // title layout rather than failing.
        val holder = when (viewType) {
            1 -> PayResultViewHolder(inflater.inflate(R.layout.adapter_pay_result, parent, false))
            3 -> MallGoodsViewHolder(inflater.inflate(R.layout.mall_item_goods_view, parent, false))
            else -> EmptyViewHolder(inflater.inflate(R.layout.adapter_pay_recommend_title, parent, false))
        }
        val params = holder.itemView.layoutParams
        if (params is StaggeredGridLayoutManager.LayoutParams) params.isFullSpan = viewType != 3
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is PayResultViewHolder -> holder.setData(list[position])
            is MallGoodsViewHolder -> holder.setData(list[position].recommend)
        }
    }

    override fun getItemCount(): Int = list.size
}
