/*
 * Shows a list of mall categories in a RecyclerView, choosing one of three row layouts for each
 * item from the entity's viewModel value. onCreateViewHolder inflates that layout and wraps it in
 * the matching holder, and onBindViewHolder hands the item at that position to the holder's
 * setData. Any other viewModel value yields an empty placeholder row.
 */
package com.calsatro.mall.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.jimiws.push.R
import com.calsatro.mall.model.entity.MallCategoryEntity
import com.calsatro.mall.view.viewholder.MallCategoryThridGradeViewHolder
import com.calsatro.mall.view.viewholder.MallCategoryFirstGradeViewHolder
import com.calsatro.mall.view.viewholder.MallCategorySecondGradeViewHolder
import com.melmebex.taobaoer.widget.maindataview.EmptyViewHolder

open class MallCategoryRecyclerAdapter(private val dataList: ArrayList<MallCategoryEntity>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These view type codes are what getItemViewType returns directly from
     * MallCategoryEntity.viewModel, so an entity must carry 0, 1 or 2 to get a real category row.
     */
    companion object {
        const val ITEM_VIEW_MODLE_1 = 0
        const val ITEM_VIEW_MODLE_2 = 1
        const val ITEM_VIEW_MODLE_3 = 2
    }

    override fun getItemViewType(position: Int): Int {
        return dataList[position].viewModel
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(parent.context)
        val inflateView =  when(viewType) {
            ITEM_VIEW_MODLE_1 -> {inflate.inflate(R.layout.adapter_mall_index_left_item_first_category,parent,false)}
            ITEM_VIEW_MODLE_2 -> {inflate.inflate(R.layout.adapter_mall_index_left_item_second_category,parent,false)}
            ITEM_VIEW_MODLE_3 -> {inflate.inflate(R.layout.adapter_mall_index_left_item_third_category,parent,false)}
            else -> {inflate.inflate(R.layout.view_empty,parent,false)} // 默认为空布局
        }
        // This second when must stay in step with the first, because each layout is paired with
        // the holder that knows its view ids; for example, viewType 1 gets the second-category
        // layout and MallCategorySecondGradeViewHolder.
        return  when (viewType){
            ITEM_VIEW_MODLE_1-> {MallCategoryFirstGradeViewHolder(inflateView )}
            ITEM_VIEW_MODLE_2-> {MallCategorySecondGradeViewHolder(inflateView)}
            ITEM_VIEW_MODLE_3-> {MallCategoryThridGradeViewHolder(inflateView)}
            else -> { EmptyViewHolder(inflateView) } // 默认为空布局

        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // EmptyViewHolder has no branch here, so placeholder rows are never bound to data.
        when(holder) {
            is MallCategoryFirstGradeViewHolder -> {
                holder?.setData(dataList[position])
            }
            is MallCategorySecondGradeViewHolder -> {
                holder?.setData(dataList[position])
            }
            is MallCategoryThridGradeViewHolder -> {
                holder?.setData(dataList[position])
            }
        }
    }
}
