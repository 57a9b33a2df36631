package com.melmebex.taobaoer.ui.activity

import android.os.Bundle
import com.jimiws.push.R
import com.melmebex.taobaoer.ui.fragment.FriendListFragment

/**
 * The user's contacts (the customer service and the team), in groups: FriendListFragment, with its
 * own title bar.
 */
class IMActivity : NavBarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nav_content)
        setNavType("none", null, null)
        addContentFragment(FriendListFragment())
    }
}
