package com.melmebex.taobaoer.ui.adapter

import android.content.Context
import android.widget.BaseAdapter

/**
 * A list adapter over a fixed list, for the subclass to draw.
 */
abstract class MyBaseAdapter(val context: Context?, val list: List<*>?) : BaseAdapter() {

    override fun getCount(): Int = list?.size ?: 0

    override fun getItem(position: Int): Any? = list?.get(position)

    override fun getItemId(position: Int): Long = position.toLong()
}
