/*
 * Shows a paged list of brand entries in a two-column staggered grid, fetched through the
 * presenter and delivered back through onSuc or onError. Pull-to-refresh, load-more and the
 * resume/show hooks all set refreshType and curPage, then call attachView. attachView sends the
 * request and arms a ten-second timeout. Results either replace or append list data depending on
 * refreshType. Any failure or timeout goes through resetLoadState, which rolls the page back and
 * stops the indicators.
 */
package com.melmebex.taobaoer.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import com.jimiws.push.R
import com.melmebex.taobaoer.bean.BaseBean
import com.melmebex.taobaoer.bean.HomeBean
import com.melmebex.taobaoer.component.ApplicationComponent
import com.melmebex.taobaoer.component.ComponentBuilder
import com.melmebex.taobaoer.presenter.PPXPresenter
import com.melmebex.taobaoer.ui.adapter.ShenquAttentionRecyclerAdapter
import com.melmebex.taobaoer.utils.DataHelper
import com.melmebex.taobaoer.utils.RefreshListHelp
import com.melmebex.taobaoer.utils.ViewUtils
import com.melmebex.taobaoer.utils.getRequestJson
import com.melmebex.taobaoer.widget.RefreshRecyclerView
import kotlinx.android.synthetic.main.fragment_ppsg.*

class BrandHallFragment : BaseFragment<PPXPresenter>() {
    private var mainListView: RefreshRecyclerView? = null

    private var mAdapter: ShenquAttentionRecyclerAdapter? = null
    private var curPage = 1
    private var mPageSize = 20
    private val mHandler = Handler()

    // 请求超时：仍在刷新或加载更多时结束加载并提示
    private var mRunnable = Runnable {
        // The timer is not cancelled when a response arrives, so this check decides whether it
        // acts: it only does anything while a refresh or load-more is still running.
        if (swipeLayout?.isRefreshing == true || mainListView?.isLoadingMore()!!) {
            resetLoadState()
            ViewUtils.toast(activity, "网络较慢喔，请稍后再试~")
        }
    }

    override fun onSuc(bean: BaseBean?) {
        super.onSuc(bean)
        swipeLayout.isRefreshing = false
        if (bean?.isResponseSuccess!! && bean is HomeBean) {
            mainListView?.visibility = View.VISIBLE
            val list = bean.d?.l
            if (list != null && list.size > 0) {
                // A short page marks the end of the data, e.g. 13 items against mPageSize 20 turns
                // the footer off.
                if (list.size < mPageSize) {
                    mainListView?.disableFooter()
                }
                if (refreshType == RefreshListHelp.PULLTOREFRESH) {
                    mAdapter?.replaceList(list)
                    mainListView?.refreshToTop()
                } else {
                    mainListView?.finishLoadMore()
                    mAdapter?.appendList(list)
                    mainListView?.notifyDataChangedWithFooter()
                }
            } else {
                // For an empty page, resetLoadState also steps curPage back, e.g. from 4 to 3, so
                // the page counter stays at the last page that had data.
                ViewUtils.toast(activity, "没有更多数据了!")
                mainListView?.setLoadMoreEnable(false)
                resetLoadState()
            }
        } else if (bean?.isResponseFailed!!) {
            resetLoadState()
        }
    }

    override fun onError(e: Throwable) {
        // Runs before super so the indicators stop and the page rolls back whatever the base class
        // does with the error.
        resetLoadState()
        super.onError(e)
    }

    override fun getContentLayout(): Int = R.layout.fragment_ppsg

    override fun initInjector(appComponent: ApplicationComponent) {
        ComponentBuilder.builder()
                .applicationComponent(appComponent)
                .build()
                .inject(this)
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        initList(view)
    }

    override fun initData() {
        attachView()
    }

    /**
     * 加载网络数据
     */
    private fun attachView() {
        // Drops the timer of any earlier request so only the latest request's ten-second window is
        // live.
        mHandler.removeCallbacks(mRunnable)
        val map = HashMap<String, Any>()
        map["a"] = 1
        map["page"] = curPage
        // Hard-coded to the same 20 as mPageSize, which onSuc uses to detect the last page.
        map["pagesize"] = 20
        map["sort"] = 0
        presenter?.requestBrandList(getRequestJson(activity, map))
        // 10 * 1000 ms gives a ten-second timeout.
        mHandler.postDelayed(mRunnable, (10 * 1000).toLong())
    }

    /**
     * 初始化列表
     */
    private fun initList(view: View) {
        curPage = 1
        mainListView = view.findViewById(R.id.mainListView) as RefreshRecyclerView?
        mainListView?.isNestedScrollingEnabled = false
        mainListView?.setLoadMoreEnable(true)
        mainListView?.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL).apply { setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE) }
        mAdapter = ShenquAttentionRecyclerAdapter().apply {
            mainListView?.disableFooter()
        }
        mainListView?.adapter = mAdapter
        swipeLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_light, android.R.color.holo_green_light)
        initListener()
        mainListView?.setToTopButton(toTop)
        // Posted so the spinner shows after layout; this only sets the indicator, and the first
        // request comes from initData.
        swipeLayout.post { swipeLayout.isRefreshing = true }
    }

    /**
     * 设置监听
     */
    private fun initListener() {
        swipeLayout.setOnRefreshListener {
            // 下拉刷新
            refreshType = RefreshListHelp.PULLTOREFRESH
            curPage = 1
            mainListView?.resetLoadMoreState()
            attachView()
        }
        mainListView?.setOnLoadMoreListener {
            refreshType = RefreshListHelp.REFRESH_MORE
            // The page is advanced before the request; resetLoadState undoes this if the request
            // fails or returns nothing.
            curPage = curPage + 1
            attachView()
        }
    }


    override fun onResume() {
        super.onResume()
        // The shared flag in DataHelper.tempData is cleared after use so the forced refresh
        // happens once. The same check in onHiddenChanged covers show/hide switches, which do not
        // call onResume.
        if (DataHelper.tempData?.isNeedUpdatePpsg!!) {
            refreshType = RefreshListHelp.PULLTOREFRESH
            curPage = 1
            mainListView?.resetLoadMoreState()
            attachView()
            DataHelper.tempData?.isNeedUpdatePpsg = false
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && DataHelper.tempData?.isNeedUpdatePpsg!!) {
            refreshType = RefreshListHelp.PULLTOREFRESH
            curPage = 1
            mainListView?.resetLoadMoreState()
            attachView()
            DataHelper.tempData?.isNeedUpdatePpsg = false
        }
    }

    /**
     * 回退页码并结束刷新/加载状态
     */
    private fun resetLoadState() {
        // Never goes below page 1, so a failed first page stays at 1.
        if (curPage > 1) curPage--
        swipeLayout.isRefreshing = false
        mainListView?.finishLoadMore()
        mainListView?.disableFooter()
        // Mirrors onSuc: after a refresh the list returns to the top, and after a load-more the
        // footer state is redrawn.
        if (refreshType == RefreshListHelp.PULLTOREFRESH) {
            mainListView?.refreshToTop()
        } else {
            mainListView?.notifyDataChangedWithFooter()
        }
    }

    companion object {
        fun create(): BrandHallFragment = BrandHallFragment()
    }
}
