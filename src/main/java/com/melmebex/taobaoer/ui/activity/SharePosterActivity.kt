/*
 * Fetches a download URL, then poster templates, stamps each template with a QR code for that URL
 * plus the stored "myCode" value, shows the results in a cycling banner and shares whichever one
 * is selected. Control runs initData, then requestConfig, then onSuc with a ConfigBean storing
 * mDownloadUrl and calling getPoster, then onSuc with a PosterBean sizing sharehbs and starting
 * generatePoster. The background task fills sharehbs by position and gives the banner items whose
 * picUrl is only that position as text, which the image loader parses back. sharehbs is shared by
 * that task, the banner loader, the share buttons and onDestroy.
 */
package com.melmebex.taobaoer.ui.activity

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jimiws.push.R
import com.umeng.socialize.bean.SHARE_MEDIA
import com.melmebex.taobaoer.bean.BaseBean
import com.melmebex.taobaoer.bean.ConfigBean
import com.melmebex.taobaoer.bean.PosterBean
import com.melmebex.taobaoer.bean.maindata.SlideBean
import com.melmebex.taobaoer.component.ApplicationComponent
import com.melmebex.taobaoer.component.ComponentBuilder
import com.melmebex.taobaoer.presenter.PPXPresenter
import com.melmebex.taobaoer.utils.QRCodeUtil
import com.melmebex.taobaoer.utils.ShareHelper
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import com.melmebex.taobaoer.utils.ViewUtils
import com.melmebex.taobaoer.utils.getRequestJson
import com.melmebex.taobaoer.widget.bannerview.ImageCycleView

class SharePosterActivity : BaseActivity<PPXPresenter>(), View.OnClickListener {

    private var toWx: TextView? = null
    private var toQuan: TextView? = null
    private var toQq: TextView? = null
    private var toQzone: TextView? = null
    private var imageCycleView: ImageCycleView? = null
    /**
     * The banner passes each item's picUrl here; parsing it back to an Int picks the bitmap at
     * that index. A null string turns into "null" and fails to parse; that and an index outside
     * the array are swallowed, leaving the view as it was.
     */
    private val mAdCycleViewListener = object : ImageCycleView.ImageLoadListener {
        override fun displayImage(s: String?, imageView: ImageView) {
            try {
                val whitch = s.toString().toInt()
                val array = sharehbs
                imageView.setImageBitmap(array[whitch])
            } catch (ignor: Exception) {
            }
        }

        override fun onImageClick(info: SlideBean.D, position: Int, imageView: View) {

        }
    }

    var progressDialog: ProgressDialog? = null

    override fun getContentLayout(): Int = R.layout.activity_sharehb

    override fun initInjector(appComponent: ApplicationComponent) {
        ComponentBuilder.builder()
                .applicationComponent(appComponent)
                .build()
                .inject(this)
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        initViews()
    }

    override fun onSuc(mRespBean: BaseBean?) {
        super.onSuc(mRespBean)
        // The config reply must come first, since only it calls getPoster, and the QR codes built
        // later read mDownloadUrl.
        if (mRespBean?.isResponseSuccess()!!) {
            when (mRespBean) {
                is ConfigBean -> {
                    mDownloadUrl = mRespBean.d?.downloadUrl
                    getPoster()
                }
                is PosterBean -> {
                    val list = mRespBean.d?.l
                    if (list != null && list.isNotEmpty()) {
                        // One null slot per poster is allocated before the task starts so it can
                        // write by position; a null or empty list keeps the previous array and
                        // starts no task.
                        sharehbs = Array<Bitmap?>(list.size) { null }
                        generatePoster(list)
                    }
                }
            }
        }
    }

    private fun initViews() {
        progressDialog = ProgressDialog(this).apply {
            setCancelable(true)
            setMessage("加载中，请稍候...")
        }
        toWx = findViewById(R.id.toWx) as TextView
        toQuan = findViewById(R.id.toQuan) as TextView
        toQq = findViewById(R.id.toQQ) as TextView
        toQzone = findViewById(R.id.toQzone) as TextView

        toWx?.setOnClickListener(this)
        toQuan?.setOnClickListener(this)
        toQq?.setOnClickListener(this)
        toQzone?.setOnClickListener(this)

        setNavType("back", "选择分享海报", null)
        imageCycleView = findViewById(R.id.viewflow) as ImageCycleView
    }

    override fun initData() {
        super.initData()
        getDownLoadUrl()
    }

    private fun getPoster() {
        val queryParams = mutableMapOf<String, Any?>().apply {
            put("a", 1)
        }
        presenter?.requestPosters(getRequestJson(this, queryParams))
    }

