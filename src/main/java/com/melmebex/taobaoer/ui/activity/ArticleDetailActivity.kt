package com.melmebex.taobaoer.ui.activity

import android.os.Bundle
import com.jimiws.push.R
import com.melmebex.taobaoer.config.AppConstants
import com.melmebex.taobaoer.ui.fragment.WebFragment

/**
 * An article of the coupon home, by its name and articleid: the server's page of the article.
 */
class ArticleDetailActivity : NavBarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nav_content)
        setNavType("back", intent.getStringExtra("name"), null)
        addContentFragment(WebFragment.create(AppConstants.baseUrl.getBaseUrl() + "/article/" + intent.getStringExtra("articleid"), false))
    }
}
