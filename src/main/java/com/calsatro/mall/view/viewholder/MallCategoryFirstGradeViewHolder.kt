/*
 * Holds a first-level title row of the store category list and sets its text from the entity's
 * name. A null entity leaves the title empty.
 */
package com.calsatro.mall.view.viewholder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.jimiws.push.R
import com.calsatro.mall.model.entity.MallCategoryEntity

/**
 * 描述：店铺分类--1级标题
 */
class MallCategoryFirstGradeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var mTvTitle: TextView? = null

    init {
        initView()
    }

    fun initView() {
        mTvTitle = itemView.findViewById<TextView>(R.id.mTvTitle)
    }

    fun setData(data: MallCategoryEntity?) {
        mTvTitle?.text = data?.name
    }
}
