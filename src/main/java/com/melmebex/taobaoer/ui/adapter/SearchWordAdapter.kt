package com.melmebex.taobaoer.ui.adapter

import android.content.Context

/** The search screen's words (history or recommended) as tags: the search adapter, refilled. */
class SearchWordAdapter(context: Context?, list: List<String>?) : SSearchAdpter(context, list) {

    fun setData(list: List<String>?) = updateData(list)

    fun notifyDataChanged() = notifyDataSetChanged()
}
