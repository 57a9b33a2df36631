/*
 * Runs a password-reset screen. The user enters a phone number, requests an SMS or voice
 * verification code through SMSSDK, then submits a new password twice along with the code. SMSSDK
 * results come into an EventHandler registered in initViews and are passed on as numbered messages
 * to mHandler. mHandler also receives the once-a-second countdown ticks from a Timer that
 * onClickYzm starts. The presenter's forgetPass sends the reset with an MD5 password; onSuc and
 * onError close the progress dialog. onDestroy unregisters the SMS handler, cancels the timer and
 * clears pending mHandler messages.
 */
package com.melmebex.taobaoer.ui.activity

import android.app.ProgressDialog
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.InputType
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.smssdk.EventHandler
import cn.smssdk.SMSSDK
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.jimiws.push.R
import com.melmebex.taobaoer.component.ApplicationComponent
import com.melmebex.taobaoer.component.ComponentBuilder
import com.melmebex.taobaoer.bean.BaseBean
import com.melmebex.taobaoer.presenter.PPXPresenter
import com.melmebex.taobaoer.utils.Common
import com.melmebex.taobaoer.utils.Md5
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import com.melmebex.taobaoer.utils.ViewUtils
import com.melmebex.taobaoer.utils.getRequestJson
import java.util.Timer
import java.util.TimerTask
import android.text.TextUtils
import org.json.JSONObject

class ForgetPassActivity : BaseActivity<PPXPresenter>() {
    /**
     * The view fields are bound in initViews and later read with !!, so initViews must run before
     * any click handler.
     */
    private var passEdit: EditText? = null
    private var confirmPassEdit: EditText? = null
    private var phoneEdit: EditText? = null
    private var codeEdit: EditText? = null
    private var codeButton: TextView? = null
    private var handler: Handler? = null
    /**
     * Set from index 1 of ViewUtils.getCurrentCountry. If that returns null, it keeps its earlier
     * value, which may still be null, and is passed to SMSSDK as it is.
     */
    var countCode:String?=null
    private var progressDialog: ProgressDialog? = null

    override fun getContentLayout(): Int {
        return R.layout.activity_forgetpass
    }

    /**
     * Builds the component from the application component and injects this activity into it.
     */
    override fun initInjector(appComponent: ApplicationComponent) {
       ComponentBuilder.builder().applicationComponent(appComponent).build().inject(this)
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        initViews()
    }

    /**
     * A success dialog appears only when isResponseSuccess is true, and its positive button closes
     * the screen. On any other result this method only dismisses the progress dialog.
     */
    override fun onSuc(bean: BaseBean?) {
        super.onSuc(bean)
        dismissProgressDialog()
        if (bean?.isResponseSuccess()!!) {
            //修改成功
            val dialog = ViewUtils.showErrorDailog(this, "亲，你已经成功修改密码，现在就去登录吧~")
            dialog.onPositive(object : MaterialDialog.SingleButtonCallback {
                override fun onClick(materialDialog: MaterialDialog, dialogAction: DialogAction) {
                    finish()
                }
            })
            dialog.show()
        }
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        dismissProgressDialog()
    }

    /**
     * Seconds left in the code countdown. onClickYzm sets it to 60, the Timer thread lowers it,
     * and each tick sends it to mHandler as arg1.
     */
    private var count=0
    private fun initViews() {
        passEdit = findViewById(R.id.input_pass) as EditText
        confirmPassEdit = findViewById(R.id.input_pass1) as EditText
        phoneEdit = findViewById(R.id.phone) as EditText
        // A phone number passed in the intent fills the field first. The stored username below is
        // used only when no extra was given.
        val stringExtra = intent.getStringExtra("phone")
        if(!TextUtils.isEmpty(stringExtra)){
            phoneEdit?.setText(stringExtra)
        }
        codeEdit = findViewById(R.id.yzm) as EditText
        Common.setEditTextInhibitInputSpace(passEdit!!)
        Common.setEditTextInhibitInputSpace(confirmPassEdit!!)
        Common.setEditTextInhibitInputSpace(phoneEdit!!)
        Common.setEditTextInhibitInputSpace(codeEdit!!)
        codeButton = findViewById(R.id.getYzm) as TextView
        handler = Handler()
        progressDialog = ProgressDialog(this)
        progressDialog?.setCancelable(true)
        progressDialog?.setMessage("正在修改中，请稍候...")


        val strData = SharePrenerceUtil.getStrData(this, "username")
        if (!TextUtils.isEmpty(strData) && TextUtils.isEmpty(stringExtra)) {
            phoneEdit!!.setText(strData)
            // Moves the cursor to the end of the prefilled number.
            phoneEdit!!.setSelection(phoneEdit!!.text.toString().length)
        }

        // SMS request results are passed on to mHandler: 291 code sent, 293 voice code sent, 295 error
        smsEventHandler = object:EventHandler(){
            // Results only post messages and never touch views, so mHandler, built on the
            // activity's main-thread Looper, does all the UI work.
            override fun afterEvent(Event:Int, result:Int, data:Any?) {
                if (result == SMSSDK.RESULT_COMPLETE) {
                    if(Event==SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        mHandler.sendEmptyMessage(291)

                    } else if(Event==SMSSDK.EVENT_GET_VOICE_VERIFICATION_CODE) {
                        mHandler.sendEmptyMessage(293)

                    }
                }else {
                    val msg = Message()
                    // Failure data goes in obj. mHandler shows text only when it is a Throwable
                    // with a message.
                    msg.obj = data
                    msg.what = 295
                    mHandler.sendMessage(msg)
                }
            }
        }
        // Must be registered before any SMSSDK request; onDestroy unregisters it.
        SMSSDK.registerEventHandler(smsEventHandler)

    }

