package com.melmebex.taobaoer.component

import com.melmebex.taobaoer.presenter.PPXPresenter
import com.melmebex.taobaoer.ui.activity.BaseActivity
import com.melmebex.taobaoer.ui.dialog.SharedWholeActDialog
import com.melmebex.taobaoer.ui.fragment.BaseFragment

/**
 * The injection of the screens, written out: each screen gets a presenter on the application's
 * server API.
 */
class ComponentBuilder private constructor() {
    private var applicationComponent: ApplicationComponent? = null

    fun applicationComponent(component: ApplicationComponent): ComponentBuilder {
        applicationComponent = component
        return this
    }

    fun appComponent(component: ApplicationComponent): ComponentBuilder = applicationComponent(component)

    fun build(): ActivityComponent = ActivityComponent(applicationComponent
            ?: throw IllegalStateException("ApplicationComponent must be set"))

    class ActivityComponent(private val component: ApplicationComponent) {
        fun inject(activity: BaseActivity<PPXPresenter>) {
            activity.mPresenter = PPXPresenter(component.ppxApi)
        }

        fun inject(fragment: BaseFragment<PPXPresenter>) {
            fragment.mPresenter = PPXPresenter(component.ppxApi)
        }

        fun inject(dialog: SharedWholeActDialog) {
            dialog.mApi = component.ppxApi
        }
    }

    companion object {
        @JvmStatic
        fun builder(): ComponentBuilder = ComponentBuilder()
    }
}
