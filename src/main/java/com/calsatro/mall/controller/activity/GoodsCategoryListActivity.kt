/*
 * Shows a paged two-column staggered grid of goods for the category id passed in the intent and
 * manages its paging. initUI wires the swipe-refresh and load-more listeners and sends the first
 * REFRESH through applyKeyword. request writes the page number into the shared params map and asks
 * GoodsModel for the list, passing the operation name in a Bundle. onResult reads the operation
 * back from its tag Bundle, maps goods_list items to adapter rows and either replaces or appends
 * them, while finishLoad resets the spinner and footer after empty or failed replies. curPage and
 * hasMore are shared by the listeners, request and the callbacks.
 */
package com.calsatro.mall.controller.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.KeyEvent
import android.view.View
import cn.soquick.util.StringHelper
import cn.soquick.view.pulltorefreshview.Operation
import com.jimiws.push.R
import com.calsatro.mall.model.GoodsModel
import com.calsatro.mall.model.entity.HomeDataEntity
import com.calsatro.mall.model.entity.homedata.MallGoodsResultBean
import com.calsatro.mall.net.BaseMallCallback
import com.calsatro.mall.view.adapter.HomeRecyclerAdapter
import com.melmebex.taobaoer.TaobaoerApplication
import com.melmebex.taobaoer.ui.activity.SearchsActivity
import com.melmebex.taobaoer.utils.JsonUtil
import com.melmebex.taobaoer.utils.ViewUtils
import com.calsatro.mall.view.fragment.CartTimerFragment
import kotlinx.android.synthetic.main.activity_goods_category_list.*
import org.json.JSONObject

class GoodsCategoryListActivity : Base3Activity(), BaseMallCallback {
    private var goodsModel: GoodsModel? = null
    private var adapter: HomeRecyclerAdapter? = null

