/*
 * Shows the members of a group buy, one avatar per item, with the creator label shown only when
 * the entity's isCreator is 1.
 */
package com.calsatro.mall.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.calsatro.mall.model.entity.BuyerEntity
import com.calsatro.mall.util.ImageUtils
import com.jimiws.push.R

/**
 * The members of a group buy in a row: avatar, with the starter marked.
 */
class BuyerAdapter2 : RecyclerView.Adapter<BuyerAdapter2.Holder>() {
    private val list = ArrayList<BuyerEntity>()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: ImageView = view.findViewById(R.id.mIvAvatar)
        val creator: TextView = view.findViewById(R.id.mTvCreator)
    }

    /**
     * Replaces the whole list, and null leaves it empty. It does not notify, so the caller must
     * call notifyDataSetChanged afterwards for the rows to change.
     */
    fun updateDatas(data: List<BuyerEntity>?) {
        list.clear()
        if (data != null) list.addAll(data)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_buyer_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val buyer = list[position]
        ImageUtils.loadImage(holder.itemView.context, buyer.buyer_avatar, holder.avatar)
        // Set both ways because holders are reused: a holder that once showed the creator must
        // hide the label again.
        holder.creator.visibility = if (buyer.isCreator == 1) View.VISIBLE else View.GONE
    }

    override fun getItemCount(): Int = list.size
}
