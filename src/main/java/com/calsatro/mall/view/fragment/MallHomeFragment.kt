/*
 * Drives the mall home screen. It shows a cached copy of the home JSON at once, then requests
 * fresh data and turns each "index_list" section into typed HomeDataEntity rows for a two-column
 * staggered list. As the user scrolls, it pages in more recommended goods. Network replies arrive
 * in onResult, and the "method" and "operation" strings in the tag Bundle decide whether rows are
 * replaced or appended. A Handler cycles floating banners: each is shown 3 s after the last one
 * hides and hidden 10 s later, with a refetch once the list is used up. Adapter click listeners
 * open chats, copy text, dial numbers after a runtime permission check, or jump through
 * JumpHelper, leaving a pending URL that onSuc completes after a token refresh.
 */
package com.calsatro.mall.view.fragment

import android.Manifest
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.StaggeredGridLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.soquick.tools.album.view.AlbumMenuWindow
import cn.soquick.utils.JsonUtil2
import cn.soquick.utils.StringHelper
import cn.soquick.view.framelayout.TimeView2
import cn.soquick.view.pulltorefreshview.Operation
import com.google.gson.reflect.TypeToken
import com.jimiws.push.R
import com.squareup.picasso.Picasso
import com.calsatro.mall.model.HomeModel
import com.calsatro.mall.model.entity.FloatEntity
import com.calsatro.mall.model.entity.HomeDataEntity
import com.calsatro.mall.model.entity.homedata.AdvListResultBean
import com.calsatro.mall.model.entity.homedata.Home1ResultBean
import com.calsatro.mall.model.entity.homedata.Home2ResultBean
import com.calsatro.mall.model.entity.homedata.Home3ResultBean
import com.calsatro.mall.model.entity.homedata.Home4ResultBean
import com.calsatro.mall.model.entity.homedata.MallGoodsResultBean
import com.calsatro.mall.model.entity.homedata.SpecialBeginResultBean
import com.calsatro.mall.model.entity.homedata.SpecialButtonResultBean
import com.calsatro.mall.model.entity.homedata.SpecialPlateResultBean
import com.calsatro.mall.model.entity.homedata.SpecialStaunchResultBean
import com.calsatro.mall.net.BaseMallCallback
import com.calsatro.mall.tracking.AppConstants2
import com.calsatro.mall.util.JumpHelper
import com.calsatro.mall.view.adapter.HomeRecyclerAdapter
import com.calsatro.mall.view.viewholder.MallComplaintViewHolder
import com.calsatro.mall.view.viewholder.MallHome4ViewHolder
import com.calsatro.mall.view.viewholder.MallSpecialButtonViewHolder
import com.calsatro.mall.view.weidget.dialog.CallDialog
import com.melmebex.taobaoer.TaobaoerApplication
import com.melmebex.taobaoer.bean.BaseBean
import com.melmebex.taobaoer.component.ApplicationComponent
import com.melmebex.taobaoer.component.ComponentBuilder
import com.melmebex.taobaoer.config.AppConstants
import com.melmebex.taobaoer.presenter.PPXPresenter
import com.melmebex.taobaoer.ui.activity.MainActivity
import com.melmebex.taobaoer.ui.activity.WebActivity
import com.melmebex.taobaoer.ui.fragment.BaseFragment
import com.melmebex.taobaoer.utils.CircleTransformation
import com.melmebex.taobaoer.utils.Common
import com.melmebex.taobaoer.utils.JsonUtil
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import com.melmebex.taobaoer.utils.StringUtil
import com.melmebex.taobaoer.utils.ViewUtils
import com.melmebex.taobaoer.utils.getUrlParams
import com.melmebex.taobaoer.widget.RefreshRecyclerView
import com.melmebex.taobaoer.widget.VpSwipeRefreshLayout
import java.lang.ref.WeakReference
import java.net.URLDecoder
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONObject

/**
 * 微商城首页
 */
class MallHomeFragment : BaseFragment<PPXPresenter>(), BaseMallCallback {
    /**
     * Load-more list found in initUI. It stays null until bindView has run, which is why most uses
     * go through ?. or !!.
     */
    private var mRecyclerView: RefreshRecyclerView? = null  //列表控件
    /**
     * Only finishRefresh uses this field; the other code paths look the swipe layout up again by
     * id each time.
     */
    private var mSwipeLayout: VpSwipeRefreshLayout? = null  // 下拉控件

    /**
     * Gets the whole row list through replaceList after home data loads, and each extra
     * recommended page through appendList.
     */
    private var adapter: HomeRecyclerAdapter? = null

    /**
     * Created in initUI. The !! calls in requestHomeData, request and getFloatData depend on
     * initUI having run first.
     */
    private var homeModel: HomeModel? = null
    /**
     * Set to true by any getHomeData reply, successful or not, so request() stops fetching after
     * the first reply; onDestroy sets it back to false.
     */
    private var isLoad = false
    private var mAlbumMenuWindow: AlbumMenuWindow? = null  //弹出窗
    /**
     * Set to true by parseGoods whenever a "goods" section is present, and to false when the
     * recommended list answers 400. onLoadMore does nothing while it is false.
     */
    private var hasmore = false     //是否可加载更多

    /**
     * Kept by call() so onRequestPermissionsResult can dial the same number once CALL_PHONE is
     * granted.
     */
    private var telephone: String? = null

    private var onMenuClickListener: MainActivity.OnMenuClickListener? = null

    /**
     * Index in floatList of the next banner to show. showFloatView advances it, and it resets to 0
     * on new float data or when the cycle wraps.
     */
    private var floatCount = 0

    //数据集合
    private val list = ArrayList<HomeDataEntity>()

