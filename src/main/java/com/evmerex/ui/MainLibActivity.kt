/*
 * Hosts a web game page in a WebView and bridges it to native features: clipboard, toasts, saving
 * images to the gallery and sharing images to WeChat. On create, the activity registers the WeChat
 * API, asks for storage permission and then either opens the WebView directly or first logs in and
 * saves the returned uid. When the game page finishes loading, the activity fetches the user's
 * money and pushes it, together with the uid, into the page through runJS. The page calls back
 * into the activity through the methods exposed as window.Android, and the share methods call the
 * page's cleanup functions when they finish.
 */
package com.evmerex.ui

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.evmerex.R
import com.evmerex.api.ApiCallback
import com.evmerex.api.ApiClient
import com.evmerex.api.UserSession
import com.evmerex.util.CommonUtils
import com.evmerex.util.FileUtils
import com.evmerex.util.ToastUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.image.ImageOptions
import org.xutils.x
import java.io.File
import java.io.FileNotFoundException

class MainLibActivity : Activity() {

    /**
     * Stays null until initWebView runs, which may happen only after an asynchronous login; runJS
     * uses safe calls, so scripts sent before then are dropped.
     */
    private var webView: WebView? = null

    /**
     * Set in onCreate before any share can run; both share methods dereference it with !!.
     */
    private var api: IWXAPI? = null