    private fun dismissProgressDialog() {
        // Skips dismissal once the activity is finishing.
        if (!this!!.isFinishing) {
            if (progressDialog!!.isShowing()) {
                progressDialog?.dismiss()
            }
        }
    }

    /**
     * Routes on what. 291, 293 and 295 come from the SMS handler; any other what, such as 0 from
     * the countdown's Message.obtain, is a tick read from arg1. For example, arg1 45 sets the
     * button text to "45秒后获取", while 0 or less restores the button and makes it clickable.
     */
    var mHandler: Handler = Handler(Handler.Callback {
        if (it.what==291){
            ViewUtils.toast(this!!,"发送验证码成功!")
        }else if (it.what==293){
            dismissProgressDialog()
            ViewUtils.toast(this!!,"发送语音验证码成功，注意接听电话!")
        }else if(it.what==295){
            dismissProgressDialog()
            // 根据服务器返回的网络错误，给toast提示
            val data =it.obj
            if(data!=null){
                if (data is Throwable){
                    val throwable:Throwable =data as Throwable
                    if(throwable.message!=null){

                        try{
                            // Reads the detail field when the message is JSON. If parsing fails or
                            // the key is missing, the catch shows the raw message instead.
                            val obj = JSONObject(throwable.message)
                            var detail = obj.getString("detail");// 错误描述
                            ViewUtils.toast(this,detail)
                        }catch (e:Exception) {
                            ViewUtils.toast(this,throwable.message)
                        }


                    }
                }
            }


        }else {

            // The voice-code row appears once, the first time fewer than 30 seconds remain. In a
            // 60-second countdown this is when arg1 drops to 29.
            if (findViewById<LinearLayout>(R.id.llGetVoiceVerification).visibility == View.GONE && it.arg1 < 30) {
				findViewById<LinearLayout>(R.id.llGetVoiceVerification).setVisibility(View
                        .VISIBLE);
				findViewById<TextView>(R.id.tvGetVoiceVerification).setClickable(true);
			}

            if (it.arg1 > 0) {
                codeButton?.text = Integer.toString(it.arg1) + "秒后获取"
            } else {
                codeButton?.text = getString(R.string.pwd_retry)
                codeButton?.isClickable = true
                codeButton?.setBackgroundResource(R.drawable.select_white_bnt)
            }
        }
        false
    })

    /**
     * Checks run in this order: new password filled, confirmation filled, confirmation 6–12
     * characters long, both passwords equal, phone filled, code filled. The first failing check
     * shows its toast and stops. Only the confirmation's length is checked, but the equality test
     * makes the limit hold for both.
     */
    fun onClickChange(view: View) {
        if (passEdit?.text.toString() != "") {
            if (confirmPassEdit?.text.toString() != "") {
                if (confirmPassEdit?.text.toString().length < 6 || confirmPassEdit?.text.toString().length > 12) {
                    ViewUtils.toast(this, "密码必须6-12位~")
                } else if (passEdit?.text.toString() != confirmPassEdit?.text.toString()) {
                    ViewUtils.toast(this, "两次密码输入不一致~")
                } else if (phoneEdit!!.text.toString() != "") {
                    if (codeEdit!!.text.toString() != "") {
                        progressDialog?.show()
                        val map = HashMap<String, Any>()
                        map.put("a", 1)
                        map.put("phone", phoneEdit!!.text.toString())
                        // The password is sent as the Md5.encipher result of the confirmation
                        // field.
                        map.put("password", Md5.encipher(confirmPassEdit?.text.toString()))
                        map.put("verCode", codeEdit!!.text.toString())
                        presenter?.forgetPass(getRequestJson(this,map))
                    } else {
                        ViewUtils.toast(this, "请输入短信验证码~")
                    }
                } else {
                    ViewUtils.toast(this, "请填写手机号~")
                }
            } else {
                ViewUtils.toast(this, "请填写确认新密码~")
            }
        } else {
            ViewUtils.toast(this, "请填写新密码~")
        }
    }

