package com.melmebex.taobaoer.ui.fragment

import android.os.Bundle
import com.melmebex.taobaoer.base.BaseContract

/**
 * A list fragment that loads lazily: lazyLoad runs the first time the fragment is visible, and the
 * list's refresh type (pull-to-refresh or load-more) is read and set through methods.
 */
abstract class MyFragment<T : BaseContract.BasePresenter> : BaseFragment<T>() {

    abstract fun lazyLoad()

    fun isFragmentVisible(): Boolean = isResumed && !isHidden && userVisibleHint

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        lazyLoad()
    }

    @JvmName("listRefreshType")
    fun getRefreshType(): Int = refreshType

    @JvmName("listRefreshType")
    fun setRefreshType(type: Int) {
        refreshType = type
    }
}
