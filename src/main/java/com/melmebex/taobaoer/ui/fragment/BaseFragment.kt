/*
 * Base fragment that inflates its layout once and reuses that root view whenever the view is
 * recreated. On each view creation it injects dependencies, attaches the injected presenter and
 * lets the subclass bind the view. Data loading waits for the lazy-init callback. Responses and
 * errors are handled in one shared place: they become toasts, and a 401 clears stored preferences.
 * Injection must run before attachView, because mPresenter stays null until then.
 */
package com.melmebex.taobaoer.ui.fragment

import android.content.Context
import android.os.Bundle
import android.support.annotation.Nullable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import java.net.ConnectException
import javax.inject.Inject

abstract class BaseFragment<T1 : BaseContract.BasePresenter> : SupportFragment(), BaseContract.BaseView, IBase, IPPXView {
    private lateinit var context: Context


    /**
     * Filled by field injection in initInjector, which needs a plain field, so JvmField is used.
     */
    @Inject
    @Nullable
    @JvmField
    var mPresenter: T1? = null

    val presenter: T1?
        get() = mPresenter

    protected var refreshType = RefreshListHelp.PULLTOREFRESH
    private var rootView: View? = null

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        // Reuse the root view, detaching it from its previous parent first
        if (rootView != null) {
            if (rootView?.parent != null) {
                (rootView!!.parent as ViewGroup).removeView(rootView)
            }
        } else {
            // Inflated without attaching, since the fragment machinery adds the returned view to
            // its container itself.
            rootView = inflater.inflate(getContentLayout(), group, false)
        }
        context = rootView!!.context
        return rootView
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // If injection ran after attachView, mPresenter would still be null and the attach would
        // be skipped without any error.
        initInjector(TaobaoerApplication.getAppComponent())
        attachView()
        bindView(view, bundle)
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        initData()
    }

    private fun attachView() {
        mPresenter?.attachView(this)
    }

    override fun onRetry() {

    }

    override fun showError() {

    }

    override fun showLoading() {

    }

    override fun onSuc(bean: BaseBean?) {
        // A failed response with a non-empty message toasts that message, and otherwise a 401 is
        // checked.
        if (bean?.isResponseFailed!! && !bean.t.isNullOrEmpty())
            ViewUtils.toast(activity, bean.t)
        else if (bean.isResponse401) {
            // An expired session during the "get.user.info" call clears preferences silently, with
            // no toast and no login redirect.
            if (bean.action != "get.user.info") {
                ViewUtils.toast(activity, "登录已过期，请重新登录~")
                ViewUtils.clearPrenerceData(activity)
                Common.toLogin(activity)
            }
            ViewUtils.clearPrenerceData(activity)
        }
    }

    override fun initData()  {

    }

    override fun showSuccess()  {

    }

    override fun <T> bindToLife(): LifecycleTransformer<T> {
        return bindToLifecycle()
    }

    override fun onError(e: Throwable) {
        // Connected in release builds, only a ConnectException shows a toast, and any other error
        // stays silent.
        if (isConnected(activity)) {
            // In debug mode the raw error message is shown
            if (AppConstants.isDebug())
                ViewUtils.toast(activity!!, e.message)
            else if (e is ConnectException)
                ViewUtils.toast(activity, "网络较慢喔，请稍后再试~")
        } else
            ViewUtils.toast(activity!!, "网络未连接，请检查你的网络~")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in onViewCreated.
        mPresenter?.detachView()
    }
}
