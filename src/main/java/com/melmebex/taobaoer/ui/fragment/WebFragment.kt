/*
 * Hosts a WebView that loads a URL taken from the fragment arguments, routes each link either back
 * into the page or out to other apps and in-app screens, and exposes this fragment to page scripts
 * under the name JMMALL. Bridge methods called from JavaScript start screens or requests and
 * usually answer by loading a "javascript:cb(json)" URL whose function name the page supplied.
 * File uploads pass through shared state: a chooser stores the page's ValueCallback, uploadCode or
 * video_type records which kind is pending, and onActivityResult or a cancel path later hands it a
 * Uri or null. Most bridge methods share the enableJump flag, which drops repeat calls for 500 ms.
 * Nothing works until initViews has found the WebView, which happens only when the arguments carry
 * a url.
 */
package com.melmebex.taobaoer.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.text.TextUtils
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import cn.soquick.cache.CacheHelper
import cn.soquick.tools.album.AlbumActivity
import cn.soquick.tools.album.AlbumEntity
import cn.soquick.tools.album.view.AlbumMenuWindow
import cn.soquick.utils.StringHelper

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.analytics.sdk.AnalyticsManager
import com.analytics.sdk.model.OrderTrackParams
import com.jimiws.push.R
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.calsatro.mall.controller.activity.CollectListActivity
import com.calsatro.mall.controller.activity.ShareDsPosterActivity
import com.calsatro.mall.controller.activity.TopPictrueActivity
import com.calsatro.mall.model.CartModel
import com.calsatro.mall.model.VoucherModel
import com.calsatro.mall.model.event.MainEvent
import com.calsatro.mall.net.BaseMallCallback
import com.calsatro.mall.util.ChannelUtil
import com.calsatro.mall.view.weidget.dialog.CallDialog
import com.melmebex.taobaoer.bean.BaseBean
import com.melmebex.taobaoer.bean.ConfigBean
import com.melmebex.taobaoer.bean.ShareData
import com.melmebex.taobaoer.bean.ShopDetailsBean
import com.melmebex.taobaoer.bean.UserBean
import com.melmebex.taobaoer.component.ApplicationComponent
import com.melmebex.taobaoer.component.ComponentBuilder
import com.melmebex.taobaoer.presenter.PPXPresenter
import com.melmebex.taobaoer.ui.activity.ExplosiveShareActivity
import com.melmebex.taobaoer.ui.activity.GoodsDetailActivity
import com.melmebex.taobaoer.ui.activity.GoodsListActivity
import com.melmebex.taobaoer.ui.activity.LoginActivity
import com.melmebex.taobaoer.ui.activity.MainActivity
import com.melmebex.taobaoer.ui.activity.WebActivity
import com.melmebex.taobaoer.ui.activity.WithDrawActivity
import com.melmebex.taobaoer.ui.dialog.SharedDialog
import com.melmebex.taobaoer.utils.Common
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import com.melmebex.taobaoer.utils.StringUtil
import com.melmebex.taobaoer.utils.TrackEventUtil
import com.melmebex.taobaoer.utils.ViewUtils
import com.melmebex.taobaoer.utils.getRequestJson
import com.melmebex.taobaoer.utils.getUrlParams
import com.melmebex.taobaoer.utils.isConnected
import com.melmebex.taobaoer.widget.ProgressWebView
import com.melmebex.taobaoer.widget.TitleBar

import de.greenrobot.event.EventBus

import java.io.File
import java.net.MalformedURLException
import java.net.URL
import java.net.URLDecoder
import java.util.ArrayList
import java.util.HashMap

import org.json.JSONException

/**
 * Reads its url, action-bar visibility and cache choice from the arguments Bundle that the
 * companion create methods fill.
 */
class WebFragment : BaseFragment<PPXPresenter>() {
    override fun getContentLayout(): Int {
        return R.layout.fragment_about
    }

    override fun initInjector(appComponent: ApplicationComponent) {
        ComponentBuilder.builder().applicationComponent(appComponent).build().inject(this)
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        // All view setup is delegated to initViews, so the WebView exists only after this
        // callback.
        initViews(view)
    }

    private var titleBar: TitleBar? = null
    private var mUrl: String? = null
    private var mGetUserInfoCb: String? = null
    private var mBackToLoginCb: String? = null
    private var mTelephone: String? = null
    private var mAlbumMenuWindow: AlbumMenuWindow? = null


