/*
 * Builds product-sharing content for WeChat friends, WeChat Moments, QQ and Weibo, mostly as
 * images that are downloaded or drawn on the device. The public shareToWx, shareToQuan, shareTQq
 * and shareToWb overloads check that the target app is installed. They then store either one goods
 * index and explosive type, or a list of goods with matching QR code URLs, in this object's
 * fields, and call shareToType, which starts ShareToTypeTask with a scene code. saveImageToSdCard
 * reads those same fields to decide which poster the createEwmBitmap or createForwardSecondBitmap
 * methods draw before it writes a JPEG to a file from createStableImageFile. The methods ending in
 * N pass file Uris and text to a ShareAction or a QQ intent, then post a runnable two seconds
 * later, so the shared fields must stay unchanged until the code reading them is done.
 */
package com.melmebex.taobaoer.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

import cn.soquick.util.NetworkUtil
import cn.soquick.util.StringHelper
import cn.soquick.view.dialog.LoadingDialogHolder
import kotlin.jvm.internal.Ref

import com.jimiws.push.R
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.calsatro.mall.model.entity.GoodsDetailEntity
import com.calsatro.mall.model.entity.homedata.SpecialPlateResultBean
import com.melmebex.taobaoer.bean.ShopDetailsBean

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * A Kotlin object has one instance per process, so every field below is shared by all callers and
 * threads that use it.
 */
object ShareHelper {

    /**
     * This one listener is passed to setCallback by shareToWxN, shareToQuanN and shareToSinaN.
     * shareHbImg builds its own ShareHbImgListener instead.
     */
    private val umShareListener = UmShareListener()
    /**
     * Sets the same field that the per-goods share overloads assign. saveImageToSdCard compares it
     * with "single" and "createSecondBitmap", and treats null as the default case.
     */
    fun setExplosiveType(explosiveType: String?) {
        this.mExplosiveType = explosiveType
    }

    //爆款分享时用的字段
    internal var mExplosiveType: String? = null
    /**
     * Index of the goods whose image gets the QR poster when mExplosiveType is "single". Only the
     * overloads taking goodsIndex set it, so it otherwise keeps its last value.
     */
    private var currGoodsIndex: Int = 0
    /**
     * Among the shown methods, only shareToSinaN assigns it. It keeps that Context until the next
     * call replaces it.
     */
    internal var mContext: Context? = null
    /**
     * Filled by the list overloads of shareToWx, shareToQuan, shareTQq and shareToWb.
     * createEwmBitmap(context, bitmap, index) reads entry index, so this list must line up by
     * position with qcodeUrlList and with the numIidList of the bean given to saveImageToSdCard.
     */
    private val mGoodsList: MutableList<ShopDetailsBean> = ArrayList()
    /**
     * Holds one QR code target URL per entry of mGoodsList, at the same position. An index past
     * the end throws inside createEwmBitmap.
     */
    private val qcodeUrlList: MutableList<String> = ArrayList()

    /**
     * A null bitmap only shows a failure toast, and activity must then be non-null because of the
     * !! on it.
     */
    fun shareHbImg(activity: Activity?, bitmap: Bitmap?, shareType: SHARE_MEDIA) {
        if (bitmap == null) {
            ViewUtils.toast(activity!!, "分享失败！")
        } else {
            // This local listener shadows the object's umShareListener, so callbacks for this
            // share go to ShareHbImgListener.
            val umShareListener = ShareHbImgListener(activity)
            // The same bitmap serves as both the shared image and its thumbnail.
            val image = UMImage(activity, bitmap)
            val thumb = UMImage(activity, bitmap)
            image.setThumb(thumb)
            image.compressStyle = UMImage.CompressStyle.QUALITY



            // Both branches send the same media, platform and callback. They differ only in that
            // the QZONE branch calls withMedia before setPlatform.
            if (shareType == SHARE_MEDIA.QZONE) {

                ShareAction(activity)
                        .withMedia(image)
                        .setPlatform(shareType)
                        .setCallback(umShareListener)
                        .share()
            } else {
                ShareAction(activity)
                        .setPlatform(shareType)
                        .withMedia(image)
                        .setCallback(umShareListener)
                        .share()
            }

        }
    }

    /**
     * Returns null only when background is null. The result always has the background's size, so
     * any part of foreground drawn past its edges at offset x, y is clipped.
     */
    fun mergeBitmap(background: Bitmap?, foreground: Bitmap, x: Int, y: Int): Bitmap? {
        if (background == null) {
            return null
        }
        val bitmap = Bitmap.createBitmap(background.width, background.height, Bitmap.Config.ARGB_8888)
        if (bitmap != null) {
            val canvas = Canvas(bitmap)
            canvas.drawBitmap(background, 0f, 0f, null)
            canvas.drawBitmap(foreground, x.toFloat(), y.toFloat(), null)
            canvas.save()
            canvas.restore()
        }
        return bitmap
    }

    //分享时调用的
    fun shareToType(scene: Int, context: Context?, imgs: ArrayList<String>, text: String?, bean: ShopDetailsBean?, qcodeUrl: String?) {
        // Scene codes 0 and 1 need WeChat, 2 needs QQ and 3 needs Weibo. Any other value skips the
        // install check and goes straight to the task.
        when (scene) {
            0, 1 -> if (!NetworkUtil.isAppInstalled(context, "com.tencent.mm")) {
                ViewUtils.toast(context, "手机里找不到微信客户端，请先下载安装！")
                return
            }
            2 -> if (!NetworkUtil.isAppInstalled(context, "com.tencent.mobileqq")) {
                ViewUtils.toast(context, "手机里找不到QQ客户端，请先下载安装！")
                return
            }
            3 -> if (!NetworkUtil.isAppInstalled(context, "com.sina.weibo")) {
                ViewUtils.toast(context, "手机里找不到微博客户端，请先下载安装！")
                return
            }
        }
        // bean must be non-null, or !! throws before the task starts. A null qcodeUrl or text
        // becomes an empty string, and the Ref starts with no dialog holder in it.
        ShareToTypeTask(context!!, Ref.ObjectRef<LoadingDialogHolder?>(), bean!!, qcodeUrl ?: "", scene, text ?: "").execute(imgs)
    }

    /**
     * Passes its arguments unchanged to ShareFourthBitmapTask and runs it over imgs.
     */
    fun shareFourthBitmap(platform: SHARE_MEDIA, activity: Activity, imgs: ArrayList<String>, detailEntity: GoodsDetailEntity?, dialogHolder: LoadingDialogHolder?, callback: UMShareListener) {
        ShareFourthBitmapTask(activity, detailEntity, platform, callback, dialogHolder).execute(imgs)
    }

