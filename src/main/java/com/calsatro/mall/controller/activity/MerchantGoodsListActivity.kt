/*
 * Shows a two-column staggered grid of mall goods, searched by a keyword, a store, or both, as
 * given in the launching intent, and sortable from three tabs. Every request goes through
 * request(), which writes the page into the shared params map and asks GoodsModel for a goods
 * list, with this activity as the callback and a Bundle tag naming the operation. onResult turns
 * the returned goods_list JSON into HomeDataEntity rows and either replaces the adapter's list
 * (REFRESH) or appends to it (LOAD). Empty pages, error codes and the 400 code all end in
 * onLoadComplete, which steps curpage back for a load. curpage, hasmore and params are shared
 * between the swipe-refresh and load-more listeners, the tab clicks, request and the result
 * handlers.
 */
package com.calsatro.mall.controller.activity

import android.content.Intent
import android.os.Bundle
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
import com.squareup.picasso.Picasso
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
 * Implements BaseMallCallback so that GoodsModel.getGoodsList can report back through onResult.
 */
class MerchantGoodsListActivity : Base3Activity(), BaseMallCallback {

    /**
     * Read from the "store_id" extra and used only to choose the first search; the search button
     * reads the store from params["storeId"] instead.
     */
    private var storeId: String? = null
    private var merchantName: String? = null
    private var merchantIconUrl: String? = null

    private var layoutBack: View? = null
    private var layoutSearch: View? = null

    private var merchantIconView: ImageView? = null
    private var merchantNameView: TextView? = null

    private var tabView1: View? = null
    private var tab1Radio: RadioButton? = null
    private var tab1Icon: ImageView? = null

    private var tabView2: View? = null
    private var tab2Radio: RadioButton? = null
    private var tab2Icon: ImageView? = null

    private var tabView3: View? = null
    private var tab3Radio: RadioButton? = null
    private var tab3Icon: ImageView? = null

    private var tabView4: View? = null
    private var tab4CheckBox: CheckBox? = null

    private var swipeLayout: VpSwipeRefreshLayout? = null
    private var recyclerView: RefreshRecyclerView? = null
    private var toTopButton: ImageButton? = null
    private var adapter: HomeRecyclerAdapter? = null

