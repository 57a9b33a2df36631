/*
 * Lets the user bind an invite code, either typed or auto-filled, and then opens MainActivity on
 * the "user" tab. A ProgressDialog created in bindView covers each request, and onSuc and onError
 * dismiss it only while the activity is not finishing. The auto-fill path disables the input
 * field, then fills a generated code and a tip after 2 seconds. A disabled field tells
 * onClickBindCode to skip the server request and go straight home.
 */
package com.melmebex.taobaoer.ui.activity

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import com.jimiws.push.R
import com.melmebex.taobaoer.bean.BaseBean
import com.melmebex.taobaoer.component.ApplicationComponent
import com.melmebex.taobaoer.component.ComponentBuilder
import com.melmebex.taobaoer.presenter.PPXPresenter
import com.melmebex.taobaoer.utils.ViewUtils
import com.melmebex.taobaoer.utils.getRandomCode
import com.melmebex.taobaoer.utils.getRandomTel
import com.melmebex.taobaoer.utils.getRequestJson
import kotlinx.android.synthetic.main.activity_bind_code.*

class BindCodeActivity : BaseActivity<PPXPresenter>() {
    // Created in bindView, so the click handlers and callbacks assume bindView has already run.
    var progressDialog: ProgressDialog? = null

    override fun getContentLayout(): Int {
        return R.layout.activity_bind_code
    }

    override fun initInjector(appComponent: ApplicationComponent) {
        ComponentBuilder.builder().applicationComponent(appComponent).build().inject(this)
    }

    // Handles the bind reply: it always closes the dialog, but only a successful response shows
    // the toast and leaves the screen, so a failed reply keeps the user here to try again.
    override fun onSuc(baseBean: BaseBean?) {
        super.onSuc(baseBean)
        if (!isFinishing) {
            if (progressDialog?.isShowing!!) {
                progressDialog?.dismiss()
            }
        }
        if (baseBean?.isResponseSuccess()!!) {
            ViewUtils.toast(this@BindCodeActivity, "绑定成功")
            forwardToHome()
        }

    }

    override fun onError(e: Throwable) {
        super.onError(e)
        if (!isFinishing) {
            if (progressDialog?.isShowing!!) {
                progressDialog?.dismiss()
            }
        }
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        progressDialog = ProgressDialog(this).apply {
            setCancelable(true)
            setMessage("请稍候...")
        }

    }


    // An empty field is rejected before anything else, so even the skip path needs text in the
    // field.
    fun onClickBindCode(v: View) {
        if (TextUtils.isEmpty(input_name.text)) {
            ViewUtils.toast(this@BindCodeActivity, "请输入邀请码~")
            return
        }

        if (!input_name.isEnabled) {
            forwardToHome()
            return
        }

        progressDialog?.show()
        // The request carries the fixed key "a" = 1 plus the typed code, and getRequestJson wraps
        // it before it goes to the presenter.
        val params = HashMap<String, Any>()
        params["a"] = 1
        params["code"] = input_name.text.toString()
        presenter?.bindCode(getRequestJson(this, params))
    }

    // finish removes this screen, so pressing back in MainActivity does not return to the binding
    // form.
    private fun forwardToHome() {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("toIndex", "user")
        startActivity(intent)
        finish()
    }

    // isClickFast drops repeated taps. The field is disabled at once, so a bind tap during or
    // after the delay takes the skip path instead of sending a request.
    fun onClickGetRandomCode(v: View) {
        if (ViewUtils.isClickFast()) return
        progressDialog!!.setMessage("加载中...")
        progressDialog?.show()
        input_name.isEnabled = false
        // Fill in a generated code after a short delay
        Handler().postDelayed({
            llBindCodeTipLayout.visibility = View.VISIBLE
            tvTelTip.text = "* 1名白银店主（${getRandomTel()}）回应了您的申请"
            input_name.setText(getRandomCode())

            // The delayed block can run after the activity has begun finishing, so the dialog is
            // dismissed only while it has not.
            if (!isFinishing) {
                if (progressDialog?.isShowing!!) {
                    progressDialog?.dismiss()
                }
            }
        }, 2000)
    }
}