    /**
     * Kept across requests: keywordType and keyword are set once by applyKeyword, and page is
     * overwritten on every request.
     */
    private val params = HashMap<String, String>()
    /**
     * One-based page counter, reset to 1 on refresh, raised before each load-more and lowered
     * again in finishLoad when a load-more gets nothing.
     */
    private var curPage: Int = 1
    /**
     * Gates the load-more listener; request(REFRESH) sets it true, and only a 400 reply sets it
     * false.
     */
    private var hasMore: Boolean = false
    private var gcId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_category_list)
    }

    override fun initUI() {
        goodsModel = GoodsModel(context)
        val title = intent.getStringExtra("title")
        gcId = intent.getStringExtra("gc_id")
        mTvTitle?.text = title
        mRecyclerView?.isNestedScrollingEnabled = false
        mRecyclerView?.isLoadMoreEnable = true
        //创建瀑布流布局，列两列，纵向排列的
        var staggeredGridLayoutManager = StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL);
        //设置GridLayoutManager到RecyclerView中。
        staggeredGridLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        // The non-null assertion throws here if the view is absent, before any listener is
        // attached.
        mRecyclerView!!.layoutManager = staggeredGridLayoutManager
        adapter = HomeRecyclerAdapter()
        mRecyclerView?.adapter = adapter
        mRecyclerView?.setToTopButton(toTop)

        mLayoutBack?.setOnClickListener(OnViewClickListener())


        mSwipeLayout?.setOnRefreshListener {
            hasMore = true
            // Re-enables load-more, which a 400 reply switches off.
            mRecyclerView?.isLoadMoreEnable = true
            request(Operation.REFRESH)
        }

        //上拉加载
        mRecyclerView?.setOnLoadMoreListener {
            // When hasMore is false the scroll is ignored: no footer and no request.
            if (hasMore) {
                mRecyclerView?.footerVisibility = View.VISIBLE
                // Raised before request so params carries the next page, for example 2 after the
                // first page.
                curPage++
                request(Operation.LOAD)
            }
        }

        val fm = supportFragmentManager
        val fragmentTransaction = fm.beginTransaction()
        fragmentTransaction.replace(R.id.mLayoutFragment, CartTimerFragment())
        // Unlike commit, this does not throw if the activity state is already saved, though the
        // replacement can then be lost.
        fragmentTransaction.commitAllowingStateLoss()
        //初始化时的分类
        if (!StringHelper.isEmpty(gcId)) {
            try {
                applyKeyword(2, gcId!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    fun request(operation: Operation) {
        if (operation.name == Operation.REFRESH.name) {
            curPage = 1
            hasMore = true
        }
        // Stored as a string because params maps strings to strings.
        params["page"] = "" + curPage
        val cargs = Bundle()
        // onResult reads this entry from its tag Bundle to choose between replacing and appending
        // the list.
        cargs.putString("operation", operation.name)
        //加载分类
        goodsModel?.getGoodsList(params, cargs, this)
    }


    private fun applyKeyword(keywordType: Int, keyword: String) {
        try {
            params["keywordType"] = keywordType.toString()
            params["keyword"] = keyword
            request(Operation.REFRESH)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    //<editor-fold desc="callback">
    override fun onResult(respCode: Int, datas: Any, result: JSONObject?, tag: Any) {
        try {
            // A tag that is not a Bundle throws here, and the outer catch drops the reply.
            val args = tag as Bundle
            if ("getGoodsList" == args.getString("method")) {
                val operation = args.getString("operation")
                // Code 1 carries data, 400 marks the end of the data, and any other code is
                // handled as a failure.
                if (respCode == 1) {
                    //跟新adapter数据
                    mSwipeLayout?.isRefreshing = false
                    if (result != null && result.has("goods_list")) {
                        var dataList = ArrayList<HomeDataEntity>()
                        val list = result.getJSONArray("goods_list").toString()
                        val listData = ArrayList<MallGoodsResultBean.Item>()
                        JsonUtil.json2List(MallGoodsResultBean.Item::class.java, listData, list)

                        for (i in 0 until listData.size) {
                            var bean = HomeDataEntity()
                            bean.viewModel = 9
                            bean.goodsBean=listData[i]
                            // The index is counted within this reply only, so the first item of
                            // page 2 also gets 0.
                            bean.goodsBean?.itemPos = i
                            bean.goodsBean?.jumpType = 2
                            bean.goodsBean?.goods_commonid =listData[i].goods_commonid
                            bean.goodsBean?.promotion_type=listData[i].promotion_type
                            // Copies values from fields with different names, such as
                            // goods_image_url into goods_image and goods_marketprice into
                            // goods_market_price.
                            bean.goodsBean?.goods_image=listData[i].goods_image_url
                            bean.goodsBean?.promotion_price=listData[i].promotion_price
                            bean.goodsBean?.goods_market_price=listData[i].goods_marketprice
                            // Only items 0 and 1 of page 1 get the top margin.
                            if (i <= 1 && curPage == 1) {
                                bean.goodsBean?.showTopMargin = true
                            }
                            dataList.add(bean)
                        }


                        if (dataList.size > 0) {
                            // Hides the footer on success; appending then redraws through
                            // notifyDataChangedWithFooter.
                            mRecyclerView?.disableFooter()
                            mRecyclerView?.footerVisibility = View.GONE
                            //刷新加载数据
                            if (operation.equals(Operation.REFRESH.name)) {
                                //刷新页面
                                adapter?.replaceList(dataList)
                                // A refresh replaces all rows and scrolls back to the top.
                                mRecyclerView?.refreshToTop()
                            } else {
                                //继续加载更多
                                mRecyclerView?.finishLoadMore()
                                adapter?.appendList(dataList)
                                mRecyclerView?.notifyDataChangedWithFooter()
                            }
                        } else {
                            //停止加载更多
                            mRecyclerView?.footerVisibility = View.GONE
                            // A missing operation is handled as LOAD, so finishLoad lowers
                            // curPage.
                            finishLoad(operation ?: Operation.LOAD.name)
                        }
                    } else {
                        mRecyclerView?.footerVisibility = View.GONE
                        finishLoad(operation ?: Operation.LOAD.name)
                    }
                } else if (respCode == 400) {
                    //停止加载更多
                    hasMore = false
                    ViewUtils.toast(context, "没有更多数据了!")
                    mRecyclerView?.footerVisibility = View.GONE
                    mRecyclerView?.isLoadMoreEnable = false
                    finishLoad(operation ?: Operation.LOAD.name)
                } else {
                    mRecyclerView?.footerVisibility = View.GONE
                    finishLoad(operation ?: Operation.LOAD.name)
                }
            }
        } catch (e: Exception) {
            // Any parsing or view error is only printed, which can leave the spinner running.
            e.printStackTrace()
        }
    }

    private fun finishLoad(operation: String) {
        mSwipeLayout?.isRefreshing = false
        mRecyclerView?.finishLoadMore()
        mRecyclerView?.disableFooter()
        if (operation == Operation.REFRESH.name) {
            mRecyclerView?.refreshToTop()
        } else {
            // A load-more reply reaches this branch, which undoes the increment made before
            // that load-more; the next load-more asks for the same page again.
            // Page 3 coming back empty leaves curPage at 2.
            curPage--
            mRecyclerView?.notifyDataChangedWithFooter()
        }
    }

    //</editor-fold>
    override fun onKeyDown(code: Int, event: KeyEvent?): Boolean {
        if (code == KeyEvent.KEYCODE_BACK) {
            // The key is still passed to the default handling below, which normally closes this
            // screen as well.
            TaobaoerApplication.getInstance().finishActivity(SearchsActivity::class.java.name)
        }
        return super.onKeyDown(code, event)
    }

    /**
     * Handles the on-screen back button: closes the search screen by class name and then this
     * activity.
     */
    private inner class OnViewClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            TaobaoerApplication.getInstance().finishActivity(SearchsActivity::class.java.name)
            finish()
        }
    }
}
