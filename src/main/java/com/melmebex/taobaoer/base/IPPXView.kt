package com.melmebex.taobaoer.base

import com.melmebex.taobaoer.bean.BaseBean

/**
 * A screen that receives the app server's answers.
 */
interface IPPXView {
    /** An answer arrived; its code tells success, failure or an expired login. */
    fun onSuc(bean: BaseBean?)

    /** The request did not get an answer. */
    fun onError(e: Throwable)
}
