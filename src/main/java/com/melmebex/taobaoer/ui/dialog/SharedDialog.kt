/*
 * Shows a share sheet with buttons for WeChat friends, WeChat moments, QQ, Qzone, Weibo and a team
 * entry, and turns each tap into a share. Callers set it up through the setters before showing it.
 * setData supplies a generic link or text share. setGoodsEntity, setForwardShared and
 * setCurrShareModel drive the goods path instead. contentView reads isShareApp and isForwardShared
 * when it builds the buttons, so those settings have to be in place before the view is built.
 * Umeng shares report back through umShareListener, which passes a result code to the optional
 * ShareCallBack.
 */
package com.melmebex.taobaoer.ui.dialog

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import cn.soquick.util.StringHelper
import cn.soquick.view.dialog.LoadingDialogHolder
import com.jimiws.push.R
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.calsatro.mall.dialog.PindouDialog
import com.calsatro.mall.model.GoodsModel
import com.calsatro.mall.model.ShareModel
import com.calsatro.mall.model.entity.GoodsDetailEntity
import com.calsatro.mall.net.BaseMallCallback
import com.calsatro.mall.util.ChannelUtil
import com.melmebex.taobaoer.bean.ShareData
import com.melmebex.taobaoer.bean.ShopDetailsBean
import com.melmebex.taobaoer.utils.Common
import com.melmebex.taobaoer.utils.ShareHelper
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import com.melmebex.taobaoer.utils.StringUtil
import com.melmebex.taobaoer.utils.TrackEventUtil
import com.melmebex.taobaoer.utils.ViewUtils
import org.json.JSONObject

/**
 * 分享弹框
 */
class SharedDialog(private val mContext: Context?, private val isShareApp: Boolean) : BaseDialog(mContext, true), View.OnClickListener {
    /**
     * Payload for the generic path; sharePlatform uses it only while isForwardShared is false.
     */
    private var shareBean: ShareData? = null
    private val umShareAPI: UMShareAPI
    /**
     * When true, sharePlatform takes the goods path, Qzone is hidden and Weibo goes through
     * sharePlatform instead of shareAppToSina.
     */
    private var isForwardShared = false
    private var isSharedWhole = false
    private var goodsBean: GoodsDetailEntity? = null
    /**
     * Channel code of the last tapped platform: friends 1, moments 2, QQ 3, Weibo 4, Qzone 5. It
     * is reported to the callback only when isShareApp is true.
     */
    private var currChannel = 1
    private var shareCallback: ShareCallBack? = null
    /**
     * Picks the goods share template: "first_model", "second_model" (the default) or
     * "third_model". Any other value makes the goods path only copy text.
     */
    private var currShareModel = "second_model"

    /**
     * 获取分享为app
     * @return true是分享为app的
     */
    fun isShareApp(): Boolean {
        return isShareApp
    }

    /**
     * 设置分享完成的回调
     * @param callBack 回调
     */
    fun setShareCallBack(callBack: ShareCallBack) {
        shareCallback = callBack
    }

    /**
     * 是否是转发
     * @param isForwardShared false不是，true是转发
     */
    fun setForwardShared(isForwardShared: Boolean) {
        this.isForwardShared = isForwardShared
    }

    fun setSharedWhole(isSharedWhole: Boolean) {
        this.isSharedWhole = isSharedWhole
    }

    /**
     * Overwrites the entity's final_price with the formatted price. When the entity has
     * goods_info, price must be non-null, or the !! throws.
     */
    fun setGoodsEntity(goodsEntity: GoodsDetailEntity?, price: Float?) {
        goodsBean = goodsEntity
        if (goodsBean != null && goodsBean!!.goods_info != null) {
            goodsBean!!.goods_info.final_price = StringUtil.floatStr(price!!)
        }
    }

    fun setCurrShareModel(model: String) {
        currShareModel = model
    }

    /**
     * 设置分享的数据
     * @param bean 分享的数据对象
     */
    fun setData(bean: ShareData) {
        shareBean = bean
    }