    /**
     * Handles presenter results: a ConfigBean comes from getConfig and a UserBean from
     * getUserInfo. The two types lead to different endings, closing the screen or calling back
     * into the page.
     */
    override fun onSuc(baseBean: BaseBean?) {
        if (baseBean?.isResponseSuccess!!) {
            super.onSuc(baseBean)
            // The config values are written to shared preferences before MainActivity starts, so
            // that screen can read them. incomeRatio and jinE go through !!, so a response without
            // either throws before any navigation. finish() then blanks the page and closes the
            // host activity.
            if (baseBean is ConfigBean) {
                val d: ConfigBean.D? = baseBean.d
                val codeNum = d?.defaultShareCode
                SharePrenerceUtil.saveStrData(activity, "defaultCode", codeNum)
                SharePrenerceUtil.saveFloatData(activity, "incomeRatio", baseBean.d?.incomeRatio!!)
                SharePrenerceUtil.saveStrData(activity, "customerService", baseBean.d?.kefuwx)
                SharePrenerceUtil.saveIntData(activity, "JinE", baseBean.d?.jinE!!)
                val intent = Intent(activity, MainActivity::class.java)
                intent.putExtra("toIndex", "main")
                startActivity(intent)
                finish()
            } else if (baseBean is UserBean) {
                // The bean is turned into a fastjson tree so that the object under "d" can be sent
                // to the page with the locally stored "token" added to it.
                val jsonUserData = JSON.toJSON(baseBean) as JSONObject
                val userData = jsonUserData.getJSONObject("d")
                userData["token"] = SharePrenerceUtil.getStrData(activity, "token")
                mGetUserInfoCb?.let {
                    // The check uses the page shown now, not the one that asked; if the WebView
                    // has moved to a host outside domainArr, the callback is never called.
                    if (isCurrentPageInDomains()) {
                        webView?.loadUrl("javascript:" + it + "(" + userData + ")")
                    }
                }
            }
        } else {
            // On failure the page still gets its callback, with an empty object "{}", so a script
            // waiting on getUserInfo is not left hanging.
            if (baseBean is UserBean  && mGetUserInfoCb != null) {
                activity?.runOnUiThread {
                    webView?.loadUrl("javascript:" + mGetUserInfoCb + "(" + org.json.JSONObject() + ")")
                }
            }
        }
    }

    /**
     * The url is read again on every resume, so a URL that jump stored in the arguments is picked
     * up here. Umeng page timing runs only for a URL ending in "newcomer.html", compared
     * case-insensitively.
     */
    override fun onResume() {
        super.onResume()
        if (this.arguments != null && this.arguments?.get("url") != null) {
            mUrl = this.arguments?.getString("url")
            if(!StringUtil.isEmpty(mUrl) && mUrl!!.endsWith("newcomer.html", true)){
                MobclickAgent.onPageStart("time_tutorial")
                MobclickAgent.onResume(activity)
            }

        }
    }

    override fun onPause() {
        super.onPause()
        // Same test as onResume, so every onPageStart gets its matching onPageEnd.
        if(!StringUtil.isEmpty(mUrl) && mUrl!!.endsWith("newcomer.html", true)){
            MobclickAgent.onPageEnd("time_tutorial")
            MobclickAgent.onPause(activity)
        }
    }
    /**
     * Loads the URL in place when the WebView exists. loadUrl returns Unit, so the ?: branch runs
     * only when webView is null; the URL is then parked in the arguments, where initViews or
     * onResume read it. An empty url is ignored.
     */
    fun jump(url : String){
        if (!StringHelper.isEmpty(url)) {
            webView?.loadUrl(url) ?: arguments?.putString("url", url)
        }
    }
    /**
     * Only id 1 reloads; any other id does nothing. When offline a toast is shown whatever the id.
     */
    fun refresh(id : Int){
        if (isConnected(activity)) {
            when(id){
                1->{
                    webView?.reload()
                }
            }
        } else {
            ViewUtils.toast(activity, "网络未连接，请检查你的网络~")
        }
    }

    /**
     * Pending single-Uri upload callback, filled by the openFileChooser overloads. It is released
     * with null on cancel so the page can open the chooser again.
     */
    var mUploadImage: ValueCallback<Uri>? = null

    /**
     * Pending Uri-array upload callback, filled by onShowFileChooser and also used for the video
     * capture result.
     */
    var mUploadImageSDK21: ValueCallback<Array<Uri>>? = null
    /**
     * Only stored here; initViews hands it to the WebView, so setOnScrollChangedCallback has
     * effect only when called before initViews.
     */
    private var onScrollCallback: ProgressWebView.OnScrollChangedCallback? = null

    private var webView: ProgressWebView? = null
    /**
     * Hosts treated as the app's own: links to them stay in the WebView, getUserInfo fetches only
     * for them, and onSuc sends user data only to them. The match is exact, so a subdomain not
     * listed counts as external.
     */
    private var domainArr = arrayOf("ucenter.alpha.example", "alpha.example", "alpha-cn.example", "beta.example", "t.ucenter.beta.example")
    /**
     * Request code for the login screen opened by backToLogin(cb); the answer goes back to
     * mBackToLoginCb in onActivityResult.
     */
    private val REQUEST_CODE = 291
    /**
     * Permission request code used by callPhone and matched in onRequestPermissionsResult.
     */
    private val REQUEST_PERMISSION_CODE = 10123
    /**
     * Set to false only by the three-argument create; false selects LOAD_NO_CACHE below.
     */
    private var useCache = true
    // 防止 JS 重复调用，500ms 后恢复
    private var enableJump = true