    /**
     * Clears both shared lists together, so after the list overloads refill them, mGoodsList and
     * qcodeUrlList again match by position.
     */
    private fun clearData() {
        if (mGoodsList != null) {
            mGoodsList!!.clear()
        }
        if (qcodeUrlList != null) {
            qcodeUrlList!!.clear()
        }
    }

    //分享到微信
    fun shareToWx(context: Context?, imgs: ArrayList<String>, text: String, data: ShopDetailsBean, qcodeUrl: String?, explosiveType: String?, goodsIndex: Int) {
        // context must be non-null because of the !!. This install check repeats the one that
        // shareToType makes for scene 0.
        if (!isInstallWeChart(context!!)) {
            ViewUtils.toast(context, "您没有安装微信")
            return
        }
        // Only these two fields change here. mGoodsList and qcodeUrlList keep whatever an earlier
        // list share stored.
        mExplosiveType = explosiveType
        currGoodsIndex = goodsIndex

        ViewUtils.toast(context, "准备发送微信好友，请稍后..")
        shareToType(0, context, imgs, text, data, qcodeUrl)
    }

    //分享到微信
    fun shareToWx(context: Context?, imgs: ArrayList<String>, text: String, data: ShopDetailsBean, qcodeUrl: String?, goodsList: List<ShopDetailsBean>?, qcodeUrls: List<String>?) {
        if (!isInstallWeChart(context!!)) {
            ViewUtils.toast(context, "您没有安装微信")
            return
        }
        // Replaces the shared lists but leaves mExplosiveType and currGoodsIndex alone, so a value
        // left by an earlier per-goods share still steers saveImageToSdCard.
        clearData()
        // goodsList and qcodeUrls must be non-null. A null in either throws after the lists have
        // already been cleared.
        mGoodsList.addAll(goodsList!!)
        qcodeUrlList.addAll(qcodeUrls!!)

        ViewUtils.toast(context, "准备发送微信好友，请稍后..")
        shareToType(0, context, imgs, text, data, qcodeUrl)
    }

    //分享到朋友圈
    fun shareToQuan(activity: Activity, imgs: ArrayList<String>, text: String, data: ShopDetailsBean, qcodeUrl: String?, goodsList: List<ShopDetailsBean>?, qcodeUrls: List<String>?) {
        if (!isInstallWeChart(activity)) {
            ViewUtils.toast(activity, "您没有安装微信")
            return
        }
        // Same list handling as the shareToWx list overload, with scene 1 instead of 0.
        clearData()
        mGoodsList.addAll(goodsList!!)
        qcodeUrlList.addAll(qcodeUrls!!)

        ViewUtils.toast(activity, "准备发送微信朋友圈，请稍后..")
        shareToType(1, activity, imgs, text, data, qcodeUrl)
    }


    //分享到朋友圈
    fun shareToQuan(activity: Activity, imgs: ArrayList<String>, text: String, data: ShopDetailsBean, qcodeUrl: String?, explosiveType: String?, goodsIndex: Int) {
        if (!isInstallWeChart(activity)) {
            ViewUtils.toast(activity, "您没有安装微信")
            return
        }
        // Sets only the explosive type and index; the goods lists from any earlier list share stay
        // in place.
        mExplosiveType = explosiveType
        currGoodsIndex = goodsIndex

        ViewUtils.toast(activity, "准备发送微信朋友圈，请稍后..")
        shareToType(1, activity, imgs, text, data, qcodeUrl)
    }

    //分享到qq
    fun shareTQq(activity: Activity, imgs: ArrayList<String>, text: String?, bean: ShopDetailsBean?, qcodeUrl: String?, explosiveType: String?, goodsIndex: Int) {
        if (!isInstallQq(activity)) {
            ViewUtils.toast(activity, "您没有安装QQ")
            return
        }

        // As in the other per-goods overloads, only these two fields change before scene 2 starts.
        mExplosiveType = explosiveType
        currGoodsIndex = goodsIndex

        ViewUtils.toast(activity, "准备发送QQ好友，请稍后..")
        shareToType(2, activity, imgs, text, bean, qcodeUrl)
    }

    //分享到qq
    fun shareTQq(activity: Activity, imgs: ArrayList<String>, text: String, data: ShopDetailsBean, qcodeUrl: String?, goodsList: List<ShopDetailsBean>?, qcodeUrls: List<String>?) {
        if (!isInstallQq(activity)) {
            ViewUtils.toast(activity, "您没有安装QQ")
            return
        }

        // Clears and refills both lists in the same order as the other list overloads, with the
        // same non-null requirement.
        clearData()
        mGoodsList.addAll(goodsList!!)
        qcodeUrlList.addAll(qcodeUrls!!)

        ViewUtils.toast(activity, "准备发送QQ好友，请稍后..")
        shareToType(2, activity, imgs, text, data, qcodeUrl)
    }

    //分享到微博
    fun shareToWb(activity: Activity, imgs: ArrayList<String>, text: String, data: ShopDetailsBean?, qcodeUrl: String?, goodsList: List<ShopDetailsBean>?, qcodeUrls: List<String>?) {
        if (!isInstallWeibo(activity)) {
            ViewUtils.toast(activity, "您没有安装微博")
            return
        }

        // data may be null in this signature, but shareToType applies !! to it, so a null bean
        // throws once the install checks pass.
        clearData()
        mGoodsList.addAll(goodsList!!)
        qcodeUrlList.addAll(qcodeUrls!!)

        ViewUtils.toast(activity, "准备发送微博，请稍后..")
        shareToType(3, activity, imgs, text, data, qcodeUrl)
    }

    //分享到微博
    fun shareToWb(activity: Activity, imgs: ArrayList<String>, text: String?, data: ShopDetailsBean?, qcodeUrl: String?, explosiveType: String?, goodsIndex: Int) {
        if (!isInstallWeibo(activity)) {
            ViewUtils.toast(activity, "您没有安装微博")
            return
        }

        // Sets the type and index before scene 3; data may be null here, but shareToType throws on
        // a null bean.
        mExplosiveType = explosiveType
        currGoodsIndex = goodsIndex

        ViewUtils.toast(activity, "准备发送微博，请稍后..")
        shareToType(3, activity, imgs, text, data, qcodeUrl)
    }

