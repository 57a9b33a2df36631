/*
 * Shows a two-column staggered grid of mall goods fetched page by page from GoodsModel, with
 * pull-to-refresh, load-more and three sort tabs. The intent extras pick the first query; searches
 * and tab clicks write filters into the shared params map and call requestGoodsList, which adds
 * the page number and tags the request with its operation. The reply comes back through onResult,
 * which converts rows into HomeDataEntity items and either replaces or appends the adapter list.
 * curpage and hasmore carry the paging state between these calls, and stopLoading undoes a page
 * step when a load brings nothing back.
 */
package com.calsatro.mall.controller.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import cn.soquick.util.StringHelper
import cn.soquick.view.pulltorefreshview.Operation
import com.jimiws.push.R
import com.calsatro.mall.model.GoodsModel
import com.calsatro.mall.model.entity.HomeDataEntity
import com.calsatro.mall.model.entity.homedata.MallGoodsResultBean
import com.calsatro.mall.net.BaseMallCallback
import com.calsatro.mall.view.adapter.HomeRecyclerAdapter
import com.calsatro.mall.view.fragment.CartTimerFragment
import com.melmebex.taobaoer.TaobaoerApplication
import com.melmebex.taobaoer.ui.activity.SearchsActivity
import com.melmebex.taobaoer.utils.JsonUtil
import com.melmebex.taobaoer.utils.ViewUtils
import com.melmebex.taobaoer.widget.RefreshRecyclerView
import com.melmebex.taobaoer.widget.VpSwipeRefreshLayout
import org.json.JSONObject

/**
 * Implements BaseMallCallback so it can pass itself to GoodsModel.getGoodsList and receive the
 * reply in onResult.
 */
class GoodsListActivity : Base3Activity(), BaseMallCallback {

    private var mLayoutBack: View? = null
    private var mSearchView: View? = null
    private var mTvSearch: TextView? = null
    private var mTabView1: View? = null
    private var mTab1Radio: RadioButton? = null
    private var mTab1Icon: ImageView? = null
    private var mTabView2: View? = null
    private var mTab2Radio: RadioButton? = null
    private var mTab2Icon: ImageView? = null
    private var mTabView3: View? = null
    private var mTab3Radio: RadioButton? = null
    private var mTab3Icon: ImageView? = null
    private var mTabView4: View? = null
    private var mTab4CheckBox: CheckBox? = null
    private var mSwipeLayout: VpSwipeRefreshLayout? = null
    private var mRecyclerView: RefreshRecyclerView? = null
    private var toTop: ImageButton? = null
    private var adapter: HomeRecyclerAdapter? = null

    /**
     * One map reused by every request. Keys set by a search or a sort tab stay until overwritten,
     * so a tab click keeps the current keyword and store filter, and a cleared sort leaves its
     * keys present with empty values.
     */
    private val params = HashMap<String, String>()
    /**
     * Page number, starting at 1. It is raised before a load, reset to 1 by a refresh and lowered
     * again by stopLoading when a load fails.
     */
    private var curpage = 1
    /**
     * Gates the load-more listener. A refresh sets it true, and a 400 reply sets it false.
     */
    private var hasmore = false

