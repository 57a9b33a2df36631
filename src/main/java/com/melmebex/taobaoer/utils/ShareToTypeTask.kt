/*
 * Builds share images off the main thread, then hands them to a share target. onPreExecute shows a
 * loading dialog into the caller's Ref only when ShareHelper.mExplosiveType is
 * "createSecondBitmap". doInBackground clears old "share" cache files, saves each input entry as
 * an image and collects content URIs. onPostExecute either opens a system chooser with the first
 * URI or routes the whole list by type to ShareHelper, then dismisses the dialog.
 */
package com.melmebex.taobaoer.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import cn.soquick.view.dialog.LoadingDialogHolder
import com.jimiws.push.R
import com.melmebex.taobaoer.bean.ShopDetailsBean
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * mLoadDialog is a Ref so the caller also sees the dialog created here; type picks the target only
 * when the mode is not "createSecondBitmap".
 */
class ShareToTypeTask (private val activity: Context, private val mLoadDialog: Ref.ObjectRef<LoadingDialogHolder?>, private val data: ShopDetailsBean, private val qcodeUrl: String, private val type: Int, private val text: String): AsyncTask<ArrayList<String>, Void, ArrayList<Uri>>() {

    override fun onPreExecute() {
        if(ShareHelper.mExplosiveType == "createSecondBitmap") {
            val view = LayoutInflater.from(activity).inflate(R.layout.view_loading, null)
            val tvLoad = view.findViewById<View>(R.id.mTvLoadMessage) as TextView
            tvLoad.text = "正在合成图..."
            mLoadDialog.element = LoadingDialogHolder(activity, R.style.mdialog_loading, view)
            mLoadDialog.element?.show()
        }
    }

    override fun doInBackground(vararg params: ArrayList<String>?): ArrayList<Uri>? {
        var resultList: ArrayList<Uri>? = null
        // 先删除上次分享程序生成缓存的分享文件
        val cacheFileRoot = ShareHelper.getDiskCacheRootDir(activity)
        // listFiles can return null, for example when the directory is missing; the let then skips
        // the cleanup.
        val files = cacheFileRoot?.listFiles()
        files?.let {
            if (files.isNotEmpty()) {
                for (i in files.indices) {
                    val file = files[i]
                    // Only plain files whose name starts with "share" are removed; subdirectories
                    // and other cache files stay.
                    if (file.isFile && file.name.startsWith("share")) {
                        file.delete()
                    }
                }
            }
        }
        // Only the first vararg list is read; a null or empty list leaves the result null, so
        // onPostExecute shares nothing.
        if(params[0] != null && params[0]!!.isNotEmpty()) {
            resultList = arrayListOf()
            for (i in 0 until params[0]!!.size) {
                // A null return skips that entry, so the result can be shorter than the input: 3
                // entries with one failed save yield 2 URIs.
                val saveImage = ShareHelper.saveImageToSdCard(activity, params[0]!![i], i, data, qcodeUrl)
                saveImage?.let {
                    resultList.add(UriUtil.getUriForFile(activity, saveImage))
                }
            }
        }
        return resultList
    }

    override fun onPostExecute(result: ArrayList<Uri>?) {
        result?.let {
            if(ShareHelper.mExplosiveType == "createSecondBitmap") {
                if (result.isNotEmpty()) {
                    val intent = Intent()
                    intent.action = "android.intent.action.SEND"
                    // Only the first URI is sent in this mode, even when several images were
                    // saved.
                    intent.putExtra(Intent.EXTRA_STREAM, result[0])
                    intent.type = "image/*"
                    activity?.let {
                        it.startActivity(Intent.createChooser(intent, "分享到"))
                    }
                }
            } else {
                // A type outside 0 to 3 shares nothing.
                if (type == 0) {
                    ShareHelper.shareToWxN(activity, result, text)
                } else if (type == 1) {
                    ShareHelper.shareToQuanN(activity, result, text)
                } else if (type == 2) {
                    ShareHelper.shareToQQN(activity, result, text)
                } else if (type == 3) {
                    ShareHelper.shareToSinaN(activity, result, text)
                }
            }
        }
        // onPreExecute shows the dialog only in this mode; it goes whether or not images came.
        if (ShareHelper.mExplosiveType == "createSecondBitmap" && mLoadDialog.element?.isShowing == true) {
            mLoadDialog.element?.dismiss()
        }
    }

}
