/*
 * Shows the signed-in user's profile (name, Alipay account, auspicious code, nickname, signature,
 * phone, avatar) from values kept in shared preferences, and lets the user edit it or log out.
 * initViews fills the fields and ends in view mode. The nav-bar button calls editInfo to switch
 * modes, and editInfo also relabels the bottom button as save or logout. Saving validates the
 * fields and sends them as JSON through the presenter. Tapping the avatar opens the album menu,
 * and the cropped bitmap (request 10020) is uploaded as a multipart form. Both server replies
 * return through onSuc/onError, which branch on the response type; the text "暂未设置" marks empty
 * fields in view mode and is cleared when editing starts.
 */
package com.melmebex.taobaoer.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import cn.soquick.utils.NetworkUtil
import cn.soquick.utils.StringHelper
import cn.soquick.tools.album.AlbumCropActivity
import cn.soquick.tools.album.view.AlbumMenuWindow

import com.afollestad.materialdialogs.MaterialDialog
import com.tracking.analytics.AnalyticsManager
import com.tracking.analytics.event.AnalyticsEvent
import com.jimiws.push.R
import com.squareup.picasso.Picasso
import com.melmebex.taobaoer.component.ApplicationComponent
import com.melmebex.taobaoer.component.ComponentBuilder
import com.melmebex.taobaoer.bean.BaseBean
import com.melmebex.taobaoer.bean.FileUploadResponseBean
import com.melmebex.taobaoer.presenter.PPXPresenter
import com.melmebex.taobaoer.utils.ShareHelper
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import com.melmebex.taobaoer.utils.StringUtil
import com.melmebex.taobaoer.utils.TrackEventUtil
import com.melmebex.taobaoer.utils.UriUtil
import com.melmebex.taobaoer.utils.ViewUtils
import com.melmebex.taobaoer.utils.getRequestJson
import com.melmebex.taobaoer.widget.CircleImageView
import com.melmebex.taobaoer.widget.spinnerview.SpinerPopWindow

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * 个人资料
 */
class UserInfoActivity : BaseActivity<PPXPresenter>(), View.OnClickListener {


    /**
     * Created in initViews and cancelable; shown by upload and dismissed in onSuc, onError or
     * upload's catch block.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Popup built in initViews; its listener launches the crop screen, and request 1000 reads the
     * photo file it holds.
     */
    private var mAlbumMenuWindow: AlbumMenuWindow? = null
    /**
     * Nav-bar button whose label doubles as the mode flag: "编辑" means view mode and "取消" means
     * edit mode.
     */
    private var rightBnt: TextView? = null
    private var imgView: CircleImageView? = null
    private var popWin: SpinerPopWindow? = null
    private var hsBg: View? = null
     /**
      * Cropped avatar taken from the crop result. upload writes it to disk, onSuc shows it after a
      * successful upload, and onDestroy recycles it.
      */
     private var bitmap: Bitmap? = null
    /**
     * Bottom button; editInfo sets its text to "保存" in edit mode and "退出当前账户" in view mode.
     */
    private var save: TextView? = null


    override fun getContentLayout(): Int = R.layout.activity_myinfo


    /**
     * Builds the DI component from the application component and injects this activity's
     * dependencies.
     */
    override fun initInjector(appComponent: ApplicationComponent) {
        ComponentBuilder.builder().applicationComponent(appComponent).build()
                .inject(this)
    }

    /**
     * All view setup is delegated to initViews.
     */
    override fun bindView(view: View, savedInstanceState: Bundle?) {
        initViews()
    }

