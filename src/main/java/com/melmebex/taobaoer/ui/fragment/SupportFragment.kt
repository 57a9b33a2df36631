package com.melmebex.taobaoer.ui.fragment

import android.os.Bundle
import com.trello.rxlifecycle2.components.support.RxFragment

/**
 * The root of the app's fragments: requests can bind to its lifecycle, and onLazyInitView runs once,
 * the first time the fragment is visible to the user.
 */
abstract class SupportFragment : RxFragment() {
    private var lazyInitDone = false
    private var savedState: Bundle? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        savedState = savedInstanceState
    }

    override fun onResume() {
        super.onResume()
        lazyInitIfVisible()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        lazyInitIfVisible()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        lazyInitIfVisible()
    }

    private fun lazyInitIfVisible() {
        if (!lazyInitDone && isResumed && !isHidden && userVisibleHint) {
            lazyInitDone = true
            onLazyInitView(savedState)
        }
    }

    open fun onLazyInitView(savedInstanceState: Bundle?) {
    }
}
