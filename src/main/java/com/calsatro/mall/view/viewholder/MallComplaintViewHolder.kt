/*
 * Turns taps on three contact rows of a complaint item into calls on one listener, each carrying a
 * channel key and a fixed contact value; a null listener makes the taps do nothing.
 */
package com.calsatro.mall.view.viewholder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout

import com.jimiws.push.R

class MallComplaintViewHolder(itemView: View, var listener: OnViewClickListener?) : RecyclerView.ViewHolder(itemView) {
    private var qqView: View? = null
    private var phoneView: View? = null
    private var wxView:View? = null

    init {
        initView()
    }

    fun initView() {
        qqView = itemView.findViewById<RelativeLayout>(R.id.mQQView)
        phoneView = itemView.findViewById<RelativeLayout>(R.id.mPhoneView)
        wxView = itemView.findViewById<RelativeLayout>(R.id.mWxView)
        // The listener is read at tap time, so replacing it after construction redirects later
        // clicks.
        qqView?.setOnClickListener {
            listener?.onClick(it, "qq", "10000001")
        }
        phoneView?.setOnClickListener {
            listener?.onClick(it, "phone", "000-00000000")
        }
        wxView?.setOnClickListener {
            listener?.onClick(it, "wx", "example_wx")
        }
    }

    interface OnViewClickListener {
        fun onClick(view: View, key: String, value: Any)
    }
}