    @SuppressLint("SetTextI18n")
    override fun onSuc(baseBean: BaseBean?) {
        super.onSuc(baseBean)
        // The dialog is dismissed only while the activity is not finishing, so a window that is
        // being torn down is not touched.
        if (!isFinishing) {
            if (progressDialog?.isShowing!!) {
                progressDialog?.dismiss()
            }
        }
        // An upload reply carrying a headerPic takes the avatar path and returns early. Any other
        // successful reply, including a profile save, falls through to the save path.
        if (baseBean?.isResponseSuccess!!) {
            if (baseBean is FileUploadResponseBean) {
                if (!TextUtils.isEmpty(baseBean.d?.headerPic)) {
                    ViewUtils.toast(this, "上传头像成功!")
                    imgView?.setImageBitmap(bitmap)
                    // Evicts the previously stored avatar URL from Picasso's cache before the new
                    // one is stored.
                    Picasso.with(this).invalidate(SharePrenerceUtil.getStrData(this, "currAvatar"))
                    // The timestamp query makes each uploaded avatar URL unique, so Picasso does
                    // not serve an older cached image. For example, headerPic "h.jpg" becomes
                    // "h.jpg?a=123".
                    val currAvatar = baseBean.d?.headerPic + "?a=" + System.currentTimeMillis()
                    SharePrenerceUtil.saveStrData(this, "currAvatar", currAvatar)
                    Picasso.with(this).load(currAvatar).resize(ViewUtils.dip2px(this, 60f), ViewUtils.dip2px(this, 60f)).into(imgView)
                    return
                }
            }
            ViewUtils.toast(this, "保存成功!")
            // Copies the current field text into the stored user bean, so later reads of
            // "userData" see the saved values without a reload.
            val userBean = SharePrenerceUtil.getUserData(this, "userData")
            userBean?.d?.alipay = findViewById<EditText>(R.id.etAlipay)?.text.toString()
            userBean?.d?.name = findViewById<EditText>(R.id.etUserName)?.text.toString()
            userBean?.d?.auspiciousCode = findViewById<EditText>(R.id.etAuspiciousCode)?.text.toString()
            userBean?.d?.nickName = findViewById<EditText>(R.id.etNickName)?.text.toString()
            userBean?.d?.signature = findViewById<EditText>(R.id.etSignature)?.text.toString()
            SharePrenerceUtil.saveUserData(this, "userData", userBean)
            finish()
        }
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        if (!isFinishing) {
            if (progressDialog?.isShowing!!) {
                progressDialog?.dismiss()
            }
        }
        ViewUtils.toast(this, "上传头像失败!")
    }


    @SuppressLint("SetTextI18n")
    private fun initViews() {
        setNavType("back", "我的资料", null)
        // The dialog message is about avatar upload; the save request does not show this dialog.
        progressDialog = ProgressDialog(this)
        progressDialog!!.setCancelable(true)
        progressDialog!!.setMessage("头像正在上传中，请稍候...")
        hsBg = findViewById(R.id.hs)
        imgView = findViewById<View>(R.id.icon_tx) as CircleImageView
        imgView?.setOnClickListener(this)

        // The stored user bean is the only data source here; nothing is fetched from the server
        // when the screen opens.
        val userBean = SharePrenerceUtil.getUserData(this, "userData")
        val currAvatar = SharePrenerceUtil.getStrData(this, "currAvatar")
        if (!TextUtils.isEmpty(currAvatar)) {
            Picasso.with(this).load(currAvatar).placeholder(R.mipmap.icon_default_contract).error(R.mipmap.icon_default_contract).resize(ViewUtils.dip2px(this, 80f), ViewUtils.dip2px(this, 80f)).into(imgView)
        } else {
            imgView?.setImageResource(R.mipmap.icon_default_contract)
        }
        // Fields start non-focusable, so view mode shows read-only text.
        changeFocuable(false)
        val name = userBean?.d?.name
        // An empty or missing value is shown as the placeholder "暂未设置". editInfo(true) later
        // clears it so the user starts with an empty field.
        if (!TextUtils.isEmpty(name)) {
            findViewById<EditText>(R.id.etUserName)?.setText(name)
        } else {
            findViewById<EditText>(R.id.etUserName)?.setText("暂未设置")
        }

        val alipay = userBean?.d?.alipay
        if (!TextUtils.isEmpty(alipay)) {
            findViewById<EditText>(R.id.etAlipay)?.setText(alipay)
        } else {
            findViewById<EditText>(R.id.etAlipay)?.setText("暂未设置")
        }
        // Phone is a plain TextView and is never made editable.
        var phone = findViewById<TextView>(R.id.tvPhone)
        phone.text = userBean?.d?.phone

        val auspiciousCode = userBean?.d?.auspiciousCode
        if (!StringUtil.isEmpty(auspiciousCode)) {
            findViewById<EditText>(R.id.etAuspiciousCode)?.setText(auspiciousCode)
        } else {
            findViewById<EditText>(R.id.etAuspiciousCode)?.setText("暂未设置")
        }

        val nickName = userBean?.d?.nickName
        if (!StringUtil.isEmpty(nickName)) {
            findViewById<EditText>(R.id.etNickName)?.setText(nickName)
        } else {
            findViewById<EditText>(R.id.etNickName)?.setText("暂未设置")
        }
        var etNickName = findViewById<EditText>(R.id.etNickName)
        ViewUtils.limitsEditEnter(etNickName)

        val signature = userBean?.d?.signature
        if (!StringUtil.isEmpty(signature)) {
            findViewById<EditText>(R.id.etSignature)?.setText(signature)
        } else {
            findViewById<EditText>(R.id.etSignature)?.setText("暂未设置")
        }


        mAlbumMenuWindow = AlbumMenuWindow(this)
        mAlbumMenuWindow?.setOnMenuListener(OnAlbumMenuListner())
        save = findViewById<View>(R.id.sure) as TextView
        save?.setOnClickListener(this)
        save?.text = "保存"


        // When the label is "编辑", a click enters edit mode. Otherwise it leaves edit mode and
        // hides the keyboard; typed text stays in the fields and is not reverted.
        rightBnt = addRightBnt("编辑", object : NavBarActivity.OnRightBntListener {
            override fun onClick(view: View) {
                if ("编辑" == (view as TextView).text.toString()) {
                    editInfo(true)
                } else {
                    editInfo(false)
                    clearEditTextFocus()
                }
            }
        })
        val showCoupon = SharePrenerceUtil.getIntData(this, "showCoupon")
        val isLogin = SharePrenerceUtil.getBolData(this, "isLogin")
        // The auspicious-code row is shown only when "showCoupon" is 1 and "isLogin" is true.
        if (showCoupon == 1 && isLogin) {
            findViewById<LinearLayout>(R.id.mLayoutAuspiciousCode)?.visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.mLayoutAuspiciousCode)?.visibility = View.GONE
        }