    //分享到微信
    internal fun shareToWxN(context: Context?, list: ArrayList<Uri>?, text: String?) {
        // Shows the notice before the share starts.
        ViewUtils.toast(context, "文案已复制，请手动在微信粘贴！")
        // The cast needs an Activity or null. Any other Context type throws ClassCastException.
        val shareAction = ShareAction(context as Activity?)
                .setPlatform(SHARE_MEDIA.WEIXIN)

        if (!StringUtil.isEmpty(text)) {
            shareAction.withText(text)
        }
        // Only the first Uri is shared; any later entries are ignored.
        if (list != null && list!!.isNotEmpty()) {
            if (context != null && list!![0] != null) {
                // Turns the Uri back into a File using the "fileProvider" authority name. A null
                // File leaves the share with text only.
                val file = UriUtil.getFileFromUri(context!!, list!![0], "fileProvider")
                if (file != null) {
                    val image = UMImage(context, file)
                    // The thumbnail is decoded from the same file at full size.
                    val bitmap = BitmapFactory.decodeFile(file.absolutePath)
                    val thumb = UMImage(context, bitmap)
                    image.setThumb(thumb)
                    shareAction.withMedia(image)
                }
            }
        }
        shareAction.setCallback(umShareListener)
                .share()
        // Handler() binds to the calling thread's Looper, so these methods must run on a thread
        // that has one, normally the main thread. The runnable fires 2000 ms later whether or not
        // the share succeeded.
        val handler = Handler()
        handler.postDelayed(ShareToWxNRunnable(context), 2000)
    }

    //分享到朋友圈
    internal fun shareToQuanN(context: Context?, list: ArrayList<Uri>?, text: String?) {
        ViewUtils.toast(context, "文案已复制，请手动在微信粘贴！")
        val shareAction = ShareAction(context as Activity?)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)

        if (!StringUtil.isEmpty(text)) {
            shareAction.withText(text)
        }
        // As in shareToWxN, only the first Uri is used, but no separate thumbnail is set here.
        if (list != null && list!!.isNotEmpty()) {
            if (context != null && list!![0] != null) {
                val file = UriUtil.getFileFromUri(context, list!![0], "fileProvider")
                if (file != null) {
                    shareAction.withMedia(UMImage(context, file))
                }
            }
        }

