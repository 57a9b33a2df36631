package com.melmebex.taobaoer.ui.activity

import android.os.Bundle
import com.jimiws.push.R
import com.melmebex.taobaoer.ui.fragment.ExplosiveFragment

/**
 * Hot-sale marketing (爆品营销): the posts of ExplosiveFragment, each shared as its goods' poster.
 */
class ExplosiveShareActivity : NavBarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nav_content)
        setNavType("back", "爆品营销", null)
        addContentFragment(ExplosiveFragment.create("0"))
    }
}
