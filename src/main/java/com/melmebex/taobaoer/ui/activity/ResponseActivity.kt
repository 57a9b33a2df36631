package com.melmebex.taobaoer.ui.activity

import com.melmebex.taobaoer.base.BaseContract

/**
 * A screen that answers to the app server's responses through its presenter.
 */
abstract class ResponseActivity<T : BaseContract.BasePresenter> : BaseActivity<T>()
