/*
 * Configures a ProgressWebView inside a RecyclerView row and fills it from an HtmlBean. The
 * constructor runs initView once. initView looks up the web view, applies rendering, caching,
 * storage and JavaScript settings, then tries a reflective page-cache call. setData, called later,
 * only chooses what the already configured view loads. The cache mode is fixed from connectivity
 * when the holder is created, so a holder created offline keeps preferring cached content after
 * the network returns.
 */
package com.melmebex.taobaoer.widget.maindataview

import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebSettings
import com.jimiws.push.R
import com.melmebex.taobaoer.bean.maindata.BaseMainBean
import com.melmebex.taobaoer.bean.maindata.HtmlBean
import com.melmebex.taobaoer.utils.isConnected
import com.melmebex.taobaoer.widget.ProgressWebView
import java.lang.reflect.InvocationTargetException
import android.text.TextUtils

class HtmlViewHolder : RecyclerView.ViewHolder {
    private var webView: ProgressWebView? = null

    constructor(itemView: View) : super(itemView) {
        initView()
    }

    fun initView() {
        webView = itemView.findViewById(R.id.articleDetailWebview)
        val webSettings = webView?.settings
        webSettings?.setRenderPriority(WebSettings.RenderPriority.HIGH)
        // Network images are blocked, so pages render their text and layout without fetching
        // remote images.
        webSettings?.blockNetworkImage = true
        webSettings?.defaultTextEncodingName = "UTF-8"
        webSettings?.useWideViewPort = true
        // Online, pages follow normal HTTP caching. Offline, cached copies are used even when
        // stale, and the network is tried only on a cache miss.
        if (isConnected(itemView.context)) {
            webSettings?.cacheMode = WebSettings.LOAD_DEFAULT
        } else {
            webSettings?.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        }
        webSettings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSettings?.setAppCacheEnabled(true)

        webSettings?.setDomStorageEnabled(true)
        webSettings?.loadWithOverviewMode = true
        webSettings?.setAppCacheEnabled(true)
        webSettings?.javaScriptEnabled = true
        webSettings?.setDomStorageEnabled(true)
        webSettings?.setDatabaseEnabled(true)
        webSettings?.setAllowFileAccess(true)
        // The !! throws if the layout has no articleDetailWebview view, since webView and its
        // settings would then be null.
        setPageCacheCapacity(webSettings!!)

    }

    fun setData(data: BaseMainBean?) {
        if (data is HtmlBean) {
            // Data that is not an HtmlBean is ignored. When the url is empty, the body is
            // rendered if it is not empty. Otherwise the url is loaded and the body is not used.
            if (TextUtils.isEmpty(data?.d?.url)) {
                if (!TextUtils.isEmpty(data?.d?.body)) {
                    webView?.loadDataWithBaseURL(null, data?.d?.body, "text/html", "utf-8", null)
                }
            } else {
                webView?.loadUrl(data?.d?.url)
            }
        }
    }

    /**
     * 通过反射调用 WebSettingsClassic.setPageCacheCapacity 设置页面缓存容量
     */
    private fun setPageCacheCapacity(webSettings: WebSettings) {
        try {
            val c = Class.forName("android.webkit.WebSettingsClassic")
            if (c != null) {
                val setPageCacheCapacity = c.getMethod("setPageCacheCapacity", Int::class.javaPrimitiveType!!)
                if (setPageCacheCapacity != null) {
                    // The call only succeeds where the platform has WebSettingsClassic and this
                    // settings object is one. Otherwise the caught exception is printed and the
                    // default capacity stays.
                    setPageCacheCapacity.invoke(webSettings, 5)
                }
            }
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        }

    }
}