    /**
     * Page number for recommended goods. It is 1 after a refresh and is incremented before each
     * load-more. finishRefresh decrements it after a failed or empty load, so if page 2 fails,
     * curpage returns to 1 and the next scroll asks for page 2 again.
     */
    private var curpage = 1

    /**
     * Request code that onRequestPermissionsResult checks to recognise the CALL_PHONE request made
     * in call().
     */
    private val REQUEST_PERMISSION_CODE = 10123 //拨号授权申请

    /**
     * Created with the fragment and holds only a weak reference to it. It carries the delayed
     * SHOW_FLOAT_VIEW and HIDE_FLOAT_VIEW messages that drive the banner cycle.
     */
    private var floatHandler = FloatViewHandler(this)

    //待跳转的vkq地址
    private var vkqUrl = StringBuilder()

    /**
     * Banners from the last non-empty getFloatData reply. An empty reply leaves the old contents
     * untouched.
     */
    private var floatList = ArrayList<FloatEntity>()

    override fun getContentLayout(): Int {
        return R.layout.fragment_home2
    }

    /**
     * All view setup happens in initUI, which reads the fragment's view, so it can only run once
     * the layout is inflated.
     */
    override fun bindView(view: View, savedInstanceState: Bundle?) {
        initUI()
    }

    /**
     * Removing both message types stops a queued show or hide from touching views after
     * destruction. Resetting isLoad lets request() fetch again.
     */
    override fun onDestroy() {
        super.onDestroy()
        isLoad = false
        floatHandler.removeMessages(SHOW_FLOAT_VIEW)
        floatHandler.removeMessages(HIDE_FLOAT_VIEW)
    }

    /**
     * Dependency injection for this fragment goes through the application component.
     */
    override fun initInjector(appComponent: ApplicationComponent) {
        ComponentBuilder.builder().applicationComponent(appComponent).build().inject(this)
    }

    /**
     * The layout manager, adapter and listeners are set up before the cached JSON is rendered. The
     * cache is parsed with flag 0 so parseGoods does not start a recommended-goods request. The
     * live REFRESH request then replaces those rows, because its reply clears list before parsing.
     */
    private fun initUI() {
        mRecyclerView = view!!.findViewById(R.id.id_srv_content)
        mSwipeLayout = view!!.findViewById(R.id.swipeLayout)
        //禁止嵌套滚动
        mRecyclerView!!.setNestedScrollingEnabled(false)
        mRecyclerView!!.setLoadMoreEnable(true)
        // Two vertical columns; each row's viewModel decides how the adapter lays it out.
        val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // 0 is StaggeredGridLayoutManager.GAP_HANDLING_NONE, so the layout manager does not move
        // items around to close gaps between columns.
        manager.setGapStrategy(0)
        mRecyclerView!!.setLayoutManager(manager)
        adapter = HomeRecyclerAdapter()
        // Each listener below is an inner class, so it can reach this fragment's state, such as
        // vkqUrl, call() and the adapter.
        adapter!!.setOnComplaintClickListener(OnComplaintViewClickListener())
        adapter!!.setOnSpecialButtonClickListener(OnSpecialButtonClickListener())
        adapter!!.setOnTimeExtListener(OnExtTimeListener())
        adapter!!.setOnHome4ClickListener(OnHome4ClickListener())

        mRecyclerView!!.setAdapter(adapter)
        homeModel = HomeModel(context)
        // Sets the colours of the pull-to-refresh spinner.
        view!!.findViewById<VpSwipeRefreshLayout>(R.id.swipeLayout).setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_light, android.R.color.holo_green_light);
        initListener()

