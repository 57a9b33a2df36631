/*
 * Requests the daily share count and the sign-in count when data loads, and shows each one in its
 * own text view. Both replies arrive in onSuc as SignBean and are told apart by their action.
 * "getSignTime" fills the sign-in text, and any other action fills the share text.
 */
package com.melmebex.taobaoer.ui.activity

import android.os.Bundle
import android.view.View
import com.jimiws.push.R
import com.melmebex.taobaoer.bean.BaseBean
import com.melmebex.taobaoer.bean.SignBean
import com.melmebex.taobaoer.component.ApplicationComponent
import com.melmebex.taobaoer.component.ComponentBuilder
import com.melmebex.taobaoer.presenter.PPXPresenter
import com.melmebex.taobaoer.utils.StringUtil
import com.melmebex.taobaoer.utils.getRequestJson
import kotlinx.android.synthetic.main.activity_daily_task.*
import java.util.Date

class DailyTaskActivity : BaseActivity<PPXPresenter>() {
    override fun getContentLayout(): Int {
        return R.layout.activity_daily_task
    }

    override fun initInjector(appComponent: ApplicationComponent) {
        ComponentBuilder.builder().applicationComponent(appComponent).build().inject(this)
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        setNavType("back", "每日任务", null)
    }

    override fun initData() {
        super.initData()
        getDailyShareTime()
        getSignTime()
    }

    override fun onSuc(baseBean: BaseBean?) {
        super.onSuc(baseBean)
        // Failed responses and beans that are not SignBean are ignored, so the text views keep
        // their layout text.
        if (baseBean?.isResponseSuccess()!!) {
            if (baseBean is SignBean) {
                if (baseBean.action == "getSignTime") {
                    tvSignTime.text = String.format(getString(R.string.sign_time), baseBean.d?.count)
                } else {
                    // For example, a count of 15 is shown as 10, while 7 is shown as 7.
                    val c = baseBean.d?.count!!
                    // The displayed share count is capped at 10
                    val count = if (c.toInt() > 10) "10" else baseBean.d?.count
                    tvDailyShareCount.text = String.format(getString(R.string.daily_share_time), count)
                }
            }
        }
    }

    /**
     * Both requests send the fixed key "a" = 1, and both replies come back through onSuc.
     */
    private fun getDailyShareTime() {
        val params = HashMap<String, Any>()
        params["a"] = 1
        presenter?.getDailyShareTime(getRequestJson(this@DailyTaskActivity, params))
    }

    private fun getSignTime() {
        val params = HashMap<String, Any>()
        params["a"] = 1
        // "u" is the current time in whole seconds (milliseconds divided by 1000), formatted by
        // StringUtil.dateStr.
        params["u"] = StringUtil.dateStr(Date().time / 1000)
        presenter?.getSignTime(getRequestJson(this@DailyTaskActivity, params))
    }
}
