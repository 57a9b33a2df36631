/*
 * Single-choice list adapter: each row is a RadioButton showing the item's value, checked from its
 * isChecked flag, and a tap moves the tick to that item before telling the listener.
 */
package com.calsatro.mall.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.RadioButton
import com.calsatro.mall.model.entity.KeyValueEntity
import com.jimiws.push.R

/**
 * A list of choices of which one can be ticked, such as the reasons for a refund.
 */
class RadioButtonAdapter(private val context: Context?, private val list: List<KeyValueEntity>,
                         private val listener: OnListItemClickListener?) : BaseAdapter() {

    interface OnListItemClickListener {
        fun onClick(position: Int, item: KeyValueEntity)
    }

    override fun getCount(): Int = list.size

    override fun getItem(position: Int): Any = list[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = (convertView ?: LayoutInflater.from(context).inflate(R.layout.adapter_radio_item, parent, false)) as RadioButton
        val item = list[position]
        view.text = item.value
        view.isChecked = item.isChecked
        view.setOnClickListener {
            // Compares by identity, so exactly the tapped item ends checked even when two entries
            // hold equal values: tapping position 2 of four clears 0, 1 and 3.
            for (entity in list) entity.isChecked = entity === item
            // Redraws every row so the previously ticked button loses its check.
            notifyDataSetChanged()
            listener?.onClick(position, item)
        }
        return view
    }
}
