package com.melmebex.taobaoer.base

import android.os.Bundle
import android.view.View
import com.melmebex.taobaoer.component.ApplicationComponent

/**
 * The steps that the base screens run for each screen: its layout, injection, view binding and
 * first data.
 */
interface IBase {
    fun getContentLayout(): Int

    fun initInjector(appComponent: ApplicationComponent)

    fun bindView(view: View, savedInstanceState: Bundle?)

    fun initData()

    /** A screen that caches its views looks them up here. */
    fun findViewCached(id: Int): View? = null

    fun clearViewCache() {}
}
