package com.melmebex.taobaoer.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.jimiws.push.R
import com.melmebex.taobaoer.TaobaoerApplication
import com.melmebex.taobaoer.ui.fragment.SearchFragment
import com.melmebex.taobaoer.utils.ViewUtils

/**
 * The search screen: a search box over the search history and the recommended words
 * (SearchFragment). A search is kept in the history, then shows its goods: the mall's list when
 * the search comes from the mall ("isMall", with "store_id" for a store), the coupon goods list
 * otherwise. A "keyword" handed in is searched at once. It stays registered with the application,
 * so that the mall's goods list can close it by name.
 */
class SearchsActivity : NavBarActivity() {

    private var searchFragment: SearchFragment? = null
    private var input: EditText? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_searchs)
        TaobaoerApplication.getInstance().register(this)
        setNavType("back_white", "搜索", null)
        input = findViewById(R.id.search_input)
        input?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) onClickSearch(input!!)
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        searchFragment = SearchFragment.newInstance()
        addContentFragment(searchFragment!!)
        val keyword = intent.getStringExtra("keyword")
        if (!keyword.isNullOrEmpty()) {
            input?.setText(keyword)
            supportFragmentManager.executePendingTransactions()
            doSearch(keyword)
        }
    }

    fun onClickSearch(view: View) {
        val word = input?.text.toString().trim()
        if (word.isEmpty()) {
            ViewUtils.toast(this, "请输入搜索内容~")
            return
        }
        doSearch(word)
    }

    fun doSearch(word: String) {
        input?.setText(word)
        searchFragment?.saveHistory(word)
        val intent = if (getIntent().getBooleanExtra("isMall", false)) {
            Intent(this, com.calsatro.mall.controller.activity.GoodsListActivity::class.java)
                    .putExtra("keyword", word)
                    .putExtra("store_id", getIntent().getStringExtra("store_id"))
        } else {
            Intent(this, GoodsListActivity::class.java)
                    .putExtra("title", word)
                    .putExtra("requestParams", hashMapOf<String, Any>("keyword" to word))
        }
        startActivity(intent)
    }

    override fun onDestroy() {
        TaobaoerApplication.getInstance().removeActivity(javaClass.name)
        super.onDestroy()
    }
}
