package com.melmebex.taobaoer.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.AsyncTask
import cn.soquick.view.dialog.LoadingDialogHolder
import com.calsatro.mall.model.entity.GoodsDetailEntity
import com.squareup.picasso.Picasso
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

/**
 * Tells the user how a share went.
 */
open class UmShareListener(private val context: Context? = null) : UMShareListener {
    override fun onStart(platform: SHARE_MEDIA) {
    }

    override fun onResult(platform: SHARE_MEDIA) {
        ViewUtils.toast(context ?: ShareHelper.mContext, "分享成功")
    }

    override fun onError(platform: SHARE_MEDIA, t: Throwable) {
        ViewUtils.toast(context ?: ShareHelper.mContext, "分享失败：" + t.message)
    }

    override fun onCancel(platform: SHARE_MEDIA) {
        ViewUtils.toast(context ?: ShareHelper.mContext, "分享已取消")
    }
}

/** The listener of a poster share. */
class ShareHbImgListener(activity: Activity?) : UmShareListener(activity)

/**
 * A share is handed to the other app; two seconds later the context kept for it is let go.
 */
open class ShareDoneRunnable(private val context: Context?) : Runnable {
    override fun run() {
        if (ShareHelper.mContext === context) {
            ShareHelper.mContext = null
        }
    }
}

class ShareToWxNRunnable(context: Context?) : ShareDoneRunnable(context)

class ShareToQuanNRunnable(context: Context?) : ShareDoneRunnable(context)

class ShareToQqnRunnable(context: Context?) : ShareDoneRunnable(context)

class ShareToQqnFallbackRunnable(context: Context?) : ShareDoneRunnable(context)

class ShareToSinaNRunnable(context: Context?) : ShareDoneRunnable(context)

/**
 * Loads a mall goods item's pictures, draws its share card from them (four pictures, or the first
 * one), and shares the card with up to three more pictures.
 */
class ShareFourthBitmapTask(private val activity: Activity, private val detailEntity: GoodsDetailEntity?,
                            private val platform: SHARE_MEDIA, private val callback: UMShareListener,
                            private val dialogHolder: LoadingDialogHolder?) : AsyncTask<ArrayList<String>, Void, List<Bitmap>>() {

    override fun onPreExecute() {
        dialogHolder?.show()
    }

    override fun doInBackground(vararg params: ArrayList<String>): List<Bitmap> {
        val bitmaps = ArrayList<Bitmap>()
        for (url in params.firstOrNull() ?: arrayListOf<String>()) {
            try {
                bitmaps.add(Picasso.with(activity).load(url).get())
            } catch (e: Exception) {
            }
        }
        return bitmaps
    }

    override fun onPostExecute(bitmaps: List<Bitmap>) {
        if (dialogHolder?.isShowing == true) dialogHolder.dismiss()
        if (bitmaps.isEmpty()) {
            ViewUtils.toast(activity, "分享失败！")
            return
        }
        val images = ArrayList<UMImage>()
        // four pictures make the four-picture card, fewer the one-picture card
        val card = if (bitmaps.size >= 4) ShareHelper.createFirstBitmap(ArrayList(bitmaps), detailEntity)
                else ShareHelper.createSecondBitmap(ArrayList(bitmaps), detailEntity)
        card?.let { images.add(UMImage(activity, it)) }
        bitmaps.drop(1).take(3).forEach { images.add(UMImage(activity, it)) }
        ShareAction(activity).setPlatform(platform).withMedias(*images.toTypedArray()).setCallback(callback).share()
    }
}