        // onResult stores each successful getHomeData reply under this key, so the screen can show
        // content before the network answers.
        val strData = SharePrenerceUtil.getStrData(activity, AppConstants.homeDataCacheKey)
        if (!StringUtil.isEmpty(strData)) {
            try {
                // Flag 0 means the goods section is rendered from the cache without requesting
                // page 1 of the recommended list.
                parseIndexList(JSONObject(strData), 0)
                adapter?.replaceList(list)
                mRecyclerView?.refreshToTop()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // REFRESH makes onResult clear list before adding fresh rows, so the cached rows are not
        // duplicated.
        requestHomeData(Operation.REFRESH)  //获取首页数据

        // Banner data is fetched on its own callback, independent of the home data.
        getFloatData()

    }

    //    加载控制
    private fun initListener() {
        // Pull-to-refresh turns load-more back on, because a 400 reply may have turned it off, and
        // restarts paging at page 1.
        view!!.findViewById<VpSwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                mRecyclerView?.setLoadMoreEnable(true)
                curpage = 1
                requestHomeData(Operation.REFRESH)
            }
        })
        //添加OnLoadMoreListener对象
        if (mRecyclerView != null) {
            mRecyclerView!!.setOnLoadMoreListener(object : RefreshRecyclerView.OnLoadMoreListener {
                override fun onLoadMore() {
                    // When there are no more pages, the scroll is ignored and curpage stays where
                    // it is.
                    if (hasmore) {
                        curpage++
                        //显示footer布局
                        mRecyclerView?.setFooterVisibility(View.VISIBLE)
                        // The reply arrives in onResult with method "getRecommendGoodsList".
                        getRecommendGoodsList()
                    }
                }
            })
        }
    }

    //请求微商城首页数据
    private fun requestHomeData(operation: Operation) {
        // The operation name travels in the Bundle and comes back in onResult's tag, which is how
        // the reply knows whether to clear list.
        val param = Bundle()
        param.putString("operation", operation.name)
        SharePrenerceUtil.clear(context, "recruits_exclusive_id")  //清除招募令数据
        homeModel!!.getHomeData(param, this)
    }


    /**
     * 进入界面第一次需要加载数据
     */
    fun request() {
        // Only fetches before the first reply has arrived. Unlike requestHomeData, it does not
        // clear the stored recruits value.
        if (!isLoad) {
            val param = Bundle()
            param.putString("operation", Operation.REFRESH.name)
            homeModel!!.getHomeData(param, this)
        }
    }

    /**
     * Parses the "returns" array into FloatEntity items. A non-empty result replaces floatList,
     * resets the index and schedules the first banner 3000 ms later. An empty array, a null json
     * or any exception schedules nothing, which ends the banner cycle until getFloatData is called
     * again.
     */
    fun getFloatData() {
        homeModel!!.getFloatData(object : BaseMallCallback {
            override fun onResult(i: Int, datas: Any, json: JSONObject?, tag: Any) {
                try {
                    val methodName = (tag as Bundle).getString("method")
                    if ("getFloatData" == methodName) {
                        if (json != null) {
                            val objData = json.getJSONArray("returns")
                            val gson = JsonUtil2.fromJson(objData.toString(), object : TypeToken<ArrayList<FloatEntity>>() {}.type)
                            var list = gson as ArrayList<FloatEntity>
                            if (list.isNotEmpty()) {
                                floatList.clear()
                                floatList.addAll(list)
                                if (floatList.isNotEmpty()) {
                                    floatCount = 0
                                    floatHandler.sendEmptyMessageDelayed(SHOW_FLOAT_VIEW, 3000)
                                }
                            }
                        }
                    }
                } catch (e: Exception) {

                }
            }
        })
    }

    /**
     * 加载智能推荐商品列表
     */
    fun getRecommendGoodsList() {
        // Sends the current page only. The LOAD operation marks the reply as a paging result.
        val map = HashMap<String, String>()
        map["page"] = curpage.toString()    //当前页数
        val param = Bundle()
        param.putString("operation", Operation.LOAD.name)
        homeModel!!.getRecommendGoodsList(map, param, this)
    }

    /**
     * Routes replies by the "method" string in the tag Bundle. i is the status code: 1 means
     * success for both methods, and 400 on the recommended list means no more pages. For
     * getHomeData the spinner stops and the adapter is refreshed even when i is not 1, so a failed
     * refresh keeps the rows already shown.
     */
    override fun onResult(i: Int, datas: Any, json: JSONObject?, tag: Any) {
        try {
            val bundle = tag as Bundle
            val methodName = bundle.getString("method")
            if ("getHomeData" == methodName) {
                view!!.findViewById<VpSwipeRefreshLayout>(R.id.swipeLayout)?.setRefreshing(false)
                val op = bundle.getString("operation")
                isLoad = true
                if (i == 1) {
                    // Only a REFRESH reply clears list; any other operation appends the parsed
                    // sections to the rows already there.
                    if (Operation.REFRESH.name == op) {
                        list.clear()
                    }

                    // The raw reply is cached before parsing, so a reply that later fails to parse
                    // is still what initUI reads next time.
                    SharePrenerceUtil.saveStrData(activity, AppConstants.homeDataCacheKey, json.toString())
                    // Flag 1 lets parseGoods request page 1 of the recommended goods once the home
                    // sections are in place.
                    parseIndexList(json, 1)
                }
                // The same list instance is handed over on every home reply.
                adapter?.replaceList(list)
                mRecyclerView?.refreshToTop()
            } else if ("getRecommendGoodsList" == methodName) {
                if (i == 1) {
                    view?.findViewById<VpSwipeRefreshLayout>(R.id.swipeLayout)?.setRefreshing(false)
                    // A reply without "goods_list" is handled like an empty page.
                    if (json != null && json!!.has("goods_list")) {
                        val newData = ArrayList<HomeDataEntity>()
                        val data = json!!.getJSONArray("goods_list")
                        val beans = ArrayList<MallGoodsResultBean.Item>()
                        JsonUtil.json2List(MallGoodsResultBean.Item::class.java, beans, data.toString())
                        // Every item becomes a viewModel 9 row, like those built in parseGoods.
                        // itemPos is the index within this page only, so it starts again at 0 on
                        // each page. The image and market-price fields are copied from
                        // goods_image_url and goods_marketprice.
                        for (index in beans.indices) {
                            val homeDataEntity = HomeDataEntity()
                            homeDataEntity.viewModel = 9
                            homeDataEntity.goodsBean = beans[index]
                            homeDataEntity.goodsBean?.itemPos = index
                            homeDataEntity.goodsBean?.jumpType = 2
                            homeDataEntity.goodsBean?.goods_commonid = beans[index].goods_commonid
                            homeDataEntity.goodsBean?.promotion_type = beans[index].promotion_type
                            homeDataEntity.goodsBean?.goods_image = beans[index].goods_image_url
                            homeDataEntity.goodsBean?.promotion_price = beans[index].promotion_price
                            homeDataEntity.goodsBean?.goods_market_price = beans[index].goods_marketprice
                            newData.add(homeDataEntity)
                        }

                        // A non-empty page is appended under the existing rows. An empty page
                        // hides the footer and calls finishRefresh(LOAD), which also steps curpage
                        // back.
                        if (newData != null && newData.size > 0) {
                            //结束本次刷新和加载
                            mRecyclerView?.finishLoadMore()
                            adapter?.appendList(newData)
                            mRecyclerView?.notifyDataChangedWithFooter()
                        } else {
                            mRecyclerView?.setFooterVisibility(View.GONE)
                            finishRefresh(Operation.LOAD.name)
                        }
                    } else {
                        mRecyclerView?.setFooterVisibility(View.GONE)
                        finishRefresh(Operation.LOAD.name)
                    }
                } else if (i == 400) {
                    hasmore = false
                    ViewUtils.toast(context, "没有更多数据了!")
                    mRecyclerView?.setFooterVisibility(View.GONE)
                    mRecyclerView?.setLoadMoreEnable(false)
                    finishRefresh(Operation.LOAD.name)
                } else {
                    mRecyclerView?.setFooterVisibility(View.GONE)
                    finishRefresh(Operation.LOAD.name)
                }
            }
        } catch (e: Exception) {
            // Any exception, such as a tag that is not a Bundle or a JSON key that is missing,
            // still stops the spinner.
            view?.findViewById<VpSwipeRefreshLayout>(R.id.swipeLayout)?.setRefreshing(false)
            e.printStackTrace()
        }

    }

    /**
     * app刷新token成功回调
     */
    override fun onSuc(bean: BaseBean?) {
        // Runs after a presenter success. It acts only on a successful "refreshToken" while a
        // click listener has left a pending vkqUrl. The "url" query value is URL-decoded as UTF-8
        // and then extended with the token and phone number. If the stored "vkq_token" differs
        // from the current token, "#/login" is added. The current token is then saved as
        // "vkq_token", so the next jump with the same token omits "#/login".
        super.onSuc(bean)
        val responseSuccess = bean!!.isResponseSuccess
        if (responseSuccess && bean!!.action == "refreshToken" && !StringHelper.isEmpty(vkqUrl.toString())) {
            var targetUrl = StringBuffer()
            val data = vkqUrl.substring("pinpinxia://vkq?".length)
            val params = getUrlParams(data)
            if (params.get("url") != null) {
                targetUrl.append(URLDecoder.decode(params.get("url").toString(), "utf-8"))
            }
            val intent = Intent(context, WebActivity::class.java)
            val sToken = SharePrenerceUtil.getStrData(context, "token")
            // The token is appended straight after the decoded URL, so the URL's own query layout
            // decides how it joins.
            targetUrl.append("token=$sToken")
            //用户手机号
            val userBean = SharePrenerceUtil.getUserData(context, "userData")
            val token = SharePrenerceUtil.getStrData(context, "vkq_token")
            // Null when no user data is stored, in which case "phone=null" is written into the
            // URL.
            val username = userBean?.d?.phone

            //token未保存或已变化时跳转登录页
            if (StringHelper.isEmpty(token) || sToken != token) {
                targetUrl.append("&phone=$username").append("#/login")
            } else {
                targetUrl.append("&phone=$username")
            }
            intent.putExtra("url", targetUrl.toString())
            activity?.startActivity(intent)
            //保存当前最后token
            SharePrenerceUtil.saveStrData(context, "vkq_token", sToken)
        }
    }

    //解析微商城首页数据
    private fun parseIndexList(json: JSONObject?, flag: Int) {
        // A null json adds nothing, but a missing "index_list" throws, and the exception is caught
        // in initUI or onResult.
        if (json == null) return
        val indexList = json.getJSONArray("index_list")
        // Array order, then each object's key order, sets the order of rows. Keys not listed below
        // are skipped, and a key that throws stops the remaining sections.
        for (i in 0..indexList.length() - 1) {
            val jsonItem = indexList.getJSONObject(i)
            val jsonKeys = jsonItem.keys() //拿出json中json对象的所有key
            while (jsonKeys.hasNext()) {
                val key = jsonKeys.next()
                if (key != null) {
                    when (key) {
                        "special_staunch" -> parseSpecialStaunch(jsonItem, key)
                        "burst_recommended" -> parseBurstRecommended(jsonItem, key)
                        "adv_list" -> parseAdvList(jsonItem, key)
                        "special_begin" -> parseSpecialBegin(jsonItem, key)
                        "special_plate" -> parseSpecialPlate(jsonItem, key)
                        "special_button" -> parseSpecialButton(jsonItem, key)
                        "goods" -> parseGoods(jsonItem, key, flag)
                        "home1" -> parseHome1(jsonItem, key)
                        "home2" -> parseHome2(jsonItem, key)
                        "home3" -> parseHome3(jsonItem, key)
                        "recommended_six_block" -> parseHome4(jsonItem, key)
                        "xianshi_special" -> parseXianshiSpecial(jsonItem, key)
                    }
                }
            }

        }
    }

    //解析精品拼 精品推荐
    private fun parseGoods(jsonItem: JSONObject, key: String, flag: Int) {
        // hasmore is set before any checks, so a "goods" section enables paging even if it holds
        // no items. One viewModel 8 header row is added, followed by one viewModel 9 row per item.
        hasmore = true
        if (jsonItem.getJSONObject(key) != null) {
            val data = jsonItem.getJSONObject(key).toString()
            val bean = JsonUtil.jsonToBean(data, MallGoodsResultBean::class.java)
            val homeDataEntity = HomeDataEntity()
            homeDataEntity.viewModel = 8

            val js = JSONObject()
            var title: String? = ""
            // An empty or missing title falls back to the default heading.
            if (StringHelper.isEmpty(bean?.title)){
                title = "为你推荐"
            }else{
                title = bean?.title
            }

            js.put("title", title)
            js.put("subTitle", "好物多分享  拼团更便宜")
            // The header row gets its title and fixed subtitle as a small JSONObject instead of a
            // bean.
            homeDataEntity.specialTitle = js
            list.add(homeDataEntity)
            val goods = bean?.item
            if (goods != null && goods.isNotEmpty()) {
                for (position in goods.indices) {
                    val homeDataEntityItem = HomeDataEntity()
                    homeDataEntityItem.viewModel = 9
                    homeDataEntityItem.goodsBean = goods[position]
                    // Positions count from 0 within this section, matching how the paged rows in
                    // onResult are numbered.
                    homeDataEntityItem.goodsBean?.itemPos = position
                    homeDataEntityItem.goodsBean?.jumpType = 2
                    homeDataEntityItem.goodsBean?.goods_commonid = goods[position].goods_commonid
                    homeDataEntityItem.goodsBean?.promotion_type = goods[position].promotion_type
                    homeDataEntityItem.goodsBean?.goods_image = goods[position].goods_image_url
                    homeDataEntityItem.goodsBean?.promotion_price = goods[position].promotion_price
                    homeDataEntityItem.goodsBean?.goods_market_price = goods[position].goods_marketprice
                    list.add(homeDataEntityItem)
                }
            }
            // Only a network reply (flag 1) starts paging, always from page 1.
            if (flag == 1) {
                curpage = 1
                getRecommendGoodsList()
            }
        }
    }


    //爆款推荐，暂不处理
    private fun parseBurstRecommended(jsonItem: JSONObject, key: String) {
        // Adds no rows for this section.
        if (jsonItem.getJSONObject(key) != null) {

        }
    }

    //    解析精品拼 广告图
    private fun parseAdvList(jsonItem: JSONObject, key: String) {
        // Needs a non-empty "item" array. The row is added even if bean parsing returns null, in
        // which case advList is left unset.
        if (jsonItem.getJSONObject(key) != null) {
            val value = jsonItem.getJSONObject(key)
            if (value.has("item") && value.get("item") is JSONArray) {
                if (value.getJSONArray("item").length() > 0) {
                    val data = jsonItem.getJSONObject(key).toString()
                    val advListResultBean = JsonUtil.jsonToBean(data, AdvListResultBean::class.java)
                    val homeDataEntity = HomeDataEntity()
                    homeDataEntity.viewModel = 1
                    if (advListResultBean != null) {
                        homeDataEntity.advList = advListResultBean!!
                        val items = homeDataEntity.advList?.item
                        if (items != null && items.isNotEmpty()) {
                            for (bean in items) {
                                // The suffix is added on every parse, including parses of the
                                // cached JSON, because the cache keeps the raw reply.
                                bean.image += "!j750w"
                            }
                        }
                    }
                    list.add(homeDataEntity)
                }
            }
        }
    }

    //    解析金刚栏1  单图
    private fun parseHome1(jsonItem: JSONObject, key: String) {
        // Needs "item" to be a JSON object. A viewModel 2 row is added even if the bean could not
        // be parsed.
        if (jsonItem.getJSONObject(key) != null) {
            val value = jsonItem.getJSONObject(key)
            if (value.has("item") && value.get("item") is JSONObject) {
                if (value.getJSONObject("item") != null) {
                    val data = jsonItem.getJSONObject(key).toString()
                    val home1ResultBean = JsonUtil.jsonToBean(data, Home1ResultBean::class.java)
                    val homeDataEntity = HomeDataEntity()
                    homeDataEntity.viewModel = 2
                    if (home1ResultBean != null) {
                        homeDataEntity.home1List = home1ResultBean
                    }
                    list.add(homeDataEntity)
                }
            }

        }
    }

    //    解析金刚栏2
    private fun parseHome2(jsonItem: JSONObject, key: String) {
        // Same checks as parseHome1 but builds a viewModel 3 row holding home2List.
        if (jsonItem.getJSONObject(key) != null) {
            val value = jsonItem.getJSONObject(key)
            if (value.has("item") && value.get("item") is JSONObject) {
                if (value.getJSONObject("item") != null) {
                    val data = jsonItem.getJSONObject(key).toString()
                    val home2ResultBean = JsonUtil.jsonToBean(data, Home2ResultBean::class.java)
                    val homeDataEntity = HomeDataEntity()
                    homeDataEntity.viewModel = 3
                    if (home2ResultBean != null) {
                        homeDataEntity.home2List = home2ResultBean
                    }
                    list.add(homeDataEntity)
                }
            }
        }
    }

    //    解析金刚栏3  单图
    private fun parseHome3(jsonItem: JSONObject, key: String) {
        // Same checks as parseHome1 but builds a viewModel 5 row holding home3List.
        if (jsonItem.getJSONObject(key) != null) {
            val value = jsonItem.getJSONObject(key)
            if (value.has("item") && value.get("item") is JSONObject) {
                if (value.getJSONObject("item") != null) {
                    val data = jsonItem.getJSONObject(key).toString()
                    val home3ResultBean = JsonUtil.jsonToBean(data, Home3ResultBean::class.java)
                    val homeDataEntity = HomeDataEntity()
                    homeDataEntity.viewModel = 5
                    if (home3ResultBean != null) {
                        homeDataEntity.home3List = home3ResultBean
                    }
                    list.add(homeDataEntity)
                }
            }
        }
    }

    //    解析金刚栏4
    private fun parseHome4(jsonItem: JSONObject, key: String) {
        // Needs "item" to be an array of any length, even empty. The viewModel 18 row is added
        // only when the bean parses.
        if (jsonItem.getJSONObject(key) != null) {
            val value = jsonItem.getJSONObject(key)
            if (value.has("item") && value.get("item") is JSONArray) {
                if (value.getJSONArray("item") != null) {
                    val data = jsonItem.getJSONObject(key).toString()
                    val home4ResultBean = JsonUtil.jsonToBean(data, Home4ResultBean::class.java)
                    var homeDataEntity: HomeDataEntity
                    if (home4ResultBean != null) {
                        homeDataEntity = HomeDataEntity()
                        homeDataEntity.viewModel = 18
                        homeDataEntity.home4List = home4ResultBean
                        list.add(homeDataEntity)
                    }
                }
            }
        }
    }

    //    解析特惠推荐
    private fun parseSpecialStaunch(jsonItem: JSONObject, key: String) {
        // The section is shown only while the first item's end_time, given in seconds, is still
        // ahead. Appending "000" converts it to milliseconds: end_time "1234" becomes 1234000,
        // which is compared with the current time.
        if (jsonItem.getJSONObject(key) != null) {
            val value = jsonItem.getJSONObject(key)
            if (value.has("item") && value.get("item") is JSONArray) {
                if (value.getJSONArray("item").length() > 0) {
                    val data = jsonItem.getJSONObject(key).toString()
                    val specialStaunchResultBean = JsonUtil.jsonToBean(data, SpecialStaunchResultBean::class.java)
                    val homeDataEntity = HomeDataEntity()
                    homeDataEntity.viewModel = 4
                    if (specialStaunchResultBean != null) {
                        homeDataEntity.specialStaunchList = specialStaunchResultBean!!
                        val items = homeDataEntity.specialStaunchList?.item
                        if (items != null && items.isNotEmpty()) {
                            if (!StringHelper.isEmpty(items[0].end_time) && (items[0].end_time + "000").toLong() > Date().getTime()) {
                                list.add(homeDataEntity)
                            }
                        }
                    }
                }
            }
        }
    }

    //    解析限时秒杀
    private fun parseSpecialBegin(jsonItem: JSONObject, key: String) {
        // Uses the same first-item end_time check as parseSpecialStaunch. Before the viewModel 6
        // row is added, every item's channel is set to "seckill".
        if (jsonItem.getJSONObject(key) != null) {
            val value = jsonItem.getJSONObject(key)
            if (value.has("item") && value.get("item") is JSONArray) {
                if (value.getJSONArray("item").length() > 0) {
                    val data = jsonItem.getJSONObject(key).toString()
                    val specialBeginResultBean = JsonUtil.jsonToBean(data, SpecialBeginResultBean::class.java)
                    val homeDataEntity = HomeDataEntity()
                    homeDataEntity.viewModel = 6
                    if (specialBeginResultBean != null) {
                        homeDataEntity.specialBeginList = specialBeginResultBean!!
                        val items = homeDataEntity.specialBeginList?.item
                        if (items != null && items.isNotEmpty()) {
                            if (!StringHelper.isEmpty(items.get(0).end_time) && (items.get(0).end_time + "000").toLong() > Date().getTime()) {
                                for (bean in items) {
                                    bean.channel = "seckill"
                                }
                                list.add(homeDataEntity)
                            }
                        }
                    }
                }
            }
        }
    }

    //    解析版块
    private fun parseSpecialPlate(jsonItem: JSONObject, key: String) {
        // Each array element becomes its own row: viewModel 7 if it has goods, otherwise 19, with
        // special_type 0. A row is added only while it is running, that is, when start time is
        // before now and end time after it. A missing start or end time hides it.
        if (jsonItem.getJSONObject(key) != null) {
            val value = jsonItem.getJSONObject(key)
            if (value.has("item") && value.get("item") is JSONArray) {
                if (value.getJSONArray("item").length() > 0) {
                    val item = value.getJSONArray("item")
                    for (index in 0..item.length() - 1) {
                        val specialPlateBean = JsonUtil.jsonToBean(item[index].toString(), SpecialPlateResultBean::class.java)
                        val homeDataEntity = HomeDataEntity()
                        if (specialPlateBean != null) {
                            if (!specialPlateBean.goods.isNullOrEmpty()) {
                                homeDataEntity.viewModel = 7
                            } else {
                                homeDataEntity.viewModel = 19
                            }
                            specialPlateBean.special_type = 0
                            homeDataEntity.specialPlateList = specialPlateBean
                            var isStart = false
                            var isEnd = false
                            if (!StringHelper.isEmpty(specialPlateBean.start_time) && (specialPlateBean.start_time + "000").toLong() < Date().getTime()) {
                                isStart = true
                            }
                            if (!StringHelper.isEmpty(specialPlateBean.end_time) && (specialPlateBean.end_time + "000").toLong() > Date().getTime()) {
                                isEnd = true
                            }
                            if (isStart && isEnd) {
                                list.add(homeDataEntity)
                            }
                        }
                    }
                }
            }
        }
    }

    //    解析限时专区版块
    private fun parseXianshiSpecial(jsonItem: JSONObject, key: String) {
        // Builds rows like parseSpecialPlate but with special_type 1. A row is added only while
        // its start_time is still in the future; end_time is not checked. OnExtTimeListener
        // removes these rows when the countdown reports action 1.
        if (jsonItem.getJSONObject(key) != null) {
            val value = jsonItem.getJSONObject(key)
            if (value.has("item") && value.get("item") is JSONArray) {
                if (value.getJSONArray("item").length() > 0) {
                    val item = value.getJSONArray("item")
                    for (index in 0..item.length() - 1) {
                        val xianshiSpecialBean = JsonUtil.jsonToBean(item[index].toString(), SpecialPlateResultBean::class.java)
                        val homeDataEntity = HomeDataEntity()
                        if (xianshiSpecialBean != null) {
                            if (!xianshiSpecialBean.goods.isNullOrEmpty()) {
                                homeDataEntity.viewModel = 7
                            } else {
                                homeDataEntity.viewModel = 19
                            }
                            xianshiSpecialBean.special_type = 1
                            homeDataEntity.specialPlateList = xianshiSpecialBean
                            if (!StringHelper.isEmpty(xianshiSpecialBean.start_time) && (xianshiSpecialBean.start_time + "000").toLong() > Date().getTime()) {
                                list.add(homeDataEntity)
                            }
                        }
                    }
                }
            }
        }
    }

    //    解析Button
    private fun parseSpecialButton(jsonItem: JSONObject, key: String) {
        // Parses the section object itself into a viewModel 15 row. The first item whose
        // data_suffix is "groupbuy" has its data stored on the application instance. The row is
        // added even if bean parsing returns null.
        if (jsonItem.getJSONObject(key) != null) {
            val value = jsonItem.getJSONObject(key)
            if (value.has("item") && value.get("item") is JSONArray) {
                if (value.getJSONArray("item").length() > 0) {
                    val data = value.toString()
                    val specialButtonResultBean = JsonUtil.jsonToBean(data, SpecialButtonResultBean::class.java)
                    val homeDataEntity = HomeDataEntity()
                    homeDataEntity.viewModel = 15
                    if (specialButtonResultBean != null) {
                        homeDataEntity.specialButtonBean = specialButtonResultBean!!
                        val items = homeDataEntity.specialButtonBean?.item
                        var item = items?.firstOrNull { "groupbuy" == it.data_suffix }
                        if (item != null)
                            TaobaoerApplication.instance.setGroupBuyData(item.data)

                    }
                    list.add(homeDataEntity)
                }
            }
        }
    }

    fun setOnMenuClickListener(onMenuClickListener: MainActivity.OnMenuClickListener?) {
        this.onMenuClickListener = onMenuClickListener
    }


    /**
     * 这里进行界面刷新的操作
     */
    private fun finishRefresh(operation: String) {
        // The page counter is stepped back only for non-REFRESH operations, so the next load-more
        // asks for the same page again. In this class it is only called with LOAD.
        mSwipeLayout?.setRefreshing(false)
        mRecyclerView?.finishLoadMore()
        mRecyclerView?.disableFooter()
        if (operation == Operation.REFRESH.name) { //刷新
            mRecyclerView?.refreshToTop()
        } else {    //加载
            curpage--
            mRecyclerView?.notifyDataChangedWithFooter()
        }
    }

    //检测是否安装了QQ
    fun isQQClientAvailable(context: Context): Boolean {
        // Scans the installed packages for one fixed package name. A null package list counts as
        // not installed.
        val pm = context.packageManager
        val packages = pm.getInstalledPackages(0)
        if (packages != null) {
            for (i in packages.indices) {
                val pn = packages[i].packageName
                if (pn == "com.tencent.mobileqq") {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 显示拨打电话弹窗
     */
    fun call(telephone: String) {
        // Empty numbers are ignored. The number is stored for the permission callback before the
        // dialog opens.
        if (!StringHelper.isEmpty(telephone)) {
            this.telephone = telephone
            CallDialog(context).build()
                    .setPhone(telephone)
                    .setOnCallClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // On API 23 and above, a missing CALL_PHONE permission is requested
                            // first; otherwise ACTION_CALL dials at once.
                            if (Build.VERSION.SDK_INT >= 23) {
                                val perssions = ArrayList<String>()
                                if (ContextCompat.checkSelfPermission(activity!!,
                                                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    perssions.add(Manifest.permission.CALL_PHONE)
                                }
                                if (perssions.size > 0) {
                                    // Dialling is deferred until onRequestPermissionsResult sees a
                                    // grant for REQUEST_PERMISSION_CODE.
                                    ActivityCompat.requestPermissions(activity as Activity, perssions.toTypedArray(), REQUEST_PERMISSION_CODE)
                                } else {
                                    val uri = Uri.parse("tel:" + telephone)
                                    val intent = Intent()
                                    intent.action = Intent.ACTION_CALL
                                    intent.data = uri
                                    startActivity(intent)
                                }
                            } else {
                                val uri = Uri.parse("tel:" + telephone)
                                val intent = Intent()
                                intent.action = Intent.ACTION_CALL
                                intent.data = uri
                                startActivity(intent)
                            }
                        }
                    }).show()
        }
    }

    //返回授权回调
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked, since call() asks for CALL_PHONE alone. A denial does
        // nothing.
        if (requestCode == REQUEST_PERMISSION_CODE && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (!TextUtils.isEmpty(telephone)) {
                val uri = Uri.parse("tel:" + telephone)
                val intent = Intent()
                intent.action = Intent.ACTION_CALL
                intent.data = uri
                startActivity(intent)
            }
        }
    }

    fun showFloatView() {
        // Returns early once the fragment is detached or has no view, because the delayed message
        // can arrive late.
        if (activity == null || view == null) return
        var text = floatList[floatCount].text
        var imgUrl = floatList[floatCount].head_img
        // 12 dp converted to pixels, used as the square size of the circular avatar.
        var padding = ViewUtils.dip2px(activity!!, 12f)
        var textView = view!!.findViewById<TextView>(R.id.mTvFloatText)
        textView?.setText(text)
        if (!StringHelper.isEmpty(imgUrl)) {
            Picasso.with(activity).load(imgUrl)
                    .resize(padding, padding)
                    .placeholder(R.drawable.transparent)
                    .error(R.drawable.transparent)
                    .transform(CircleTransformation())
                    .into(activity!!.findViewById<ImageView>(R.id.mIvFloatHeader))
        } else {
            view!!.findViewById<ImageView>(R.id.mIvFloatHeader)?.setImageResource(R.drawable.transparent)
        }
        // The banner is made visible before the animation fades it from fully transparent to
        // opaque over 500 ms.
        view!!.findViewById<RelativeLayout>(R.id.mFloatView)?.setVisibility(View.VISIBLE)

        var objAnimator = ObjectAnimator.ofFloat(activity?.findViewById<RelativeLayout>(R.id.mFloatView), "alpha", 0f, 1f)
        objAnimator.setDuration(500)
        objAnimator.start()
        // The index moves past the banner just shown, so hideFloatView can tell when the last one
        // has been used.
        floatCount++
        floatHandler.sendEmptyMessageDelayed(HIDE_FLOAT_VIEW, 10000)
    }

    /**
     * Fades the banner out over 500 ms. With two banners: show 0 (count 1), then hide and show 1
     * three seconds later (count 2), then hide; 2 exceeds the last index 1, so the count resets
     * and getFloatData refetches and restarts the cycle.
     */
    fun hideFloatView() {
        if (activity == null) return
        var objAnimator = ObjectAnimator.ofFloat(view?.findViewById<RelativeLayout>(R.id.mFloatView), "alpha", 1f, 0f)
        objAnimator.setDuration(500)
        objAnimator.start()
        //循环播放浮层
        if (floatCount > floatList.size - 1) {
            floatCount = 0
            getFloatData()
        } else {
            floatHandler.sendEmptyMessageDelayed(SHOW_FLOAT_VIEW, 3000)
        }
    }

    inner class OnHome4ClickListener : MallHome4ViewHolder.OnHome4ClickListener {
        override fun jump(context: Context?, type: String?, data: String?, dataSuffix: String?, subject: String?) {
            var params = StringBuilder()
            params.append("pinpinxia://vkq?url=").append(AppConstants2.VKQ_URL)
            // Clearing first makes the new value replace any earlier pending URL instead of being
            // appended to it.
            vkqUrl.delete(0, vkqUrl.length)
            vkqUrl.append(params)
            // The presenter is passed along, and onSuc receives its results.
            JumpHelper.doJump(context, type, data, dataSuffix, subject, presenter)
        }
    }

    /**
     * Countdown callback from TimeView2, with the row as extData. Action 1 removes special_type 1
     * rows and action 2 removes special_type 0 rows, straight from the adapter's dataList, and
     * then redraws. Other actions and other row types are ignored.
     */
    private inner class OnExtTimeListener : TimeView2.OnTimeExtListener {
        override fun onTimeChange(view: TimeView2?, action: Int, extData: Any?) {
            when (action) {
                1 -> {
                    if (extData is HomeDataEntity) {
                        if (extData.specialPlateList != null) {
                            val specialPlateList = extData.specialPlateList
                            if (specialPlateList?.special_type == 1) {
                                adapter?.dataList?.remove(extData)
                                mRecyclerView?.refreshToTop()
                            }
                        }
                    }
                }

                2 -> {
                    if (extData is HomeDataEntity) {
                        if (extData.specialPlateList != null) {
                            val specialPlateList = extData.specialPlateList
                            if (specialPlateList?.special_type == 0) {
                                adapter?.dataList?.remove(extData)
                                mRecyclerView?.refreshToTop()
                            }
                        }
                    }
                }

            }
        }
    }

    private inner class OnComplaintViewClickListener : MallComplaintViewHolder.OnViewClickListener {

        /**
         * value is cast to String for each type. "qq" opens the mqqwpa chat URI with the value as
         * uin only when the package check passes, and does nothing otherwise. "wx" copies the
         * value to the clipboard. "phone" goes through call() and its permission flow.
         */
        override fun onClick(v: View, type: String, value: Any) {
            when (type) {
                "qq" -> {

                    if (isQQClientAvailable(v.context)) {

                        val qq = value as String

                        val url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1"

                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

                        startActivity(intent)

                    }

                }

                "wx" -> {
                    val wx = value as String
                    Common.copyText(context, wx)
                    ViewUtils.toast(context, "微信号已复制到粘贴板！")
                }

                "phone" -> {
                    val phone = value as String
                    call(phone)
                }
            }
        }

    }

    private inner class OnSpecialButtonClickListener : MallSpecialButtonViewHolder.OnSpecialButtonClickListener {
        /**
         * Clicks with a null item are ignored. Otherwise the pending vkqUrl is reset as in
         * OnHome4ClickListener before jumping with the item's type, data, suffix and subject.
         */
        override fun onClick(it: View, item: SpecialButtonResultBean.Item?) {
            if (item != null) {
                val type = item.type
                val data = item.data
                val dataSuffix = item.data_suffix
                val subject = item.subject
                var params = StringBuilder()
                params.append("pinpinxia://vkq?url=").append(AppConstants2.VKQ_URL)
                vkqUrl.delete(0, vkqUrl.length)
                vkqUrl.append(params)

                JumpHelper.doJump(it.context, type, data, dataSuffix, subject, presenter)
            }
        }
    }

    /**
     * Message codes for FloatViewHandler; they must stay distinct so that removeMessages in
     * onDestroy and the dispatch in handleMessage tell them apart.
     */
    companion object {

        const val SHOW_FLOAT_VIEW = 200
        const val HIDE_FLOAT_VIEW = 100
    }

    /**
     * Created by the no-argument Handler constructor, so it binds to the looper of the thread that
     * builds the fragment. The weak reference keeps queued delayed messages from holding the
     * fragment. Once the fragment has been collected, messages are ignored.
     */
    private class FloatViewHandler internal constructor(fragment: MallHomeFragment) : Handler() {
        internal var mainActivityWeakReference: WeakReference<MallHomeFragment>

        init {
            mainActivityWeakReference = WeakReference(fragment)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val fragment = mainActivityWeakReference.get()

            if (fragment != null) {

                // HIDE_FLOAT_VIEW and SHOW_FLOAT_VIEW each schedule the other, which keeps the
                // banner cycle running.
                when (msg.what) {

                    HIDE_FLOAT_VIEW -> {
                        fragment.hideFloatView()
                    }

                    SHOW_FLOAT_VIEW -> {
                        fragment.showFloatView()
                    }
                }
            }
        }
    }

}
