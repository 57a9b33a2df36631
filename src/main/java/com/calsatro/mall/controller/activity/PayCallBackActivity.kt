/*
 * Shows the outcome of a payment and, after a successful one, a paged two-column feed of
 * recommended goods below it. initView reads the title, order price, success flag and
 * price_total_count from the intent. It seeds the adapter with one or two header entries and, on
 * success, shows PindouDialog and requests page 1. getRecommendGoodsList sends curpage to
 * HomeModel, and its callback wraps each returned goods item as a list entry appended to the
 * adapter. Pull-to-refresh and load-more share curpage and hasmore: refresh resets both and trims
 * back to the headers, load-more advances the page, and onLoadComplete rolls the page back when a
 * load brings nothing.
 */
package com.calsatro.mall.controller.activity

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.StaggeredGridLayoutManager
import android.text.TextUtils
import android.view.View
import cn.soquick.util.JsonUtil2
import cn.soquick.view.pulltorefreshview.Operation
import com.google.gson.reflect.TypeToken
import com.jimiws.push.R
import com.calsatro.mall.dialog.PindouDialog
import com.calsatro.mall.model.HomeModel
import com.calsatro.mall.model.entity.PayEntity
import com.calsatro.mall.model.entity.homedata.MallGoodsResultBean
import com.calsatro.mall.net.BaseMallCallback
import com.calsatro.mall.view.adapter.PayRecyclerAdapter
import com.melmebex.taobaoer.ui.activity.NavBarActivity
import com.melmebex.taobaoer.utils.ViewUtils
import com.melmebex.taobaoer.widget.RefreshRecyclerView
import com.melmebex.taobaoer.widget.VpSwipeRefreshLayout
import kotlinx.android.synthetic.main.activity_pay_callback.*
import org.json.JSONObject

/**
 * 支付成功或失败后的回调页面
 */
