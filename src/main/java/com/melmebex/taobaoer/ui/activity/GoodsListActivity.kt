/*
 * Shows a two-column staggered list of goods that is fetched page by page through the presenter,
 * using request parameters passed in the launching intent. Pull-to-refresh, sort-bar clicks and
 * load-more all funnel into requestData, which writes curPage, mPageSize and mCurrSort into the
 * shared mRequestParams map and arms a 10-second timeout. Responses come back through onSuc or
 * onError. The timeout runnable and every failure path end in onLoadFailed, which rolls curPage
 * back and clears the loading state. refreshType is set before each request so that onSuc can
 * decide whether to replace the list or append to it.
 */
package com.melmebex.taobaoer.ui.activity

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.StaggeredGridLayoutManager
import android.text.TextUtils
import android.view.View
import com.jimiws.push.R
import com.squareup.picasso.Picasso
import com.melmebex.taobaoer.bean.BaseBean
import com.melmebex.taobaoer.bean.HomeBean
import com.melmebex.taobaoer.bean.maindata.BrandMenuBean
import com.melmebex.taobaoer.component.ApplicationComponent
import com.melmebex.taobaoer.component.ComponentBuilder
import com.melmebex.taobaoer.presenter.PPXPresenter
import com.melmebex.taobaoer.ui.adapter.ShenquAttentionRecyclerAdapter
import com.melmebex.taobaoer.utils.RefreshListHelp
import com.melmebex.taobaoer.utils.ViewUtils
import com.melmebex.taobaoer.utils.getRequestJson
import com.melmebex.taobaoer.widget.RefreshRecyclerView
import kotlinx.android.synthetic.main.fragment_goodspage.*
import kotlinx.android.synthetic.main.fragment_goodspage.view.*
import java.util.HashMap

/**
 * 商品列表页
 */
class GoodsListActivity : BaseActivity<PPXPresenter>() {

    /**滑动填充布局adapter */
    private var mAdapter: ShenquAttentionRecyclerAdapter? = null
    /**是否切换样式 */
    private var isSwitched: Boolean = false
    /**页面标题 */
    private var mTitle: String? = null

    override fun getContentLayout(): Int {
        return R.layout.fragment_goodspage
    }

    override fun initInjector(appComponent: ApplicationComponent) {
        ComponentBuilder.builder()
                .applicationComponent(appComponent)
                .build()
                .inject(this)
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        val intent = getIntent()
        mTitle = intent.getStringExtra("title")
        if (!TextUtils.isEmpty(mTitle)) {
            setNavType("back", mTitle, null)
        }
        // This map is later changed in place by requestData, which overwrites its page, pagesize
        // and sort entries before every request.
        mRequestParams = intent.getSerializableExtra("requestParams") as HashMap<String, Any>
        // filter 为 0 时不显示筛选栏
        if (mRequestParams != null && mRequestParams.containsKey("filter") && !TextUtils.isEmpty(mRequestParams["filter"].toString())) {
            // Only a filter value that parses to exactly 0 hides the filter bar. Any other number
            // leaves it visible.
            if (Integer.parseInt(mRequestParams["filter"].toString()) == 0) {
                llFilterLayout.setVisibility(View.GONE)
            }
        }
        val isBrand = intent.getBooleanExtra("isBrand", false)
        view.rlBrandLayout.setVisibility(if (isBrand) View.VISIBLE else View.GONE)
        if (isBrand) {
            val mBrandBean = intent.getSerializableExtra("brandBean") as BrandMenuBean.D
            if (mBrandBean != null) {
                if (!TextUtils.isEmpty(mBrandBean.getPicUrl())) {
                    Picasso.with(this).load(mBrandBean.getPicUrl())
                            .fit()
                            .into(view.img)
                }
                view.tvBrandName.setText(mBrandBean.getTitle())
                view.tvBrandSubtitle.setText(mBrandBean.getShortTitle())
            }
        }
        curPage = 1

        rlComplexLayout.setSelected(true)
        rlComplexLayout.setOnClickListener(clickEvent)
        rlAfterCouponLayout.setOnClickListener(clickEvent)
        rlSalesVolumeLayout.setOnClickListener(clickEvent)
        goodsListView?.setNestedScrollingEnabled(false)
        goodsListView?.setLoadMoreEnable(true)
        val mLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // 0 is StaggeredGridLayoutManager.GAP_HANDLING_NONE, so items are not shuffled between
        // columns to close gaps.
        mLayoutManager.setGapStrategy(0)
        goodsListView?.setLayoutManager(mLayoutManager)
        mAdapter = ShenquAttentionRecyclerAdapter()
        goodsListView?.setAdapter(mAdapter)
        swipeLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light)
        initListener()
        goodsListView?.setToTopButton(toTop)