    fun onClickYzm(view: View) {
        val phone = phoneEdit!!.text.toString()
        if (phone == "") {
            ViewUtils.toast(this, "请填写手机号~")
            return
        }
        // Format is checked by Common.isPhoneNum after the empty check.
        if (!Common.isPhoneNum(phone)) {
            ViewUtils.toast(this, "手机号格式不正确~")
            return
        }
        // The countdown and button lock start before the SMS request, whatever its result. Only
        // the countdown reaching zero makes the button clickable again.
        count = 60
        startCountdown()
        codeButton?.setBackgroundResource(R.drawable.selector_background_single_drak)
        codeButton?.isClickable = false
        val currentCountry = ViewUtils.getCurrentCountry(this)
        if (currentCountry != null) {
            countCode = currentCountry[1]
        }
        SMSSDK.getVerificationCode(countCode, phone)
    }

    fun onClickEye1(v: View) {
        // Compares inputType for exact equality with plain text, so any other type counts as
        // hidden and the next branch makes it visible. The selection is then moved back to the
        // end.
        if (confirmPassEdit?.inputType == InputType.TYPE_CLASS_TEXT) {
            confirmPassEdit?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            (v as ImageView).setImageResource(R.mipmap.ic_oneye)
            confirmPassEdit?.setSelection(confirmPassEdit!!.text.toString().length)
        } else {
            confirmPassEdit?.inputType = InputType.TYPE_CLASS_TEXT
            (v as ImageView).setImageResource(R.mipmap.ic_offeye)
            confirmPassEdit?.setSelection(confirmPassEdit!!.text.toString().length)
        }
    }

    fun onClickEye(v: View) {
        // Same toggle as onClickEye1, applied to the new-password field.
        if (passEdit!!.inputType == InputType.TYPE_CLASS_TEXT) {
            passEdit!!.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            (v as ImageView).setImageResource(R.mipmap.ic_oneye)
            passEdit!!.setSelection(passEdit!!.text.toString().length)
        } else {
            passEdit!!.inputType = InputType.TYPE_CLASS_TEXT
            (v as ImageView).setImageResource(R.mipmap.ic_offeye)
            passEdit!!.setSelection(passEdit!!.text.toString().length)
        }
    }

    /**
     * Reads the country code before validating the phone. It then disables the tapped view and
     * asks SMSSDK for a voice code.
     */
    fun getVoiceVerification(view: View?) {
        val currentCountry = ViewUtils.getCurrentCountry(this)
        if (currentCountry != null) {
            countCode = currentCountry[1]
        }
        val phone = phoneEdit?.text.toString()
        if (phone=="") {
            ViewUtils.toast(this, "请填写手机号~")
            return
        }
        if (!Common.isPhoneNum(phone)) {
            ViewUtils.toast(this, "手机号格式不正确~")
            return
        }
        view?.isClickable = false
        // The posted Runnable makes the voice link clickable again after 30000 ms, even if no
        // result has arrived.
        clickableHandler.postDelayed(object:Runnable{
            override fun run() {
                findViewById<TextView>(R.id.tvGetVoiceVerification).setClickable(true)
            }
        }, 30000)
        SMSSDK.getVoiceVerifyCode(countCode, phone)
    }

    fun onClickBack(view: View) {
        finish()
    }
    private var clickableHandler: Handler = Handler(Handler.Callback {
        findViewById<TextView>(R.id.tvGetVoiceVerification).setClickable(true)
        false
    })
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Common.dispatchTouchEvent picks the route: 0 consumes the event, 2 sends it to
        // onTouchEvent, and 1 or any other value uses normal dispatch.
        val result = Common.dispatchTouchEvent(this, ev)
        when (result) {
            0 -> return true
            1 -> return super.dispatchTouchEvent(ev)
            2 -> return onTouchEvent(ev)
            else -> return super.dispatchTouchEvent(ev)
        }
    }

    private var timer: Timer? = null
    private var smsEventHandler: EventHandler? = null

    override fun onDestroy() {
        // Order matters: unregistering stops new SMS results, cancelling the timer stops ticks,
        // and clearing mHandler drops queued messages so no view changes after destroy.
        SMSSDK.unregisterEventHandler(smsEventHandler)
        timer?.cancel()
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * The Timer fires at once and then every 1000 ms on its own thread, so UI changes go through
     * mHandler and count is shared between threads. Starting from 60, the first tick sends 59.
     */
    private fun startCountdown() {
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // On a tick where count is already 0, the timer is cancelled, but this run still
                // decrements and sends -1. mHandler treats that like 0 and restores the button.
                if (count <= 0) {
                    timer?.cancel()
                }
                count--
                val message = Message.obtain()
                message.arg1 = count
                mHandler.sendMessage(message)
            }
        }, 0, 1000)
    }
}