class PayCallBackActivity : NavBarActivity() {
    var mSwipeLayout: VpSwipeRefreshLayout? = null
    var mRecyclerView: RefreshRecyclerView? = null
     var adapter: PayRecyclerAdapter? = null
    var homeModel: HomeModel? = null
    /**
     * Holds only the header entries built in initView; recommended goods reach the adapter through
     * addData and never enter this list.
     */
    var list: ArrayList<PayEntity> = ArrayList()
    /**
     * 1-based page number sent as the page parameter; load-more increments it before fetching and
     * onLoadComplete decrements it for every non-refresh completion.
     */
    var curpage = 1
    /**
     * Gates load-more; only a response code of 400 clears it, and only pull-to-refresh sets it
     * back to true.
     */
    var hasmore = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_callback)
        initView()
    }

    fun initView() {
        val title = intent.getStringExtra("title")
        if (!TextUtils.isEmpty(title)) {
            mTitleView.setTitle(title)
        }
        val price = intent.getStringExtra("order_price")
        val isSuccess = intent.getBooleanExtra("isPaySuccess",false)
        val pindou = intent.getStringExtra("price_total_count")

        // Must be set before any fetch, because getRecommendGoodsList silently does nothing while
        // homeModel is null.
        homeModel = HomeModel(this)
        mSwipeLayout =
                findViewById<View>(R.id.mSwipeLayout) as VpSwipeRefreshLayout?
        mRecyclerView =
                findViewById<View>(R.id.mRecyclerView) as RefreshRecyclerView?
        //滚动设置
        mRecyclerView?.setNestedScrollingEnabled(false)
        // Load-more stays off until a response that carries goods_list turns it on in the
        // callback.
        mRecyclerView?.setLoadMoreEnable(false)
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // 0 is StaggeredGridLayoutManager.GAP_HANDLING_NONE, so the layout does not shuffle items
        // between the two spans to close gaps.
        layoutManager.setGapStrategy(0)
        mRecyclerView?.setLayoutManager(layoutManager)

        adapter = PayRecyclerAdapter(this)
        mRecyclerView?.setAdapter(adapter)
        mSwipeLayout?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                // Refresh restarts from page 1 and re-allows load-more that a 400 response had
                // disabled.
                curpage = 1
                hasmore=true
                if (adapter!=null){
                    val list = adapter!!.getList()
                    // Keeps the first two entries (the headers built in initView) and drops the
                    // loaded goods, e.g. 2 headers plus 20 goods leaves indices 0 and 1.
                    if (list != null && list.size > 2)
                        list.subList(2, list.size).clear()
                    mRecyclerView?.notifyDataChangedWithFooter()
                }
                getRecommendGoodsList()
            }
        })

        mRecyclerView?.setOnLoadMoreListener(object : RefreshRecyclerView.OnLoadMoreListener{
            override fun onLoadMore() {
                // After hasmore is cleared, scroll-triggered loads are ignored and curpage stays
                // put until a refresh.
                if (hasmore) {
                    curpage++
                    mRecyclerView?.setFooterVisibility(View.VISIBLE)
                    getRecommendGoodsList()
                }
            }
        })
        // View model 1 carries the order price and success flag and is always the first entry.
        var entity = PayEntity()
        entity.setViewModel(1)
        entity.setOrder_price(price)
        entity.setPaySuccess(isSuccess)
        list.add(entity)
        // The second header exists only on success, which is the case where refresh is reachable
        // and trims back to two entries.
        if (isSuccess){
            entity = PayEntity()
            entity.setViewModel(2)
            list.add(entity)
        }
        if (adapter != null) {
            adapter!!.setData(list)
        }
        mRecyclerView?.refreshToTop()
        mRecyclerView?.setFooterVisibility(View.GONE)
        // On failure, refresh and load-more are both off and no goods request is made, so only the
        // first header shows.
        if (!isSuccess){
            mSwipeLayout?.setEnabled(false)
            mRecyclerView?.setLoadMoreEnable(false)
        }else{
            var dialog = PindouDialog(this)
            dialog.setPindouNum(pindou)
            dialog.show()
            // First request uses curpage 1, so its first two items get the top margin.
            getRecommendGoodsList()
        }

    }

    private fun getRecommendGoodsList() {
        val param=hashMapOf<String, String>()
        param["page"] = curpage.toString()+""
        val bundle=Bundle()
        if (homeModel!=null)
        homeModel!!.getRecommendGoodsList(param,bundle,object : BaseMallCallback{
            override fun onResult(code: Int, datas: Any, json: JSONObject?, tag: Any) {
                try{
                    // Only a response whose tag Bundle has method equal to getRecommendGoodsList
                    // updates the list; anything else leaves the UI untouched.
                    if ("getRecommendGoodsList" == (tag as Bundle).getString("method")){
                        if (mSwipeLayout != null)
                            mSwipeLayout!!.setRefreshing(false)
                        val dataList = ArrayList<PayEntity>()
                        // Code 1 is the only path that can add goods; every other outcome ends in
                        // onLoadComplete with LOAD.
                        if (code ==1){
                            if (json!=null){
                                if (json.has("goods_list")){
                                    // Load-more is enabled as soon as goods_list is present, even
                                    // if that array turns out to be empty.
                                    mRecyclerView?.setLoadMoreEnable(true)
                                        val goodsList = JsonUtil2.fromJson(json.getJSONArray("goods_list").toString(), object : TypeToken<ArrayList<MallGoodsResultBean.Item>>() {}.type) as ArrayList<MallGoodsResultBean.Item>
                                        for (pos in 0..goodsList.size - 1) {
                                            val item = goodsList[pos]
                                            val entity = PayEntity()
                                            entity.setViewModel(3)
                                            entity.setRecommend(item)
                                            // Positions restart at 0 on every page, so itemPos is
                                            // relative to the page, not the whole list.
                                            item.setItemPos(pos)
                                            // Only page 1's first two items get a top margin (one
                                            // per column of the two-span grid); later pages never
                                            // do.
                                            if (pos <= 1 && curpage == 1) {
                                                item.setShowTopMargin(true)
                                            }
                                            item.setJumpType(2)
                                            item.setGoods_image(item.getGoods_image_url())
                                            item.setGoods_market_price(item.getGoods_marketprice())
                                            dataList.add(entity)
                                        }

                                    if (dataList.size > 0) {
                                        mRecyclerView?.disableFooter()
                                        mRecyclerView?.finishLoadMore()
                                        if (adapter != null) {
                                            adapter!!.addData(dataList)
                                        }
                                        mRecyclerView?.notifyDataChangedWithFooter()
                                    } else {
                                        mRecyclerView?.notifyDataChangedWithFooter()
                                        mRecyclerView?.setFooterVisibility(View.GONE)
                                        onLoadComplete(Operation.LOAD.name)
                                    }
                                }else{
                                    mRecyclerView?.notifyDataChangedWithFooter()
                                    mRecyclerView?.setFooterVisibility(View.GONE)
                                    onLoadComplete(Operation.LOAD.name)
                                }
                            }else{
                                mRecyclerView?.notifyDataChangedWithFooter()
                                mRecyclerView?.setFooterVisibility(View.GONE)
                                onLoadComplete(Operation.LOAD.name)
                            }
                        }else{
                            mRecyclerView?.notifyDataChangedWithFooter()
                            // 400 means no more pages: hasmore and load-more are both turned off,
                            // and the page number is still rolled back.
                            if (code == 400) {
                                hasmore = false
                                ViewUtils.toast(this@PayCallBackActivity, "没有更多数据了!")
                                mRecyclerView?.setFooterVisibility(View.GONE)
                                mRecyclerView?.setLoadMoreEnable(false)
                                onLoadComplete(Operation.LOAD.name)
                            }else{
                                mRecyclerView?.setFooterVisibility(View.GONE)
                                onLoadComplete(Operation.LOAD.name)
                            }
                        }
                    }
                }catch (e:Exception){

                }
            }
        })
    }

    /**
     * Ends any refresh or load-more in progress by stopping the spinner, finishing load-more and
     * hiding the footer. A REFRESH completion scrolls to top, while every other completion undoes
     * the page advance.
     */
    fun onLoadComplete(operation: String) {
        if (mSwipeLayout != null) mSwipeLayout!!.setRefreshing(false)
        mRecyclerView?.finishLoadMore()
        mRecyclerView?.disableFooter()
        if (operation == Operation.REFRESH.name) {
            mRecyclerView?.refreshToTop()
        } else {
            // If the initial page-1 request fails, curpage becomes 0, so the next load-more asks
            // for page 1 again.
            curpage--
            mRecyclerView?.notifyDataChangedWithFooter()
        }
    }
}