    /**
     * Stays null until initUI runs. Until then requestGoodsList sends nothing, because the call is
     * null-safe.
     */
    private var goodsModel: GoodsModel?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_list)
    }

    override fun initUI() {
        goodsModel = GoodsModel(context)
        mLayoutBack =  findViewById(R.id.mLayoutBack)
        mSearchView =  findViewById(R.id.mSearchView)
        mTvSearch =  findViewById(R.id.mTvSearch)
        mTabView1 =  findViewById(R.id.mTabView1)
        mTab1Radio =  findViewById(R.id.mTab1Radio)
        mTab1Icon =  findViewById(R.id.mTab1Icon)
        mTabView2 =  findViewById(R.id.mTabView2)
        mTab2Radio =  findViewById(R.id.mTab2Radio)
        mTab2Icon =  findViewById(R.id.mTab2Icon)
        mTabView3 =  findViewById(R.id.mTabView3)
        mTab3Radio =  findViewById(R.id.mTab3Radio)
        mTab3Icon =  findViewById(R.id.mTab3Icon)
        mTabView4 =  findViewById(R.id.mTabView4)
        mTab4CheckBox =  findViewById(R.id.mTab4CheckBox)
        mSwipeLayout =  findViewById(R.id.mSwipeLayout)
        mRecyclerView =  findViewById(R.id.mRecyclerView)
        toTop =  findViewById(R.id.toTop)

        mRecyclerView?.isNestedScrollingEnabled = false
        mRecyclerView?.setLoadMoreEnable(true)
        // Two vertical columns. GAP_HANDLING_NONE keeps the manager from moving items between
        // spans to close gaps.
        var layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        layoutManager?.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE)
        mRecyclerView!!.layoutManager = layoutManager
        adapter = HomeRecyclerAdapter()
        mRecyclerView?.adapter =adapter
        mRecyclerView?.setToTopButton(toTop)
        mSwipeLayout?.setOnRefreshListener (object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                // Re-enables load-more, which a 400 reply turns off, so paging works again after a
                // pull.
                hasmore = true
                mRecyclerView?.setLoadMoreEnable(true)
                requestGoodsList(Operation.REFRESH)
            }

        })
        mRecyclerView?.setOnLoadMoreListener(object :RefreshRecyclerView.OnLoadMoreListener{
            override fun onLoadMore() {
                // Example: on page 2 with hasmore true, reaching the end makes curpage 3 before
                // the request. If that reply is empty or fails, stopLoading puts it back to 2.
                if (hasmore) {
                    curpage++
                    mRecyclerView?.setFooterVisibility(View.VISIBLE)
                    requestGoodsList(Operation.LOAD)
                }
            }

        })
        // Each view gets its own listener instance, and every instance dispatches on the clicked
        // view's id.
        mLayoutBack?.setOnClickListener(OnViewClickListener())
        mSearchView?.setOnClickListener(OnViewClickListener())
        mTabView1?.setOnClickListener(OnViewClickListener())
        mTabView2?.setOnClickListener(OnViewClickListener())
        mTabView3?.setOnClickListener(OnViewClickListener())
        mTabView4?.setOnClickListener(OnViewClickListener())

        var fm = supportFragmentManager
        var transaction = fm.beginTransaction()
        // The transaction is not on the back stack, so back leaves the activity.
        transaction.replace(R.id.mLayoutFragment,CartTimerFragment())
        transaction.commitAllowingStateLoss()

        // The extras choose the first query in this order. A keyword with store_id uses type 4, a
        // keyword alone uses type 1, gc_id uses type 2, and store_id alone uses type 3. With none
        // of these, no request is made.
        var intent = intent
        var keyword = intent.getStringExtra("keyword")
        var gc_id = intent.getStringExtra("gc_id")
        var title = intent.getStringExtra("title");
        var store_id = intent.getStringExtra("store_id")
        if(!StringHelper.isEmpty(keyword)){
            try {
                mTvSearch?.text = keyword
                if(!StringHelper.isEmpty(store_id)){
                    // store_id is non-empty here, so it goes into the separate storeId parameter
                    // as well as being used with the keyword.
                    searchKeywordInStore(4, keyword, store_id!!)
                }else{
                    searchKeyword(1, keyword)
                }
            }catch (e : Exception){
                e.printStackTrace()
            }
        }
        else if(!StringHelper.isEmpty(gc_id)){
            try {
                // The title extra, not gc_id, is shown in the search bar, while gc_id is sent as
                // the keyword.
                mTvSearch?.text = title
                searchKeyword(2,gc_id)
            }catch (e : Exception){
                e.printStackTrace()
            }

        }
        else if(StringHelper.isEmpty(keyword) && !StringHelper.isEmpty(store_id)){
            // Here the store id is sent in the keyword parameter and storeId is not set. A later
            // search click therefore forwards no store_id.
            searchKeyword(3, store_id!!)
        }

    }

    /**
     * A REFRESH resets the paging state before sending. A LOAD sends whatever curpage the caller
     * left, so onLoadMore must raise it first.
     */
    fun requestGoodsList(operation : Operation){
        // The operation is compared by enum name, the same form that is stored in the bundle and
        // read back in onResult.
        if(operation.name.equals(Operation.REFRESH.name)){
            curpage = 1
            hasmore = true
        }
        params["page"] = ""+curpage
        var bundle = Bundle()
        // Comes back in the tag of onResult, where it decides whether rows replace the list
        // or are appended to it.
        bundle.putString("operation", operation.name)
        // The request carries the whole shared params map, so every filter currently set goes with
        // it.
        goodsModel?.getGoodsList(params, bundle, this)
    }

    /**
     * Sets only the type and keyword, and leaves storeId and sort keys as they are, then restarts
     * from page 1.
     */
    private fun searchKeyword(keywordType: Int, keyword: String) {
        try {
            params["keywordType"] = keywordType.toString()
            params["keyword"] = keyword
            requestGoodsList(Operation.REFRESH)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Same as searchKeyword, but also sets storeId, which the search click later reads back to
     * pass on as store_id.
     */
    private fun searchKeywordInStore(keywordType: Int, keyword: String, storeId:String) {
        try {
            params["keywordType"] = keywordType.toString()
            params["keyword"] = keyword
            params["storeId"] = storeId
            requestGoodsList(Operation.REFRESH)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Handles only tags whose bundle carries method "getGoodsList". requestGoodsList does not set
     * that key, so this branch runs only when the returned bundle has it. Any exception, including
     * a tag that is not a Bundle, is printed and the reply is ignored.
     */
    override fun onResult(code: Int, datas: Any, result: JSONObject?, tag: Any) {
        try {
            var bundle = tag as Bundle
            var method = bundle.getString("method")
            if ("getGoodsList"==method) {
                var operation = bundle.getString("operation")
                // Code 1 is handled as success and stops the pull spinner. An empty or missing
                // goods_list is still handled through stopLoading below.
                if (code == 1) {
                    mSwipeLayout?.isRefreshing = false
                    if (result != null && result.has("goods_list")) {
                        var homeList: ArrayList<HomeDataEntity> = ArrayList()
                        var itemlist_json = result.getJSONArray("goods_list").toString()
                        val itemBeans = ArrayList<MallGoodsResultBean.Item>()
                        // Fills itemBeans from the goods_list JSON array text, with one bean per
                        // array element.
                        JsonUtil.json2List(MallGoodsResultBean.Item::class.java,itemBeans,itemlist_json)
                        for(i in 0..itemBeans.size-1){
                            var entity = HomeDataEntity()
                            // Every row uses view model 9 and jump type 2. Image and market price
                            // are copied from the goods_image_url and goods_marketprice fields
                            // into the names the adapter's bean uses.
                            entity.setViewModel(9)
                            entity.goodsBean = itemBeans[i]
                            entity.goodsBean?.itemPos = i
                            entity.goodsBean?.jumpType = 2
                            entity.goodsBean?.goods_commonid = itemBeans[i].goods_commonid
                            entity.goodsBean?.promotion_type = itemBeans[i].promotion_type
                            entity.goodsBean?.goods_image = itemBeans[i].goods_image_url
                            entity.goodsBean?.promotion_price = itemBeans[i].promotion_price
                            entity.goodsBean?.goods_market_price = itemBeans[i].goods_marketprice
                            // Only the first two rows of page 1 get the top margin; in the
                            // two-column grid these form the top row. Example: on page 1, items 0
                            // and 1 are marked, and on page 2 none are.
                            if (i <= 1 && curpage == 1) {
                                entity.goodsBean?.showTopMargin = true
                            }
                            homeList.add(entity)
                        }

                        if (homeList.size > 0) {
                            mRecyclerView?.disableFooter()
                            mRecyclerView?.setFooterVisibility(View.GONE)
                            // A refresh replaces the list and scrolls to the top, while a load
                            // finishes the footer and appends the rows after the existing ones.
                            if (operation.equals(Operation.REFRESH.name)) {
                                adapter?.replaceList(homeList)
                                mRecyclerView?.refreshToTop()
                            } else {
                                mRecyclerView?.finishLoadMore()
                                adapter?.appendList(homeList)
                                mRecyclerView?.notifyDataChangedWithFooter()
                            }
                        } else {
                            mRecyclerView?.setFooterVisibility(View.GONE)
                            // Zero rows counts as a failed request. After a load the page number is taken back.
                            stopLoading(operation ?: Operation.LOAD.name)
                        }
                    } else {
                        mRecyclerView?.setFooterVisibility(View.GONE)
                        stopLoading(operation ?: Operation.LOAD.name)
                    }
                } else if (code == 400) {
                    hasmore = false
                    ViewUtils.toast(context, "没有更多数据了!")
                    mRecyclerView?.setFooterVisibility(View.GONE)
                    mRecyclerView?.setLoadMoreEnable(false)
                    stopLoading(operation ?: Operation.LOAD.name)
                } else {
                    mRecyclerView?.setFooterVisibility(View.GONE)
                    stopLoading(operation ?: Operation.LOAD.name)
                }
            }
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    /**
     * Clears both the pull spinner and the load-more footer. Only a non-REFRESH operation
     * decrements curpage, undoing the increment made in onLoadMore.
     */
    private fun stopLoading(operation: String) {
        mSwipeLayout?.isRefreshing = false
        mRecyclerView?.finishLoadMore()
        mRecyclerView?.disableFooter()
        if (operation.equals(Operation.REFRESH.name)) {
            mRecyclerView?.refreshToTop()
        } else {
            curpage--
            mRecyclerView?.notifyDataChangedWithFooter()
        }
    }

    /**
     * Back also asks the application to finish SearchsActivity by its class name. Default handling
     * then runs and closes this screen as usual.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TaobaoerApplication.getInstance().finishActivity(SearchsActivity::class.java.name)
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * An inner class, so it can read and write params and the tab views of this activity.
     */
    private inner class OnViewClickListener : View.OnClickListener{
        override fun onClick(v: View?) {
            when(v?.id){
                R.id.mLayoutBack->{
                    // Does the same as the back key, but finishes this activity directly.
                    TaobaoerApplication.getInstance().finishActivity(SearchsActivity::class.java.name)
                    finish()
                }
                R.id.mSearchView->{
                    // Closes any SearchsActivity already open before starting a new one in mall
                    // mode. It passes store_id only when a non-empty storeId was sent.
                    TaobaoerApplication.getInstance().finishActivity(SearchsActivity::class.java.name)
                    var intent = Intent(context, SearchsActivity::class.java)
                    intent.putExtra("isMall", true)
                    if(params.containsKey("storeId") && !StringHelper.isEmpty(params["storeId"])){
                        intent.putExtra("store_id", params["storeId"])
                    }
                    startActivity(intent)
                }
                // Each click moves the tab's tag through the cycle "0" to "1" to "2" and back to
                // "0". It resets the other two tabs and then reloads from page 1. Example: the
                // first click sends sortType 1 with sortRule 1, the second sends sortRule 2, and
                // the third clears both to empty strings.
                R.id.mTabView1->{
                    // the radio's tag holds the sort state: "0" off, "1" and "2" the two directions
                    when(mTab1Radio?.tag as String){
                        "0"->{
                            params["sortType"] = "1"
                            params["sortRule"] = "1"
                            mTab1Radio?.tag = "1"
                            mTab1Radio?.isChecked = true
                            mTab1Icon?.setImageResource(R.drawable.icon_order_selected_down)
                        }
                        "1"->{
                            params["sortType"] = "1"
                            params["sortRule"] = "2"
                            mTab1Radio?.tag = "2"
                            mTab1Radio?.isChecked = true
                            mTab1Icon?.setImageResource(R.drawable.icon_order_selected_up)
                        }
                        "2"->{
                            params["sortType"] = ""
                            params["sortRule"] = ""
                            mTab1Radio?.tag = "0"
                            mTab1Radio?.isChecked = false
                            mTab1Icon?.setImageResource(R.drawable.icon_order_normal)
                        }

                    }
                    // Unchecks the other tabs and resets their tags to "0", so only one sort is
                    // shown as active and a later click on them starts from their first direction.
                    mTab2Radio?.isChecked = false
                    mTab2Radio?.tag = "0"
                    mTab2Icon?.setImageResource(R.drawable.icon_order_normal)
                    mTab3Radio?.isChecked = false
                    mTab3Radio?.tag = "0"
                    mTab3Icon?.setImageResource(R.drawable.icon_order_normal)
                    requestGoodsList(Operation.REFRESH)
                }
                R.id.mTabView2->{
                    // Uses the same cycle as the first tab, with sortType 2.
                    when(mTab2Radio?.tag as String){
                        "0"->{
                            params["sortType"] = "2"
                            params["sortRule"] = "1"
                            mTab2Radio?.tag = "1"
                            mTab2Radio?.isChecked = true
                            mTab2Icon?.setImageResource(R.drawable.icon_order_selected_down)
                        }
                        "1"->{
                            params["sortType"] = "2"
                            params["sortRule"] = "2"
                            mTab2Radio?.tag = "2"
                            mTab2Radio?.isChecked = true
                            mTab2Icon?.setImageResource(R.drawable.icon_order_selected_up)
                        }
                        "2"->{
                            params["sortType"] = ""
                            params["sortRule"] = ""
                            mTab2Radio?.tag = "0"
                            mTab2Radio?.isChecked = false
                            mTab2Icon?.setImageResource(R.drawable.icon_order_normal)
                        }

                    }
                    mTab1Radio?.isChecked = false
                    mTab1Radio?.tag = "0"
                    mTab1Icon?.setImageResource(R.drawable.icon_order_normal)
                    mTab3Radio?.isChecked = false
                    mTab3Radio?.tag = "0"
                    mTab3Icon?.setImageResource(R.drawable.icon_order_normal)
                    requestGoodsList(Operation.REFRESH)
                }
                R.id.mTabView3->{
                    // Unlike the first two tabs, this one starts with sortRule 2 and the up icon,
                    // then moves to sortRule 1 and the down icon.
                    when(mTab3Radio?.tag as String){
                        "0"->{
                            params["sortType"] = "3"
                            params["sortRule"] = "2"
                            mTab3Radio?.tag = "1"
                            mTab3Radio?.isChecked = true
                            mTab3Icon?.setImageResource(R.drawable.icon_order_selected_up)
                        }
                        "1"->{
                            params["sortType"] = "3"
                            params["sortRule"] = "1"
                            mTab3Radio?.tag = "2"
                            mTab3Radio?.isChecked = true
                            mTab3Icon?.setImageResource(R.drawable.icon_order_selected_down)
                        }
                        "2"->{
                            params["sortType"] = ""
                            params["sortRule"] = ""
                            mTab3Radio?.tag = "0"
                            mTab3Radio?.isChecked = false
                            mTab3Icon?.setImageResource(R.drawable.icon_order_normal)
                        }

                    }
                    // Resets the first two tabs, as the other branches do, before reloading from
                    // page 1.
                    mTab1Radio?.isChecked = false
                    mTab1Radio?.tag = "0"
                    mTab1Icon?.setImageResource(R.drawable.icon_order_normal)
                    mTab2Radio?.isChecked = false
                    mTab2Radio?.tag = "0"
                    mTab2Icon?.setImageResource(R.drawable.icon_order_normal)
                    requestGoodsList(Operation.REFRESH)
                }

            }
        }

    }

}
