/*
 * Shows the share options for a limited-time sale and turns the chosen option into a share link. A
 * click on any option except cancel asks PPXApi for a share domain on an io thread, then forwards
 * the reply to mHandler with what 291 and the clicked view id in arg1. The handler passes that id
 * and domain to showDialog, which builds the URL and opens ShareDialog. setData must be called
 * before a click, or the click does nothing.
 */
package com.melmebex.taobaoer.ui.dialog

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Message
import android.support.annotation.Nullable
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import cn.soquick.view.dialog.LoadingDialogHolder
import com.jimiws.push.R
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.calsatro.mall.dialog.ShareDialog
import com.calsatro.mall.model.entity.homedata.SpecialPlateResultBean
import com.melmebex.taobaoer.TaobaoerApplication
import com.melmebex.taobaoer.component.ComponentBuilder
import com.melmebex.taobaoer.bean.DymanicDomainBean
import com.melmebex.taobaoer.bean.ShareData
import com.melmebex.taobaoer.net.PPXApi
import com.melmebex.taobaoer.utils.StringUtil
import com.melmebex.taobaoer.utils.ViewUtils
import com.melmebex.taobaoer.utils.getRequestJson
import java.net.URLEncoder
import javax.inject.Inject

/**
 * Description:<br>
 * 限时抢购分享
 */
class SharedWholeActDialog(private val mContext: Context?, private val xishShiId: String?) : BaseDialog(mContext, true), View.OnClickListener {

    @Inject
    @Nullable
    @JvmField
    var mApi: PPXApi? = null

    private val umShareAPI: UMShareAPI

    private var mBean: SpecialPlateResultBean? = null

    /**
     * Created without a Looper, so callbacks run on the thread that built the dialog, which lets
     * the io-thread reply reach the UI. Returning false leaves the message unmarked as handled.
     */
    var mHandler = Handler(Handler.Callback {
        when (it.what) {
            291 -> {
                val bean = it.obj as DymanicDomainBean
                if (bean.isResponseSuccess!!) {
                    // arg1 is the view id that was clicked. It selects the price or percent branch
                    // in showDialog.
                    showDialog(it.arg1, bean.d?.domain)
                } else {
                    // Shows the server's t text when present, otherwise its e text.
                    ViewUtils.toast(mContext, if (!StringUtil.isEmpty(bean.t)) bean.t else bean.e)
                }
            }
            else -> {}
        }
        false
    })

    fun setData(bean: SpecialPlateResultBean) {
        mBean = bean
    }

    /**
     * URLEncoder turns spaces into '+' and escapes reserved characters, so "a b&c" becomes
     * "a+b%26c" and cannot break the query string.
     */
    private fun enc(value: String): String = URLEncoder.encode(value, "UTF-8")

    override fun contentView(): View {
        val view = LayoutInflater.from(mContext).inflate(R.layout.dialog_whole_act_share, null)
        view.findViewById<LinearLayout>(R.id.llIncreaseFive).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.llIncreaseTen).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.mTenPercentView).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.mTwentyPercentView).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tvCustommount).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener(this)
        // Injection happens here, so mApi stays null until the content view is built. The ?. call
        // in onClick then skips the request.
        ComponentBuilder.builder().applicationComponent(TaobaoerApplication.getAppComponent()).build().inject(this)
        return view
    }

    init {
        umShareAPI = UMShareAPI.get(mContext)
    }

    override fun onClick(v: View) {
        val viewId = v.id
        when (viewId) {
            com.hyphenate.chatuidemo.R.id.tvCancel -> {// 取消
                dismiss()
            }

            else -> {
                if (mBean != null) {
                    // This map is turned into the request body by getRequestJson.
                    val map = HashMap<String, Any?>()
                    map["a"] = 2
                    map["isOauthApp"] = false
                    // Fetch the current share domain, then hand the result to mHandler
                    mApi?.getDynamicDomain(getRequestJson(mContext, map))?.subscribeOn(io.reactivex.schedulers.Schedulers.io())?.observeOn(io.reactivex.schedulers.Schedulers.io())?.subscribe({
                        // observeOn(io) keeps this callback off the main thread, so the reply goes
                        // through mHandler instead of touching views directly.
                        val message = Message()
                        message.obj = it
                        message.arg1 = viewId
                        message.what = 291
                        mHandler.sendMessage(message)
                    }, { mHandler.post { ViewUtils.toast(mContext, it.message ?: it.toString()) } })
                }
            }
        }
    }

    private fun showDialog(viewid: Int, domain: String?) {
        SharedDialog(mContext, true)
        val data = ShareData()
        data.shareType = 2

        val url = "http://$domain/h5/${System.currentTimeMillis()}"
        val urlBld = StringBuilder()
        urlBld.append("$url/share.html")
        urlBld.append("?xianshi_id=$xishShiId")

        when (viewid) {
            R.id.llIncreaseFive -> {//增加5元
                urlBld.append("&price=5&percent=0")
            }
            R.id.llIncreaseTen -> {//增加10元
                // Requires mContext to be an Activity. price=10 is added only when isInstall
                // reports SHARE_MEDIA.QQ installed; otherwise the link has no price or percent.
                val isInstallWX = umShareAPI.isInstall(mContext as Activity, SHARE_MEDIA.QQ)
                if (isInstallWX) {
                    urlBld.append("&price=10&percent=0")
                }
            }
            R.id.mTenPercentView -> {
                urlBld.append("&price=0&percent=10")
            }
            R.id.mTwentyPercentView -> {
                urlBld.append("&price=0&percent=20")
            }
            R.id.tvCustommount -> {
                val inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_modify_amout, null)
                val etIncreatePrice = inflate.findViewById<EditText>(R.id.etIncreatePrice)
                val dialogModifyAmout = LoadingDialogHolder(mContext, inflate)

                inflate.findViewById<TextView>(R.id.mTvCancel).setOnClickListener { dialogModifyAmout.dismiss() }
                inflate.findViewById<TextView>(R.id.mTvOK).setOnClickListener {
                    // The typed amount is encoded and sent as price, with no percent parameter.
                    urlBld.append("&price=${enc(etIncreatePrice.text.toString())}")

                    // Both dialogs close before ShareDialog opens. The shared tail below is
                    // repeated here because it must run only after OK.
                    dismiss()
                    dialogModifyAmout.dismiss()

                    urlBld.append("&if_xianshi=${mBean?.if_xianshi}")
                    urlBld.append("&keywords=${enc("${mBean?.keywords}")}")
                    urlBld.append("&title=${enc("${mBean?.xianshi_name}")}")

                    val mShareMultiple = ShareDialog(mContext)
                    mShareMultiple.setShareType(1)
                    mShareMultiple.setSpecialPlate(urlBld.toString(), mBean)
                    mShareMultiple.show()
                }
                dialogModifyAmout.show()

                // Returns early so the link is not shared before the amount is entered. Cancelling
                // leaves this dialog open.
                return
            }
            else -> {}
        }

        // Reached for every option except the custom amount, including the ten-yuan option when no
        // price was added.
        dismiss()

        urlBld.append("&if_xianshi=${mBean?.if_xianshi}")
        urlBld.append("&keywords=${enc("${mBean?.keywords}")}")
        urlBld.append("&title=${enc("${mBean?.xianshi_name}")}")

        val mShareUrl = urlBld.toString()

        val mShareMultiple = ShareDialog(mContext)
        mShareMultiple.setShareType(1)
        mShareMultiple.setSpecialPlate(mShareUrl, mBean)
        mShareMultiple.show()
    }
}
