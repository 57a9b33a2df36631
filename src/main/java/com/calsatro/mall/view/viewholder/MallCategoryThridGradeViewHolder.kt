/*
 * Fills a list row's grid with the sub-items of one category entity; the grid is found once at
 * construction and each bind installs a new adapter.
 */
package com.calsatro.mall.view.viewholder

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.soquick.view.gridview.FullGridView

import com.jimiws.push.R
import com.calsatro.mall.model.entity.MallCategoryEntity
import com.calsatro.mall.view.adapter.CategoryGridAdapter

class MallCategoryThridGradeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
    private var gridView: FullGridView? = null

    init {
        initView()
    }

    fun initView() {
        gridView = itemView.findViewById(R.id.mGridView)
    }

    fun setData(entity: MallCategoryEntity?) {
        try {
            val array = entity?.array
            // A null entity or a null array skips binding, so the grid keeps its previous adapter.
            if (array != null) {
                val categoryGridAdapter = CategoryGridAdapter(itemView.context, array)
                gridView?.adapter = categoryGridAdapter
                categoryGridAdapter.notifyDataSetChanged()
            }
        } catch (e: Exception) {
        }
    }
}
