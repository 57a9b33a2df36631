/*
 * Displays web pages with a thin horizontal progress bar laid over the top edge of the view, and
 * reports scroll offsets to an optional listener. The constructor adds the bar as a child and
 * installs a plain WebChromeClient. Progress and title updates therefore only happen after a
 * caller installs MWebChromeClient bound to this view. That client shows and fills the bar while a
 * page loads, hides it at 100, and passes suitable page titles to a TitleBar.
 */
package com.melmebex.taobaoer.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.AbsoluteLayout
import android.widget.ProgressBar
import com.jimiws.push.R

class ProgressWebView : WebView {

    /**
     * 滑动监听
     */
    private var onScrollChangedCallback: OnScrollChangedCallback? = null

    private var titleBar: TitleBar?=null
    private val progressbar: ProgressBar

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.progressbar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
        // Width -1 matches the parent, height is 5 pixels, and the bar starts at the content
        // origin.
        this.progressbar.setLayoutParams(AbsoluteLayout.LayoutParams(-1, 5, 0, 0))
        this.progressbar.setBackgroundResource(R.color.color_blue_select)
        this.addView(this.progressbar)
        this.setWebChromeClient(WebChromeClient())
    }

    fun setTitleBar(titleBar: TitleBar?) {
        this.titleBar = titleBar
    }

    fun setOnScrollChangedCallback(onScrollChangedCallback: OnScrollChangedCallback?) {
        this.onScrollChangedCallback = onScrollChangedCallback
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // The bar is moved to the scroll offsets so it stays at the visible top; scrolling down to
        // t = 300 puts it at y = 300.
        val lp = progressbar.layoutParams as AbsoluteLayout.LayoutParams
        lp.x = l
        lp.y = t
        progressbar.layoutParams = lp
        super.onScrollChanged(l, t, oldl, oldt)
        if (this.onScrollChangedCallback != null) {
            this.onScrollChangedCallback!!.onScroll(l, t)
        }
    }

    fun interface OnScrollChangedCallback {
        fun onScroll(l: Int, t: Int)
    }

    open class MWebChromeClient(mWebView: ProgressWebView?, mTitleBar: TitleBar?) : WebChromeClient() {
        var mWebView: ProgressWebView? = null
        var mTitleBar: TitleBar? =null

        init {
            this.mWebView = mWebView
            this.mTitleBar=mTitleBar
        }

        override fun onJsAlert(view: WebView, url: String, message: String,  result: JsResult): Boolean {
            return super.onJsAlert(view, url, message, result)
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // Reaching 100 unblocks network images, so any images a caller blocked during loading
            // are fetched, and hides the bar.
            if (newProgress == 100) {
                view.settings?.setBlockNetworkImage(false)
                mWebView?.progressbar?.setVisibility(View.GONE)
            } else {
                var visibility: Int? = mWebView?.progressbar?.getVisibility()
                // 8 is View.GONE: a bar hidden by an earlier finished load is shown again when a
                // new load reports progress.
                if (visibility == 8) {
                    mWebView?.progressbar?.setVisibility(View.VISIBLE)
                }

                mWebView?.progressbar?.setProgress(newProgress)
            }

            super.onProgressChanged(view, newProgress)
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            if ((this.mTitleBar!= null) && (!TextUtils.isEmpty(title))) {
                val contains = view?.getUrl()?.contains(title!!)
                // the title is only shown when it is not part of the page address
                if (!contains!! && (title != "about:blank")) {
                    mTitleBar?.setTitle(title)
                }
            }
        }
    }
}
