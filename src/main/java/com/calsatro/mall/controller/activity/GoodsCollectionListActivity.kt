/*
 * Shows a paged, two-column grid of goods, titled by the "type" intent extra: "1" gives one title
 * and any other value gives another. initUI wires the views and makes the first request. request
 * sends the page number and type to GoodsModel.getCollectList, with a Bundle naming the operation.
 * onResult receives that Bundle back as its tag, then replaces or appends adapter data, or calls
 * finishLoading to stop the spinners. curPage and hasMore are shared between the refresh listener,
 * the load-more listener, request, onResult and finishLoading.
 */
package com.calsatro.mall.controller.activity

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.KeyEvent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import cn.soquick.view.pulltorefreshview.Operation
import cn.soquick.view.viewgroup.TouchFrameLayout
import com.jimiws.push.R
import com.calsatro.mall.model.GoodsModel
import com.calsatro.mall.model.entity.GoodsEntity
import com.calsatro.mall.net.BaseMallCallback
import com.calsatro.mall.view.adapter.CommonRecyclerAdapter
import com.calsatro.mall.view.fragment.CartTimerFragment
import com.melmebex.taobaoer.TaobaoerApplication
import com.melmebex.taobaoer.ui.activity.SearchsActivity
import com.melmebex.taobaoer.utils.JsonUtil
import com.melmebex.taobaoer.utils.ViewUtils
import com.melmebex.taobaoer.widget.RefreshRecyclerView
import com.melmebex.taobaoer.widget.VpSwipeRefreshLayout
import org.json.JSONObject

class GoodsCollectionListActivity:Base3Activity(), BaseMallCallback{
    /**
     * Request sets this to 1 on REFRESH and onLoadMore increments it before a LOAD. finishLoading
     * decrements it when a LOAD ends without new items, so the next load-more asks for the same
     * page again.
     */
    private var curPage: Int=1
    /**
     * Gates onLoadMore. A refresh sets it to true, and only a 400 response sets it to false.
     */
    private var hasMore:Boolean=false
    private var goodsModel: GoodsModel? = null

