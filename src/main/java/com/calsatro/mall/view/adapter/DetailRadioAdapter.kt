package com.calsatro.mall.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.calsatro.mall.model.entity.SpecDetailEntity
import com.jimiws.push.R

/**
 * The values of one spec as buttons: the chosen one stands out, and values that cannot be chosen
 * with the others are greyed out.
 */
class DetailRadioAdapter(private val context: Context, private val list: List<SpecDetailEntity>,
                         private val listener: SpecSelectListener?) : BaseAdapter() {

    interface SpecSelectListener {
        /** parentPos is the spec's index, position the value's. */
        fun onClick(parentPos: Int, position: Int)
    }

    override fun getCount(): Int = list.size

    override fun getItem(position: Int): Any = list[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = (convertView ?: LayoutInflater.from(context).inflate(R.layout.adapter_spec_value_item, parent, false)) as TextView
        val item = list[position]
        view.text = item.name
        view.isSelected = item.isCheck
        view.isEnabled = item.isClick || item.isCheck
        view.setOnClickListener { listener?.onClick(item.index, position) }
        return view
    }
}
