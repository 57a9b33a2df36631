/*
 * Supplies the rows of a spinner-style list from a stored list and selection index, showing each
 * item's toString text in a single-TextView row layout. The constructor saves the context and gets
 * a LayoutInflater, and getView depends on that inflater. refreshData swaps the list and index
 * that getCount, getItem and getView then read. A row's text colour depends only on its position
 * and the stored index.
 */
package com.melmebex.taobaoer.widget.spinnerview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.jimiws.push.R
import java.util.ArrayList

abstract class AbstractSpinerAdapter<T>(context: Context) : BaseAdapter() {
    /**
     * Stored in each inflated row's tag so that a recycled row can skip the findViewById lookup.
     */
    class ViewHolder {
        var mTextView: TextView? = null
    }

    interface IOnItemSelectListener {
        fun onItemClick(pos: Int)
    }

    private var mContext: Context? = null

    private var mObjects: List<T> = ArrayList()

    private var mInflater: LayoutInflater? = null

    private var mSelectItem = 0


    /**
     * Replaces the backing list and the selection index; a null list throws here because of the
     * non-null assertion.
     */
    fun refreshData(objects: List<T>?, selIndex: Int) {
        mObjects = objects!!
        mSelectItem = selIndex
    }

    private fun init(context: Context) {
        mContext = context
        mInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun getCount(): Int {
        return mObjects.size
    }

    /**
     * Returns the item's string form rather than the item itself, and getView displays that text.
     */
    override fun getItem(position: Int): Any {
        return mObjects[position].toString()
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        val view: View
        if (convertView == null) {
            view = mInflater!!.inflate(R.layout.spiner_item_layout, null)
            holder = ViewHolder()
            holder.mTextView = view.findViewById<View>(R.id.textView) as TextView
            view.tag = holder
        } else {
            view = convertView
            // Reuses the holder that was put in the tag when this row was first inflated.
            holder = convertView.tag as ViewHolder
        }
        // The first item is highlighted only when the selection index is -2
        if (position == 0) {
            // For example, refreshData(list, 3) gives row 0 the same colour as every other row.
            if (mSelectItem != -2) {
                holder.mTextView!!.setTextColor(-0xcccccd)
            } else {
                holder.mTextView!!.setTextColor(-0xff5103)
            }
        } else {
            holder.mTextView!!.setTextColor(-0xcccccd)
        }
        val string = getItem(position).toString()
        holder.mTextView!!.text = string
        return view
    }

    init {
        init(context)
    }
}
