/*
 * Shows a focusable popup holding a ListView of spinner rows, whose width wraps its content and
 * whose height either wraps or is fixed in dp. Callers attach a NormalSpinerAdapter with
 * setAdatper and a listener with setItemListener. refreshData forwards a new string list and
 * selection index to that adapter. Tapping a row closes the popup and then passes the row position
 * to the listener.
 */
package com.melmebex.taobaoer.widget.spinnerview

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.PopupWindow
import com.jimiws.push.R
import com.melmebex.taobaoer.utils.Common

class SpinerPopWindow(private val mContext: Context, val pwHeight: Int) : PopupWindow(mContext), AdapterView.OnItemClickListener {

    private var mListView: ListView? = null
    private var mAdapter: NormalSpinerAdapter? = null
    private var mItemSelectListener: AbstractSpinerAdapter.IOnItemSelectListener? = null


    fun setItemListener(listener: AbstractSpinerAdapter.IOnItemSelectListener) {
        mItemSelectListener = listener
    }

    /**
     * The list view already exists once construction ends, so the adapter is attached at once.
     */
    fun setAdatper(adapter: NormalSpinerAdapter) {
        mAdapter = adapter
        mListView?.adapter = mAdapter
    }

    private fun init() {
        val view = LayoutInflater.from(mContext).inflate(R.layout.spiner_window_layout, null)
        view.layoutParams
        contentView = view
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        // A pwHeight of -1 means wrap content; any other value is treated as dp and converted to
        // pixels through Common.Dp2Px.
        height = if (pwHeight == -1) {
            ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            Common.Dp2Px(mContext, pwHeight)
        }
        isFocusable = true
        val dw = ColorDrawable(0x0000)
        setBackgroundDrawable(dw)
        mListView = view.findViewById<View>(R.id.listview) as ListView
        mListView?.onItemClickListener = this
    }
    fun refreshData(list: List<String>?, i: Int) {
        // Does nothing when the list is null, when the index is -1, or when no adapter has been
        // set yet.
        if (list != null && i != -1) if (mAdapter != null) {
            mAdapter?.refreshData(list, i)
        }
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // The popup is dismissed before the listener is called, so the listener runs after the
        // popup has closed.
        dismiss()
        if (mItemSelectListener != null) mItemSelectListener?.onItemClick(position)
    }

    init {
        init()
    }
}