        // Runs after all fields are filled, so the labels ("编辑" and the logout text) and the
        // placeholders are set for view mode.
        editInfo(false)

    }


    override fun onTopBackClick() {
        // -1 is Activity.RESULT_OK, so the caller sees a success result on back.
        setResult(-1, Intent())
        super.onTopBackClick()
    }

    /**
     * Both focusable flags are toggled, because focusable alone does not control touch focus. When
     * enabling, focus goes to the name field.
     */
    private fun changeFocuable(isFocusable: Boolean) {
        findViewById<EditText>(R.id.etUserName).isFocusable = isFocusable
        findViewById<EditText>(R.id.etUserName).isFocusableInTouchMode = isFocusable
        findViewById<EditText>(R.id.etAlipay).isFocusable = isFocusable
        findViewById<EditText>(R.id.etAlipay).isFocusableInTouchMode = isFocusable
        findViewById<EditText>(R.id.etAuspiciousCode).isFocusable = isFocusable
        findViewById<EditText>(R.id.etAuspiciousCode).isFocusableInTouchMode = isFocusable
        findViewById<EditText>(R.id.etNickName).isFocusable = isFocusable
        findViewById<EditText>(R.id.etNickName).isFocusableInTouchMode = isFocusable
        findViewById<EditText>(R.id.etSignature).isFocusable = isFocusable
        findViewById<EditText>(R.id.etSignature).isFocusableInTouchMode = isFocusable
        if (isFocusable) {
            findViewById<EditText>(R.id.etUserName).requestFocus()
        }


    }

    @SuppressLint("SetTextI18n")
    fun editInfo(isEdit: Boolean) {
        changeFocuable(isEdit)
        val name = findViewById<EditText>(R.id.etUserName).text.toString()
        val alipay = findViewById<EditText>(R.id.etAlipay).text.toString()
        val auspiciousCode = findViewById<EditText>(R.id.etAuspiciousCode).text.toString()
        val nickName = findViewById<EditText>(R.id.etNickName).text.toString()
        val signature = findViewById<EditText>(R.id.etSignature).text.toString()
        if (isEdit) {
            rightBnt?.text = "取消"
            if ("暂未设置" == name) {
                findViewById<EditText>(R.id.etUserName).setText("")
            } else {
                findViewById<EditText>(R.id.etUserName).setText(name)
            }

            if ("暂未设置" == alipay) {
                findViewById<EditText>(R.id.etAlipay).setText("")
            } else {
                findViewById<EditText>(R.id.etAlipay).setText(alipay)
            }

            if ("暂未设置" == auspiciousCode) {
                findViewById<EditText>(R.id.etAuspiciousCode).setText("")
            } else {
                // An auspicious code that is already set stays read-only even in edit mode. This
                // overrides the changeFocuable(true) call at the top, so only an empty code can be
                // entered.
                findViewById<EditText>(R.id.etAuspiciousCode).isFocusable = false
                findViewById<EditText>(R.id.etAuspiciousCode).isFocusableInTouchMode = false
                findViewById<EditText>(R.id.etAuspiciousCode).setText(auspiciousCode)
            }

            if ("暂未设置" == nickName) {
                findViewById<EditText>(R.id.etNickName).setText("")
            } else {
                findViewById<EditText>(R.id.etNickName).setText(nickName)
            }

            if ("暂未设置" == signature) {
                findViewById<EditText>(R.id.etSignature).setText("")
            } else {
                findViewById<EditText>(R.id.etSignature).setText(signature)
            }
            save?.text = "保存"
        } else {
            // In view mode the nav label is "编辑", and onClick reads this label to treat the bottom
            // button as logout.
            rightBnt?.text = "编辑"
            // Only empty fields get the placeholder back. For example, leaving edit mode with an
            // empty nickname shows "暂未设置", while any typed text is kept.
            if (StringUtil.isEmpty(name)) {
                findViewById<EditText>(R.id.etUserName).setText("暂未设置")
            }

            if (StringUtil.isEmpty(alipay)) {
                findViewById<EditText>(R.id.etAlipay).setText("暂未设置")
            }
            if (StringUtil.isEmpty(auspiciousCode)) {
                findViewById<EditText>(R.id.etAuspiciousCode).setText("暂未设置")
            }
            if (StringUtil.isEmpty(nickName)) {
                findViewById<EditText>(R.id.etNickName).setText("暂未设置")
            }
            if (StringUtil.isEmpty(signature)) {
                findViewById<EditText>(R.id.etSignature).setText("暂未设置")
            }

            save?.text = "退出当前账户"
        }
    }


    /**
     * Clears focus on the name and Alipay fields only, but hides the soft keyboard for all five
     * editable fields.
     */
    fun clearEditTextFocus() {
        findViewById<EditText>(R.id.etUserName).clearFocus()
        findViewById<EditText>(R.id.etAlipay).clearFocus()
        ViewUtils.hideSoftInput(this, findViewById(R.id.etUserName))
        ViewUtils.hideSoftInput(this, findViewById(R.id.etAlipay))
        ViewUtils.hideSoftInput(this, findViewById(R.id.etAuspiciousCode))
        ViewUtils.hideSoftInput(this, findViewById(R.id.etNickName))
        ViewUtils.hideSoftInput(this, findViewById(R.id.etSignature))

    }

    private inner class OnAlbumMenuListner : AlbumMenuWindow.OnMenuListener {

        /**
         * Opens the album crop screen with a 1:1 aspect ratio and a 140x140 output. The result
         * comes back to onActivityResult under request 10020.
         */
        override fun onSelected() {
            val intent = Intent(this@UserInfoActivity, AlbumCropActivity::class.java)
            intent.putExtra("aspectX", 1)
            intent.putExtra("aspectY", 1)
            intent.putExtra("outputX", 140)
            intent.putExtra("outputY", 140)
            startActivityForResult(intent, 10020)
        }

        override fun onRelease() {
            TODO("not implemented")
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        if (bitmap != null) {
            // Frees the cropped bitmap's pixel memory; the bitmap must not be drawn after this.
            bitmap!!.recycle()
        }
    }

    /**
     * 上传头像
     */
    private fun upload() {
        try {
            progressDialog?.show()
            // The JPEG is written to the avatar file from ShareHelper, named PHOTO_FILE_NAME, and
            // that file is then sent as the upload body.
            val fileDir = ShareHelper.getAvatarFile(this, PHOTO_FILE_NAME)
            val fos = BufferedOutputStream(FileOutputStream(fileDir))
            bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            // The stream is flushed and closed before the file is wrapped in a request body, so
            // the body reads the complete JPEG.
            fos.close()


            // Form fields: "t" carries the stored token, "fileType" is "1", "fileExt" is "jpg",
            // and "file" holds the JPEG bytes.
            val requestBody = MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("t", SharePrenerceUtil.getStrData(this, "token"))
                    .addFormDataPart("fileType", "1")
                    .addFormDataPart("fileExt", "jpg")
                    .addFormDataPart("file", fileDir.name, RequestBody.create(MediaType.parse("image/*"), fileDir))
                    .build()
            // The call returns before the reply; the dialog stays up until onSuc or onError
            // handles it.
            presenter?.uploadFile(requestBody)
        } catch (e: Exception) {
            e.printStackTrace()
            // A failure while writing the file or building the request dismisses the dialog and
            // shows the upload-failure toast without calling the presenter.
            if (progressDialog?.isShowing == true) {
                progressDialog?.dismiss()
            }
            ViewUtils.toast(this, "上传头像失败!")
        }

    }

    private fun toRequestBody(value: String): RequestBody {

        // Wraps a plain string as a UTF-8 text/plain request body.
        val requestBody = RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), value)
        return requestBody

    }

    fun gallery() {

        val intent = Intent(
                Intent.ACTION_PICK)
        intent.type = "image/*";
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY)
    }


    fun camera() {
        val list = ArrayList<String>()
        // Only a missing CAMERA permission is requested, with code 100. In that case the capture
        // intent is not started in this call.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            list.add(Manifest.permission.CAMERA)
        }

        if (list.size > 0) {
            ActivityCompat.requestPermissions(this, list.toTypedArray(), 100)
        } else {
            val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // With external storage mounted, the photo is written to TAKE_PHOTO_NAME in its root.
            // Without it, no EXTRA_OUTPUT is set, so the camera app returns only its small result
            // in the intent.
            if (hasSdcard()) {
                val imgUri = Uri.fromFile(File(Environment.getExternalStorageDirectory(),
                        TAKE_PHOTO_NAME))
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri)
            }
            startActivityForResult(cameraIntent, PHOTO_REQUEST_CAMERA)
        }
    }

    private fun crop(uri: Uri) {
        // 裁剪图片的意图
        val intent = Intent("com.android.camera.action.CROP")
        // Uses the system crop action on the given image, asking for a 300x300 JPEG.
        intent.setDataAndType(uri, "image/*")
        intent.putExtra("crop", "true")
        if (Build.MODEL.contains("HUAWEI")) {
            intent.putExtra("aspectX", 9998)
            intent.putExtra("aspectY", 9999)
        } else {
            // 裁剪框的比例
            intent.putExtra("aspectX", 1)
            intent.putExtra("aspectY", 1)
        }
        intent.putExtra("outputX", 300)
        intent.putExtra("outputY", 300)
        intent.putExtra("outputFormat", "JPEG")
        // 关闭人脸识别
        intent.putExtra("noFaceDetection", true)
        // 直接返回
        intent.putExtra("return-data", true)
        //配置临时文件
        val file = File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)
        // Besides returning the bitmap ("return-data"), the crop is asked to write to
        // PHOTO_FILE_NAME in external storage, passed as a URI from UriUtil.
        intent.putExtra("output", UriUtil.getUriForFile(this, file))
        startActivityForResult(intent, PHOTO_REQUEST_CUT)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 1000 is the photo file held by the album menu. It is sent for cropping only if
        // the file exists.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            val file = mAlbumMenuWindow?.getPhotoFile()
            if (file != null && file.exists()) {
                val capiUri = if (Build.VERSION.SDK_INT >= 24) UriUtil.getUriForFile(this, file) else Uri.fromFile(file)
                // Crops to 1:1 at 140x140 and reuses request code 10020, so camera and album
                // results both finish in the branch below.
                NetworkUtil.cropImage(this, capiUri, 1, 1, 140, 140, 10020)
            }
        } else if (requestCode == 10020 && resultCode == RESULT_OK) {
            // The safe cast yields null when the "data" extra is missing or is not a Bitmap; in
            // that case nothing is uploaded.
            val localBitmap = data?.getParcelableExtra<Parcelable>("data") as? Bitmap
            if (localBitmap != null) {
                bitmap = localBitmap
                upload()
            }
        }
    }


    /**
     * 检查设备是否存在SDCard的工具方法
     */
    private fun hasSdcard(): Boolean {
        val state = Environment.getExternalStorageState()
        return state == Environment.MEDIA_MOUNTED
    }

    @SuppressLint("SetTextI18n")
    override fun onClick(v: View) {
        // An avatar tap opens the album menu. Any other view reaching here is ignored unless it is
        // the bottom button.
        if (v.id == R.id.icon_tx) {
            mAlbumMenuWindow?.show()
        } else if (v.id == R.id.sure) {// 保存
            // The mode is read from the nav label, not from this button's text. "编辑" means view
            // mode, so the button logs out.
            if ("编辑" == rightBnt?.text.toString())//编辑转退出当前账户
            {
                ViewUtils.showAlertDailog(this, "亲，你确定要退出系统吗？退出后你将看不到个人收益哦！", MaterialDialog.SingleButtonCallback { _, _ ->
                    val event = AnalyticsEvent()
                    val sIMEI = TrackEventUtil.sIMEI
                    val strData = SharePrenerceUtil.getStrData(this@UserInfoActivity, "NzEvent.externalId")
                    if (!StringHelper.isEmpty(strData)) {
                        event.setExternalId(strData)
                    } else {
                        event.setExternalId(sIMEI)
                    }
                    AnalyticsManager.getInstance().track(event)
                    // Stored preference data is cleared through ViewUtils, then the activity
                    // returns RESULT_OK (-1) and closes.
                    ViewUtils.clearPrenerceData(this@UserInfoActivity)
                    setResult(-1, Intent())
                    finish()
                })

            } else {

                // Checks compare against "" exactly. Placeholders were cleared on entering edit
                // mode, so an untouched empty field is rejected here.
                if ("" == findViewById<EditText>(R.id.etUserName)?.text.toString()) {
                    ViewUtils.toast(this, "请输入你的姓名！")
                    return
                }
                if ("" == findViewById<EditText>(R.id.etAlipay)?.text.toString()) {
                    ViewUtils.toast(this, "请输入你的支付宝账号，支付宝账号必须和姓名对应哦！！")
                    return
                }
                // An empty code is allowed, but a non-empty code needs at least 6 characters. For
                // example, "" passes, "12345" is rejected and "123456" passes.
                if (!StringUtil.isEmpty(findViewById<EditText>(R.id.etAuspiciousCode)?.text.toString())&&findViewById<EditText>(R.id.etAuspiciousCode)?.text.toString().length<6) {
                    ViewUtils.toast(this, "吉祥码不能少于6位数！！")
                    return
                }
                if ("" == findViewById<EditText>(R.id.etNickName)?.text.toString()) {
                    ViewUtils.toast(this, "请输入你的昵称！")
                    return
                }
                if ("" == findViewById<EditText>(R.id.etSignature)?.text.toString()) {
                    ViewUtils.toast(this, "请输入个性签名！")
                    return
                }

                // Nothing is sent until the user confirms this dialog.
                ViewUtils.showAlertDailog(this, "你的姓名一定要和支付宝账户对应哦,否则无法按照正常流程提现！", MaterialDialog.SingleButtonCallback { _, _ ->

                    val map = HashMap<String, Any>()
                    // Builds the save request: "a" is set to 1 with the five field texts, turned
                    // into JSON by getRequestJson and sent through the presenter. A successful
                    // reply ends in onSuc's save path, which stores the values and finishes.
                    map["a"] = 1
                    map["name"] = findViewById<EditText>(R.id.etUserName)?.text.toString()
                    map["alipay"] = findViewById<EditText>(R.id.etAlipay)?.text.toString()
                    map["auspiciousCode"] = findViewById<EditText>(R.id.etAuspiciousCode)?.text.toString()
                    map["nickName"] = findViewById<EditText>(R.id.etNickName)?.text.toString()
                    map["signature"] = findViewById<EditText>(R.id.etSignature)?.text.toString()
                    presenter?.saveInfo(getRequestJson(this@UserInfoActivity, map))

                })

            }
        }
    }

    companion object {
        /**
         * Request codes used by camera (1), gallery (2) and crop (3). They differ from 1000 and
         * 10020, which are the codes onActivityResult checks.
         */
        private val PHOTO_REQUEST_CAMERA = 1// 拍照
        private val PHOTO_REQUEST_GALLERY = 2// 从相册中选择
        private val PHOTO_REQUEST_CUT = 3// 结果
        private val PHOTO_FILE_NAME = "temp_photo.jpg"
        private val TAKE_PHOTO_NAME = "take_photo.jpg"

        /**
         * Decodes the image at the given URI through MediaStore; any exception is printed and the
         * result is null.
         */
        fun getBitmapFromUri(uri: Uri?, mContext: Context): Bitmap? {
            var bitmap: Bitmap ?
            try {
                bitmap = MediaStore.Images.Media.getBitmap(
                        mContext.contentResolver, uri)

            } catch (e: Exception) {
                e.printStackTrace()
                bitmap = null
            }

            return bitmap
        }
    }
}