    /**
     * Entry point of the request chain; its reply triggers the poster request.
     */
    private fun getDownLoadUrl() {
        val queryParams = mutableMapOf<String, Any?>().apply {
            put("a", "1")
        }
        presenter?.requestConfig(getRequestJson(this, queryParams))
    }

    private fun generatePoster(posters: List<PosterBean.Poster>) {
        object : AsyncTask<Void, Void, ArrayList<SlideBean.D>>() {

            override fun onPreExecute() {
                super.onPreExecute()
                progressDialog?.show()
            }

            /**
             * Runs off the main thread: for each index it downloads and decodes the poster image,
             * builds a square QR image whose side is the poster's width, merges it at the poster's
             * x and y, and stores it in the same slot. For example, three posters fill sharehbs[0]
             * to sharehbs[2] and yield picUrls "0", "1" and "2".
             */
            override fun doInBackground(vararg params: Void?): ArrayList<SlideBean.D> {

                val list = ArrayList<SlideBean.D>()
                (0..posters.lastIndex).map {
                    // The encoded text is mDownloadUrl followed by "?code=" and the saved "myCode"
                    // value; it is the same for every poster.
                    val qcurl = String.format("%s%s", mDownloadUrl + "?code=", SharePrenerceUtil.getStrData(this@SharePosterActivity, "myCode"))
                    val poster = posters[it]
                    sharehbs[it] = ShareHelper.mergeBitmap(
                            ShareHelper.getImageStream(poster.url).use { BitmapFactory.decodeStream(it, null, BitmapFactory.Options()) },
                            QRCodeUtil.createQRImage(this@SharePosterActivity, qcurl, poster.width, poster.width, null)!!,
                            poster.x, poster.y)
                    list.add(SlideBean.D().apply {
                        picUrl = (it).toString()
                    })
                }
                return list
            }

            /**
             * Runs on the main thread, so the banner and dialog can be touched here.
             */
            override fun onPostExecute(result: ArrayList<SlideBean.D>?) {
                baseBanner(result!!)
            }

            private fun baseBanner(bannerData: ArrayList<SlideBean.D>) {
                imageCycleView!!.setImageResources(bannerData, mAdCycleViewListener, 2)
                // The dialog is only dismissed while the activity is not finishing.
                if (!isFinishing) {
                    if (progressDialog?.isShowing!!) {
                        progressDialog?.dismiss()
                    }
                }
            }

        }.execute()
    }

    private var mDownloadUrl: String? = null
    /**
     * Starts empty, so the bounds checks in onClick fail and onDestroy skips recycling until
     * posters have been generated.
     */
    private var sharehbs = emptyArray<Bitmap?>()


    override fun onDestroy() {
        super.onDestroy()
        // Each non-null bitmap not yet recycled is freed; slots still null because generation has
        // not finished are skipped.
        if (sharehbs.isNotEmpty()) {
            try {
                (0..sharehbs.lastIndex).forEach {
                    sharehbs[it]?.run {
                        if (!isRecycled) {
                            recycle()
                        }
                    }
                }
                System.gc()
            } catch (ignore: Exception) {
                ViewUtils.toast(this, ignore.message)
            }
        }
    }

    // Pager positions are offset by one from the poster array
    override fun onClick(v: View) {

        when (v.id) {
            R.id.toWx -> {
                imageCycleView?.viewPager?.currentItem!!.let {
                    // For example, pager item 1 shares sharehbs[0], while item 0 or any item above
                    // the array size shares nothing.
                    if (it > 0 && it <= sharehbs.size)
                        ShareHelper.shareHbImg(this, sharehbs[it - 1], SHARE_MEDIA.WEIXIN)
                }
            }
            R.id.toQuan -> {
                imageCycleView?.viewPager?.currentItem!!.let {
                    if (it > 0 && it <= sharehbs.size)
                        ShareHelper.shareHbImg(this, sharehbs[it - 1], SHARE_MEDIA.WEIXIN_CIRCLE)
                }
            }
            R.id.toQQ -> {
                imageCycleView?.viewPager?.currentItem!!.let {
                    if (it > 0 && it <= sharehbs.size)
                        ShareHelper.shareHbImg(this, sharehbs[it - 1], SHARE_MEDIA.QQ)
                }
            }
            R.id.toQzone -> {
                imageCycleView?.viewPager?.currentItem!!.let {
                    if (it > 0 && it <= sharehbs.size)
                        ShareHelper.shareHbImg(this, sharehbs[it - 1], SHARE_MEDIA.QZONE)
                }
            }
        }

    }

    /**
     * Forwarding to ShareHelper lets results from the share flow that return through this activity
     * reach it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ShareHelper.onActivityResult(this, requestCode, resultCode, data)
    }
}
