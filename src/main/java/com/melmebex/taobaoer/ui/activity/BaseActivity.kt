/*
 * Base screen for presenter-driven activities. onCreate registers the activity with the app's
 * activity manager, inflates and binds the layout, injects, attaches the presenter and runs
 * initData, and onDestroy reverses this. Presenter results arrive through onSuc and onError, which
 * turn them into toasts or login navigation.
 */
package com.melmebex.taobaoer.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.annotation.Nullable
import android.text.TextUtils
import android.view.View
import com.trello.rxlifecycle2.LifecycleTransformer
import com.melmebex.taobaoer.TaobaoerApplication
import com.melmebex.taobaoer.base.BaseContract
import com.melmebex.taobaoer.base.IBase
import com.melmebex.taobaoer.base.IPPXView
import com.melmebex.taobaoer.bean.BaseBean
import com.melmebex.taobaoer.config.AppConstants
import com.melmebex.taobaoer.utils.Common
import com.melmebex.taobaoer.utils.RefreshListHelp
import com.melmebex.taobaoer.utils.ViewUtils
import com.melmebex.taobaoer.utils.isConnected
import javax.inject.Inject

/**
 * baseactivity
 */
abstract class BaseActivity<T : BaseContract.BasePresenter> : NavBarActivity(), BaseContract.BaseView, IBase,IPPXView {

    /**
     * Filled by initInjector; stays null when nothing is injected, so every presenter use here is
     * null-safe.
     */
    @Inject @JvmField @Nullable
    var mPresenter: T? = null

    val presenter: T?
        get() = mPresenter
    private lateinit var rootView: View

    protected var refreshType: Int = RefreshListHelp.PULLTOREFRESH

    /**
     * Renamed on the JVM so these accessors don't clash with the getter and setter the refreshType
     * property already generates.
     */
    @JvmName("listRefreshType")
    fun getRefreshType(): Int = refreshType

    @JvmName("listRefreshType")
    fun setRefreshType(type: Int) {
        refreshType = type
    }

    private val REQUEST_CODE = 293

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TaobaoerApplication.activityManager.addActivity(this)
        rootView = layoutInflater.inflate(getContentLayout(), null)
        setContentView(rootView)
        bindView(rootView, savedInstanceState)
        // Injection sits between bindView and attachPresenter because the presenter exists only
        // once injected.
        initInjector(TaobaoerApplication.appComponent)
        attachPresenter()
        initData()
    }

    private fun attachPresenter() {
        mPresenter?.apply {
            attachView(this@BaseActivity)
        }

    }

    /**
     * 一些数据和基础组件的初始化
     */
    override fun initData() {
    }

    override fun showLoading() {
    }

    override fun showSuccess() {

    }

    override fun showError() {
    }

    override fun onRetry() {
    }

    override fun <T : Any?> bindToLife(): LifecycleTransformer<T> {
        return bindToLifecycle()
    }

    /**
     * 网络请求成功的回调
     */
    override fun onSuc(bean: BaseBean?) {
        // A failed response toasts its t text, falling back to e, and skips the 401 handling.
        if (bean!!.isResponseFailed) {
            if (!TextUtils.isEmpty(bean.t))
                ViewUtils.toast(this, bean.t)
            else if (!TextUtils.isEmpty(bean.e))
                ViewUtils.toast(this, bean.e)
            return
        }

        // On 401, get.user.info shows nothing, refreshToken reopens login for a result flagged
        // isRefreshToken, and any other action toasts and calls Common.toLogin.
        if (bean!!.isResponse401) {
            if (bean!!.action != "get.user.info") {

                if (bean!!.action != "refreshToken") {
                    ViewUtils.toast(this, "登录已过期，请重新登录~")
                    Common.toLogin(this)
                } else {
                    //登录
                    val intent = Intent(this, LoginActivity::class.java)
                    intent.putExtra("isRefreshToken", true)
                    startActivityForResult(intent, REQUEST_CODE)

                }
            }
            // Preferences are cleared on every 401, including get.user.info.
            ViewUtils.clearPrenerceData(this)

        }

    }

    /**
     * 网络请求失败的回调
     */
    override fun onError(e: Throwable) {
        // Connected debug builds show the raw message, release builds the localized one, and
        // offline a fixed network toast.
        if (isConnected(this)) {
            if (AppConstants.isDebug())
                ViewUtils.toast(this, e.message)
            else
                ViewUtils.toast(this, e.localizedMessage)
        } else
            ViewUtils.toast(this, "网络未连接，请检查你的网络~")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes onCreate: the presenter is detached, then the activity leaves the manager.
        mPresenter?.apply {
            detachView()
        }
        TaobaoerApplication.activityManager.removeActivity(this)
    }


}
