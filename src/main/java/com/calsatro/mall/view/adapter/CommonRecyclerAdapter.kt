/*
 * Lists collected or browsed goods, one collect holder per entity, from a list the adapter owns.
 */
package com.calsatro.mall.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.calsatro.mall.model.entity.GoodsEntity
import com.calsatro.mall.view.viewholder.GoodsCollectViewHolder
import com.jimiws.push.R

/**
 * The list of goods the user collected or looked at.
 */
class CommonRecyclerAdapter(private val context: Context?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val list = ArrayList<GoodsEntity>()

    /**
     * Copies the given items into the adapter's own list, null clears it, and every row is
     * redrawn.
     */
    fun setData(data: List<GoodsEntity>?) {
        list.clear()
        if (data != null) list.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Appends without notifying, so the caller must notify the inserted range for the new rows to
     * show.
     */
    fun addData(data: List<GoodsEntity>?) {
        if (data != null) list.addAll(data)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            GoodsCollectViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_goods_collect_item, parent, false))

    /**
     * The cast holds because onCreateViewHolder builds only collect holders.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as GoodsCollectViewHolder).setData(list[position])
    }

    override fun getItemCount(): Int = list.size
}