    /**
     * The whole setup, including the webView lookup, sits inside the url check. A fragment created
     * without a url keeps webView null, and every ?. call on it below does nothing.
     */
    @SuppressLint("AddJavascriptInterface")
    private fun initViews(view: View?) {
        if (this.arguments != null && this.arguments?.get("url") != null) {
            mUrl = this.arguments?.getString("url")
            // The key is checked first, so a fragment from the two-argument create keeps the
            // default true.
            if (this.arguments?.containsKey("useCache")!!) {
                useCache = this.arguments?.getBoolean("useCache", true)!!
            }

            view?.findViewById<View>(R.id.flActionBar)?.let {
                // getBoolean returns false for a missing key, so the action bar is hidden unless
                // isShowActionBar was set to true.
                it.visibility = if (this.arguments?.getBoolean("isShowActionBar")!!) View.VISIBLE else View.GONE
            }
            // Undoes HTML-escaped ampersands, e.g. "p?x=1&amp;y=2" becomes "p?x=1&y=2", before the
            // URL is loaded or its host compared.
            mUrl = mUrl?.replace("&amp;", "&")
            webView = view?.findViewById(R.id.webview)
            webView?.requestFocus()
            // Only inside WebActivity does the page get a title bar; elsewhere titleBar stays null
            // and the chrome client is built with null.
            if (activity is WebActivity) {
                titleBar = (activity as WebActivity).getTitleBar()
                webView?.setTitleBar(titleBar)
            }
            webView?.setOnScrollChangedCallback(onScrollCallback)
            val settings = webView?.getSettings()
            settings?.setDefaultTextEncodingName("UTF-8")
            settings?.setJavaScriptEnabled(true)
            settings?.setUseWideViewPort(true)
            settings?.setLoadWithOverviewMode(true)
            if (!useCache) {
                settings?.setCacheMode(WebSettings.LOAD_NO_CACHE)
            } else {
                settings?.setCacheMode(WebSettings.LOAD_DEFAULT)
            }
            settings?.setAppCacheEnabled(true)
            settings?.setDomStorageEnabled(true)
            // setMixedContentMode exists only from API 21; compatibility mode lets a secure page
            // load some insecure resources instead of blocking all of them.
            if (Build.VERSION.SDK_INT >= 21) {
                settings?.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
            }
            // Adds a marker to the stock user agent so pages can tell they run inside this app.
            settings?.setUserAgentString(settings?.getUserAgentString() + "; android_ppx")
            webView?.setWebViewClient(object : WebViewClient() {
                // Every certificate error cancels the load; no error is ever allowed to proceed.
                override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                    handler.cancel()
                }

                // Returning false lets the WebView load the URL itself; returning true means it
                // was handled here or dropped. The custom-scheme checks run before the host test
                // further down, so they win over it.
                override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                    if (url == null) return false
                    if (!url.startsWith("http") && Uri.parse(url).scheme == "jsbridge") {
                        if (Uri.parse(url).authority == "signCallback") {
                            finish()
                        }
                        return true
                    } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                        try {
                            startActivity(Intent("android.intent.action.VIEW", Uri.parse(url)))
                        } catch (e: Exception) {
                            ViewUtils.toast(activity, "亲，您还没安装支付宝哟~")
                        }
                        return true
                    }
                    try {
                        // A link with this prefix is never loaded; it is replaced by a fixed chat
                        // intent, and a failed launch only shows a toast.
                        if (url.startsWith("http://wpa.qq.com/")) {
                            startActivity(Intent("android.intent.action.VIEW", Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789")))
                            return true
                        }
                    } catch (e: Exception) {
                        ViewUtils.toast(activity, "亲，您还没安装QQ哟~")
                        return true
                    }

                    try {
                        // Payment links with this prefix are handed to the system; a failed launch
                        // shows a toast and the page stays put.
                        if (url.startsWith("weixin://wap/pay?")) {
                            val intent = Intent()
                            intent.action = Intent.ACTION_VIEW
                            intent.data = Uri.parse(url)
                            startActivity(intent)
                            return true
                        }
                    } catch (e: Exception) {
                        ViewUtils.toast(activity, "亲，您还没安装微信哟~")
                        return true
                    }
                    try {
                        // Any URL containing "/down.html?" is neither loaded nor opened elsewhere.
                        if (url.indexOf("/down.html?") != -1) {
                            return true
                        }
                    } catch (e: Exception) {
                        return true
                    }

                    if (url.startsWith("pinpinxia://goodsDetail?")) {
                        val args = url.substring("pinpinxia://goodsDetail?".length)
                        val params = getUrlParams(args)
                        val intent = Intent(activity, GoodsDetailActivity::class.java)
                        val bean = ShopDetailsBean()
                        if (params["id"] != null) bean.goodsId = Integer.parseInt(params["id"].toString())
                        if (params["shopType"] != null) bean.shopType = params["shopType"].toString()
                        if (params["itemIid"] != null) bean.numIid = params["itemIid"].toString()
                        intent.putExtra("data", bean)
                        startActivity(intent)
                        TrackEventUtil.clickSku(bean)
                        return true
                    } else if (url.startsWith("pinpinxia://goodsList?")) {
                        val args = url.substring("pinpinxia://goodsList?".length)
                        val intent = Intent(activity, GoodsListActivity::class.java)
                        val params = getUrlParams(args)
                        if (params["title"] != null) intent.putExtra("title", URLDecoder.decode(params["title"].toString(), "utf-8"))
                        intent.putExtra("requestParams", params)
                        startActivity(intent)
                        return true
                    } else if (url == "pinpinxia://massMsg") {
                        startActivity(Intent(activity, ExplosiveShareActivity::class.java))
                        return true
                    }

                    // startsWith("http") already covers https. For example, with mUrl on host
                    // h.example, a link to h.example/x loads here, while a link to any host not in
                    // domainArr goes to ACTION_VIEW and opens outside.
                    val host = Uri.parse(url).host
                    if ((url.startsWith("http") || url.startsWith("https")) && (host == Uri.parse(mUrl).host || domainArr.contains(host))) {
                        return false
                    } else if (url.startsWith("tel:") || url.startsWith("geo:")) {
                        try {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            startActivity(intent)
                        } catch (e: Exception) {
                        }
                    } else {
                        try {
                            startActivity(Intent("android.intent.action.VIEW", Uri.parse(url)))
                        } catch (e: Exception) {
                        }
                    }
                    return true
                }
            })
            // All three openFileChooser overloads store the single-Uri callback and open the
            // chooser in mode 0. onShowFileChooser stores the array callback and uses mode 1,
            // which decides where onActivityResult delivers the picked Uri.
            webView?.setWebChromeClient(object : ProgressWebView.MWebChromeClient(webView, titleBar) {
                fun openFileChooser(filePathCallback: ValueCallback<Uri>, acceptType: String) {
                    mUploadImage = filePathCallback

                    showAlbumChooser(0)
                }

                fun openFileChooser(filePathCallback: ValueCallback<Uri>) {
                    mUploadImage = filePathCallback
                    showAlbumChooser(0)
                }

                override fun openFileChooser(filePathCallback: ValueCallback<Uri>, acceptType: String, capture: String) {
                    mUploadImage = filePathCallback
                    showAlbumChooser(0)
                }

                override fun onShowFileChooser(view: WebView?, callback: ValueCallback<Array<Uri>>?, params: WebChromeClient.FileChooserParams?): Boolean {
                    val url = view?.url

                    // Pages under this one address get video capture instead of the album menu.
                    // Returning true commits the code to calling the callback later, which the
                    // result or cancel paths do.
                    if (url != null && url.indexOf("https://ida.webank.com/s/web/h5/#/h5pre") != -1) {
                        mUploadImageSDK21 = callback
                        jumpRecordVideo(1)
                    } else {
                        mUploadImageSDK21 = callback
                        showAlbumChooser(1)
                    }
                    return true
                }
            })

            // Album pick: AlbumActivity is started through the host activity with request 1001 and
            // a limit of one photo, and its result is read in onActivityResult.
            mAlbumMenuWindow = AlbumMenuWindow(context)
            mAlbumMenuWindow?.setClickListener(object : AlbumMenuWindow.ClickListener {
                override fun onAlbumClick() {
                    val intent = Intent(context, AlbumActivity::class.java)
                    intent.putExtra("max_number_photo", 1)
                    (context as Activity).startActivityForResult(intent, 1001)
                }

                // Cancel releases whichever callback uploadCode marks as pending with null, so the
                // page's file input works again.
                override fun onCancelClick() {
                    if (uploadCode == ALBUM_UPLOAD_CODE) {
                        mUploadImage?.onReceiveValue(null)
                        mUploadImage = null
                    } else {
                        mUploadImageSDK21?.onReceiveValue(null)
                        mUploadImageSDK21 = null
                    }

                }
            })

            // Every @JavascriptInterface method of this fragment becomes callable as JMMALL.* from
            // any page loaded here. It is registered before loadUrl so the first page already sees
            // it.
            webView!!.addJavascriptInterface(this, "JMMALL")
            webView?.loadUrl(mUrl)
        }
    }

    /**
     * video_type records which callback this capture answers; the only caller passes 1. Each of
     * the four permissions is added only if not yet granted.
     */
    private fun jumpRecordVideo(type: Int) {
        video_type = type
        val permissionsList = ArrayList<String>()
        if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.CAMERA)
        }
        if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.RECORD_AUDIO)
        }
        if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }

        // When anything is missing, the permissions are requested with code 100 and the pending
        // callback is released with null at once. The page has to start the upload again once
        // permission is granted.
        if (permissionsList.size > 0) {
            val permission = permissionsList.toTypedArray()
            ActivityCompat.requestPermissions(context as Activity, permission, 100)
            if (video_type == 1) {
                mUploadImageSDK21?.onReceiveValue(null)
                mUploadImageSDK21 = null
            } else {
                mUploadImage?.onReceiveValue(null)
                mUploadImage = null

            }
        } else {
            // Quality 1 asks the camera app for high quality, and the duration limit caps the clip
            // at 30 seconds; the clip comes back under VIDEO_REQUEST.
            val videoIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
            videoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
            videoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30)
            startActivityForResult(videoIntent, VIDEO_REQUEST)
        }
    }

    // 初始值同 ALBUM_UPLOAD_CODE
    private var uploadCode = 10022
    /**
     * These two values only tag which callback is pending. Unlike VIDEO_REQUEST, they are never
     * used as request codes.
     */
    private val ALBUM_UPLOAD_CODE = 10022
    private val ALBUM_UPLOAD_CODE_SDK21 = 10023
    private val VIDEO_REQUEST = 10024
    /**
     * 1 points the video result at mUploadImageSDK21; any other value points it at mUploadImage.
     */
    private var video_type: Int = 1
    /**
     * Records the callback kind first, then registers fresh dismiss and cancel listeners on each
     * call. Both listeners release the pending callback with null unless the window reports
     * isCancelled.
     */
    private fun showAlbumChooser(type: Int) {
        uploadCode = if (type == 0) ALBUM_UPLOAD_CODE else ALBUM_UPLOAD_CODE_SDK21
        if (mAlbumMenuWindow != null) {
            mAlbumMenuWindow!!.setOnDismissListener({
                if (!mAlbumMenuWindow!!.isCancelled) {
                    if (uploadCode == ALBUM_UPLOAD_CODE) {
                        mUploadImage?.onReceiveValue(null)
                        mUploadImage = null
                    } else {
                        mUploadImageSDK21?.onReceiveValue(null)
                        mUploadImageSDK21 = null
                    }
                }
            })
            mAlbumMenuWindow!!.setOnCancelListener({
                if (!mAlbumMenuWindow!!.isCancelled) {
                    if (uploadCode == ALBUM_UPLOAD_CODE) {
                        mUploadImage?.onReceiveValue(null)
                        mUploadImage = null
                    } else {
                        mUploadImageSDK21?.onReceiveValue(null)
                        mUploadImageSDK21 = null
                    }
                }
            })
            mAlbumMenuWindow!!.show()
        }
    }

    /**
     * Answers false when nothing is loaded yet or the URL has no host, e.g. "about:blank".
     */
    private fun isCurrentPageInDomains(): Boolean {
        val currentUrl = webView?.url ?: return false
        val host = Uri.parse(currentUrl).host ?: return false
        return domainArr.contains(host)
    }

    /**
     * Sends the request through fetchUserInfo; the result comes back in onSuc.
     */
    private fun getConfig() {
        val map = HashMap<String, Any>()
        map["a"] = 1

        presenter?.fetchUserInfo(getRequestJson(activity, map))
    }

    @JavascriptInterface
    fun backToHome() {
        activity?.runOnUiThread { getConfig() }
    }

    @JavascriptInterface
    fun isOpenFormApp(): Boolean {
        return true
    }

    @JavascriptInterface
    fun backToLogin() {
        // The one-argument form only opens login and reports nothing back to the page.
        activity?.runOnUiThread { Common.toLogin(activity) }
    }

    @JavascriptInterface
    fun backToLogin(cb: String) {
        if (enableJump) {
            enableJump = false
            mBackToLoginCb = cb
            activity?.runOnUiThread {
                val intent = Intent(activity, LoginActivity::class.java)
                intent.putExtra("isBackToLogin", true)
                startActivityForResult(intent, REQUEST_CODE)
            }
            webView?.postDelayed({ enableJump = true }, 500)
        }
    }

    @JavascriptInterface
    fun copyWxCode(wx: String) {
        if (enableJump) {
            enableJump = false
            activity?.runOnUiThread {
                Common.copyText(activity, wx)
                ViewUtils.toast(activity, "复制成功")
            }
            webView?.postDelayed({ enableJump = true }, 500)
        }
    }

    @JavascriptInterface
    fun isInstallWeiXin(cb: String) {
        if (enableJump) {
            enableJump = false
            activity?.runOnUiThread {
                val umShareAPI = UMShareAPI.get(activity)
                if (umShareAPI.isInstall(activity, SHARE_MEDIA.WEIXIN))
                    webView?.loadUrl("javascript:" + cb + "(true)")
                else
                    webView?.loadUrl("javascript:" + cb + "(false)")
            }
            webView?.postDelayed({ enableJump = true }, 500)
        }
    }

    @JavascriptInterface
    fun goToWithdrawal() {
        if (enableJump) {
            enableJump = false
            activity?.runOnUiThread {
                val intent = Intent(activity, WithDrawActivity::class.java)
                // The isFromJs extra lets WithDrawActivity know it was opened from a page.
                intent.putExtra("isFromJs", true)
                startActivity(intent)
            }
            webView?.postDelayed({ enableJump = true }, 500)
        }
    }

    @JavascriptInterface
    fun shareText(param: String) {
        if (enableJump) {
            enableJump = false
            val obj = JSON.parseObject(param)
            val text = obj["text"].toString()
            var cb: String? = null
            if (obj.containsKey("cb")) {
                cb = obj["cb"].toString()
            }
            val finalCb = cb
            activity?.runOnUiThread {
                val shareDialog = SharedDialog(activity, false)
                shareDialog.setShareCallBack(object : SharedDialog.ShareCallBack {
                    override fun shared(i: Int) {
                        val jsonData = org.json.JSONObject()
                        jsonData.put("shared", i)
                        if (finalCb != null) {
                            webView?.loadUrl("javascript:" + finalCb + "(" + jsonData + ")")
                        }
                    }
                })
                val data = ShareData()
                data.text = text
                shareDialog.setData(data)
                shareDialog.show()
            }
            webView?.postDelayed({ enableJump = true }, 500)
        }
    }

    @JavascriptInterface
    @Throws(MalformedURLException::class)
    fun shareLink(param: String) {
        if (enableJump) {
            enableJump = false
            val obj = JSON.parseObject(param)
            val title = obj["title"].toString()
            val thumb = obj["thumb"].toString()
            val description = obj["description"].toString()
            val scene = obj["scene"].toString()
            val webUrl = obj["webUrl"].toString()
            val sb = StringBuilder()
            if (!webUrl.startsWith("http") && !webUrl.startsWith("https")) {
                val baseUrl = URL(SharePrenerceUtil.getStrData(activity, "downloadUrl"))
                sb.append("http://").append(baseUrl.host).append(webUrl)
            } else {
                sb.append(webUrl)
            }
            if (webUrl.indexOf('?') == -1) {
                sb.append("?code=" + SharePrenerceUtil.getStrData(activity, "myCode"))
                sb.append("&scene=" + scene)
            }
            var cb: String? = null
            if (obj.containsKey("cb")) {
                cb = obj["cb"].toString()
            }
            val finalCb = cb
            activity?.runOnUiThread {
                val shareDialog = SharedDialog(activity, false)
                shareDialog.setShareCallBack(object : SharedDialog.ShareCallBack {
                    override fun shared(i: Int) {
                        val jsonData = org.json.JSONObject()
                        jsonData.put("shared", i)
                        if (finalCb != null)
                            webView?.loadUrl("javascript:" + finalCb + "(" + jsonData + ")")
                    }
                })
                val data = ShareData()
                data.shareType = 2
                data.title = title
                data.img_path = thumb
                data.description = description
                data.link = sb.toString()
                data.scene = scene
                shareDialog.setData(data)
                shareDialog.show()
            }
            webView?.postDelayed({ enableJump = true }, 500)
        }
    }

    @JavascriptInterface
    @Throws(MalformedURLException::class)
    fun getUserInfo(cb: String) {
        // The host test uses mUrl, the first URL loaded, while onSuc tests the page shown at
        // answer time. If mUrl's host is outside domainArr, no request is made and cb is never
        // called.
        if (enableJump) {
            enableJump = false
            mGetUserInfoCb = cb
            val baseUrl = URL(mUrl)
            if (domainArr.contains(baseUrl.host)) {
                val map = HashMap<String, Any>()
                map["a"] = 1
                map["needExtend"] = 1
                presenter?.fetchUserInfoExtend(getRequestJson(activity, map))
            }
            webView?.postDelayed({ enableJump = true }, 500)
        }
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    fun addShopCart(param: String) {
        // Missing keys fall back to an empty id, quantity 0 and an empty cb. The analytics event
        // is tracked before the cart request, so it is recorded even when adding fails.
        if (enableJump) {
            enableJump = false
            val obj = org.json.JSONObject(param)
            var goodsId = ""
            var quantity = 0
            var cb = ""
            if (obj.has("goods_id")) {
                goodsId = obj.getString("goods_id")
            }
            if (obj.has("quantity")) {
                quantity = obj.getInt("quantity")
            }
            if (obj.has("cb")) {
                cb = obj.getString("cb")
            }
            val finalCb = cb
            val model = CartModel(activity)
            val params = OrderTrackParams()
            params.setEventId("UDE_1RYH6HDXL")
            params.setGoodsId(goodsId)
            params.setQuantity(quantity.toString())
            params.setChannel(ChannelUtil.getChannel(context!!))
            params.setPlatform(TrackEventUtil.sPlatform)
            params.setSourceId(StringHelper.getSourceId().toString())
            AnalyticsManager.getInstance().track(params)
            model.addCart(goodsId, quantity, object : BaseMallCallback{
                override fun onResult(status: Int, datas: Any, obj: org.json.JSONObject?, tag: Any) {
                    val result = org.json.JSONObject()
                    // Status 1 is success. The cached cart_number grows by one per call whatever
                    // the quantity, e.g. adding 3 items moves 5 to 6. The page receives {"res":1}
                    // on success and {"res":0} otherwise.
                    if(status == 1){
                        ViewUtils.toast(activity,"添加成功")
                        var cartNum = CacheHelper.getInt(activity, "cart_number") + 1
                        CacheHelper.putInt(activity, "cart_number", cartNum)
                        result.put("res",1)
                    }else{
                        val strError = obj?.getString("error")
                        if(!TextUtils.isEmpty(strError)){
                            ViewUtils.toast(activity, obj?.getString("error"))
                        }
                        result.put("res", 0)
                    }
                    webView?.loadUrl("javascript:" + finalCb + "(" + result + ")")
                }
            })
            webView?.postDelayed({ enableJump = true }, 500)
        }
    }

    @JavascriptInterface
    fun voucherexchange(vid: String?) {
        if (enableJump) {
            enableJump = false
            val model = VoucherModel(activity)
            model.obtainVoucher(vid, object : BaseMallCallback{
                // Only results whose Bundle tag carries method "obtainVoucher" are handled. A
                // non-Bundle tag throws the cast and ends in the failure toast. On success the
                // page's own getRes() is called to refresh it.
                override fun onResult(status: Int, datas: Any, obj: org.json.JSONObject?, tag: Any) {
                    try {
                        val bundle = tag as Bundle
                        val method = bundle.getString("method")
                        if ("obtainVoucher" == method) {
                            if (status == 1) {
                                ViewUtils.toast(activity, "领取成功")
                                webView?.loadUrl("javascript:getRes()")
                            } else {
                                ViewUtils.toast(activity, datas as String?)
                            }
                        }
                    } catch (e: Exception) {
                        ViewUtils.toast(activity, "领取失败")
                    }

                }
            })
            webView?.postDelayed({ enableJump = true }, 500)
        }

    }

    @JavascriptInterface
    fun newcommerExclusive() {
        if (enableJump) {
            enableJump = false
            // The id is read from preferences, unlike goSpecial, which takes it from the page.
            val xianshi_id = SharePrenerceUtil.getStrData(activity, "recruits_exclusive_id")
            val intent = Intent(activity, TopPictrueActivity::class.java)
            intent.putExtra("xianshi_id", xianshi_id)
            startActivity(intent)
            webView?.postDelayed({ enableJump = true }, 500)
        }
    }

    @JavascriptInterface
    fun goSpecial(xianshiId: String?) {
        if (enableJump) {
            enableJump = false
            val intent = Intent(activity, TopPictrueActivity::class.java)
            intent.putExtra("xianshi_id", xianshiId)
            startActivity(intent)
            webView?.postDelayed({ enableJump = true }, 500)
        }
    }

    @JavascriptInterface
    fun goGoodsDetail(goods_id: String?) {
        if (enableJump) {
            enableJump = false
            // Opens the mall module's GoodsDetailActivity by goods_id, not this package's activity
            // of the same name used for app-scheme links.
            val intent = Intent(activity, com.calsatro.mall.controller.activity.GoodsDetailActivity::class.java)
            intent.putExtra("goods_id", goods_id)
            startActivity(intent)
            webView?.postDelayed({ enableJump = true }, 500)
            TrackEventUtil.clickSku(goods_id)
        }
    }

    @JavascriptInterface
    fun isOpenVKQFromApp(): Boolean {
        return true
    }

    @JavascriptInterface
    fun isOpenFromApp(): Boolean {
        return true
    }

    @JavascriptInterface
    fun callPhone(telephone: String) {
        // An empty number opens no dialog but still takes the 500 ms lock. The number is kept in
        // mTelephone so onRequestPermissionsResult can dial it once permission is granted.
        if (enableJump) {
            enableJump = false
            if (!StringHelper.isEmpty(telephone)) {
                mTelephone = telephone
                val dialog = CallDialog(activity)
                dialog.build().setPhone(telephone).setOnCallClickListener(View.OnClickListener {
                    // From API 23 CALL_PHONE is a runtime permission, so the first tap may only
                    // ask for it; the call itself then starts from onRequestPermissionsResult.
                    if (Build.VERSION.SDK_INT >= 23) {
                        val permissionsList = java.util.ArrayList<String>()
                        if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            permissionsList.add(Manifest.permission.CALL_PHONE)
                        }
                        if (permissionsList.size > 0) {
                            val permission = permissionsList.toTypedArray()
                            ActivityCompat.requestPermissions(activity!!, permission, REQUEST_PERMISSION_CODE)
                        } else {
                            val uri = Uri.parse("tel:" + telephone)
                            val intent = Intent()
                            intent.action = Intent.ACTION_CALL
                            intent.data = uri
                            startActivity(intent)
                        }
                    } else {
                        val uri = Uri.parse("tel:" + telephone)
                        val intent = Intent()
                        intent.action = Intent.ACTION_CALL
                        intent.data = uri
                        startActivity(intent)
                    }
                }).show()
            }
            webView?.postDelayed({ enableJump = true }, 500)
        }
    }

    @JavascriptInterface
    fun shareInvitePoster() {
        if (enableJump) {
            enableJump = false
            startActivity(Intent(context, ShareDsPosterActivity::class.java))
            webView?.postDelayed({ enableJump = true }, 500)
        }
    }

    @JavascriptInterface
    fun goUserCenter() {
        if (enableJump) {
            enableJump = false
            // MainActivity is started before the broadcast asks it to switch to the "user" tab,
            // and the host activity is then closed.
            val intent = Intent(context, MainActivity::class.java) //首先启动MainActivity
            context?.startActivity(intent)
            val intentBroadcast = Intent("com.calsatro.mall.main")

            intentBroadcast.putExtra("cmd", "switch.tab")
            intentBroadcast.putExtra("tab", "user")
            context?.sendBroadcast(intentBroadcast)
            activity?.finish()
            webView?.postDelayed({ enableJump = true }, 500)
        }
    }

    private fun useJsBack() {
        webView!!.loadUrl("javascript:go_back()")
    }

    @JavascriptInterface
    fun goToCollect() {
        // The login state comes only from the cached "isLogin" flag; when it is false, the login
        // screen opens instead.
        if (SharePrenerceUtil.getBolData(activity, "isLogin")) {
            startActivity(Intent(context, CollectListActivity::class.java))
            activity?.overridePendingTransition(R.anim.right_in, R.anim.left_out)
        } else {
            Common.toLogin(activity)
        }
    }

    @JavascriptInterface
    fun goToService() {
    }

    @JavascriptInterface
    fun goToInvited() {
        // Behaves exactly like goToCollect.
        if (SharePrenerceUtil.getBolData(activity, "isLogin")) {
            startActivity(Intent(context, CollectListActivity::class.java))
            activity?.overridePendingTransition(R.anim.right_in, R.anim.left_out)
        } else {
            Common.toLogin(activity)
        }
    }

    @JavascriptInterface
    fun getClassify() {
        if (enableJump) {
            enableJump = false
            // Asks whoever listens on the default EventBus to show the category view; nothing is
            // returned to the page.
            EventBus.getDefault().post(MainEvent("showCategory"))
            webView?.postDelayed({ enableJump = true }, 500)
        }
    }

    fun onBackPressed() {
        // Walks back through the page history first; only with no history left does it blank the
        // page and close the activity.
        if (webView!!.canGoBack()) webView!!.goBack() else this.finish()
    }

    fun onTopBackClick() {
        // Unlike onBackPressed, it tolerates a null webView and closes the activity without
        // blanking the page.
        if (webView != null && webView!!.canGoBack()) {
            webView!!.goBack()
        } else {
            activity?.finish()
        }
    }

    fun finish() {
        if (webView != null)
            // Loading "about:blank" stops the current page before the activity closes.
            webView!!.loadUrl("about:blank")

        activity?.finish()
    }

    fun setOnScrollChangedCallback(onScrollCallback: ProgressWebView.OnScrollChangedCallback?) {
        this.onScrollCallback = onScrollCallback
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without result data isLogin is null, and org.json's put with null removes the key, so
        // the page gets "{}". With data but no extra it gets {"isLogin":0}.
        if (requestCode === REQUEST_CODE && resultCode === Activity.RESULT_OK) {
            val isLogin = if (data != null) data.getIntExtra("isLogin", 0) else null
            val jsonData = org.json.JSONObject()
            jsonData.put("isLogin", isLogin)
            if (mBackToLoginCb != null) {
                webView?.loadUrl("javascript:" + mBackToLoginCb + "(" + jsonData + ")")
            }
        } else if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                if (mAlbumMenuWindow != null) {
                    val file = mAlbumMenuWindow!!.getFile()
                    if (file != null && file.exists()) {
                        val imageUri: Uri
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            imageUri = FileProvider.getUriForFile(activity!!, activity!!.packageName + ".fileProvider", file)

                        } else {
                            imageUri = Uri.fromFile(file)
                        }
                        // uploadCode, set in showAlbumChooser, decides which callback type gets
                        // the picture.
                        if (uploadCode == ALBUM_UPLOAD_CODE)
                            mUploadImage?.onReceiveValue(imageUri)
                        else
                            mUploadImageSDK21?.onReceiveValue(arrayOf(imageUri))

                    }
                }
            } else {
                // A cancelled or failed result releases the pending callback with null.
                if (uploadCode == ALBUM_UPLOAD_CODE) {
                    mUploadImage?.onReceiveValue(null)
                    mUploadImage = null
                } else {
                    mUploadImageSDK21?.onReceiveValue(null)
                    mUploadImageSDK21 = null
                }

            }

        } else if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                // Only the first selected image is used, matching the limit of one set when
                // AlbumActivity was started.
                val images = data?.getSerializableExtra("images") as ArrayList<AlbumEntity>
                if (images.isNotEmpty()) {
                    val file = File(images[0].path)
                    if (file.exists()) {
                        val imageUri: Uri
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            imageUri = FileProvider.getUriForFile(activity!!, activity!!.packageName + ".fileProvider", file)

                        } else {
                            imageUri = Uri.fromFile(file)
                        }
                        if (uploadCode == ALBUM_UPLOAD_CODE)
                            mUploadImage?.onReceiveValue(imageUri)
                        else
                            mUploadImageSDK21?.onReceiveValue(arrayOf(imageUri))

                    }
                }

            } else {
                if (uploadCode == ALBUM_UPLOAD_CODE) {
                    mUploadImage?.onReceiveValue(null)
                    mUploadImage = null
                } else {
                    mUploadImageSDK21?.onReceiveValue(null)
                    mUploadImageSDK21 = null
                }

            }

        } else if (requestCode == VIDEO_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                // A returned video Uri always goes to the array callback. A missing Uri or a
                // cancelled capture releases the callback chosen by video_type.
                val uri = data?.data
                if (uri != null) {
                    mUploadImageSDK21?.onReceiveValue(arrayOf(uri))
                } else {
                    if (video_type == 1) {
                        mUploadImageSDK21?.onReceiveValue(null)
                        mUploadImageSDK21 = null
                    } else {
                        mUploadImage?.onReceiveValue(null)
                        mUploadImage = null
                    }
                }
            } else {
                if (video_type == 1) {
                    mUploadImageSDK21?.onReceiveValue(null)
                    mUploadImageSDK21 = null
                } else {
                    mUploadImage?.onReceiveValue(null)
                    mUploadImage = null
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Only the call-permission request is handled. The stored number is dialled when the
            // first result is granted and mTelephone is not empty.
            REQUEST_PERMISSION_CODE -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && !mTelephone.isNullOrEmpty()) {
                val uri = Uri.parse("tel:$mTelephone")
                val intent = Intent()
                intent.action = Intent.ACTION_CALL
                intent.data = uri
                startActivity(intent)
            }
        }
    }

    companion object {
        /**
         * Leaves useCache out of the Bundle, so initViews keeps cache mode LOAD_DEFAULT.
         */
        fun create(url: String?, isShowActionBar: Boolean): WebFragment {
            val fragment = WebFragment()
            val bundle = Bundle()
            bundle.putString("url", url)
            bundle.putBoolean("isShowActionBar", isShowActionBar)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Same as above, plus an explicit useCache; false turns off the HTTP cache for this page.
         */
        fun create(url: String?, isShowActionBar: Boolean, useCache: Boolean): WebFragment {
            val fragment = WebFragment()
            val bundle = Bundle()
            bundle.putString("url", url)
            bundle.putBoolean("isShowActionBar", isShowActionBar)
            bundle.putBoolean("useCache", useCache)
            fragment.arguments = bundle
            return fragment
        }
    }

}