    /**
     * Request code that lets onRequestPermissionsResult recognise the storage permission request
     * made by requestPermission.
     */
    private val REQUEST_WRITE_EXTERNAL_STORAGE = 10086

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.webview_activity)

        // The WX API must be created and registered before sendReq is used in shareToWx or
        // shareInvite.
        api = WXAPIFactory.createWXAPI(this, null)
        api!!.registerApp("YOUR_WECHAT_APP_ID")

        init()
    }

    /**
     * On API 23 and above, asks for both read and write storage access if write access is not yet
     * granted; on older versions, permissions granted at install time apply.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private fun requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                val permissionArray = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                requestPermissions(permissionArray, REQUEST_WRITE_EXTERNAL_STORAGE)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions:  Array<String>, grantResults: IntArray) {
        when (requestCode) {
            // Any other request code goes to the superclass handler.
            REQUEST_WRITE_EXTERNAL_STORAGE -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            } else {
            }

            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Requests permission and carries on without waiting for the user's answer, so login and the
     * WebView can start while the dialog is showing.
     */
    private fun init() {
        requestPermission()

        // A saved session skips the network login and opens the game at once.
        if (UserSession.getInstance().isLoggedIn()) {
            initWebView()
        } else {
            // The login parameters are the login_id and channel keys, each added only when
            // CommonUtils reports it non-empty.
            val map = HashMap<String, String>()

            if (CommonUtils.isNotEmpty("demochannel_test168")) {
                map["login_id"] = "demochannel_test168"
            }

            if (CommonUtils.isNotEmpty("demochannel")) {
                map["channel"] = "demochannel"
            }

            // The WebView is initialised only from this success path; if the server sends an empty
            // body or a nonzero "r", nothing is shown and no message appears.
            ApiClient.getInstance(this).login(map, object : ApiCallback() {
                public override fun onSuccess(s: String) {
                    try {
                        if (CommonUtils.isNotEmpty(s)) {
                            val obj = JSONObject(s)

                            // Expected reply shape: {"r":0,"uid":"..."}; the uid is saved first,
                            // so the money query in onPageFinished can read it back from
                            // UserSession.
                            if (obj.has("r") && obj.getInt("r") == 0) {
                                val uid = obj.getString("uid")
                                UserSession.getInstance().saveUid(uid)

                                initWebView()
                            }
                        }
                    } catch (e1: Exception) {
                        // Covers malformed JSON as well as a missing "uid" key.
                        Toast.makeText(this@MainLibActivity, "登录失败", Toast.LENGTH_SHORT).show()
                    }

                }

                public override fun onFinished() {

                }

                public override fun onError(t: Throwable, b: Boolean) {

                }

                public override fun onCancelled(cex: Callback.CancelledException) {

                }
            })
        }

    }

    /**
     * Sets up the client, the settings and the bridge before loadUrl, so the first page already
     * has window.Android and the link-routing rules.
     */
    private fun initWebView() {
        webView = findViewById<View>(R.id.webview_main) as WebView
        webView?.webViewClient = object : WebViewClient() {
            // Links to the game host (compared case-insensitively) load inside this WebView; every
            // other URL, including one without a host, is passed to the system as ACTION_VIEW, and
            // an exception such as no matching app is ignored.
            public override fun shouldOverrideUrlLoading(view :WebView, url: String): Boolean {
                val host = Uri.parse(url).host
                if (host != null && host.equals("game.example", ignoreCase = true)) {
                    view.loadUrl(url)
                } else {
                    try {
                        this@MainLibActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (e: Exception) {
                    }
                }
                // Returning true in both branches means the WebView never loads a URL on its own;
                // in-app loads happen only through the explicit loadUrl call.
                return true
            }

            // Newer WebView versions call this overload, which converts the request to its URL
            // string and reuses the rule above.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                return this.shouldOverrideUrlLoading(view, url)
            }

            public override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)

                val lowerUrl = url.toLowerCase()

                // The match ignores case, because the URL has been lowercased, so for example
                // …/G/Game.HTML also triggers the money refresh.
                if (lowerUrl.contains("/g/game.html")) {
                    val uid = UserSession.getInstance().getUid()

                    val param = HashMap<String, String>()
                    param["uid"] = uid

                    // Runs on every load of the game page, so a reload or return to the page shows
                    // a fresh balance.
                    ApiClient.getInstance(this@MainLibActivity).queryMoney(param, object : ApiCallback() {
                        public override fun onSuccess(s: String) {
                            try {
                                if (CommonUtils.isNotEmpty(s)) {
                                    val obj = JSONObject(s)

                                    // Expected reply: {"r":0,"result":{"money":"..."}}; a missing
                                    // "result" or "money" throws and is silently ignored.
                                    if (obj.has("r") && obj.getInt("r") == 0) {
                                        val money = obj.getJSONObject("result").getString("money")

                                        // The uid and money are placed inside single-quoted JS
                                        // strings as they are; the script relies on the page
                                        // defining $ (jQuery style) and an element with the id
                                        // sp_money.
                                        val scrString = "window.localStorage.setItem('uid', '" + uid + "'); " +
                                                "$('#sp_money').text('" + money + "');"

                                        runJS(scrString)
                                    }
                                }
                            } catch (e1: Exception) {
                            }

                        }

                        public override fun onFinished() {

                        }

                        public override fun onError(t: Throwable, b: Boolean) {

                        }

                        public override fun onCancelled(cex: Callback.CancelledException) {

                        }
                    })
                }
            }
        }
        webView?.requestFocus()

        webView?.isVerticalScrollBarEnabled = false
        webView?.isHorizontalScrollBarEnabled = false

        // JavaScript and DOM storage are needed for the page's scripts and for the localStorage
        // write in onPageFinished.
        val webSettings = webView?.settings
        webSettings?.javaScriptEnabled = true
        webSettings?.builtInZoomControls = false
        webSettings?.displayZoomControls = false

        webSettings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSettings?.loadWithOverviewMode = true

        webSettings?.setRenderPriority(WebSettings.RenderPriority.HIGH)
        // With LOAD_NO_CACHE, every page load goes to the network, separately from the app cache
        // configured below.
        webSettings?.cacheMode = WebSettings.LOAD_NO_CACHE

        webSettings?.domStorageEnabled = true
        // 8 * 1024 * 1024 = 8,388,608 bytes (8 MiB) for the app cache, stored under the
        // application's cache directory.
        webSettings?.setAppCacheMaxSize((8 * 1024 * 1024).toLong())
        webSettings?.allowFileAccess = true
        webSettings?.setAppCacheEnabled(true)
        val appCachePath = application.cacheDir.absolutePath
        webSettings?.setAppCachePath(appCachePath)

        webSettings?.databaseEnabled = true

        // Exposes this activity as window.Android, so page scripts call, for example,
        // Android.copy(text) or Android.savePic(url).
        webView?.addJavascriptInterface(this@MainLibActivity, "Android")

        webView?.loadUrl("https://game.example/g/game.html")
    }

    /**
     * haibao is JSON array text, and only its first element is used as the image location; for
     * example, ["a.png","b.png"] shares a.png. A parse failure throws JSONException back toward
     * the calling script.
     */
    @JavascriptInterface
    @Throws(JSONException::class)
    fun shareToWx(intFlag:Int, haibao:String, weappid:String) {
        val url = JSONArray(haibao).get(0).toString()
        Log.w("888888", "url:" + url)

        // Downloads or locates the image file asynchronously; the share is built only in
        // onSuccess.
        x.image().loadFile(
                url,
                ImageOptions.DEFAULT, object : Callback.CacheCallback<File> {
            override fun onCache(`object`: File): Boolean {
                return false
            }

            override fun onSuccess(`object`: File?) {
                if (`object` != null && !CommonUtils.isEmpty(`object`.absolutePath)) {
                    // Returns without sharing if the file cannot be decoded as a bitmap.
                    val bmp = BitmapFactory.decodeFile(`object`.absolutePath) ?: return
                    val img = WXImageObject(bmp)
                    val msg = WXMediaMessage()
                    msg.mediaObject = img

                    // A fixed 100×100 thumbnail, scaled with filtering whatever the source aspect
                    // ratio.
                    val thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true)
                    msg.setThumbImage(thumbBmp)

                    val req = SendMessageToWX.Req()
                    req.transaction = buildTransaction("image")
                    req.message = msg

                    // intFlag 0 sends to a chat session and 1 to the timeline; any other value
                    // leaves the request's default scene.
                    if (intFlag == 0) {
                        req.scene = SendMessageToWX.Req.WXSceneSession
                    } else if (1 == intFlag) {
                        req.scene = SendMessageToWX.Req.WXSceneTimeline
                    }

                    // The finally block recycles both bitmaps even if sendReq throws, so they must
                    // not be used after this point.
                    try {
                        api!!.sendReq(req)
                    } finally {
                        thumbBmp.recycle()
                        bmp.recycle()

                        // weappid is pasted into the call unquoted, so it must already be valid
                        // JS, for example a number: share_del(42);.
                        runJS("share_del(" + weappid + ");")
                    }
                }
            }

            override fun onError(err: Throwable, isOnCallback: Boolean) {
                Log.w("888888", "message: " + err.message)
            }

            override fun onCancelled(cex: Callback.CancelledException) {

            }

            override fun onFinished() {

            }
        })
    }

    /**
     * Bridge calls arrive on a WebView background thread, so the clipboard work is posted to the
     * UI thread.
     */
    @JavascriptInterface
    fun copy(str:String){
        runOnUiThread(object  :Runnable{
            public override fun run() {
                CommonUtils.copyToClipboard(this@MainLibActivity, str)
            }

        })
    }

    /**
     * Shows the page-supplied text as a short toast, posted to the UI thread for the same reason
     * as copy.
     */
    @JavascriptInterface
    fun showDialog(str:String){
        runOnUiThread(object  :Runnable{
            public override fun run() {
                Toast.makeText(this@MainLibActivity, str, Toast.LENGTH_SHORT).show()
            }

        })
    }

    /**
     * Downloads the image at picurl into the DCIM folder of the path that FileUtils returns, then
     * registers it with the gallery; an empty URL is ignored.
     */
    @JavascriptInterface
    fun savePic(picurl: String) {
        if (CommonUtils.isEmpty(picurl)) {
            return
        }

        val imgRequest = RequestParams(picurl)
        // The folder is created if it is missing, before the download path is set.
        val path = FileUtils.getSdCardPath() + "DCIM/"
        val f = File(path)
        if (!f.exists()) {
            f.mkdirs()
        }
        // the file extension, if any, is the part after the last dot of the url path
        val arr = (Uri.parse(picurl).lastPathSegment ?: "").split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // Worked example: "photo.jpg" splits into [photo, jpg] and gives ".jpg"; "a.tar.gz" gives
        // ".gz"; "photo" has one part and gives "".
        val extra = if (arr.size > 1) "." + arr[arr.size - 1] else ""
        // The file is named by the current time in milliseconds plus the extension, for example
        // <millis>.jpg, so repeated saves do not collide.
        imgRequest.setSaveFilePath(path + System.currentTimeMillis() + extra)
        imgRequest.setAutoRename(true)
        x.http().get(imgRequest, object : Callback.CommonCallback<File> {
            override fun onSuccess(t: File) {
                try {
                    // insertImage adds a gallery entry using the file name as both title and
                    // description; it is the step whose FileNotFoundException is caught below,
                    // which also skips the scan and the success toast.
                    MediaStore.Images.Media.insertImage(
                            this@MainLibActivity.contentResolver,
                            t.absolutePath, t.name, t.name
                    )

                    //brocast to scan new image or file
                    val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                    val uri = Uri.fromFile(t)
                    intent.data = uri
                    this@MainLibActivity.sendBroadcast(intent)

                    ToastUtils.show(this@MainLibActivity, "图片保存成功")
                } catch (e1: FileNotFoundException) {
                }

            }

            override fun onFinished() {

            }

            override fun onError(t: Throwable, isOnCallback: Boolean) {

            }

            override fun onCancelled(cex: Callback.CancelledException) {

            }
        })
    }

    /**
     * Same share flow as shareToWx, except that haibao is used directly as the image location and
     * the page is told to clean up through shareInvite_del().
     */
    @JavascriptInterface
    fun shareInvite(intFlag:Int, haibao: String) {
        x.image().loadFile(
                haibao,
                ImageOptions.DEFAULT, object : Callback.CacheCallback<File> {
            override fun onCache(`object`: File): Boolean {
                return false
            }

            override fun onSuccess(`object`: File?) {
                // The decoded bitmap is used directly here, with no null check before it is
                // wrapped and scaled.
                if (`object` != null && !CommonUtils.isEmpty(`object`.absolutePath)) {
                    val bmp = BitmapFactory.decodeFile(`object`.absolutePath)
                    val img = WXImageObject(bmp)
                    val msg = WXMediaMessage()
                    msg.mediaObject = img

                    val thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true)
                    msg.setThumbImage(thumbBmp)

                    val req = SendMessageToWX.Req()
                    req.transaction = buildTransaction("image")
                    req.message = msg

                    if (intFlag == 0) {
                        req.scene = SendMessageToWX.Req.WXSceneSession
                    } else if (1 == intFlag) {
                        req.scene = SendMessageToWX.Req.WXSceneTimeline
                    }

                    try {
                        api!!.sendReq(req)
                    } finally {
                        thumbBmp.recycle()
                        bmp.recycle()

                        // Runs after the send attempt whether or not it threw.
                        runJS("shareInvite_del();")
                    }
                }
            }

            override fun onError(err: Throwable, isOnCallback: Boolean) {

            }

            override fun onCancelled(cex: Callback.CancelledException) {

            }

            override fun onFinished() {

            }
        })
    }

    /**
     * Builds a transaction id from the type and the current time, for example "image" followed by
     * the milliseconds; a null type gives the milliseconds alone.
     */
    private fun buildTransaction(type: String?): String {
        return if (type == null)
            System.currentTimeMillis().toString()
        else
            type + System.currentTimeMillis()
    }

    /**
     * Runs a snippet in the current page; it does nothing before initWebView has set webView.
     */
    private fun runJS(strJs:String) {
        val js = "javascript:(function(){ " + strJs + " })()"

        // KitKat and above evaluate the raw snippet; older versions load it wrapped in an
        // immediately invoked function as a javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView?.evaluateJavascript(strJs, null)
        } else {
            webView?.loadUrl(js)
        }
    }

}
