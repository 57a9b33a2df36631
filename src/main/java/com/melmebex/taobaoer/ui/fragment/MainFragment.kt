/*
 * Shows a two-column staggered home feed that fills from a cached first page and then from paged
 * requests sent through the presenter. bindView sets up the list, pull-to-refresh and load-more
 * listeners, then calls loadCachedHome. Every fetch goes through loadData, which posts a 10-second
 * timeout. Results return to onSuc or onError, and unfinished loads end in onLoadComplete. curPage
 * and the inherited refreshType are shared by all these paths and decide whether a result replaces
 * or extends the list.
 */
package com.melmebex.taobaoer.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import com.jimiws.push.R
import com.melmebex.taobaoer.component.ApplicationComponent
import com.melmebex.taobaoer.component.ComponentBuilder
import com.melmebex.taobaoer.bean.BaseBean
import com.melmebex.taobaoer.bean.HomeBean
import com.melmebex.taobaoer.presenter.PPXPresenter
import com.melmebex.taobaoer.ui.activity.MainActivity
import com.melmebex.taobaoer.ui.adapter.ShenquAttentionRecyclerAdapter
import com.melmebex.taobaoer.utils.DataHelper
import com.melmebex.taobaoer.utils.RefreshListHelp
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import com.melmebex.taobaoer.utils.UmengUtil
import com.melmebex.taobaoer.utils.ViewUtils
import com.melmebex.taobaoer.utils.getRequestJson
import com.melmebex.taobaoer.widget.RefreshRecyclerView
import kotlinx.android.synthetic.main.fragment_main.*

class MainFragment : BaseFragment<PPXPresenter>(), View.OnClickListener {

    // Assigned in bindView; every use goes through ?. so calls before that are skipped.
    private var mainListView: RefreshRecyclerView? = null
    private var adapter: ShenquAttentionRecyclerAdapter? = null
    // One-based page sent as "page"; load-more raises it before the request and onLoadComplete
    // lowers it again when no new data arrives.
    private var curPage = 1
    // loadData clears this handler's pending callbacks before posting, so only the newest
    // request's timeout stays queued.
    private val timeoutHandler = Handler()
    // Sent as "pagesize"; a shorter page counts as the last one, e.g. 12 items < 20 disables the
    // footer.
    private var pageSize = 20

    override fun getContentLayout(): Int {
        return R.layout.fragment_main
    }

