/*
 * Shows a dialog that fills three title TextViews with HTML-styled text and closes itself on any
 * click. contentView() inflates the layout and immediately hands it to bindViews, which parses
 * each title through getHtml and sends clicks on both the root view and the close button to
 * onClick.
 */
package com.calsatro.mall.dialog

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.jimiws.push.R
import com.melmebex.taobaoer.ui.dialog.BaseDialog

class YKBDialog(private val mContext: Context?) : BaseDialog(mContext, true), View.OnClickListener {

    private var closeButton: Button? = null

    override fun contentView(): View {
        return LayoutInflater.from(mContext).inflate(R.layout.dialog_ykb_desc, null, false).also {
            bindViews(it)
        }
    }

    private fun bindViews(view: View) {
        // The font tag colours only the wrapped word, so the rest of the title keeps the layout's
        // colour.
        view.findViewById<TextView>(R.id.mTvYkbName1).text = getHtml("1、什么是<font color='#ff2c55'>拼豆</font>？")
        view.findViewById<TextView>(R.id.mTvYkbName2).text = getHtml("2、<font color='#ff2c55'>拼豆</font>领取方式？")
        view.findViewById<TextView>(R.id.mTvYkbName3).text = getHtml("3、<font color='#ff2c55'>拼豆</font>怎么用？")

        closeButton = view.findViewById(R.id.mBtnClose)

        // The root view also gets this listener, so a tap on the content, and not just on the
        // close button, cancels the dialog.
        view.setOnClickListener(this)
        closeButton?.setOnClickListener(this)
    }

    private fun getHtml(text: String): Spanned {
        // API 24 and later take a flags overload, while older versions only offer the one-argument
        // form.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(text)
        }
    }

    override fun onClick(view: View?) {
        cancel()
    }

}