        if (ibSwitchImageStyle != null) {
            ibSwitchImageStyle.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Each tap flips between two states. The first tap selects the button and
                    // calls updateGoodsArrangement(false), and the next tap restores true. The
                    // list is scrolled to the top after either change.
                    if (!isSwitched) {
                        ibSwitchImageStyle.setSelected(true)
                        mAdapter?.updateGoodsArrangement(false)
                        isSwitched = true
                    } else {
                        ibSwitchImageStyle.setSelected(false)

                        mAdapter?.updateGoodsArrangement(true)
                        isSwitched = false
                    }

                    goodsListView?.refreshToTop()
                }
            })
        }
        // setRefreshing does not fire the OnRefreshListener, so this line only shows the spinner.
        // The first request is sent from initData.
        swipeLayout.post { swipeLayout.setRefreshing(true) }
    }

    fun getCurrTitle(): String? {
        return mTitle
    }

    /** 当前页  */
    var curPage: Int = 1
    /**
     * Sent as pagesize with every request. A response with fewer items than this, say 13 against
     * 20, is taken as the last page and the footer is disabled.
     */
    private var mPageSize = 20
    /**
     * 参数
     */
    private var mRequestParams: HashMap<String, Any> = HashMap()
    /**
     * A single direction toggle shared by the price and sales columns. Starting from false, a
     * first price click gives SORT_AFTER_COUPON_DESC and sets it true. A second price click gives
     * SORT_AFTER_COUPON_ASC and sets it false. A sales click after that gives
     * SORT_SALES_VOLUME_DESC, because the toggle does not restart when the column changes.
     */
    private var isUp = false
    private val SORT_COMPLEX = 0 //综合排序
    private val SORT_AFTER_COUPON_ASC = 1 // 优惠券后价升序
    private val SORT_AFTER_COUPON_DESC = 2 // 优惠券后价降序
    private val SORT_SALES_VOLUME_ASC = 3 // 近期销量升序
    private val SORT_SALES_VOLUME_DESC = 4 // 近期销量降序
    private var mCurrSort = SORT_COMPLEX
    private fun initListener() {
        swipeLayout.setOnRefreshListener {
            onRefresh2()
        }
        goodsListView?.setOnLoadMoreListener(object : RefreshRecyclerView.OnLoadMoreListener{
            override fun onLoadMore() {
                refreshType = RefreshListHelp.REFRESH_MORE
                // The page is advanced before the request goes out. onLoadFailed steps it back if
                // the load fails.
                curPage++
                requestData()
            }
        })
    }

    /**更新列表*/
    private fun onRefresh2() {
        refreshType = RefreshListHelp.PULLTOREFRESH
        curPage = 1
        // A previous last page or failure may have disabled load-more, so it is re-enabled
        // whenever the list restarts from page 1.
        goodsListView?.resetLoadMoreState()
        requestData()
    }

    override fun onSuc(bean: BaseBean?) {
        super.onSuc(bean)
        swipeLayout.setRefreshing(false)
        // Only a successful HomeBean response fills the list. A failed response goes through
        // onLoadFailed. A successful response of any other type is ignored.
        if (bean?.isResponseSuccess!! && bean is HomeBean) {
            val data = (bean as HomeBean).getD()
            val dataList = data?.getL()
            if (dataList != null && dataList.size > 0) {
                if (dataList.size < mPageSize) {
                    goodsListView?.disableFooter()
                }
                // A pull or sort change replaces the whole list. A load-more appends to it and
                // then closes the footer's loading state.
                if (refreshType == RefreshListHelp.PULLTOREFRESH) {
                    mAdapter?.replaceList(dataList)
                    goodsListView?.refreshToTop()
                } else {
                    goodsListView?.finishLoadMore()
                    mAdapter?.appendList(dataList)
                    goodsListView?.notifyDataChangedWithFooter()
                }
            } else {
                // An empty page stops further load-more, and onLoadFailed rolls curPage back, so
                // the page counter does not drift past the data.
                ViewUtils.toast(this, "没有更多数据了!")
                goodsListView?.setLoadMoreEnable(false)
                onLoadFailed()
            }
        } else if (bean?.isResponseFailed!!) {
            onLoadFailed()
        }
    }

    override fun onError(e: Throwable) {
        // The loading state is cleared before the base class handles the error.
        onLoadFailed()
        super.onError(e)
    }

    override fun initData() {
        super.initData()
        requestData()
    }

    private fun requestData() {

        val params = mRequestParams
        if (params != null) {
            // Any pending timeout is cancelled before the new one is posted, so only the latest
            // request can trigger the timeout.
            mTimeoutHandler.removeCallbacks(mRunnable)
            params.put("page", curPage)
            params.put("pagesize", mPageSize)
            params.put("sort", mCurrSort)
            presenter?.loadGoodsList(getRequestJson(this, params))

            mTimeoutHandler.postDelayed(mRunnable, 10000)
        }
    }

    private val mTimeoutHandler = Handler()

    // 超时后结束加载状态并提示
    private var mRunnable: Runnable = Runnable {
        // If neither the refresh spinner nor load-more is still active, a response has already
        // been handled and the timeout does nothing.
        if ((swipeLayout == null || !swipeLayout.isRefreshing) && !goodsListView?.isLoadingMore!!) {
            return@Runnable
        }
        onLoadFailed()
        ViewUtils.toast(this@GoodsListActivity, "网络较慢喔，请稍后再试~")
    }

    /**
     * Sets mCurrSort from the clicked view and updates the selected state and arrows of the sort
     * bar. The drawable is assigned only for the price and sales columns. Bounds are set because
     * setCompoundDrawables draws with the drawable's existing bounds.
     */
    private fun updateSortSelection(sortId: Int) {
        var drawable: Drawable? = null
        // 默认的就综合排序
        if (sortId == R.id.rlComplexLayout) {
            mCurrSort = SORT_COMPLEX
        } else {
            // 升序和降序
            if (isUp) {
                isUp = false
                drawable = resources.getDrawable(R.mipmap.btn_up_desc)
                if (sortId == R.id.rlAfterCouponLayout) {
                    mCurrSort = SORT_AFTER_COUPON_ASC
                } else {
                    mCurrSort = SORT_SALES_VOLUME_ASC
                }
            } else {
                isUp = true
                drawable = resources.getDrawable(R.mipmap.btn_down_desc)
                if (sortId == R.id.rlAfterCouponLayout) {
                    mCurrSort = SORT_AFTER_COUPON_DESC
                } else {
                    mCurrSort = SORT_SALES_VOLUME_DESC
                }
            }
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        }
        val drawable2 = resources.getDrawable(R.mipmap.btn_unselect_desc)
        drawable2.setBounds(0, 0, drawable2.minimumWidth, drawable2.minimumHeight)
        // The else branch handles the sales column and any other id that reaches this method.
        when (sortId) {
            R.id.rlComplexLayout -> {
                rlComplexLayout.setSelected(true)
                rlAfterCouponLayout.setSelected(false)
                rlSalesVolumeLayout.setSelected(false)
                tvAfterCoupon.setCompoundDrawables(null, null, drawable2, null)
                tvSalesVolume.setCompoundDrawables(null, null, drawable2, null)
            }
            R.id.rlAfterCouponLayout -> {
                rlComplexLayout.setSelected(false)
                rlAfterCouponLayout.setSelected(true)
                rlSalesVolumeLayout.setSelected(false)
                tvAfterCoupon.setCompoundDrawables(null, null, drawable, null)
                tvSalesVolume.setCompoundDrawables(null, null, drawable2, null)
            }
            else -> {
                rlComplexLayout.setSelected(false)
                rlAfterCouponLayout.setSelected(false)
                rlSalesVolumeLayout.setSelected(true)
                tvAfterCoupon.setCompoundDrawables(null, null, drawable2, null)
                tvSalesVolume.setCompoundDrawables(null, null, drawable, null)
            }
        }
        // Leaves a 3 dp gap between each label and its arrow.
        tvAfterCoupon?.setCompoundDrawablePadding(ViewUtils.dip2px(this, 3))
        tvSalesVolume?.setCompoundDrawablePadding(ViewUtils.dip2px(this, 3))
    }

    private var clickEvent = View.OnClickListener { v ->
        if (v.id == R.id.rlComplexLayout) {
            // Clicking complex sort again while it is already selected does nothing. Price and
            // sales always proceed, because each click reverses their direction.
            if (rlComplexLayout.isSelected()) {
                return@OnClickListener
            }
            updateSortSelection(v.id)
            // onRefresh2 does not show the spinner itself, so it is shown here before reloading
            // from page 1.
            swipeLayout.post { swipeLayout.setRefreshing(true) }
            onRefresh2()
        } else {
            updateSortSelection(v.id)
            swipeLayout.post { swipeLayout.setRefreshing(true) }
            onRefresh2()
        }
    }

    private fun onLoadFailed() {
        // Steps back the page that failed so the next load-more asks for it again. For example, a
        // failed load of page 3 leaves curPage at 2, and the next load-more requests 3. The
        // counter never drops below 1.
        if (curPage > 1) curPage--
        swipeLayout.setRefreshing(false)
        goodsListView?.finishLoadMore()
        // The footer is disabled after every failure. A later pull-to-refresh turns load-more back
        // on through resetLoadMoreState.
        goodsListView?.disableFooter()
        if (refreshType == RefreshListHelp.PULLTOREFRESH) {
            goodsListView?.refreshToTop()
        } else {
            goodsListView?.notifyDataChangedWithFooter()
        }
    }
}
