/*
 * Shows messages through a single cached Toast with a custom layout. The first call inflates the
 * layout and keeps both the Toast and its message TextView. Later calls only replace the text and
 * duration and show it again, so a new message replaces the one showing instead of queuing behind
 * it.
 */
package com.melmebex.taobaoer.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.jimiws.push.R

class CustomToast{
    companion object {
        private var mToast: Toast? = null
        private var tv: TextView? = null
        fun showToast(mContext: Context?, text: String,duration: Int) {
            if (mToast != null) {
                tv!!.setText(text)
            } else {
                mToast = Toast(mContext)
                var view: View = LayoutInflater.from(mContext).inflate(R.layout.transient_notification, null)
                tv = view.findViewById<View>(R.id.tvMessage) as TextView
                tv!!.setText(text)
                with(mToast){
                    this!!.setView(view)
                }
            }

            // A duration of 0 falls back to Toast.LENGTH_SHORT; any other value is passed to the
            // Toast unchanged.
            if(duration !=0){
                with(mToast){
                        this!!.setDuration(duration)
                }
            }else{
                with(mToast){
                    this!!.setDuration(Toast.LENGTH_SHORT)
                }
            }
            mToast!!.show()
        }

        fun showToast(mContext: Context?, resId: Int, duration: Int) {
            if (mContext != null){
                var text: String = mContext.getResources().getString(resId)
                showToast(mContext, text,duration)
            }
        }
    }
}