        shareAction.setCallback(umShareListener).share()
        val handler = Handler()
        // This runnable is posted 2000 ms after the share call, regardless of its outcome.
        handler.postDelayed(ShareToQuanNRunnable(context), 2000)
    }

    //分享到QQ
    internal fun shareToQQN(context: Context?, qqlist: ArrayList<Uri>?, text: String?) {
        ViewUtils.toast(context, "文案已复制，请手动在QQ粘贴")
        try {
            // Targets QQ's JumpActivity directly with SEND_MULTIPLE, so every Uri in qqlist goes
            // in one intent. If starting it throws, for example ActivityNotFoundException, the
            // catch retries with only the package set and lets the system resolve the activity.
            val comp = ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity")
            val intent = Intent()
            //组件
            intent.component = comp
            //action
            intent.action = "android.intent.action.SEND_MULTIPLE"
            //type
            intent.type = "image/*"
            //description
            intent.putExtra("Kdescription", text) //长分享标题
            //EXTRA_STREAM
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, qqlist)
            if (context != null) {
                context!!.startActivity(intent)
            }
            val handler = Handler()
            // On success this runnable is posted, and so is the one after the try block, so two
            // delayed runnables run. After a failure, only the second one runs.
            handler.postDelayed(ShareToQqnRunnable(context), 2000)
        } catch (e: Exception) {//调用上面那段代码报错时
            val intent = Intent()
            //分享到QQ图片的包名
            intent.setPackage("com.tencent.mobileqq")
            //设置Action
            intent.action = "android.intent.action.SEND_MULTIPLE"
            intent.type = "image/*"
            //分享的描述
            intent.putExtra("Kdescription", text) //长分享标题
            //把图片Uri放入intent
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, qqlist)
            if (context != null) {
                context!!.startActivity(intent)
            }
        }

        // Runs after both paths, 2000 ms after this call.
        val handler = Handler()
        handler.postDelayed(ShareToQqnFallbackRunnable(context), 2000)
    }

    //分享到微博
    fun shareToSinaN(context: Context?, list: ArrayList<Uri>?, text: String?) {
        // Stores the context in the shared field, where it stays after this method returns.
        mContext = context
        val shareAction = ShareAction(context as Activity?).setPlatform(SHARE_MEDIA.SINA)

        // list must be non-null. An empty list skips the share but still posts the delayed
        // runnable.
        val count = list!!.size
        if (count > 0) {
            // Slots whose Uri is null, or cannot be turned into a File, stay null in the array
            // passed to withMedias.
            val images = arrayOfNulls<UMImage>(count)
            for (i in 0 until count) {
                val uri = list[i]
                if (context != null && uri != null) {
                    val file = UriUtil.getFileFromUri(context!!, uri, "fileProvider")
                    if (file != null) {
                        images[i] = UMImage(context, file)
                    }
                }
            }
            shareAction.withMedias(*images)
            shareAction.withText(text)
            shareAction.setCallback(umShareListener).share()
        }
        val handler = Handler()
        handler.postDelayed(ShareToSinaNRunnable(context), 2000)
    }

    /**
     * Draws an 800x1180 poster. The product image, scaled to 800x800, goes on top; below it go a
     * 326 px QR code at (450,820) with four orange corner marks, a free-shipping badge, the title,
     * the price, the coupon and the after-coupon price from data. Returns null when the QR image
     * cannot be made. firstBitmap, data.price and data.couponPrice must be non-null, and the
     * prices numeric, or !! and Float.valueOf throw; saveImageToSdCard catches these.
     */
    fun createEwmBitmap(context: Context?, firstBitmap: Bitmap?, data: ShopDetailsBean, qcodeUrl: String?): Bitmap? {
        val zoomImage = zoomImage(firstBitmap!!, 800, 800)!!
        // RGB_565 has no alpha channel, so the white fill drawn first is what shows in any gaps.
        val wholesalebit = Bitmap.createBitmap(800, 1180, Bitmap.Config.RGB_565)
        val canvas = Canvas(wholesalebit)
        val p = Paint()
        canvas.drawColor(Color.WHITE)

        canvas.drawBitmap(zoomImage, 0f, 0f, p)

        p.color = Color.LTGRAY
        canvas.drawLine(0f, 800f, 800f, 800f, p)

        val qrcoeBitmap = QRCodeUtil.createQRImage(context, qcodeUrl, 326, 326, null)
        if (qrcoeBitmap != null) {
            canvas.drawBitmap(qrcoeBitmap, 450f, 820f, p)
            p.color = Color.argb(255, 245, 102, 0)
            // Each pair of lines draws one L-shaped orange corner just inside the QR code's edges:
            // at x 464 or 760 and y 834 or 1134, with each arm 40 px long.
            canvas.drawLine(464f, 834f, 504f, 834f, p)
            canvas.drawLine(464f, 834f, 464f, 874f, p)
            canvas.drawLine(760f, 834f, 720f, 834f, p)
            canvas.drawLine(760f, 834f, 760f, 874f, p)
            canvas.drawLine(464f, 1134f, 504f, 1134f, p)
            canvas.drawLine(464f, 1134f, 464f, 1094f, p)
            canvas.drawLine(760f, 1134f, 720f, 1134f, p)
            canvas.drawLine(760f, 1134f, 760f, 1094f, p)
            p.textSize = 24f
            p.isAntiAlias = true
            canvas.drawText("长按识别二维码", 530f, 1144f, p)

            // Draws the 60x32 badge rectangle in orange, then puts the white label over it.
            canvas.drawRect(20f, 832f, 80f, 864f, p)
            p.color = Color.WHITE
            canvas.drawText("包邮", 28f, 854f, p)

            // The leading spaces push the first title line to the right of the badge, which spans
            // x 20 to 80. The rest wraps in a 400 px wide StaticLayout, so it stays left of the QR
            // code at x 450.
            var stringtitle = "         " + data!!.title

            canvas.save()
            val textPaint = TextPaint()
            textPaint.isAntiAlias = true
            textPaint.color = Color.argb(255, 245, 102, 0)
            textPaint.style = Paint.Style.FILL
            textPaint.textSize = 34f      //设置字体大小
            var staticLayout = StaticLayout(
                    stringtitle, textPaint, 400,
                    Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false
            ) //stringtitle是要显示的文字
            // The save/restore pair around this translate keeps the offset from shifting the later
            // drawText calls.
            canvas.translate(20f, 828f)      //起始位置
            staticLayout.draw(canvas)

            canvas.restore()

            p.color = Color.GRAY
            var stringfirstPirce = data!!.price
            val priceFloat = java.lang.Float.valueOf(stringfirstPirce!!)

            p.textSize = 30f
            var stringNew = String.format("现价：¥%s", StringUtil.floatStr(priceFloat))
            canvas.drawText(stringNew, 20f, 1008f, p)

            p.color = Color.argb(255, 245, 102, 0)
            canvas.drawRect(20f, 1086f, 52f, 1132f, p)

            p.color = Color.WHITE
            p.textSize = 28f
            canvas.drawText("券", 24f, 1118f, p)

            p.style = Paint.Style.STROKE
            p.color = Color.argb(255, 245, 102, 0)
            var price = data!!.coupon
            // coupon must parse as a whole-number string such as "5"; "5.5" makes toInt throw. A
            // null coupon formats as "null元".
            val intPrice = price?.toInt()
            val couponStr = String.format("%d元", intPrice)
            // The box width is 18 px for each character plus one. For coupon "5": "5元" has length
            // 2, so len is 54 and the box spans x 52 to 106. "券后价:" then starts at 126, "¥" at 226
            // and the price at 256.
            val len = (couponStr.length + 1) * 18
            canvas.drawRect(52f, 1088f, (52 + len).toFloat(), 1130f, p)
            p.style = Paint.Style.FILL
            canvas.drawText(couponStr, 60f, 1118f, p)
            p.color = Color.GRAY
            p.textSize = 30f
            canvas.drawText("券后价:", (60 + len + 12).toFloat(), 1116f, p)
            p.color = Color.argb(255, 245, 102, 0)
            canvas.drawText("¥", (60 + len + 112).toFloat(), 1116f, p)
            p.textSize = 48f
            // This overload takes the after-coupon price directly from couponPrice, rather than
            // computing price minus coupon as the index overload does.
            var seStringNewString = data!!.couponPrice
            val secondString = java.lang.Float.valueOf(seStringNewString!!)
            val pricestr = StringUtil.floatStr(secondString)
            canvas.drawText(pricestr, (60 + len + 142).toFloat(), 1116f, p)
        } else {
            return null
        }
        return wholesalebit
    }

    /**
     * Draws an 800x1180 text poster for a special plate: a centred name, goods count and rate, an
     * optional wrapped explanation, and a 235 px QR code roughly centred at x 281. The text is
     * drawn before the QR check, but a null QR image still makes the method return null.
     */
    fun createWholesaleBitmap(context: Context?, bean: SpecialPlateResultBean?, qcodeUrl: String?): Bitmap? {
        val wholesalebit = Bitmap.createBitmap(800, 1180, Bitmap.Config.RGB_565)
        val canvas = Canvas(wholesalebit)
        val p = Paint()
        canvas.drawColor(Color.WHITE)

        p.color = Color.BLACK
        // With Align.CENTER, x 400 (half the width) becomes the centre of each text line.
        p.textAlign = Paint.Align.CENTER
        p.style = Paint.Style.FILL_AND_STROKE
        p.textSize = 40f
        canvas.drawText(bean?.xianshi_name, 400f, 190f, p)
        p.textSize = 36f

        p.style = Paint.Style.FILL
        // bean and bean.goods must be non-null, or !! throws here.
        canvas.drawText("${bean?.goods?.size!!}款", 400f, 266f, p)

        canvas.drawText(bean?.special_rate, 400f, 388f, p)

        canvas.save()
        val textPaint = TextPaint()
        textPaint.isAntiAlias = true
        textPaint.color = Color.argb(255, 51, 51, 51)
        textPaint.style = Paint.Style.FILL
        textPaint.textSize = 36f      //设置字体大小
        // The explanation block is 760 px wide and starts at (20,445), which leaves 20 px margins
        // on both sides of the 800 px canvas.
        if (!StringUtil.isEmpty(bean?.xianshi_explain)) {
                val staticLayout = StaticLayout(
                        bean?.xianshi_explain, textPaint, 760,
                        Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false
                )
                canvas.translate(20f, 445f)      //起始位置
                staticLayout.draw(canvas)

        }

        canvas.restore()

        val qrcoeBitmap = QRCodeUtil.createQRImage(context, qcodeUrl, 235, 235, null)
        if (qrcoeBitmap != null) {
            canvas.drawBitmap(qrcoeBitmap, 281f, 734f, p)

            p.textSize = 36f
            p.textAlign = Paint.Align.CENTER
            p.color = Color.argb(255, 255, 44, 85)
            canvas.drawText("长按识别二维码查看所有商品", 400f, 1015f, p)
        } else {
            return null
        }

        return wholesalebit
    }

    /**
     * Uses the same layout as the bean overload, but takes the goods and the QR URL from
     * mGoodsList and qcodeUrlList at position index, so a list share overload must have filled
     * them first. It uses shortTitle instead of title and computes the after-coupon price itself.
     */
    fun createEwmBitmap(context: Context?, bitmap: Bitmap?, index: Int): Bitmap? {
        val zoomImage = zoomImage(bitmap!!, 800, 800)!!
        val wholesalebit = Bitmap.createBitmap(800, 1180, Bitmap.Config.RGB_565)
        val canvas = Canvas(wholesalebit)
        val p = Paint()
        canvas.drawColor(Color.WHITE)

        canvas.drawBitmap(zoomImage, 0f, 0f, p)
        p.color = Color.LTGRAY
        canvas.drawLine(0f, 800f, 800f, 800f, p)

        // qcodeUrlList[index] throws IndexOutOfBoundsException when index is past the end of the
        // list; saveImageToSdCard catches this.
        val qrcoeBitmap = QRCodeUtil.createQRImage(context, qcodeUrlList!![index], 326, 326, null)
        if (qrcoeBitmap != null) {
            val imgX = 450f
            val imgY = 820f
            canvas.drawBitmap(qrcoeBitmap, imgX, imgY, p)

            p.color = Color.argb(255, 245, 102, 0)
            canvas.drawLine(464f, 834f, 504f, 834f, p)
            canvas.drawLine(464f, 834f, 464f, 874f, p)
            canvas.drawLine(760f, 834f, 720f, 834f, p)
            canvas.drawLine(760f, 834f, 760f, 874f, p)
            canvas.drawLine(464f, 1134f, 504f, 1134f, p)
            canvas.drawLine(464f, 1134f, 464f, 1094f, p)
            canvas.drawLine(760f, 1134f, 720f, 1134f, p)
            canvas.drawLine(760f, 1134f, 760f, 1094f, p)
            p.textSize = 24f
            p.isAntiAlias = true
            canvas.drawText("长按识别二维码", 530f, 1144f, p)

            canvas.drawRect(20f, 832f, 80f, 864f, p)
            p.color = Color.WHITE
            canvas.drawText("包邮", 28f, 854f, p)

            val stringtitle = "         " + mGoodsList!![index].shortTitle
            canvas.save()

            val textPaint = TextPaint()
            textPaint.isAntiAlias = true
            textPaint.color = Color.argb(255, 245, 102, 0)
            textPaint.style = Paint.Style.FILL
            textPaint.textSize = 34f      //设置字体大小
            val staticLayout = StaticLayout(
                    stringtitle, textPaint, 400,
                    Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false
            ) //stringtitle是要显示的文字
            canvas.translate(20f, 828f)      //起始位置
            staticLayout.draw(canvas)

            canvas.restore()

            p.color = Color.GRAY
            val priceFloat = java.lang.Float.valueOf(mGoodsList!![index].price!!)

            p.textSize = 30f
            var stringNew = String.format("现价：¥%s", StringUtil.floatStr(priceFloat))
            canvas.drawText(stringNew, 20f, 1008f, p)

            p.color = Color.argb(255, 245, 102, 0)
            canvas.drawRect(20f, 1086f, 52f, 1132f, p)

            p.color = Color.WHITE
            p.textSize = 28f
            canvas.drawText("券", 24f, 1118f, p)

            p.style = Paint.Style.STROKE
            p.color = Color.argb(255, 245, 102, 0)
            val intPrice = mGoodsList!![index].coupon?.toInt()
            val couponStr = String.format("%d元", intPrice)
            val len = (couponStr.length + 1) * 18
            canvas.drawRect(52f, 1088f, (52 + len).toFloat(), 1130f, p)
            p.style = Paint.Style.FILL
            canvas.drawText(couponStr, 60f, 1118f, p)
            p.color = Color.GRAY
            p.textSize = 30f
            canvas.drawText("券后价:", (60 + len + 12).toFloat(), 1116f, p)
            p.color = Color.argb(255, 245, 102, 0)
            canvas.drawText("¥", (60 + len + 112).toFloat(), 1116f, p)
            p.textSize = 48f
            val price = java.lang.Float.valueOf(mGoodsList!![index].price!!)
            val coupon = java.lang.Float.valueOf(mGoodsList!![index].coupon!!)
            // The after-coupon price is price minus coupon: "19.9" and "5" give 14.9, which
            // StringUtil.floatStr then formats.
            val endPrice = price - coupon
            val secondString = StringUtil.floatStr(endPrice)
            canvas.drawText(secondString, (60 + len + 142).toFloat(), 1116f, p)
        } else {
            return null
        }
        return wholesalebit
    }

    /**
     * Builds a 788x1396 detail card from detailEntity and the first four bitmaps. It holds the
     * title at the top, a price line at y 170, the goods ID, a fixed note, one 748 px main image
     * and three 236 px thumbnails. bitmaps needs at least four entries, and goods_info.final_price
     * must be non-null, or the !! on its length throws.
     */
    fun createFirstBitmap(bitmaps: ArrayList<Bitmap>, detailEntity: GoodsDetailEntity?): Bitmap? {
        val zoomImage1 = zoomImage(bitmaps[0], 748, 748)
        val zoomImage2 = zoomImage(bitmaps[1], 236, 236)
        val zoomImage3 = zoomImage(bitmaps[2], 236, 236)
        val zoomImage4 = zoomImage(bitmaps[3], 236, 236)
        val wholesalebit = Bitmap.createBitmap(788, 1396, Bitmap.Config.RGB_565)
        val canvas = Canvas(wholesalebit)
        canvas.drawColor(Color.WHITE)

        val p = Paint()
        p.color = Color.argb(255, 247, 0, 0)
        p.textSize = 30f
        p.isAntiAlias = true
        canvas.drawText("¥", 20f, 170f, p)
        val rect1 = Rect()
        p.getTextBounds("¥", 0, "¥".length, rect1)
        // The price starts right after the measured bounds of the "¥" glyph. If those bounds are
        // 17 px wide, the price is drawn at x 37.
        val pricePosX = (20 + (rect1.right - rect1.left)).toFloat()
        p.textSize = 48f

        val firstPriceStr = detailEntity?.goods_info?.final_price
        canvas.drawText(firstPriceStr, pricePosX, 170f, p)
        val rect2 = Rect()
        p.getTextBounds(firstPriceStr, 0, firstPriceStr?.length!!, rect2)
        // The market price begins 20 px after the price's bounds. With pricePosX 37 and a price
        // 100 px wide, it lands at x 157.
        val priceMarketPosX = 20 + (rect2.right - rect2.left) + pricePosX
        p.color = Color.argb(255, 153, 153, 153)
        p.textSize = 28f
        // Assigning flags replaces all of them, so the struck-through text loses the anti-alias
        // flag set above. The later assignment of ANTI_ALIAS_FLAG likewise drops the
        // strike-through.
        p.flags = Paint.STRIKE_THRU_TEXT_FLAG
        if (!StringHelper.isEmpty(detailEntity?.goods_info?.goods_marketprice)) {
            canvas.drawText("¥" + detailEntity?.goods_info?.goods_marketprice, priceMarketPosX, 170f, p)
        }
        p.color = Color.argb(255, 114, 114, 114)
        p.textSize = 30f
        p.flags = Paint.ANTI_ALIAS_FLAG
        canvas.drawText("商品ID:  " + detailEntity?.goods_info?.goods_id, 20f, 222f, p)

        canvas.save()
        val textPaint = TextPaint()
        textPaint.isAntiAlias = true
        textPaint.color = Color.argb(255, 0, 0, 0)
        textPaint.style = Paint.Style.FILL
        textPaint.typeface = Typeface.DEFAULT_BOLD
        textPaint.textSize = 34f      //设置字体大小
        val staticLayout = StaticLayout(
                detailEntity?.goods_info?.goods_name, textPaint, 700,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false
        )
        // The title wraps at 700 px, starting at (20,38).
        canvas.translate(20f, 38f)      //起始位置
        staticLayout.draw(canvas)
        canvas.restore()

        canvas.save()
        val textPaint1 = TextPaint()
        textPaint1.isAntiAlias = true
        textPaint1.color = Color.argb(255, 51, 51, 51)
        textPaint1.style = Paint.Style.FILL
        textPaint1.textSize = 30f
        val staticLayout2 = StaticLayout(
                "备注：图片中配件均为拍摄搭配之用，是不包含所售商品种的。", textPaint1, 700,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false
        )
        canvas.translate(20f, 255f)
        staticLayout2.draw(canvas)
        canvas.restore()

        // The main image spans x 20 to 768 and y 370 to 1118, leaving 20 px on each side of the
        // 788 px width.
        val imgX = 20f
        val imgY = 370f
        canvas.drawBitmap(zoomImage1, imgX, imgY, p)

        val x1 = 20f
        val y1 = 1138f
        canvas.drawBitmap(zoomImage2, x1, y1, p)

        // Thumbnails step by 256 px (their 236 px width plus a 20 px gap), so they sit at x 20,
        // 276 and 532, and the last one ends at 768.
        val x2 = 20f + 256f
        val y2 = 1138f
        canvas.drawBitmap(zoomImage3, x2, y2, p)

        val x3 = x2 + 256f
        val y3 = 1138f
        canvas.drawBitmap(zoomImage4, x3, y3, p)

        return wholesalebit
    }

    /**
     * Has the same header and note as createFirstBitmap but only the main image, so the canvas is
     * 1150 tall: 370 plus 748 leaves 32 px below the image. Needs at least one bitmap and a
     * non-null final_price.
     */
    fun createSecondBitmap(bitmaps: ArrayList<Bitmap>, detailEntity: GoodsDetailEntity?): Bitmap? {
        val zoomImage1 = zoomImage(bitmaps[0], 748, 748)

        val wholesalebit = Bitmap.createBitmap(788, 1150, Bitmap.Config.RGB_565)
        val canvas = Canvas(wholesalebit)
        canvas.drawColor(Color.WHITE)

        val p = Paint()
        p.color = Color.argb(255, 247, 0, 0)
        p.textSize = 30f
        p.isAntiAlias = true
        canvas.drawText("¥", 20f, 170f, p)
        val rect1 = Rect()
        p.getTextBounds("¥", 0, "¥".length, rect1)
        val pricePosX = (20 + (rect1.right - rect1.left)).toFloat()
        p.textSize = 48f

        val firstPriceStr = detailEntity?.goods_info?.final_price
        canvas.drawText(firstPriceStr, pricePosX, 170f, p)
        val rect2 = Rect()
        p.getTextBounds(firstPriceStr, 0, firstPriceStr?.length!!, rect2)
        val priceMarketPosX = 20 + (rect2.right - rect2.left) + pricePosX
        p.color = Color.argb(255, 153, 153, 153)
        p.textSize = 28f
        p.flags = Paint.STRIKE_THRU_TEXT_FLAG
        if (!StringHelper.isEmpty(detailEntity?.goods_info?.goods_marketprice)) {
            canvas.drawText("¥" + detailEntity?.goods_info?.goods_marketprice, priceMarketPosX, 170f, p)
        }
        p.color = Color.argb(255, 114, 114, 114)
        p.textSize = 30f
        p.flags = Paint.ANTI_ALIAS_FLAG
        canvas.drawText("商品ID:  " + detailEntity?.goods_info?.goods_id, 20f, 222f, p)

        canvas.save()
        val textPaint = TextPaint()
        textPaint.isAntiAlias = true
        textPaint.color = Color.argb(255, 0, 0, 0)
        textPaint.style = Paint.Style.FILL
        textPaint.typeface = Typeface.DEFAULT_BOLD
        textPaint.textSize = 34f      //设置字体大小
        val staticLayout = StaticLayout(
                detailEntity?.goods_info?.goods_name, textPaint, 700,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false
        )
        canvas.translate(20f, 38f)      //起始位置
        staticLayout.draw(canvas)
        canvas.restore()

        canvas.save()
        val textPaint1 = TextPaint()
        textPaint1.isAntiAlias = true
        textPaint1.color = Color.argb(255, 51, 51, 51)
        textPaint1.style = Paint.Style.FILL
        textPaint1.textSize = 30f
        val staticLayout2 = StaticLayout(
                "备注：图片中配件均为拍摄搭配之用，是不包含所售商品种的。", textPaint1, 700,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false
        )
        canvas.translate(20f, 255f)
        staticLayout2.draw(canvas)
        canvas.restore()

        val imgX = 20f
        val imgY = 370f
        canvas.drawBitmap(zoomImage1, imgX, imgY, p)

        return wholesalebit
    }

    /**
     * Draws an 800x1180 image with the scaled picture on top and text wrapped at 760 px from
     * (20,828). A null or empty text leaves the lower area blank except for the divider line.
     * saveImageToSdCard calls it when mExplosiveType is "createSecondBitmap".
     */
    private fun createForwardSecondBitmap(context: Context?, firstBitmap: Bitmap?, text: String?): Bitmap {
        val zoomImage = zoomImage(firstBitmap!!, 800, 800)!!
        val wholesalebit = Bitmap.createBitmap(800, 1180, Bitmap.Config.RGB_565)
        val canvas = Canvas(wholesalebit)
        val p = Paint()
        canvas.drawColor(Color.WHITE)

        canvas.drawBitmap(zoomImage, 0f, 0f, p)
        p.color = Color.LTGRAY
        canvas.drawLine(0f, 800f, 800f, 800f, p)

        canvas.save()
        val textPaint = TextPaint()
        textPaint.isAntiAlias = true
        textPaint.color = Color.argb(255, 51, 51, 51)
        textPaint.style = Paint.Style.FILL
        textPaint.textSize = 34f      //设置字体大小
        if (!StringUtil.isEmpty(text)) {
            val staticLayout = StaticLayout(
                    text, textPaint, 760,
                    Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false
            )
            canvas.translate(20f, 828f)      //起始位置
            staticLayout.draw(canvas)
        }

        canvas.restore()

        return wholesalebit
    }


    /**
     * Scales width and height separately, so the aspect ratio is not kept: scaling a 400x200
     * source to 800x800 uses factors 2.0 and 4.0. Passing true enables filtering for a smoother
     * result.
     */
    private fun zoomImage(src: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
        val m = Matrix()
        // 得到缩放比例值
        val scaleWidth = newWidth.toFloat() / src.width.toFloat()
        val scaleHeight = newHeight.toFloat() / src.height.toFloat()
        // 缩放图片
        m.postScale(scaleWidth, scaleHeight)
        // 创建并返回指定宽高的Bitmap对象。
        return Bitmap.createBitmap(src, 0, 0, src.width, src.height, m, true)
    }

    /**
     * 根据传进来的图片的imgUrl保存图片
     */
    fun buildSharedBitmap(context: Context?, imgUrl: String, index: Int): File? {
        // Downloads imgUrl and stores it unchanged as a quality-100 JPEG in the cache directory.
        // Any failure leaves result at 0 and returns null; this includes a non-200 response, which
        // makes the stream and then the bitmap null.
        var sharedImage: File? = null
        var result = 0
        try {
            sharedImage = createStableImageFile(context, index)
        } catch (ex: IOException) {
            ex.printStackTrace()
        }

        try {
            val opts = BitmapFactory.Options()
            opts.inJustDecodeBounds = false
            // use closes the network stream after decoding, even when decoding throws.
            val bmp = getImageStream(imgUrl)?.use { BitmapFactory.decodeStream(it, null, opts) }
            FileOutputStream(sharedImage!!).use { stream -> // 输出到输出流
                bmp!!.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                stream.flush()
            }
            result = 1
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // A null return leaves any partly written file in place.
        return if (result == 1) sharedImage else null
    }

    fun bitmap2Uri(context: Context?, bitmap: Bitmap?): Uri? {
        // The index is always 0, so file names from different calls differ only by the millisecond
        // timestamp.
        val file = createStableImageFile(context, 0)

        var uri: Uri? = null
        // With a null bitmap, the file is still created empty and its Uri returned; only a write
        // failure returns null.
        try {
            FileOutputStream(file).use { stream -> // 输出到输出流
                if (bitmap != null) {
                    bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                }
            }
            uri = Uri.fromFile(file)

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return uri

    }

    /**
     * Downloads imgUrl, may replace the picture with a poster, and writes the result as a JPEG to
     * a new cache file. Returns null on any failure, including every exception the poster builders
     * throw.
     */
    fun saveImageToSdCard(context: Context?, imgUrl: String, index: Int, bean: ShopDetailsBean?, qcodeUrl: String?): File? {
        var shareImage: File? = null
        var result = 0
        try {
            shareImage = createStableImageFile(context, index)
        } catch (ex: IOException) {
            ex.printStackTrace()
        }

        try {
            val opts = BitmapFactory.Options()
            opts.inJustDecodeBounds = false
            var bitmap = getImageStream(imgUrl)?.use { BitmapFactory.decodeStream(it, null, opts) }

            if (bean != null) {
                // Posters are drawn only when the "share_qrcode" preference is true. The
                // createSecondBitmap step below does not depend on it.
                if (SharePrenerceUtil.getBolData(context, "share_qrcode")) {
                    val ids = bean.numIidList
                    // With a non-empty numIidList, each index whose id is non-empty gets its own
                    // poster from mGoodsList and qcodeUrlList, and the explosive-type branches are
                    // skipped. An index past the end of ids throws, and the catch below handles
                    // it.
                    if (ids != null && ids.size > 0) {
                        if (!StringUtil.isEmpty(ids[index])) {
                            bitmap = createEwmBitmap(context, bitmap, index)
                        }
                    } else if (index == 0 && mExplosiveType == null) {
                        bitmap = createEwmBitmap(context, bitmap, bean, qcodeUrl)
                    } else if ("single" == mExplosiveType && index == currGoodsIndex) {
                        bitmap = createEwmBitmap(context, bitmap, bean, qcodeUrl)
                    }
                }
                // Runs after the QR step, so any poster made above becomes the picture for this
                // layout. The bean's recommendReason fills the text area.
                if ("createSecondBitmap" == mExplosiveType) {
                    bitmap = createForwardSecondBitmap(context, bitmap, bean.recommendReason)
                }
            }
            FileOutputStream(shareImage!!).use { stream -> // 输出到输出流
                bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                stream.flush()
            }
            result = 1
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return if (result == 1) shareImage else null
    }

    /**
     * Downloads imgUrl into DCIM/Camera on external storage, named after the URL's last path
     * segment, then registers it with MediaStore and the media scanner.
     */
    fun saveImageToGallery(context: Context?, imgUrl: String): File? {
        var shareImage: File? = null
        var bitmap: Bitmap? = null
        var result = 0
        try {
            // imgName keeps the leading '/', so for a URL ending in "/b.jpg" it is "/b.jpg". A URL
            // with no '/' makes substring(-1) throw, and the IOException catch does not handle
            // that exception.
            val pos = imgUrl.lastIndexOf('/')
            val imgName = imgUrl.substring(pos)
            val storePath = (Environment.getExternalStorageDirectory().toString()
                    + File.separator + Environment.DIRECTORY_DCIM
                    + File.separator + "Camera" + File.separator)
            shareImage = File(storePath + imgName)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        try {
            val opts = BitmapFactory.Options()
            opts.inJustDecodeBounds = false
            bitmap = getImageStream(imgUrl)?.use { BitmapFactory.decodeStream(it, null, opts) }
            FileOutputStream(shareImage!!).use { stream -> // 输出到输出流
                bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                stream.flush()
            }
            result = 1
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Runs only after the file was written. insertImage adds a separate copy of the bitmap to
        // the media store, titled with the file path, and the scan broadcast asks the media
        // scanner to index the file itself.
        if (result == 1) {
            MediaStore.Images.Media.insertImage(context?.contentResolver,
                    bitmap,
                    shareImage.toString(),
                    null)
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            val uri = Uri.fromFile(shareImage)
            intent.data = uri
            context?.sendBroadcast(intent)
        }

        return if (result == 1) shareImage else null
    }

    /**
     * Uses the app's external cache directory when existsSdcard is true, and the internal cache
     * otherwise. Both are null when context is null, and File(null, name) then treats name as a
     * path relative to the working directory.
     */
    fun getDiskCacheRootDir(context: Context?): File? {
        var cacheRootDir: File? = null
        if (existsSdcard()) {
            cacheRootDir = context?.externalCacheDir
        } else {
            cacheRootDir = context?.cacheDir
        }

        return cacheRootDir
    }

    /**
     * Treats storage as present when it is mounted, or when it is built in (not removable) even if
     * not mounted.
     */
    fun existsSdcard(): Boolean {
        if (android.os.Environment.MEDIA_MOUNTED == android.os.Environment.getExternalStorageState()) {
            return true
        } else {
            return !android.os.Environment.isExternalStorageRemovable()
        }
    }

    @Throws(IOException::class)
    fun createStableImageFile(context: Context?, index: Int): File {
        // Combines the index with the current milliseconds: index 3 gives share3_<millis>.jpg. Two
        // calls with the same index in the same millisecond get the same path.
        val filename = "share" + index.toString() + "_" + System.currentTimeMillis() + ".jpg"
        val cacheRootDir = getDiskCacheRootDir(context)
        return File(cacheRootDir, filename)
    }

    @Throws(IOException::class)
    fun getZddFile(context: Context?, filename: String): File {
        var cacheRootDir: File? = null
        cacheRootDir = getDiskCacheRootDir(context)
        return File(cacheRootDir, filename)
    }

    @Throws(IOException::class)
    fun getAvatarFile(context: Context?, filename: String): File {
        var cacheRootDir: File? = null
        cacheRootDir = Environment.getExternalStorageDirectory()
        return File(cacheRootDir, filename)
    }

    @Throws(IOException::class)
    private fun createLogoFile(context: Context?): File {
        val cacheRootDir = getDiskCacheRootDir(context)
        return File(cacheRootDir, "logo.jpg")
    }

    /**
     * Returns the open body stream only on HTTP 200; the caller owns the stream and must close it,
     * and the connection stays open in that case. Other codes disconnect and return null.
     * Exceptions from building the URL or connecting propagate, and the 5000 ms limit covers only
     * connecting, not reading.
     */
    @Throws(Exception::class)
    fun getImageStream(path: String?): InputStream? {
        val url = URL(path)
        val conn = url.openConnection() as HttpURLConnection
        conn.connectTimeout = 5000
        conn.requestMethod = "GET"
        if (conn.responseCode == 200) {
            return conn.inputStream
        }

        conn.disconnect()
        return null
    }

    //微信是否安装
    fun isInstallWeChart(context: Context): Boolean {
        var packageInfo: PackageInfo? = null
        // getPackageInfo throws NameNotFoundException when the package is absent, and the catch
        // turns that into a false result.
        try {
            packageInfo = context.packageManager.getPackageInfo("com.tencent.mm", 0)//这里写正式版的包名，否则检测不到
        } catch (e: Exception) {
            packageInfo = null
            e.printStackTrace()
        }

        if (packageInfo == null) {
            return false
        } else {
            return true
        }
    }

    /**
     * 检查手机上是否安装了应用qq
     */
    fun isInstallQq(context: Context): Boolean {
        var packageInfo: PackageInfo? = null
        try {
            // Same check as isInstallWeChart, for the QQ package.
            packageInfo = context.packageManager.getPackageInfo("com.tencent.mobileqq", 0)
        } catch (e: Exception) {
            packageInfo = null
            e.printStackTrace()
        }

        if (packageInfo == null) {
            return false
        } else {
            return true
        }
    }

    /**
     * 检查手机上是否安装了应用微博
     */
    fun isInstallWeibo(context: Context): Boolean {
        var packageInfo: PackageInfo? = null
        try {
            // Same check as isInstallWeChart, for the Weibo package.
            packageInfo = context.packageManager.getPackageInfo("com.sina.weibo", 0)//这里写正式版的包名，否则检测不到
        } catch (e: Exception) {
            packageInfo = null
            e.printStackTrace()
        }

        if (packageInfo == null) {
            return false
        } else {
            return true
        }
    }

    /**
     * 把logo保存到sdcard
     */
    @SuppressLint("ResourceType")
    fun saveLogoToSdCard(context: Context?): File? {
        // Decodes the raw logo resource as RGB_565 and writes it as PNG to the logo.jpg file from
        // createLogoFile. Returns null when any step fails.
        var logoImage: File? = null
        var result = 0
        try {
            logoImage = createLogoFile(context)
        } catch (ex: IOException) {
            ex.printStackTrace()
        }

        try {
            val opts = BitmapFactory.Options()
            opts.inPreferredConfig = Bitmap.Config.RGB_565
            opts.inJustDecodeBounds = false
            val `is` = context?.resources?.openRawResource(R.raw.logo)
            val bmp = `is`?.use { BitmapFactory.decodeStream(it, null, opts) }
            val stream = FileOutputStream(logoImage!!) // 输出到输出流
            bmp!!.compress(Bitmap.CompressFormat.PNG, 100, stream)
            stream.flush()
            stream.close()
            result = 1
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return if (result == 1) logoImage else null
    }

    //qq微信微博授权回调
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        // Host activities must forward their onActivityResult here, so that UMShareAPI can deliver
        // platform results to the share listeners.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Writes mBitmap as PNG to share/<bitName>.jpg under the external storage root, creating the
     * folder when the file is new and overwriting it otherwise. Returns UriUtil's Uri for the
     * file, or null on IO errors. The quality value 90 has no effect for PNG, which is lossless.
     */
    private fun saveBitmap(context: Context?, mBitmap: Bitmap, bitName: String): Uri? {
        try {
            val fileP = Environment.getExternalStorageDirectory().absolutePath + "/share/"
            val fileName = "$fileP$bitName.jpg"
            val file = File(fileName)

            if (!file.exists()) {
                file.parentFile.mkdirs()
                file.createNewFile()
            }
            val fos = FileOutputStream(file)
            mBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos)
            fos.flush()
            fos.close()
            return UriUtil.getUriForFile(context, file)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return null
    }
}