    /**
     * Query parameters kept across requests: keyword, keywordType, storeId, sortType, sortRule and
     * page. Keys are never removed, so a chosen sort stays in effect for later pages, and clearing
     * a sort writes empty strings.
     */
    private val params = HashMap<String,String>()
    /**
     * Page sent with each request. It is reset to 1 by a REFRESH, raised by the load-more listener
     * before a LOAD, and lowered again by onLoadComplete when a LOAD fails.
     */
    private var curpage = 1
    /**
     * Gates the load-more listener. A refresh sets it to true and a 400 response sets it to false.
     */
    private var hasmore = false
    private var goodsModel: GoodsModel? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_merchant_goods_list)
    }

    override fun initUI() {

        goodsModel = GoodsModel(context)
        layoutBack = findViewById(R.id.mLayoutBack)
        layoutSearch = findViewById(R.id.mLayoutSearch)
        merchantIconView = findViewById(R.id.mIvMerchantIcon)
        merchantNameView = findViewById(R.id.mTvMerchantName)

        tabView1 = findViewById(R.id.mTabView1)
        tab1Radio = findViewById(R.id.mTab1Radio)
        tab1Icon = findViewById(R.id.mTab1Icon)
        tabView2 = findViewById(R.id.mTabView2)
        tab2Radio = findViewById(R.id.mTab2Radio)
        tab2Icon = findViewById(R.id.mTab2Icon)
        tabView3 = findViewById(R.id.mTabView3)
        tab3Radio = findViewById(R.id.mTab3Radio)
        tab3Icon = findViewById(R.id.mTab3Icon)
        tabView4 = findViewById(R.id.mTabView4)
        tab4CheckBox = findViewById(R.id.mTab4CheckBox)

        swipeLayout = findViewById(R.id.mSwipeLayout)
        recyclerView = findViewById(R.id.mRefreshRecyclerView)
        toTopButton = findViewById(R.id.mIvBtnScrollup)

        // Load-more is enabled here and re-enabled on each swipe refresh, because a 400 response
        // turns it off.
        recyclerView?.setNestedScrollingEnabled(false)
        recyclerView?.setLoadMoreEnable(true)
        // Two vertical columns. GAP_HANDLING_NONE stops the layout manager from moving items
        // between spans to fill gaps after layout.
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE)
        recyclerView!!.setLayoutManager(layoutManager)
        adapter = HomeRecyclerAdapter()
        recyclerView?.setAdapter(adapter)
        recyclerView?.setToTopButton(toTopButton)

        // A swipe refresh restarts paging: request(REFRESH) resets curpage to 1 and hasmore to
        // true.
        swipeLayout?.setOnRefreshListener {
            hasmore = true
            recyclerView?.setLoadMoreEnable(true)
            request(Operation.REFRESH)
        }

        // Ignored once hasmore is false. curpage is raised before the request, so from page 2 the
        // next request asks for page 3.
        recyclerView?.setOnLoadMoreListener {
            if (hasmore){
                curpage += 1
                recyclerView?.setFooterVisibility(View.VISIBLE)
                request(Operation.LOAD)
            }
        }

        // Each view gets its own listener instance; all of them dispatch on the clicked view's id.
        layoutBack?.setOnClickListener(OnViewClickListener())
        layoutSearch?.setOnClickListener(OnViewClickListener())
        tabView1?.setOnClickListener(OnViewClickListener())
        tabView2?.setOnClickListener(OnViewClickListener())
        tabView3?.setOnClickListener(OnViewClickListener())
        tabView4?.setOnClickListener(OnViewClickListener())

        // The transaction is not added to the back stack. commitAllowingStateLoss does not throw if
        // the activity state has already been saved.
        val mFragmentTransaction = supportFragmentManager.beginTransaction()
        mFragmentTransaction.replace(R.id.mLayoutFragment, CartTimerFragment())
        mFragmentTransaction.commitAllowingStateLoss()

        val intent = intent
        val keyword = intent.getStringExtra("keyword")
        storeId = intent.getStringExtra("store_id")
        merchantName = intent.getStringExtra("merchant_name")
        merchantIconUrl = intent.getStringExtra("merchant_icon_url")

        merchantNameView?.text = merchantName
        // The URL is loaded with a suffix appended. The default image is shown while loading and
        // on error, and also when no URL was passed.
        if (!StringHelper.isEmpty(merchantIconUrl)){
            Picasso.with(context).load(merchantIconUrl+"!j300")
                    .placeholder(R.mipmap.img_merchant_default)
                    .error(R.mipmap.img_merchant_default)
                    .into(merchantIconView)
        }else{
            merchantIconView?.setImageResource(R.mipmap.img_merchant_default)
        }

        // Picks the first search. A keyword with a store uses keywordType 4 and sets storeId. A
        // keyword alone uses type 1. With no keyword but a store, type 3 is used and the store id
        // is sent as the keyword. With neither, no request is made.
        if (!StringHelper.isEmpty(keyword)) {
            try {
                if (!StringHelper.isEmpty(storeId)) {
                    searchByKeywordAndStore(4,keyword, storeId!!)
                } else {
                    searchByKeyword(1,keyword)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (StringHelper.isEmpty(keyword) && !StringHelper.isEmpty(storeId)) {
            searchByKeyword(3,storeId!!)
        }

    }

    /**
     * Inner class so it can read and change the activity's params, tab views and paging state.
     */
    private inner class OnViewClickListener:View.OnClickListener{

        override fun onClick(view: View?) {

            val viewId = view?.id

            if (viewId == R.id.mLayoutBack) {

                // Before closing, asks the application to finish SearchsActivity by class name, as
                // the search button and the back key also do.
                TaobaoerApplication.getInstance().finishActivity(SearchsActivity::class.java.name)

                finish()

            }else if (viewId == R.id.mLayoutSearch){

                TaobaoerApplication.getInstance().finishActivity(SearchsActivity::class.java.name)

                val intent = Intent(context, SearchsActivity::class.java)
                intent.putExtra("isMall", true)
                // Store extras are forwarded only when storeId is in params, which only
                // searchByKeywordAndStore sets. A store-only listing keeps its store id under
                // "keyword", so the new search is not scoped to the store.
                if (params.containsKey("storeId") && !StringHelper.isEmpty(params["storeId"])) {
                    intent.putExtra("store_id", params["storeId"])
                    intent.putExtra("merchant_name", merchantName)
                    intent.putExtra("merchant_icon_url", merchantIconUrl)
                }

                startActivity(intent)

            }else if (viewId == R.id.mTabView1){

                // the tag cycles "0" -> "1" -> "2" -> "0" on each click
                when(tab1Radio?.tag as String){
                    "0"->{
                        // First click sorts by sortType 1 with rule 1 and shows the down arrow;
                        // the second uses rule 2 with the up arrow.
                        params.put("sortType","1")
                        params.put("sortRule","1")
                        tab1Radio?.tag = "1"
                        tab1Radio?.isChecked = true
                        tab1Icon?.setImageResource(R.drawable.icon_order_selected_down)
                    }
                    "1"->{
                        params.put("sortType","1")
                        params.put("sortRule","2")
                        tab1Radio?.tag = "2"
                        tab1Radio?.isChecked = true
                        tab1Icon?.setImageResource(R.drawable.icon_order_selected_up)
                    }
                    "2"->{
                        // The third click clears the sort by writing empty values, not by removing
                        // the keys.
                        params.put("sortType","")
                        params.put("sortRule","")
                        tab1Radio?.tag = "0"
                        tab1Radio?.isChecked = false
                        tab1Icon?.setImageResource(R.drawable.icon_order_normal)
                    }
                }
                // The other two tabs go back to tag "0", so their next click starts from their
                // first state. Their sort values were already overwritten in params by this tab.
                tab2Radio?.isChecked = false
                tab2Radio?.tag = "0"
                tab2Icon?.setImageResource(R.drawable.icon_order_normal)
                tab3Radio?.isChecked = false
                tab3Radio?.tag = "0"
                tab3Icon?.setImageResource(R.drawable.icon_order_normal)

                // REFRESH restarts from page 1 so the newly sorted list replaces the old one.
                request(Operation.REFRESH)

            }else if (viewId == R.id.mTabView2){

                // Same three-step cycle as tab 1, using sortType 2.
                when(tab2Radio?.tag as String){
                    "0"->{
                        params.put("sortType","2")
                        params.put("sortRule","1")
                        tab2Radio?.tag = "1"
                        tab2Radio?.isChecked = true
                        tab2Icon?.setImageResource(R.drawable.icon_order_selected_down)
                    }
                    "1"->{
                        params.put("sortType","2")
                        params.put("sortRule","2")
                        tab2Radio?.tag = "2"
                        tab2Radio?.isChecked = true
                        tab2Icon?.setImageResource(R.drawable.icon_order_selected_up)
                    }
                    "2"->{
                        params.put("sortType","")
                        params.put("sortRule","")
                        tab2Radio?.tag = "0"
                        tab2Radio?.isChecked = false
                        tab2Icon?.setImageResource(R.drawable.icon_order_normal)
                    }
                }
                tab1Radio?.isChecked = false
                tab1Radio?.tag = "0"
                tab1Icon?.setImageResource(R.drawable.icon_order_normal)
                tab3Radio?.isChecked = false
                tab3Radio?.tag = "0"
                tab3Icon?.setImageResource(R.drawable.icon_order_normal)

                request(Operation.REFRESH)

            }else if (viewId == R.id.mTabView3){

                // The order is reversed from tabs 1 and 2: the first click sends sortRule 2 with
                // the up arrow, the second sends rule 1 with the down arrow.
                when(tab3Radio?.tag as String){
                    "0"->{
                        params.put("sortType","3")
                        params.put("sortRule","2")
                        tab3Radio?.tag = "1"
                        tab3Radio?.isChecked = true
                        tab3Icon?.setImageResource(R.drawable.icon_order_selected_up)
                    }
                    "1"->{
                        params.put("sortType","3")
                        params.put("sortRule","1")
                        tab3Radio?.tag = "2"
                        tab3Radio?.isChecked = true
                        tab3Icon?.setImageResource(R.drawable.icon_order_selected_down)
                    }
                    "2"->{
                        params.put("sortType","")
                        params.put("sortRule","")
                        tab3Radio?.tag = "0"
                        tab3Radio?.isChecked = false
                        tab3Icon?.setImageResource(R.drawable.icon_order_normal)
                    }
                }
                tab1Radio?.isChecked = false
                tab1Radio?.tag = "0"
                tab1Icon?.setImageResource(R.drawable.icon_order_normal)
                tab2Radio?.isChecked = false
                tab2Radio?.tag = "0"
                tab2Icon?.setImageResource(R.drawable.icon_order_normal)

                request(Operation.REFRESH)
            }
        }
    }

    /**
     * A LOAD sends the curpage the load-more listener already raised, and a REFRESH first resets
     * it to 1. The tag Bundle carries the operation name, which onResult reads back. onResult only
     * acts on a tag whose "method" entry is "getGoodsList", and this Bundle does not set that key.
     */
    fun request(operation: Operation){
        if (operation.name == Operation.REFRESH.name) {
            curpage = 1
            hasmore = true
        }
        // Stored as a string, so page 1 becomes "1".
        params.put("page","$curpage")
        val `object` = Bundle()
        `object`.putString("operation", operation.name)
        goodsModel?.getGoodsList(params, `object`, this)
    }

    /**
     * Sets the keyword and its type in params, then starts from page 1. Any storeId already in
     * params is left there.
     */
    private fun searchByKeyword(keywordType:Int,keyword: String) {
        try {
            params.put("keywordType",keywordType.toString())
            params.put("keyword", keyword)
            request(Operation.REFRESH)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Like searchByKeyword, but also puts storeId into params, which is what lets the search
     * button forward the store.
     */
    private fun searchByKeywordAndStore(keywordType:Int,keyword: String, storeId: String) {
        try {
            params.put("keywordType",keywordType.toString())
            params.put("keyword", keyword)
            params.put("storeId", storeId)
            request(Operation.REFRESH)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * respResult 1 takes the data path, 400 ends paging, and any other code is handled as a failed
     * load. A null operation in the tag is handled as LOAD, so curpage is stepped back.
     */
    override fun onResult(respResult: Int, datas: Any, result: JSONObject?, tag: Any) {
        try {
            val bundle = tag as Bundle
            if ("getGoodsList" == bundle.getString("method")) {
                val operation = bundle.getString("operation")
                if (respResult == 1) {
                    // Stops the refresh spinner as soon as a success code arrives, before the list
                    // is parsed.
                    swipeLayout?.setRefreshing(false)

                    if (result != null && result.has("goods_list")) {
                        val dataList = java.util.ArrayList<HomeDataEntity>()
                        val content = result.getJSONArray("goods_list").toString()
                        val list = ArrayList<MallGoodsResultBean.Item>()
                        JsonUtil.json2List(MallGoodsResultBean.Item::class.java, list,  content)
                        // itemPos is the index within this page only, so it restarts at 0 on every
                        // loaded page.
                        for (i in list.indices) {
                            val dataEntity = HomeDataEntity()
                            // The view type and jump type are fixed values for every row from this
                            // screen.
                            dataEntity.viewModel = 9
                            dataEntity.goodsBean = list.get(i)
                            dataEntity.goodsBean?.itemPos = i
                            dataEntity.goodsBean?.jumpType = 2
                            // goodsBean is the same object as list[i], so these lines copy the
                            // server's goods_image_url and goods_marketprice into the fields the
                            // adapter rows use.
                            dataEntity.goodsBean?.goods_commonid = list[i].goods_commonid
                            dataEntity.goodsBean?.promotion_type = list[i].promotion_type
                            dataEntity.goodsBean?.goods_image = list[i].goods_image_url
                            dataEntity.goodsBean?.promotion_price = list[i].promotion_price
                            dataEntity.goodsBean?.goods_market_price = list[i].goods_marketprice
                            // Only the first two items of page 1, the top row of the two-column
                            // grid, get the top margin. On later pages curpage is above 1, so no
                            // item gets it.
                            if (i <= 1 && curpage==1) {
                                dataEntity.goodsBean?.showTopMargin = true
                            }
                            dataList.add(dataEntity)
                        }
                        // An empty goods_list is handled like a failed load, and a load-more
                        // steps the page number back.
                        if (dataList.size > 0) {
                            // On a non-empty page the footer is hidden. A REFRESH replaces the
                            // list and scrolls to the top, and a LOAD ends the loading state and
                            // appends.
                            recyclerView?.disableFooter()
                            recyclerView?.setFooterVisibility(View.GONE)
                            if (operation == Operation.REFRESH.name) {
                                adapter?.replaceList(dataList)
                                recyclerView?.refreshToTop()
                            } else {
                                recyclerView?.finishLoadMore()
                                adapter?.appendList(dataList)
                                recyclerView?.notifyDataChangedWithFooter()
                            }
                        } else {
                            recyclerView?.setFooterVisibility(View.GONE)
                            onLoadComplete(operation ?: Operation.LOAD.name)
                        }
                    } else {
                        recyclerView?.setFooterVisibility(View.GONE)
                        onLoadComplete(operation ?: Operation.LOAD.name)
                    }
                } else if (respResult == 400) {
                    // A 400 response turns paging off until the next swipe refresh or tab click.
                    // For a LOAD, onLoadComplete also steps curpage back.
                    hasmore = false
                    ViewUtils.toast(context, "没有更多数据了!")
                    recyclerView?.setFooterVisibility(View.GONE)
                    recyclerView?.setLoadMoreEnable(false)
                    onLoadComplete(operation ?: Operation.LOAD.name)
                } else {
                    recyclerView?.setFooterVisibility(View.GONE)
                    onLoadComplete(operation ?: Operation.LOAD.name)
                }
            }
        } catch (e: Exception) {
            // A parsing or cast error is only printed, and nothing in the list or the paging state
            // is rolled back.
            e.printStackTrace()
        }

    }

    /**
     * If the operation is not REFRESH, curpage is decreased to undo the increase made by the
     * load-more listener. For example, a failed request for page 3 leaves curpage at 2, so the
     * next load-more asks for page 3 again. The callers here pass the operation of the request.
     */
    private fun onLoadComplete(operation: String) {
        // Stops both the refresh and load-more indicators for every operation before the
        // per-operation handling.
        swipeLayout?.setRefreshing(false)
        recyclerView?.finishLoadMore()
        recyclerView?.disableFooter()
        if (operation == Operation.REFRESH.name) {
            recyclerView?.refreshToTop()
        } else {
            curpage--
            recyclerView?.notifyDataChangedWithFooter()
        }
    }

    /**
     * @Title: : 返回键处理
     * @Description: 返回键的处理方法
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        // 4 is the value of KeyEvent.KEYCODE_BACK. The search screen is finished first, and the
        // default handling then closes this activity.
        if (keyCode == 4) {
            TaobaoerApplication.getInstance().finishActivity(SearchsActivity::class.java.name)
        }
        return super.onKeyDown(keyCode, event)
    }
}
