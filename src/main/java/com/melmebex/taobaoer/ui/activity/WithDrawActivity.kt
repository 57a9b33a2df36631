/*
 * Saves the user's name and Alipay account to the server and to the stored user data. bindView
 * fills the editing fragment from the stored user, submit sends the request, and onSuc writes the
 * same values back into stored data. name and alipay are the state shared between submit and
 * onSuc, so submit must run before onSuc for the values to be applied.
 */
package com.melmebex.taobaoer.ui.activity

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import com.jimiws.push.R
import com.melmebex.taobaoer.bean.BaseBean
import com.melmebex.taobaoer.component.ApplicationComponent
import com.melmebex.taobaoer.component.ComponentBuilder
import com.melmebex.taobaoer.presenter.PPXPresenter
import com.melmebex.taobaoer.ui.fragment.ModifyUserInfoFragment
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import com.melmebex.taobaoer.utils.ViewUtils
import com.melmebex.taobaoer.utils.getRequestJson

/**
 * The withdrawal account that the web page's withdrawal asks for: the real name and the Alipay
 * account, edited in ModifyUserInfoFragment and saved to the user's info.
 */
class WithDrawActivity : BaseActivity<PPXPresenter>() {
    /**
     * Shown in submit and dismissed in both onSuc and onError, so the dialog closes whether the
     * request succeeds or fails.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Kept from the last submit so that onSuc can copy them into the stored user once the server
     * accepts them.
     */
    private var name: String? = null
    private var alipay: String? = null

    override fun getContentLayout(): Int = R.layout.activity_nav_content

    override fun initInjector(appComponent: ApplicationComponent) {
        ComponentBuilder.builder().applicationComponent(appComponent).build().inject(this)
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        setNavType("back", "提现账户", null)
        progressDialog = ProgressDialog(this).apply { setMessage("请稍候...") }
        // With no stored user, both values handed to the fragment are null.
        val user = SharePrenerceUtil.getUserData(this, "userData")?.d
        addContentFragment(ModifyUserInfoFragment.create(user?.name, user?.alipay))
    }

    fun submit(name: String, alipay: String) {
        this.name = name
        this.alipay = alipay
        progressDialog?.show()
        val params = HashMap<String, Any>()
        params["a"] = 1
        params["name"] = name
        params["alipay"] = alipay
        presenter?.saveInfo(getRequestJson(this, params))
    }

    /**
     * On a failed response the dialog closes but the screen stays open and stored data is
     * unchanged, so the user can try again.
     */
    override fun onSuc(baseBean: BaseBean?) {
        super.onSuc(baseBean)
        progressDialog?.dismiss()
        if (baseBean?.isResponseSuccess == true) {
            // The stored user is read again here rather than kept from bindView, so any other
            // changes saved in the meantime are kept.
            val userBean = SharePrenerceUtil.getUserData(this, "userData")
            userBean?.d?.name = name
            userBean?.d?.alipay = alipay
            SharePrenerceUtil.saveUserData(this, "userData", userBean)
            ViewUtils.toast(this, "保存成功!")
            finish()
        }
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        progressDialog?.dismiss()
    }
}
