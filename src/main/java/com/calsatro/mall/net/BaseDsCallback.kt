/*
 * Adapts an RxJava Observer into succ, fail and complete callbacks, keeping the last emitted item
 * in t so that complete() receives it.
 */
package com.calsatro.mall.net

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

abstract class BaseDsCallback<T> : Observer<T> {

    var t: T? = null

    abstract fun complete(t: T?)

    abstract fun succ(t: T?)

    abstract fun fail(e: Throwable)

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: T) {
        this.t = t
        succ(t)
    }

    override fun onError(e: Throwable) {
        fail(e)
    }

    /**
     * t is still null here if onNext never ran.
     */
    override fun onComplete() {
        complete(t)
    }
}
