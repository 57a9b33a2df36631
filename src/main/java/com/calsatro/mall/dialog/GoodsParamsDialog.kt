/*
 * A cancelable dialog that lists key/value entries, showing a progress bar until the caller
 * reports the request finished, and then either the list or an empty-state text. setData and
 * setRequestFinished may be called before or after the content view is built. Both write into
 * state the dialog keeps: the list and the finished flag. When setupViews later runs, it applies
 * that state. To keep the empty-state text correct, call setRequestFinished after setData.
 */
package com.calsatro.mall.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import com.jimiws.push.R
import com.calsatro.mall.model.entity.KeyValueEntity
import com.calsatro.mall.view.adapter.KeyValueAdapter
import com.melmebex.taobaoer.ui.dialog.BaseDialog
import com.melmebex.taobaoer.utils.ViewUtils

class GoodsParamsDialog : BaseDialog, View.OnClickListener {

    private val mContext: Context?
    private var contentView: View? = null

    constructor(context: Context?) : super(context, true) {
        this.mContext = context
    }

    override fun contentView(): View {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_goods_params, null, false)
        setupViews()
        return contentView!!
    }

    private fun setupViews() {
        // These lookups run only when contentView() inflates the layout. Until then the view
        // fields are null, and the ?. calls in the setters do nothing.
        listView = contentView?.findViewById(R.id.mListView)
        progressBar = contentView?.findViewById(R.id.mProgressBar)
        descView = contentView?.findViewById(R.id.mTvDesc)

        (listView?.layoutParams as FrameLayout.LayoutParams).height = ViewUtils.dip2px(mContext, 51f) * 6
        listView?.requestLayout()
        // The same visibility rules as setRequestFinished are applied here, so a finished flag set
        // before inflation still takes effect.
        if (requestFinished) {
            if (list.isEmpty()) {
                descView?.visibility = View.VISIBLE
                progressBar?.visibility = View.GONE
            } else {
                progressBar?.visibility = View.GONE
                descView?.visibility = View.GONE
            }
        } else {
            progressBar?.visibility = View.VISIBLE
            descView?.visibility = View.GONE
        }
        // The adapter wraps the same list instance, so later setData calls that clear and refill
        // it show up through notifyDataSetChanged.
        adapter = KeyValueAdapter(mContext, list, null)
        listView?.adapter = adapter
        adapter?.notifyDataSetChanged()
        contentView?.findViewById<TextView>(R.id.mTvCancel)?.setOnClickListener(this)
    }

    /**
     * This copies the entries into the existing list instead of replacing it, so the adapter keeps
     * seeing the data. Empty-state visibility is not updated here.
     */
    fun setData(array: ArrayList<KeyValueEntity>) {
        list.clear()
        list.addAll(array)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Finished with an empty list shows the description text; finished with data shows only the
     * list; not finished shows the progress bar.
     */
    fun setRequestFinished(requestFinished: Boolean) {
        this.requestFinished = requestFinished
        if (requestFinished) {
            if (list.isEmpty()) {
                descView?.visibility = View.VISIBLE
                progressBar?.visibility = View.GONE
            } else {
                progressBar?.visibility = View.GONE
                descView?.visibility = View.GONE
            }
        } else {
            progressBar?.visibility = View.VISIBLE
            descView?.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mTvCancel -> cancel()
        }
    }

    private var listView: ListView? = null
    private var progressBar: ProgressBar? = null
    private var descView: TextView? = null
    /**
     * The dialog owns this list and never reassigns it; the adapter reads it directly.
     */
    private var list: ArrayList<KeyValueEntity> = ArrayList()
    private var adapter: KeyValueAdapter? = null
    private var requestFinished: Boolean = false

}
