package com.melmebex.taobaoer.ui.activity

import com.melmebex.taobaoer.base.BaseContract

/**
 * A screen that talks to the app server through its presenter.
 */
abstract class ResponseActivity<T : BaseContract.BasePresenter> : BaseActivity<T>() {
    val presenter: T?
        get() = mPresenter
}