    override fun initInjector(appComponent: ApplicationComponent) {
        ComponentBuilder.builder().applicationComponent(appComponent).build().inject(this)
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        curPage = 1
        mainListView = view.findViewById(R.id.mainListView)
        mainListView?.setNestedScrollingEnabled(false)
        mainListView?.setLoadMoreEnable(true)
        //均分显示
        val mStaggeredGridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // With GAP_HANDLING_NONE, items are not moved between columns to close gaps after
        // scrolling.
        mStaggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE)
        mainListView?.setLayoutManager(mStaggeredGridLayoutManager)
        adapter = ShenquAttentionRecyclerAdapter()
        mainListView?.setAdapter(adapter)
        swipeLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light)
        initListener()
        (view.findViewById<View>(R.id.search) as ImageView).setOnClickListener(this)
        val toTopBtn = view.findViewById<View>(R.id.toTopBtn) as ImageButton
        mainListView?.setToTopButton(toTopBtn)
        // Clearing the flag here keeps the following onResume from starting a second request on
        // top of loadCachedHome's.
        val tempData = DataHelper.getTempData()
        tempData?.setNeedUpdateMain(false);
        loadCachedHome(false)
    }

    override fun onSuc(bean: BaseBean?) {
        super.onSuc(bean)
        swipeLayout.setRefreshing(false)
        // Only a successful HomeBean fills the list; a failed response just rolls back through
        // onLoadComplete.
        if (bean?.isResponseSuccess()!! && bean is HomeBean) {
            if (refreshType == RefreshListHelp.PULLTOREFRESH) {
                // Saved only on pull-to-refresh, which onRefresh and onResume pair with curPage 1,
                // so the cache holds a first page.
                SharePrenerceUtil.saveHomeData(activity, "homeData", bean)
            }
            val data: List<Any>? = bean.getD()?.getL()
            if (data != null && data.size > 0) {
                if (data.size < pageSize) {
                    mainListView?.disableFooter()
                }
                if (refreshType == RefreshListHelp.PULLTOREFRESH) {
                    // Refresh replaces the list and scrolls up, while load-more appends to it.
                    adapter?.replaceList(data)
                    mainListView?.refreshToTop()
                } else {
                    mainListView?.finishLoadMore()
                    adapter?.appendList(data)
                    mainListView?.disableFooter()
                    mainListView?.notifyDataChangedWithFooter()
                }
            } else {
                // An empty page turns load-more off, and onLoadComplete steps curPage back, e.g.
                // an empty page 3 leaves curPage at 2.
                ViewUtils.toast(activity, "没有更多数据了!")
                mainListView?.setLoadMoreEnable(false)
                onLoadComplete()
            }
        } else if (bean?.isResponseFailed()!!) {
            onLoadComplete()
        }
    }

    override fun onError(e: Throwable) {
        // Rolls back the page and indicators before the base class handles the error.
        onLoadComplete()
        super.onError(e)
    }

    private fun initListener() {
        swipeLayout.setOnRefreshListener(
                object : SwipeRefreshLayout.OnRefreshListener {
                    override fun onRefresh() {
                        refreshType = RefreshListHelp.PULLTOREFRESH
                        // Resetting the page and load-more state lets a list whose load-more was
                        // switched off at the end load pages again.
                        curPage = 1
                        mainListView?.resetLoadMoreState()
                        loadData()
                    }
                })
        mainListView?.setOnLoadMoreListener(object : RefreshRecyclerView.OnLoadMoreListener {
            override fun onLoadMore() {
                refreshType = RefreshListHelp.REFRESH_MORE
                // Incremented before loadData so the request asks for the next page.
                curPage++
                loadData()
            }

        })
    }

    // With a non-empty cache, show it at once and still fetch fresh data; with no cache or reload
    // set, go straight to the network. A cached but empty list still triggers a request.
    private fun loadCachedHome(reload: Boolean) {
        val bean = SharePrenerceUtil.getHomeData(activity, "homeData")
        if (bean == null || reload) {
            loadData()
        } else {
            val data: List<Any>? = bean.getD()?.getL()
            if (data != null && data.size > 0) {
                swipeLayout.setRefreshing(false)
                adapter?.replaceList(data)
                mainListView?.refreshToTop()
            }
            loadData()
        }
    }

    private fun loadData() {
        val param = HashMap<String, Any>()
        param.put("a", 1)
        param.put("page", curPage)
        param.put("pagesize", pageSize)
        // The answer arrives later in onSuc or onError. If presenter is null, nothing is sent, but
        // the timeout is still posted.
        presenter?.requestData(getRequestJson(activity, param))
        // stop the refresh indicator if the request has not finished after 10 seconds
        timeoutHandler.removeCallbacksAndMessages(null)
        timeoutHandler.postDelayed(object : Runnable {
            override fun run() {
                // Acts only while the swipe indicator spins, so a stalled load-more without it is
                // not ended here.
                if (null != swipeLayout && swipeLayout.isRefreshing()) {
                    onLoadComplete()
                    ViewUtils.toast(activity, "网络较慢喔，请稍后再试~")
                }
            }
        }, 10000)
    }

    private fun onLoadComplete() {
        // Undoes a load-more increment but never goes below 1.
        if (curPage > 1) {
            curPage--
        }
        swipeLayout.setRefreshing(false)
        mainListView?.finishLoadMore()
        mainListView?.disableFooter()
        // Matches the finish to the kind of load that was running.
        if (refreshType == RefreshListHelp.PULLTOREFRESH) {
            mainListView?.refreshToTop()
        } else {
            mainListView?.notifyDataChangedWithFooter()
        }
    }

    override fun onResume() {
        super.onResume()
        val tempData = DataHelper.getTempData()
        // The flag is read from DataHelper's temp data; when set, the feed reloads from page 1 as
        // a refresh and the flag is cleared.
        if (tempData?.isNeedUpdateMain()!!) {
            refreshType = RefreshListHelp.PULLTOREFRESH
            curPage = 1
            loadData()
            DataHelper.getTempData()?.setNeedUpdateMain(false)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            if (null != adapter) {
            }
        } else {
            if (null != adapter) {
            }
            val tempData = DataHelper.getTempData()
            // Unlike onResume, this keeps the current curPage and refreshType for the request.
            if (tempData?.isNeedUpdateMain()!!) {
                loadData()
                DataHelper.getTempData()?.setNeedUpdateMain(false)
            }
        }
    }

    companion object {
        fun create(): MainFragment {
            return MainFragment()
        }
    }

    override fun onClick(v: View) {
        // Logs the event, then requires the host activity to be a MainActivity for the cast.
        if (v.getId() == R.id.search) {
            UmengUtil.onEvent(activity, "click_serach")
            (activity as MainActivity).toSearch(1)
        }
    }
}
