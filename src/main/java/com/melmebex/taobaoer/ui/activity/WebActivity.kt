/*
 * Shows a web page in a WebFragment built from the launching intent's "url", "title", "useCache"
 * and "isShowActionBar" extras. It passes activity results, back presses and nav bar clicks on to
 * that fragment. It also reacts to sticky "load" WebViewEvents from EventBus by sending the
 * fragment to a new URL. Views are built before the EventBus registration, so the fragment already
 * exists when a sticky event arrives.
 */
package com.melmebex.taobaoer.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import cn.soquick.util.StringHelper
import com.jimiws.push.R
import com.calsatro.mall.model.event.WebViewEvent
import com.melmebex.taobaoer.component.ApplicationComponent
import com.melmebex.taobaoer.presenter.PPXPresenter
import com.melmebex.taobaoer.ui.fragment.WebFragment
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode

class WebActivity : BaseActivity<PPXPresenter>() {

    private var webFragment: WebFragment? = null

    override fun getContentLayout(): Int {
        return R.layout.activity_about
    }

    override fun initInjector(appComponent: ApplicationComponent) {
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        initViews()
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here matches the register in bindView, so the bus stops delivering events
        // to a destroyed activity.
        EventBus.getDefault().unregister(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The fragment gets results only through this explicit call; with no fragment, nothing is
        // forwarded.
        webFragment?.onActivityResult(requestCode, resultCode, data)
    }

    private fun initViews() {
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        // If the url extra is missing or empty, no fragment is added and webFragment stays null,
        // so every forwarding call in this class does nothing.
        if (intent.hasExtra("url") && !TextUtils.isEmpty(intent.getStringExtra("url"))) {
            val title = intent?.getStringExtra("title")
            webFragment = WebFragment()
            val args = Bundle()
            args.putString("url", intent.getStringExtra("url"))
            args.putString("title", title)
            // Missing extras fall back to useCache true and isShowActionBar false.
            args.putBoolean("useCache", intent.getBooleanExtra("useCache", true))
            args.putBoolean("isShowActionBar", intent.getBooleanExtra("isShowActionBar", false))
            webFragment?.arguments = args

            setNavType("back_shuaxin", title, object : NavBarActivity.OnBarListener {
                override fun onClick(rId: Int) {
                    // The tapped bar element's id is passed through, so the fragment decides what
                    // the tap does.
                    webFragment?.refresh(rId)
                }
            })

            transaction.replace(R.id.fragment_content, webFragment!!)
            // Committing this way does not throw if state was already saved, but the change may
            // then be lost when the activity is restored.
            transaction.commitAllowingStateLoss()
        }
    }

    override fun onTopBackClick() {
        webFragment?.onBackPressed()
    }

    override fun onBackPressed() {
        webFragment?.onTopBackClick()
    }

    /**
     * Sticky, so a "load" event posted before registration is still delivered when register()
     * runs, after the fragment is made; a page not yet shown loads it in place of its own.
     */
    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    fun onEvent(event: WebViewEvent) {
        when (event.event) {
            "load" -> {
                if (!StringHelper.isEmpty(event.url)) {
                    // The emptiness check just above makes the non-null assertion hold; a
                    // non-"load" event is ignored.
                    webFragment?.jump(event.url!!)
                }
            }
        }
    }
}
