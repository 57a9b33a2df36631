/*
 * Builds poster images for sharing and lets the user pick one in a swiping banner and send it with
 * the share buttons. After a login check in initData, a code image is downloaded and decoded into
 * mMinProBitmap, and then a presenter request is sent. Presenter results come back through onSuc,
 * where a PosterBean's image list starts generatePoster. That task merges the code bitmap into
 * each downloaded poster and fills sharehbs by index. The banner gets one entry per poster holding
 * that index, which BannerClickListener turns back into a bitmap, and onDestroy recycles the
 * generated bitmaps.
 */
package com.calsatro.mall.controller.activity

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.soquick.util.StringHelper
import com.jimiws.push.R
import com.umeng.socialize.bean.SHARE_MEDIA
import com.calsatro.mall.net.ApiClient
import com.calsatro.mall.net.HttpCallback
import com.calsatro.mall.tracking.AppConstants2
import com.calsatro.mall.util.ImageCompressor
import com.melmebex.taobaoer.component.ApplicationComponent
import com.melmebex.taobaoer.component.ComponentBuilder
import com.melmebex.taobaoer.bean.BaseBean
import com.melmebex.taobaoer.bean.DsConfigBean
import com.melmebex.taobaoer.bean.PosterBean
import com.melmebex.taobaoer.bean.maindata.SlideBean
import com.melmebex.taobaoer.presenter.PPXPresenter
import com.melmebex.taobaoer.ui.activity.BaseActivity
import com.melmebex.taobaoer.utils.Common
import com.melmebex.taobaoer.utils.ShareHelper
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import com.melmebex.taobaoer.utils.ViewUtils
import com.melmebex.taobaoer.utils.getRequestJson
import com.melmebex.taobaoer.widget.bannerview.ImageCycleView

/**
 * 分享海报
 */
class ShareDsPosterActivity : BaseActivity<PPXPresenter>(), View.OnClickListener {
    /**
     * A single listener that every generatePoster run hands to the banner, so all banner pages
     * resolve their images through the same sharehbs array.
     */
    private val mAdCycleViewListener = BannerClickListener()
    private var toWx: TextView? = null
    private var toQuan: TextView? = null
    private var toQq: TextView? = null
    private var toQzone: TextView? = null
    private var imageCycleView: ImageCycleView? = null
    /**
     * Set from a DsConfigBean response and sent back as the levelCode field by getDsConfig. It
     * stays 0 until such a response arrives.
     */
    private var levelCode = 0
    /**
     * Decoded in getDsPosterList before getMinProgramIcon is requested. generatePoster compresses
     * it again for each poster.
     */
    private var mMinProBitmap: Bitmap? = null
    /**
     * Created in initViews, shown by generatePoster's onPreExecute and dismissed in its
     * onPostExecute.
     */
    var progressDialog: ProgressDialog? = null

    override fun getContentLayout(): Int {
        return R.layout.activity_sharehb
    }

    override fun initInjector(appComponent: ApplicationComponent) {
        val builder = ComponentBuilder.builder()
        builder.applicationComponent(appComponent).build().inject(this)
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        initViews()
    }

    /**
     * Dispatches presenter results by bean type and handles only responses reporting
     * isResponseSuccess. A PosterBean with a non-empty list resizes sharehbs to the list length
     * before generatePoster fills it, so slot i matches poster i. A null or empty list leaves the
     * earlier posters in place.
     */
    override fun onSuc(bean: BaseBean?) {
        super.onSuc(bean)
        if (bean?.isResponseSuccess()!!) {
            if (bean is DsConfigBean) {
                levelCode = bean.d?.level!!
                getDsConfig()
            } else if (bean is PosterBean) {
                val data = bean.d
                val imageList = data?.l
                if (imageList != null && imageList.size > 0) {
                    sharehbs = arrayOfNulls(imageList.size)
                    generatePoster(imageList)
                }
            }
        }
    }

