package com.melmebex.taobaoer.base

import com.trello.rxlifecycle2.LifecycleTransformer

/**
 * The contract between a screen and its presenter.
 */
interface BaseContract {

    interface BasePresenter {
        fun attachView(view: BaseView)

        fun detachView()
    }

    interface BaseView {
        fun showLoading()

        fun showSuccess()

        fun showError()

        fun onRetry()

        /** Ends a request's stream with the screen's lifecycle. */
        fun <T> bindToLife(): LifecycleTransformer<T>
    }
}
