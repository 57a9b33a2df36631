/*
 * A cancelable dialog showing the service layout. It closes when the close button or anywhere on
 * its content view is tapped.
 */
package com.calsatro.mall.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import com.jimiws.push.R
import com.melmebex.taobaoer.ui.dialog.BaseDialog

class ServiceDialog(private val mContext: Context?) : BaseDialog(mContext, true), View.OnClickListener {

  override fun contentView(): View {
    val contentView: View = LayoutInflater.from(mContext).inflate(R.layout.dialog_service, null, false)
    bindViews(contentView)
    return contentView
  }

  private fun bindViews(contentView: View) {
    closeButton = contentView.findViewById(R.id.mBtnClose)
    // With the root view as a listener too, a tap anywhere on the content closes the dialog.
    contentView.setOnClickListener(this)
    closeButton?.setOnClickListener(this)
  }

  /**
   * The clicked view is not checked, so both listeners simply cancel the dialog.
   */
  override fun onClick(v: View?) {
    cancel()
  }

  private var closeButton: Button? = null

}