    private fun initViews() {

        progressDialog = ProgressDialog(this)
        progressDialog!!.setCancelable(true)
        progressDialog!!.setMessage("加载中，请稍候...")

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

    /**
     * Starts loading only when the stored isLogin flag is set and a token is stored. Otherwise it
     * opens login with request code 100, and onActivityResult calls initData again when that
     * request returns RESULT_OK.
     */
    override fun initData() {
        super.initData()
        val token = SharePrenerceUtil.getStrData(this, "token")

        if (SharePrenerceUtil.getBolData(this, "isLogin") && !StringHelper.isEmpty(token)) {
            getDsPosterList()
        } else {
           Common.toLogin(this, 100)
        }
    }

    private fun getDsConfig() {
        val map: MutableMap<String, Any> = HashMap()
        map["a"] = 1
        map["levelCode"] = levelCode
        presenter?.requestDsConfig(getRequestJson(this@ShareDsPosterActivity, map))
    }

    private fun getMinProgramIcon() {
        val map: MutableMap<String, Any> = HashMap()
        map["a"] = "1"
        presenter?.requestMinProgramIcon(getRequestJson(this@ShareDsPosterActivity, map))
    }

    /**
     * 获得小程序码
     */
    private fun getDsPosterList() {
        val code = SharePrenerceUtil.getStrData(this@ShareDsPosterActivity, "myCode")
        // The stored myCode value is appended as the scene query parameter of the code-image URL.
        val exUrl = AppConstants2.MINI_PROGRAM_CODE_URL + "&scene=" + code
        ApiClient.getInstance(this).getBytesNoExtra(exUrl, object : HttpCallback {
            override fun succ(content: ByteArray?) {
                // A null or empty body is handled like fail(). Toasts go through runOnUiThread so
                // they are shown on the UI thread whichever thread runs this callback.
                if (content != null && content.isNotEmpty()) {
                    mMinProBitmap = BitmapFactory.decodeByteArray(content, 0, content.size)
                    getMinProgramIcon()
                } else {
                    runOnUiThread {
                        ViewUtils.toast(
                            this@ShareDsPosterActivity,
                            "图片下载失败"
                        )
                    }
                }
            }

            override fun fail(error: String?) {
                runOnUiThread { ViewUtils.toast(this@ShareDsPosterActivity, "图片下载失败") }
            }
        })
    }

    // 生成的分享海报
    private var sharehbs = arrayOfNulls<Bitmap>(0)

    /**
     * 生成分享海报
     */
    private fun generatePoster(imageList: List<PosterBean.Poster>?) {
        // Downloading and merging run in doInBackground, away from the UI thread. onPreExecute
        // shows the dialog, and onPostExecute gives the banner its entries.
        object : AsyncTask<Void, Void, ArrayList<SlideBean.D>>() {

            override fun doInBackground(vararg params: Void?): ArrayList<SlideBean.D> {
                val bannerData = ArrayList<SlideBean.D>()
                for (i in 0 until imageList!!.size) {
                    val poster = imageList[i]
                    val opts = BitmapFactory.Options()
                    // use closes the image stream once decoding finishes, even if decoding throws.
                    val bitmap = ShareHelper.getImageStream(poster.url).use { BitmapFactory.decodeStream(it, null, opts) }
                    // poster.width is passed for both target dimensions of the code bitmap. The
                    // result then goes with the poster's x and y to ShareHelper.mergeBitmap.
                    val hb = ImageCompressor.compress(mMinProBitmap, poster.width, poster.width)
                    sharehbs[i] = ShareHelper.mergeBitmap(
                        bitmap, hb!!, poster.x, poster.y
                    )
                    val info = SlideBean.D()
                    // picUrl holds the index i as text, not a URL. displayImage parses it back to
                    // look up sharehbs, so "2" shows the third poster.
                    info.picUrl = i.toString()
                    bannerData.add(info)
                }
                return bannerData
            }

            override fun onPreExecute() {
                super.onPreExecute()
                progressDialog?.show()
            }

            override fun onPostExecute(bannerData: ArrayList<SlideBean.D>) {
                imageCycleView!!.setImageResources(bannerData, mAdCycleViewListener, 2)
                // The dialog is dismissed only while the activity is not finishing.
                if (!this@ShareDsPosterActivity.isFinishing) {
                    if (progressDialog?.isShowing!!) {
                        progressDialog?.dismiss()
                    }
                }
            }
        }.execute()
    }

    /** 图片广告监听类  */
    private inner class BannerClickListener : ImageCycleView.ImageLoadListener {

        override fun onImageClick(info: SlideBean.D, position: Int, imageView: View) {
        }

        /**
         * If data does not parse as a number, or parses to an index outside sharehbs, the call
         * throws. The empty catch then leaves the ImageView unchanged.
         */
        override fun displayImage(data: String?, imageView: ImageView) {

            try {
                val position: Int = data.toString().toInt()
                imageView.setImageBitmap(sharehbs[position])
            } catch (e: Exception) {

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Recycles each generated bitmap that is not already recycled and skips null slots left by
        // posters not yet produced. Any exception during this is shown as a toast.
        if (sharehbs.isNotEmpty()) {
            try {
                sharehbs.forEach {
                    if (it != null && !it.isRecycled) {
                        it.recycle()
                    }
                }
                System.gc()
            } catch (e: Exception) {
                ViewUtils.toast(
                    this, e.message
                )
            }
        }
    }

    /** 设置页面点击事件  */
    override fun onClick(view: View) {
        if (view.id == R.id.toWx) {
            // The pager's currentItem is treated as one above the sharehbs index. With three
            // posters, items 1 to 3 map to slots 0 to 2, while item 0 or any item above the size
            // shares nothing. All four buttons use the same mapping.
            val index = imageCycleView?.viewPager?.currentItem!!
            if (index > 0 && index <= sharehbs.size) {
                // The stored scene string is passed with the selected poster to
                // ViewUtils.showDsPoster. The other three buttons instead call
                // ShareHelper.shareHbImg with their SHARE_MEDIA target.
                val desc = SharePrenerceUtil.getStrData(this, "scene")
                ViewUtils.showDsPoster(
                    this, desc, "", sharehbs[index - 1]
                )
            }
        } else if (view.id == R.id.toQuan) {
            val index = imageCycleView?.viewPager?.currentItem!!
            if (index > 0 && index <= sharehbs.size) {
                ShareHelper.shareHbImg(
                    this, sharehbs[index - 1], SHARE_MEDIA.WEIXIN_CIRCLE
                )
            }
        } else if (view.id == R.id.toQQ) {
            val index = imageCycleView?.viewPager?.currentItem!!
            if (index > 0 && index <= sharehbs.size) {
                ShareHelper.shareHbImg(
                    this, sharehbs[index - 1], SHARE_MEDIA.QQ
                )
            }
        } else if (view.id == R.id.toQzone) {
            val index = imageCycleView?.viewPager?.currentItem!!
            if (index > 0 && index <= sharehbs.size) {
                ShareHelper.shareHbImg(
                    this, sharehbs[index - 1], SHARE_MEDIA.QZONE
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to ShareHelper.onActivityResult first. Request code 100 matches the
        // login screen opened from initData.
        ShareHelper.onActivityResult(this@ShareDsPosterActivity, requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            this.initData()
        }
    }
}