    /**
     * 返回弹框内容view
     */
    override fun contentView(): View {
        val view = LayoutInflater.from(mContext).inflate(R.layout.dialog_third_share, null)
        view.findViewById<View>(R.id.tvShareFriend).setOnClickListener(this)
        view.findViewById<View>(R.id.tvShareCircle).setOnClickListener(this)
        view.findViewById<View>(R.id.tvShareQQ).setOnClickListener(this)
        view.findViewById<View>(R.id.tvShareQzone).setOnClickListener(this)
        view.findViewById<View>(R.id.tvShareWeibo).setOnClickListener(this)
        view.findViewById<View>(R.id.tvShareTeam).setOnClickListener(this)
        if (!isShareApp && SharePrenerceUtil.getBolData(mContext, "isLogin")) {
            view.findViewById<View>(R.id.tvShareTeam).visibility = View.VISIBLE
        } else {
            view.findViewById<View>(R.id.tvShareTeam).visibility = View.GONE
        }
        view.findViewById<View>(R.id.tvShareQzone).visibility = if (isForwardShared) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.btnCancel).setOnClickListener(this)
        return view
    }

    /**
     * Each platform button first checks that its client is installed and toasts otherwise.
     * dismiss() runs after every click, including cancel, so the sheet always closes. Each branch
     * casts mContext to Activity, so the dialog must be built from an Activity.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnCancel -> dismiss()
            R.id.tvShareFriend -> if (umShareAPI.isInstall(mContext as Activity, SHARE_MEDIA.WEIXIN)) {
                currChannel = 1
                sharePlatform(SHARE_MEDIA.WEIXIN)
            } else {
                ViewUtils.toast(mContext, "手机里找不到客户端哦，请先下载安装！")
            }
            R.id.tvShareCircle -> if (umShareAPI.isInstall(mContext as Activity, SHARE_MEDIA.WEIXIN_CIRCLE)) {
                currChannel = 2
                sharePlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
            } else {
                ViewUtils.toast(mContext, "手机里找不到客户端哦，请先下载安装！")
            }
            R.id.tvShareQQ -> if (umShareAPI.isInstall(mContext as Activity, SHARE_MEDIA.QQ)) {
                currChannel = 3
                sharePlatform(SHARE_MEDIA.QQ)
            } else {
                ViewUtils.toast(mContext, "手机里找不到客户端哦，请先下载安装！")
            }
            R.id.tvShareQzone -> if (umShareAPI.isInstall(mContext as Activity, SHARE_MEDIA.QZONE)) {
                currChannel = 5
                sharePlatform(SHARE_MEDIA.QZONE)
            } else {
                ViewUtils.toast(mContext, "手机里找不到客户端哦，请先下载安装！")
            }
            R.id.tvShareWeibo -> if (umShareAPI.isInstall(mContext as Activity, SHARE_MEDIA.SINA)) {
                currChannel = 4
                // Weibo without forwarding posts the fixed app promotion text rather than
                // shareBean's own content.
                if (!isForwardShared) {
                    shareAppToSina()
                } else {
                    sharePlatform(SHARE_MEDIA.SINA)
                }
            } else {
                ViewUtils.toast(mContext, "手机里找不到客户端哦，请先下载安装！")
            }
            R.id.tvShareTeam -> shareAppToTeam()
        }
        dismiss()
    }

    init {
        umShareAPI = UMShareAPI.get(mContext)
    }

    /**
     * 分享到第三方平台
     * @param media 平台的类型
     */
    private fun sharePlatform(media: SHARE_MEDIA) {
        // On the generic path, shareType 2 sends a web card whose thumbnail falls back to the
        // launcher icon when img_path is empty. Type 1 sends plain text. Any other type calls
        // share() with neither text nor media attached.
        if (!isForwardShared && shareBean != null) {
            val action = ShareAction(mContext as Activity?)
            if (shareBean?.shareType == 2) {
                val web = UMWeb(shareBean?.link)
                web.title = shareBean?.title
                web.thumb = if (TextUtils.isEmpty(shareBean?.img_path)) UMImage(mContext, R.mipmap.ic_launcher) else UMImage(mContext, shareBean?.img_path)
                web.description = shareBean?.text
                action.withMedia(web)
            } else if (shareBean?.shareType == 1) {
                action.withText(shareBean?.text)
            }
            action.setPlatform(media)
            action.setCallback(umShareListener)
            action.share()
        } else if (goodsBean != null) {
            // Goods images come from a comma-separated string, trimmed of trailing empty pieces.
            // With four or more entries the first four are kept, otherwise only the first. For
            // "a,b,c,d,e" the list is a,b,c,d; for "a,b,c" it is just a.
            val lsImgs = ArrayList<String>()
            val imgs = goodsBean?.goods_image
            if (!StringHelper.isEmpty(imgs)) {
                val arr = imgs!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                lsImgs.clear()
                if (arr.size >= 4) {
                    for (i in 0..3) {
                        lsImgs.add(arr[i])
                    }
                } else {
                    lsImgs.add(arr[0])
                }
            }
            // Passes "name, 限时¥price" to Common.copyText, whatever template is chosen.
            Common.copyText(mContext, goodsBean?.goods_info?.goods_name + ", 限时¥" + goodsBean?.goods_info?.final_price)
            var index = 0
            // Maps the platform to ShareHelper's index. QZONE has no case, so it keeps 0 and is
            // handled like WeChat friends.
            when (media) {
                SHARE_MEDIA.WEIXIN -> index = 0
                SHARE_MEDIA.WEIXIN_CIRCLE -> index = 1
                SHARE_MEDIA.QQ -> index = 2
                SHARE_MEDIA.SINA -> index = 3
            }
            if (currShareModel == "first_model") {
                // first_model 无操作
            } else if (currShareModel == "second_model") {
                // The second template passes the image list and a recommendation text (name,
                // limited price, market price, ID and a disclaimer) to ShareHelper.shareToType.
                ShareHelper.setExplosiveType("createSecondBitmap")
                val bean = ShopDetailsBean()
                bean.recommendReason = goodsBean?.goods_info?.goods_name + "\n限时价：¥" + goodsBean?.goods_info?.final_price + "  市场价：¥" + goodsBean?.goods_info?.goods_marketprice + "\n商品ID:" + goodsBean?.goods_info?.goods_id + "\n" +
                        "备注：图片中各种配件均为拍摄搭配之用，是不包含所售商品中的。"
                ShareHelper.shareToType(index, mContext, lsImgs, "", bean, null)
            } else if (currShareModel == "third_model") { // 微信：保存图片到相册；QQ、微博：直接分享图片
                // Records the share through TrackEventUtil.shareSku only when goods_info is
                // present.
                if (goodsBean?.goods_info != null) TrackEventUtil.shareSku(goodsBean?.goods_info?.goods_id, goodsBean?.goods_info?.goods_commonid)

                when (index) {
                    // For both WeChat indexes, a helper dialog appears after one second while a
                    // background task saves the images to the gallery.
                    0, 1 -> {
                        Handler().postDelayed({
                            val inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_shared_wechat, null)
                            val dialog = LoadingDialogHolder(mContext, inflate)
                            inflate.findViewById<View>(R.id.ivCancelShared).setOnClickListener { dialog.dismiss() }
                            // Launches the WeChat launcher activity in a new task. If that throws,
                            // the catch below shows the not-installed toast.
                            inflate.findViewById<View>(R.id.tvOpenWebChat).setOnClickListener {
                                try {
                                    val intent = Intent(Intent.ACTION_MAIN)
                                    val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
                                    intent.addCategory(Intent.CATEGORY_LAUNCHER)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    intent.component = cmp
                                    mContext?.startActivity(intent)
                                    dialog.dismiss()
                                    ShareModel(context).getPindou(object : BaseMallCallback {
                                        override fun onResult(code: Int, datas: Any, obj: JSONObject?, tag: Any) {
                                            // On result code 1, a PindouDialog with "10" appears
                                            // after a second. A statistics record of type "2" is
                                            // then sent, but only if goods_commonid is non-empty.
                                            // Its result is ignored.
                                            if (code == 1) {
                                                Handler().postDelayed({
                                                    val mD = PindouDialog(context)
                                                    mD.setPindouNum("10")
                                                    mD.show()
                                                }, 1000)
                                                if (goodsBean != null && goodsBean?.goods_info != null) {
                                                    val mModel = GoodsModel(context)
                                                    val commonId = goodsBean?.goods_info?.goods_commonid
                                                    val mImsi = TrackEventUtil.sIMSI
                                                    val mImei = TrackEventUtil.sIMEI
                                                    val mChannel = ChannelUtil.channelCode(context)
                                                    if (!StringHelper.isEmpty(commonId)) {
                                                        val aData = HashMap<String, String>()
                                                        aData["type"] = "2"
                                                        aData["goods_commonid"] = commonId!!
                                                        aData["imsi"] = mImsi
                                                        aData["imei"] = mImei
                                                        aData["channels_code"] = mChannel
                                                        mModel.setStatisticsNum(aData, object : BaseMallCallback {
                                                            override fun onResult(code: Int, datas: Any, obj: JSONObject?, tag: Any) {
                                                            }
                                                        })
                                                    }
                                                }
                                            }
                                        }
                                    })
                                } catch (e: Exception) { // 没有安装微信时无法启动
                                    ViewUtils.toast(mContext, "检查到您手机没有安装微信，请安装后使用该功能")
                                }
                            }
                            dialog.show()
                        }, 1000)
                        object : AsyncTask<ArrayList<String>?, Void?, ArrayList<Uri>?>() {
                            // Runs off the main thread and saves each URL through
                            // ShareHelper.saveImageToGallery, keeping file URIs only for non-null
                            // results. It returns null only when the input list is empty.
                            override fun doInBackground(vararg params: ArrayList<String>?): ArrayList<Uri>? {
                                var uriList: ArrayList<Uri>? = null
                                if (params[0] != null && params[0]!!.size > 0) {
                                    uriList = ArrayList()
                                    for (i in params[0]!!.indices) {
                                        val uri = ShareHelper.saveImageToGallery(mContext, params[0]!![i])
                                        if (uri != null) {
                                            uriList.add(Uri.fromFile(uri))
                                        }
                                    }
                                }
                                return uriList
                            }

                            override fun onPostExecute(result: ArrayList<Uri>?) {
                                // The toast depends on the list being non-null, not on how many
                                // images were saved. With one input whose save fails, the result
                                // is an empty list and the toast still appears.
                                if (result != null) ViewUtils.toast(mContext, "图片已保存到相册")
                            }
                        }.execute(lsImgs)
                    }
                    // QQ and Weibo hand the images and goods_jingle_other straight to ShareHelper
                    // instead of saving to the gallery.
                    2 -> ShareHelper.shareTQq(mContext as Activity, lsImgs, goodsBean?.goods_info?.goods_jingle_other, null, "", null, 0)
                    3 -> ShareHelper.shareToWb(mContext as Activity, lsImgs, goodsBean?.goods_info?.goods_jingle_other, null, "", null, 0)
                }
            }
        }
    }

    /**
     * Shares every URL in list as UMImage media with the text. list must be non-null because of
     * the !!. An empty list returns without sharing.
     */
    fun shareMultiImage(platform: SHARE_MEDIA, text: String?, list: ArrayList<String>?) {
        val action = ShareAction(mContext as Activity?)
        action.setPlatform(platform)
        val count = list!!.size
        if (count > 0) {
            val images = Array(count) {
                UMImage(mContext, list[it])
            }
            action.withMedias(*images)
            action.withText(text)
            action.setCallback(umShareListener)
            action.share()
        }
    }

    /**
     * Shared by every Umeng ShareAction in this class. Success reports currChannel for app shares
     * and 1 otherwise. Failure reports 0. Cancel only shows a toast and does not call the
     * callback.
     */
    private var umShareListener: UMShareListener = object : UMShareListener {
        override fun onStart(platform: SHARE_MEDIA) {}
        override fun onResult(platform: SHARE_MEDIA) {
            ViewUtils.toast(mContext, "分享成功啦！")
            if (shareCallback != null) shareCallback?.shared(if (isShareApp) currChannel else 1)
        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            ViewUtils.toast(mContext, "分享失败！")
            if (shareCallback != null) shareCallback?.shared(0)
        }

        override fun onCancel(platform: SHARE_MEDIA) {
            ViewUtils.toast(mContext, "取消分享")
        }
    }

    /**
     * 分享app到新浪微博
     */
    private fun shareAppToSina() {
        // Sends the launcher icon plus promotional text built around shareBean's link. If
        // shareBean is unset, the text contains "null".
        val action = ShareAction(mContext as Activity?)
        action.setPlatform(SHARE_MEDIA.SINA)
        action.withMedia(UMImage(mContext, R.mipmap.ic_launcher))
        action.withText("有你想象的优惠,比你想象的省钱,更多优惠，下载拼拼侠app即可享受！\n戳: ${shareBean?.link}\n\n")
        action.setCallback(umShareListener)
        action.share()
    }

    private fun shareAppToTeam() {
    }

    /**
     * Receives the share outcome: a channel code or 1 on success, 0 on error.
     */
    interface ShareCallBack {
        fun shared(result: Int)
    }
}
