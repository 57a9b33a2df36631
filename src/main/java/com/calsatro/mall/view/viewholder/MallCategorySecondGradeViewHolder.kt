/*
 * Holds a second-level title row of the category list and sets its text from the entity's name. A
 * null entity leaves the title empty.
 */
package com.calsatro.mall.view.viewholder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.jimiws.push.R
import com.calsatro.mall.model.entity.MallCategoryEntity

/**
 * 描述：二级标题
 */
class MallCategorySecondGradeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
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