    private var type: String? = null//1我的关注 其他转发记录

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_collection_list)
    }

    override fun initUI() {
        goodsModel =  GoodsModel(context)

        type = intent.getStringExtra("type")
        if ("1" == type) {
           var titleView= findViewById(R.id.mTvTitle) as? TextView
            titleView?.setText("我的关注")
        }else{
            var titleView=findViewById(R.id.mTvTitle) as? TextView
            titleView?.setText("转发记录")
        }


        var mRecyclerView= findViewById(R.id.mRecyclerView) as? RefreshRecyclerView
        mRecyclerView?.setNestedScrollingEnabled(false)

        mRecyclerView?.setLoadMoreEnable(true)

        // Two vertical columns; gap strategy 0 is GAP_HANDLING_NONE, so items are not shuffled to
        // fill column gaps.
        val layoutManger = StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL)
        layoutManger.setGapStrategy(0)
        mRecyclerView!!.setLayoutManager(layoutManger)
        adapter = CommonRecyclerAdapter(context)
       mRecyclerView?.setAdapter(adapter)

        val to_top_btn=findViewById(R.id.toTop) as? ImageButton
        mRecyclerView?.setToTopButton(to_top_btn)

        val mLayoutBack= findViewById(R.id.mLayoutBack) as? TouchFrameLayout
        mLayoutBack?.setOnClickListener(OnViewClickListener())

        val mSwipeLayout= findViewById(R.id.mSwipeLayout) as? VpSwipeRefreshLayout
        mSwipeLayout?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                // Pull-to-refresh turns load-more back on, since the 400 branch of onResult
                // disables it, then reloads from page 1.
                hasMore = true
                var mRecyclerView= findViewById(R.id.mRecyclerView) as? RefreshRecyclerView
                mRecyclerView?.setLoadMoreEnable(true)
                this@GoodsCollectionListActivity.request(Operation.REFRESH)
            }
        })

       mRecyclerView?.setOnLoadMoreListener(object : RefreshRecyclerView.OnLoadMoreListener{
            override fun onLoadMore() {
                // The page number is advanced before the request goes out. If the response brings
                // no items, finishLoading steps it back.
                if (hasMore) {
                    var mRecyclerView= findViewById(R.id.mRecyclerView) as? RefreshRecyclerView
                    mRecyclerView?.setFooterVisibility(View.VISIBLE)
                    curPage++
                    request(Operation.LOAD)
                }
            }
        })

        // The fragment is put into mLayoutFragment and the transaction is also pushed onto the
        // back stack.
        val mCartFragment = CartTimerFragment()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.addToBackStack(null)
        transaction.replace(R.id.mLayoutFragment,mCartFragment)
        transaction.commitAllowingStateLoss()



        // Initial load of page 1; request needs type to be set, so this call must stay after the
        // intent extra is read.
        request(Operation.REFRESH)
    }
    private var adapter: CommonRecyclerAdapter? = null

    private inner class OnViewClickListener : View.OnClickListener {

        override fun onClick(view: View?) {
            // Removes SearchsActivity from the app's activity list by its class name before
            // closing this screen.
            TaobaoerApplication.getInstance().removeActivity(SearchsActivity::class.java.name)

            this@GoodsCollectionListActivity.finish()
        }

    }

    fun request(operate: Operation) {
        // Operations are compared by enum name. A REFRESH always restarts from page 1 with hasMore
        // set to true.
        if (operate.name == Operation.REFRESH.name) {
            curPage = 1
            hasMore = true
        }
        val map= HashMap<String,String>()
        map.put("curpage",curPage.toString())
        map.put("type", type!!)

        val bundle= Bundle()
        // The operation name rides along in the Bundle so that onResult can tell a refresh from a
        // load-more; this activity is passed as the callback.
        bundle.putString("operation",operate.name)
        goodsModel?.getCollectList(map,bundle,this)

    }

    /**
     * The tag must be the Bundle built in request. Any exception, such as a failed cast or bad
     * JSON, is only printed, which can leave the spinner or footer showing.
     */
    override fun onResult(respResult: Int, datas: Any, result: JSONObject?, tag: Any) {
        try {
            val bundle:Bundle=tag as Bundle
            if ("getCollectList"==bundle.getString("method")) {
                var operate=bundle.getString("operation")
                // A code of 1 goes down the data path. A code of 400 is handled as the end of
                // data, and any other code just stops loading.
                if (respResult==1) {
                    val mSwipeLayout= findViewById(R.id.mSwipeLayout) as? VpSwipeRefreshLayout
                    mSwipeLayout?.setRefreshing(false)

                    if (result!=null && result.has("log_list")) {

                        // Parses "log_list" into GoodsEntity objects and marks each with
                        // setViewModel(1) before collecting it. For example, 10 parsed items on a
                        // REFRESH replace the adapter data and scroll to the top, while on a LOAD
                        // they are appended.
                        val goodsEntites =ArrayList<GoodsEntity>()
                        val logList=result.getJSONArray("log_list").toString()
                        val log_list= ArrayList<GoodsEntity>()
                        JsonUtil.json2List(GoodsEntity::class.java,log_list,logList)
                        for(item in log_list) {
                            item.setViewModel(1)
                            goodsEntites.add(item)
                        }
                        if (goodsEntites.size>0) {
                            var mRecyclerView= findViewById(R.id.mRecyclerView) as? RefreshRecyclerView
                            mRecyclerView?.disableFooter()
                            mRecyclerView?.setFooterVisibility(View.GONE)

                            if (operate.equals(Operation.REFRESH.name)) {
                                adapter?.setData(goodsEntites)
                                mRecyclerView?.refreshToTop()
                            } else {
                                mRecyclerView?.finishLoadMore()
                                adapter?.addData(goodsEntites)
                                mRecyclerView?.notifyDataChangedWithFooter()
                            }
                        } else {
                            var mRecyclerView= findViewById(R.id.mRecyclerView) as? RefreshRecyclerView
                            mRecyclerView?.setFooterVisibility(View.GONE)
                            finishLoading(operate)
                        }
                    } else {
                        var mRecyclerView= findViewById(R.id.mRecyclerView) as? RefreshRecyclerView
                        mRecyclerView?.setFooterVisibility(View.GONE)
                        finishLoading(operate)
                    }
                } else if (respResult==400) {
                    // Turns off further load-more until the next pull-to-refresh sets hasMore
                    // again.
                    hasMore = false
                    ViewUtils.toast(context,"没有更多数据了!")
                    var mRecyclerView= findViewById(R.id.mRecyclerView) as? RefreshRecyclerView
                    mRecyclerView?.setFooterVisibility(View.GONE)
                    mRecyclerView?.setLoadMoreEnable(false)

                    finishLoading(operate)

                } else {
                    var mRecyclerView= findViewById(R.id.mRecyclerView) as? RefreshRecyclerView
                    mRecyclerView?.setFooterVisibility(View.GONE)
                    finishLoading(operate)
                }
            }
        }catch (e:Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stops both the swipe spinner and the load-more footer. A refresh scrolls back to the top.
     * Otherwise the page counter is rolled back: a LOAD for page 3 that returns nothing leaves
     * curPage at 2.
     */
    private fun finishLoading(operate: String) {
        val mSwipeLayout= findViewById(R.id.mSwipeLayout) as? VpSwipeRefreshLayout
        mSwipeLayout?.setRefreshing(false)

        var mRecyclerView= findViewById(R.id.mRecyclerView) as? RefreshRecyclerView
        mRecyclerView?.finishLoadMore()
        mRecyclerView?.disableFooter()
        if (operate == Operation.REFRESH.name) {
            mRecyclerView?.refreshToTop()
        } else {
            curPage--
            mRecyclerView?.notifyDataChangedWithFooter()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key does the same as the back button: it removes SearchsActivity from the
            // app's activity list and closes this screen.
            TaobaoerApplication.getInstance().removeActivity(SearchsActivity::class.java.name)
            finish()
            // Returning true consumes the back key, so super.onKeyDown does not handle it a second
            // time.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

}
