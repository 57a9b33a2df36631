/*
 * A centered popup that announces a bean amount with a short sound. Tapping its panel, for a
 * logged-in user, posts a request. On success the popup closes and a web page opens with the
 * user's token and phone. A 401 response clears stored preferences. A user who is not logged in is
 * sent to login. The constructor builds the views and starts loading the sound once; show() plays
 * it.
 */
package com.calsatro.mall.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cn.soquick.utils.StringHelper
import cn.soquick.view.dialog.UIDialog
import com.jimiws.push.R
import com.calsatro.mall.net.ApiClient
import com.calsatro.mall.net.BaseDsCallback
import com.calsatro.mall.tracking.AppConstants2
import com.melmebex.taobaoer.bean.BaseBean
import com.melmebex.taobaoer.ui.activity.WebActivity
import com.melmebex.taobaoer.utils.Common
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import com.melmebex.taobaoer.utils.ViewUtils

class PindouDialog {
    private var dialog: UIDialog? = null
    private var context: Context? = null
    private var tvPindou: TextView? = null
    private var layoutPindou: View? = null
    private var soundPool: SoundPool? = null
    /**
     * This holds the id returned by SoundPool.load and is 0 until the constructor assigns it.
     */
    private var soundId: Int = 0
    /**
     * The load-complete listener sets this; show() reads it to decide whether to play now or wait.
     */
    private var soundLoaded: Boolean = false

    fun setPindouNum(number: String) {
        // For example, "5" becomes "+5拼豆".
        this.tvPindou?.text = "+$number" + "拼豆"
    }

    fun show() {
        if (soundLoaded) {
            soundPool?.play(this.soundId, 1f, 1f, 1, 0, 1f)
        } else {
            // The sound has not finished loading, so this listener replaces the one set in
            // initViews and plays once loading succeeds. A show() made before loading completes
            // still makes a sound.
            soundPool?.setOnLoadCompleteListener { pool, _, status ->
                if (status == 0) {
                    soundLoaded = true
                    pool.play(this.soundId, 1f, 1f, 1, 0, 1f)
                }
            }
        }
        dialog?.show(Gravity.CENTER)
    }

    constructor(context: Context) {
        this.context = context
        initViews()
    }


    private fun initViews() {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_pindou, null)
        dialog = UIDialog(this.context, view)
        tvPindou = view.findViewById(R.id.mTvPindou)
        layoutPindou = view.findViewById<FrameLayout>(R.id.mLayoutPindou)
        // SoundPool.Builder exists from Lollipop on, and older versions use the constructor. Both
        // allow one stream on the system stream type.
        soundPool = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder()
                    .setMaxStreams(1)
                    .setAudioAttributes(AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_SYSTEM).build())
                    .build()
        } else {
            SoundPool(1, AudioManager.STREAM_SYSTEM, 5)
        }
        soundPool?.setOnLoadCompleteListener { _, _, status -> soundLoaded = status == 0 }
        // The !! holds because soundPool was assigned just above, and the load starts immediately.
        soundId = soundPool!!.load(context, R.raw.pindou, 1)
        layoutPindou?.setOnClickListener {
            // The login state comes from the stored "isLogin" preference flag.
            if (SharePrenerceUtil.getBolData(this.context, "isLogin")) {
                val params = HashMap<String, Any>()
                params["a"] = 1
                ApiClient.getInstance(context)
                        .postBean(params, object : BaseDsCallback<BaseBean>() {
                            // Nothing happens here; the result is handled in complete().
                            override fun succ(data: BaseBean?) {

                            }

                            override fun complete(data: BaseBean?) {
                                // A successful response closes the popup before the web page
                                // opens.
                                if (data?.isResponseSuccess()!!) {
                                    dialog?.cancel()
                                    jumpVKQ(context)
                                } else {
                                    // On 401, any action other than "get.user.info" toasts, clears
                                    // preferences and opens login. Stored preferences are cleared
                                    // in every 401 case. The cast needs an Activity context.
                                    if (data?.isResponse401()!!) {
                                        if (data.action != "get.user.info") {
                                            ViewUtils.toast(context, "登录已过期，请重新登录~")
                                            ViewUtils.clearPrenerceData(context)
                                            Common.toLogin(context as Activity)
                                        }
                                        ViewUtils.clearPrenerceData(context)
                                    }
                                }
                            }

                            override fun fail(e: Throwable) {
                                ViewUtils.toast(context, "请求失败，请稍后重试")
                            }
                        })
            } else {
                // Not logged in: login is opened with request code 100, which also needs an
                // Activity context.
                Common.toLogin(context as Activity, 100)
            }
        }
    }

    fun jumpVKQ(context: Context?) {
        // The URL is VKQ_URL directly followed by "token=…", then "&phone=…", and sometimes the
        // "#/login" fragment.
        val url: StringBuffer = StringBuffer(AppConstants2.VKQ_URL)
        val intent = Intent(context, WebActivity::class.java)
        val token = SharePrenerceUtil.getStrData(context, "token")
        url.append("token=$token")
        val userBean = SharePrenerceUtil.getUserData(context, "userData")
        val belongToken = SharePrenerceUtil.getStrData(context, "vkq_token")
        // No stored token or a different one: the page has to log in again
        if (StringHelper.isEmpty(belongToken) || token != belongToken) {
            url.append("&phone=${userBean?.d?.phone}").append("#/login")
        } else {
            url.append("&phone=${userBean?.d?.phone}")
        }
        intent.putExtra("url", url.toString())
        context?.startActivity(intent)
        // The token is saved after the comparison, so the check sees the previous value. The first
        // call with a new token gets "#/login"; a second call with the same token does not.
        SharePrenerceUtil.saveStrData(context, "vkq_token", token)
    }
}
