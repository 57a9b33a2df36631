/*
 * Shows a two-column staggered grid of items that the presenter fetches page by page.
 * Pull-to-refresh replaces the list, and load-more at the end of the list appends to it. bindView
 * sets up the list, the listeners and the type, then lazyLoad starts the first request. Each
 * loadData call arms a 10-second timeout, and onSuc, onError or that timeout then stop the spinner
 * and footer. The refresh type set before each request decides whether the results replace or
 * extend the adapter's list.
 */
package com.melmebex.taobaoer.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.ImageButton
import com.jimiws.push.R
import com.melmebex.taobaoer.component.ApplicationComponent
import com.melmebex.taobaoer.component.ComponentBuilder
import com.melmebex.taobaoer.bean.BaseBean
import com.melmebex.taobaoer.bean.HomeBean
import com.melmebex.taobaoer.presenter.PPXPresenter
import com.melmebex.taobaoer.ui.adapter.ShenquAttentionRecyclerAdapter
import com.melmebex.taobaoer.utils.RefreshListHelp
import com.melmebex.taobaoer.utils.ViewUtils
import com.melmebex.taobaoer.utils.getRequestJson
import com.melmebex.taobaoer.widget.RefreshRecyclerView
import kotlinx.android.synthetic.main.fragment_explosive_list.*

class ExplosiveFragment : MyFragment<PPXPresenter>() {

    // Read from the "type" argument in bindView and sent as the request's type parameter.
    var mType = "0"

    companion object {
        /**
         * Puts the type in the arguments bundle so that bindView can read it back.
         */
        fun create(type: String): ExplosiveFragment {
            val fragment = ExplosiveFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            fragment.setArguments(bundle)
            return fragment
        }
    }

    private var adapter: ShenquAttentionRecyclerAdapter? = null
    private var isPrepared: Boolean = false
    // One-based page number: pull-to-refresh sets it to 1, load-more raises it, and a failure
    // lowers it again.
    private var curPage: Int = 1
    private var pageSize = 20
    private val handler = Handler(Looper.getMainLooper())

    override fun onRetry() {

    }

    override fun showError() {

    }

    override fun showLoading() {

    }

    override fun showSuccess() {

    }

    // Requests data only when the fragment is visible and bindView has run; otherwise nothing is
    // sent.
    override fun lazyLoad() {
        if (isFragmentVisible() && isPrepared) {
            loadData()
        }
    }

    override fun getContentLayout(): Int = R.layout.fragment_explosive_list

    override fun initInjector(appComponent: ApplicationComponent) {
        ComponentBuilder.builder()
                .appComponent(appComponent)
                .build().inject(this)
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        // Set first so that the lazyLoad call at the end of this method can go ahead.
        isPrepared = true
        explosiveListView?.setNestedScrollingEnabled(false)
        explosiveListView?.setLoadMoreEnable(true)

        val manager= StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE)

        explosiveListView?.setLayoutManager(manager)

        adapter = ShenquAttentionRecyclerAdapter()
        explosiveListView?.setAdapter(adapter)

        swipeLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light)

        setupListeners()

        // Must be read before lazyLoad below, because loadData sends mType.
        mType = arguments?.getString("type")!!

        val toTopButton = view.findViewById(R.id.ib_to_top) as ImageButton
        explosiveListView.setToTopButton(toTopButton)
        // Posted so the spinner turns on after the layout has been attached.
        swipeLayout.post { swipeLayout.isRefreshing = true }
        lazyLoad()
    }

    private fun setupListeners() {
        swipeLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                setRefreshType(RefreshListHelp.PULLTOREFRESH)
                // Starting again from page 1 and clearing the load-more state lets paging resume
                // after an earlier end of data.
                curPage = 1
                explosiveListView?.resetLoadMoreState()
                loadData()
            }
        })
        explosiveListView?.setOnLoadMoreListener (object: RefreshRecyclerView.OnLoadMoreListener {
            override fun onLoadMore() {
                setRefreshType(RefreshListHelp.REFRESH_MORE)
                // Raised before the request, so handleLoadFailure can undo it if the page fails or
                // comes back empty.
                curPage++
                loadData()
            }
        })
    }

    override fun onSuc(bean: BaseBean?) {
        super.onSuc(bean)
        swipeLayout.isRefreshing = false
        if (bean?.isResponseSuccess()!! && bean is HomeBean) {
            val dataList = bean?.d?.l
            // An empty or missing list ends paging. Load-more is turned off and the page is rolled
            // back: for example, an empty page 4 leaves curPage at 3.
            if (dataList != null && dataList!!.size > 0) {
                if (getRefreshType() == RefreshListHelp.PULLTOREFRESH) {
                    adapter?.replaceList(dataList)
                    explosiveListView?.refreshToTop()
                } else {
                    explosiveListView?.finishLoadMore()
                    adapter?.appendList(dataList)
                    explosiveListView?.notifyDataChangedWithFooter()
                }
            } else {
                ViewUtils.toast(activity, "没有更多数据了!")
                explosiveListView?.setLoadMoreEnable(false)
                handleLoadFailure()
            }
        } else if (bean?.isResponseFailed() == true) {
            handleLoadFailure()
        }
    }

    override fun onError(e: Throwable) {
        handleLoadFailure()
        super.onError(e)
    }

    private fun loadData() {
        // Clears the timeout of any earlier request so that only one timeout is pending.
        handler.removeCallbacks(runnable)

        var parameters = HashMap<String, Any>()
        parameters["a"] = 1
        parameters["type"] = mType
        parameters["page"] = curPage
        parameters["pagesize"] = pageSize
        presenter?.requestData(getRequestJson(activity, parameters))

        // Posts the timeout check to run after the delay
        handler.postDelayed(runnable, 10000)
    }


    // Shared failure path for onSuc, onError and the timeout. Because of the check, curPage never
    // drops below 1. It stops both loading indicators and redraws in the way that matches the
    // current refresh type.
    private fun handleLoadFailure() {
        if (curPage > 1) curPage--
        swipeLayout.isRefreshing = false
        explosiveListView?.finishLoadMore()
        explosiveListView?.disableFooter()
        if (getRefreshType() == RefreshListHelp.PULLTOREFRESH) {
            explosiveListView?.refreshToTop()
        } else {
            explosiveListView?.notifyDataChangedWithFooter()
        }
    }

    override fun onDestroyView() {
        // Drops the pending timeout so it cannot run against views that are being destroyed.
        handler.removeCallbacks(runnable)
        super.onDestroyView()
    }

    // Timeout check: ends the load and shows a hint if it is still in progress
    private var runnable = object : Runnable {
        override fun run() {
            // Acts only while a refresh or load-more is still in progress; a load that has
            // finished leaves nothing to undo.
            if (swipeLayout?.isRefreshing == true || explosiveListView?.isLoadingMore() == true) {
                handleLoadFailure()
                ViewUtils.toast(activity, "网络较慢喔，请稍后再试~")
            }
        }
    }
}
