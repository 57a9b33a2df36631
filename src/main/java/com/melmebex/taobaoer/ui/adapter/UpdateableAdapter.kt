package com.melmebex.taobaoer.ui.adapter

import android.widget.BaseAdapter

/**
 * A list adapter whose items are replaced as a whole by setData.
 */
abstract class UpdateableAdapter : BaseAdapter() {
    protected val items = ArrayList<Any?>()

    fun setData(list: List<*>?) {
        items.clear()
        if (list != null) items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Any? = items[position]

    override fun getItemId(position: Int): Long = position.toLong()
}
