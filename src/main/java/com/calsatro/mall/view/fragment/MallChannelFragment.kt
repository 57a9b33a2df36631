/*
 * Shows a mall channel as a two-column staggered list built from a server response made of mixed
 * blocks, followed by paged recommended goods. initUI first renders the cached copy of the last
 * channel response for this special_id and then asks the network for fresh data. onResult routes
 * each callback by the "method" entry of the request Bundle: channel data rebuilds dataList
 * through parseIndexList and its per-block parse functions, while recommended pages are appended
 * to the adapter. Click listeners store a jump URL in vkqUrl, which onSuc turns into a web page
 * launch after a successful refreshToken response.
 */
package com.calsatro.mall.view.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import cn.soquick.util.StringHelper
import cn.soquick.view.framelayout.TimeView2
import cn.soquick.view.pulltorefreshview.Operation
import com.jimiws.push.R
import com.calsatro.mall.model.HomeModel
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
import com.calsatro.mall.view.viewholder.MallHome4ViewHolder
import com.calsatro.mall.view.viewholder.MallSpecialButtonViewHolder
import com.melmebex.taobaoer.TaobaoerApplication
import com.melmebex.taobaoer.component.ApplicationComponent
import com.melmebex.taobaoer.component.ComponentBuilder
import com.melmebex.taobaoer.bean.BaseBean
import com.melmebex.taobaoer.config.AppConstants
import com.melmebex.taobaoer.presenter.PPXPresenter
import com.melmebex.taobaoer.ui.activity.WebActivity
import com.melmebex.taobaoer.ui.fragment.BaseFragment
import com.melmebex.taobaoer.utils.JsonUtil
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import com.melmebex.taobaoer.utils.StringUtil
import com.melmebex.taobaoer.utils.ViewUtils
import com.melmebex.taobaoer.utils.getUrlParams
import com.melmebex.taobaoer.widget.RefreshRecyclerView
import com.melmebex.taobaoer.widget.VpSwipeRefreshLayout
import java.net.URLDecoder
import java.util.Date
import org.json.JSONArray
import org.json.JSONObject

class MallChannelFragment : BaseFragment<PPXPresenter>(), BaseMallCallback {

    /**
     * Set in bindView; every view lookup goes through it with safe calls, so calls made before
     * bindView change no views.
     */
    private var rootView2: View? = null
    /**
     * Created in initUI; it receives dataList through replaceList and recommended pages through
     * appendList.
     */
    private var adapter: HomeRecyclerAdapter? = null
    private var homeModel: HomeModel? = null

    /**
     * Becomes true as soon as any getChannelData callback is handled, success or not; request()
     * checks it so outside callers only trigger a fetch before that.
     */
    private var isLoad = false
    /**
     * Set true whenever a goods block is parsed, set false when the recommended list answers with
     * code 400; the load-more listener advances pages only while it is true.
     */
    private var hasMore = false

    /**
     * Read from the arguments in onAttach; it keys both the channel request and the cached
     * response, and both request paths dereference it with !!.
     */
    private var specialId: String? = null

    /**
     * Rows for the channel blocks only; it is cleared on a successful refresh and handed whole to
     * the adapter, while recommended pages bypass it.
     */
    private val dataList = ArrayList<HomeDataEntity>()

    /**
     * Page of the recommended goods list. It is reset to 1 on pull-to-refresh and by parseGoods on
     * network data, incremented before each load-more, and decremented by finishRefresh when a
     * load brings nothing.
     */
    private var curPage = 1

    /**
     * Holds only the URL from the latest click, because each listener empties it before appending;
     * onSuc reads it once a refreshToken call succeeds.
     */
    private var vkqUrl = StringBuilder()

    override fun getContentLayout(): Int = R.layout.fragment_mall_channel

    override fun initInjector(appComponent: ApplicationComponent) {
        // Builds the component from the application component and injects this fragment into it.
        ComponentBuilder.builder().applicationComponent(appComponent).build().inject(this)
    }


    override fun bindView(view: View, savedInstanceState: Bundle?) {
        // rootView2 must be assigned before initUI, since every view access in initUI goes through
        // it.
        rootView2 = view

        initUI()
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Reading the arguments here makes specialId available before bindView runs initUI, which
        // uses it for the cache key.
        specialId = arguments?.getString("special_id")
    }

    /**
     * Sets up the views and listeners, shows cached data if any, and always ends by requesting
     * fresh channel data.
     */
    private fun initUI() {
        homeModel = HomeModel(context)

        rootView2?.findViewById<VpSwipeRefreshLayout>(R.id.mSwipeLayout)?.setColorSchemeResources(
                android.R.color.holo_red_light,
                android.R.color.holo_blue_light,
                android.R.color.holo_green_light)

        // Nested scrolling is turned off on the list.
        rootView2?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.isNestedScrollingEnabled = false
        rootView2?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.setLoadMoreEnable(true)

        val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // GAP_HANDLING_NONE stops the layout manager from moving items between the two spans to
        // close gaps.
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE)
        rootView2?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.layoutManager = manager

        adapter = HomeRecyclerAdapter()
        // All three listeners are inner classes, so they can write vkqUrl and reach the adapter
        // and presenter of this fragment.
        adapter?.setOnSpecialButtonClickListener(OnSpecialButtonClickListener())
        adapter?.setOnTimeExtListener(OnExtTimeListener())
        adapter?.setOnHome4ClickListener(OnHome4ClickListener())
        rootView2?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.adapter = adapter

        rootView2?.findViewById<VpSwipeRefreshLayout>(R.id.mSwipeLayout)?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Resetting the page here means the next load-more after a refresh asks again for
                // page 2.
                curPage = 1
                requestChannel(Operation.REFRESH)
            }
        })

        rootView2?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.setOnLoadMoreListener(object : RefreshRecyclerView.OnLoadMoreListener {
            override fun onLoadMore() {
                // The page is increased before the request so getRecommendGoodsList sends the new
                // value; if that page brings nothing, finishRefresh moves curPage back.
                if (hasMore) {
                    curPage++
                    rootView2?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.setFooterVisibility(View.VISIBLE)
                    getRecommendGoodsList()
                }
            }
        })

        // 先展示缓存数据，再请求网络
        var strData = SharePrenerceUtil.getStrData(activity, AppConstants.cacheKey.value() + specialId)
        // Cached JSON is parsed with refreshFlag 0, so parseGoods does not start a recommended
        // request from stale data. The fresh network result later clears dataList on a REFRESH
        // success and replaces these rows.
        if (!StringUtil.isEmpty(strData)) {
            parseIndexList(JSONObject(strData), 0)
            rootView2?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.setFooterVisibility(View.GONE)
            rootView2?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.finishLoadMore()

            adapter?.replaceList(dataList)
            rootView2?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.refreshToTop()
        }

        // The network request is always made, whether or not cached rows were shown.
        requestChannel(Operation.REFRESH)
    }

    private fun requestChannel(operation: Operation) {
        val bundle = Bundle()
        // The bundle travels with the request as its tag; onResult reads "operation" from it to
        // decide whether dataList is cleared before parsing.
        bundle.putString("operation", operation.name)
        // The stored "recruits_exclusive_id" is cleared on every call through this path; request()
        // does not clear it.
        SharePrenerceUtil.clear(context, "recruits_exclusive_id")

        val map: MutableMap<String, String> = HashMap()
        map["special_id"] = specialId!!
        homeModel?.getChannelData(map, bundle, this)
    }

    /**
     * Public entry for loading the channel; it does nothing once a channel callback has been
     * handled, and uses REFRESH so a success replaces dataList.
     */
    fun request() {
        if (!isLoad) {
            val bundle = Bundle()
            bundle.putString("operation", Operation.REFRESH.name)

            val map: MutableMap<String, String> = HashMap()
            map["special_id"] = specialId!!
            homeModel?.getChannelData(map, bundle, this)
        }
    }

    /**
     * Sends only the page number, without special_id, tagged as LOAD; curPage must already hold
     * the wanted page.
     */
    fun getRecommendGoodsList() {
        val map = HashMap<String, String>()
        map["page"] = curPage.toString()

        val bundle = Bundle()
        bundle.putString("operation", Operation.LOAD.name)
        homeModel!!.getRecommendGoodsList(map, bundle, this)
    }

    /**
     * The tag is cast to Bundle and "method" picks the branch; any exception in either branch,
     * such as a bad cast or a missing JSON key, only stops the refresh spinner.
     */
    override fun onResult(code: Int, data: Any, json: JSONObject?, tag: Any) {
        try {
            val bundle = tag as Bundle
            val method = bundle.getString("method")
            if ("getChannelData" == method) {
                // The spinner stops for every channel callback, whatever the code.
                rootView2?.findViewById<VpSwipeRefreshLayout>(R.id.mSwipeLayout)?.isRefreshing = false
                val operation = bundle.getString("operation")

                isLoad = true

                // Code 1 is treated as success: the raw response is cached under cacheKey plus
                // specialId for the next start and then parsed with refreshFlag 1, which lets a
                // goods block fetch recommended page 1.
                if (code == 1) {
                    if (operation == Operation.REFRESH.name) {
                        dataList.clear()
                    }

                    SharePrenerceUtil.saveStrData(activity, AppConstants.cacheKey.value() + specialId, json.toString())

                    parseIndexList(json, 1)
                }
                // This also runs on failure, so the adapter is given the unchanged dataList and
                // the previous rows stay on screen.
                rootView2?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.setFooterVisibility(View.GONE)
                adapter?.replaceList(dataList)
                rootView2?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.refreshToTop()
            } else if ("getRecommendGoodsList" == method) {
                // On code 1 each entry of goods_list becomes a row of view type 9, the same as in
                // parseGoods. An empty or missing list is handled like a failed load.
                if (code == 1) {
                    rootView2?.findViewById<VpSwipeRefreshLayout>(R.id.mSwipeLayout)?.isRefreshing = false
                    if (json != null && json.has("goods_list")) {
                        val list = ArrayList<HomeDataEntity>()

                        // 商品数据
                        var strData: String = json.getJSONArray("goods_list").toString()
                        var g = ArrayList<MallGoodsResultBean.Item>()
                        // json2List fills g from the goods_list JSON string.
                        JsonUtil.json2List(MallGoodsResultBean.Item::class.java, g, strData)
                        for (i in g.indices) {
                            var mData = HomeDataEntity()
                            mData.viewModel = 9
                            mData.goodsBean = g.get(i)
                            // itemPos is the index within this page, so it starts again at 0 on
                            // every page.
                            mData.goodsBean?.itemPos = i

                            mData.goodsBean?.jumpType = 2
                            mData.goodsBean?.goods_commonid = g.get(i).goods_commonid
                            mData.goodsBean?.promotion_type = g.get(i).promotion_type
                            // goods_image is copied from goods_image_url and goods_market_price
                            // from goods_marketprice, the same mapping parseGoods applies, so rows
                            // from both sources carry the same fields.
                            mData.goodsBean?.goods_image = g.get(i).goods_image_url
                            mData.goodsBean?.promotion_price = g.get(i).promotion_price
                            mData.goodsBean?.goods_market_price = g.get(i).goods_marketprice
                            list.add(mData)
                        }

                        if (list.size > 0) {
                            rootView2?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.finishLoadMore()
                            // Pages are appended to the adapter only, so the next channel
                            // callback, which calls replaceList with dataList, drops them.
                            adapter?.appendList(list)
                            rootView2?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.notifyDataChangedWithFooter()
                        } else {
                            rootView2?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.setFooterVisibility(View.GONE)
                            // finishRefresh with LOAD moves curPage back by one. For example, if
                            // page 3 is empty, curPage returns to 2 and the next load-more asks
                            // for page 3 again.
                            finishRefresh(Operation.LOAD.name)
                        }
                    } else {
                        rootView2?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.setFooterVisibility(View.GONE)
                        finishRefresh(Operation.LOAD.name)
                    }
                } else if (code == 400) {
                    // 没有更多数据了
                    hasMore = false
                    // Code 400 ends paging: hasMore turns false and load-more is disabled in the
                    // list until parseGoods enables it again on the next channel parse.
                    ViewUtils.toast(context, "没有更多数据了!")
                    rootView2?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.setFooterVisibility(View.GONE)
                    rootView2?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.setLoadMoreEnable(false)
                    finishRefresh(Operation.LOAD.name)
                } else {
                    // Any other code hides the footer and moves the page back like an empty
                    // result.
                    rootView2?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.setFooterVisibility(View.GONE)
                    finishRefresh(Operation.LOAD.name)
                }
            }
        } catch (e: Exception) {
            // Only the swipe spinner is reset here; the footer and load-more state stay as they
            // were when the exception was thrown.
            rootView2?.findViewById<VpSwipeRefreshLayout>(R.id.mSwipeLayout)?.isRefreshing = false
            e.printStackTrace()
        }
    }

    override fun onSuc(pppResultBean: BaseBean?) {
        super.onSuc(pppResultBean)
        if (pppResultBean?.isResponseSuccess!! && "refreshToken" == pppResultBean?.action) {
            if (!StringHelper.isEmpty(vkqUrl.toString())) {
                val substring = vkqUrl.substring("example://vkq?".length)
                val params = getUrlParams(substring)

                val sb = StringBuffer()
                if (params["url"] != null) {
                    sb.append(URLDecoder.decode(params["url"].toString(), "utf-8"))
                }

                val intent = Intent(context, WebActivity::class.java)
                val token = SharePrenerceUtil.getStrData(context, "token")
                sb.append("token=" + token)

                val userData = SharePrenerceUtil.getUserData(context, "userData")
                val vkqToken = SharePrenerceUtil.getStrData(context, "vkq_token")
                // The "#/login" fragment is added unless the current token equals the one saved on
                // the last launch. For example, on the first launch vkq_token is empty, so it is
                // added; it is then saved, and a later launch with the same token skips it.
                if (!StringHelper.isEmpty(vkqToken) && token == vkqToken) {
                    sb.append("&phone=" + userData?.d?.phone)
                } else {
                    sb.append("&phone=" + userData?.d?.phone + "#/login")
                }
                intent.putExtra("url", sb.toString())
                activity?.startActivity(intent)
                // Saving the token after the launch is what lets the comparison above succeed on
                // the next launch with the same token.
                SharePrenerceUtil.saveStrData(context, "vkq_token", token)
            }
        }
    }

    /**
     * Walks the index_list array in order and dispatches every key of each object to its block
     * parser, so rows appear in server order; unknown keys are ignored. A missing index_list makes
     * getJSONArray throw. refreshFlag only reaches parseGoods.
     */
    private fun parseIndexList(json: JSONObject?, refreshFlag: Int) {
        if (json != null) {
            val indexList = json.getJSONArray("index_list")
            for (i in 0 until indexList.length()) {
                val itemJson = indexList.getJSONObject(i)
                val keys = itemJson.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    if (key == null) continue
                    when (key) {
                        "home1" -> {
                            parseHome1(itemJson, key)
                        }
                        "home2" -> {
                            parseHome2(itemJson, key)
                        }
                        "recommended_six_block" -> {
                            parseHome4(itemJson, key)
                        }
                        "home3" -> {
                            parseHome3(itemJson, key)
                        }
                        "adv_list" -> {
                            parseAdvList(itemJson, key)
                        }
                        "special_staunch" -> {
                            parseSpecialStaunch(itemJson, key)
                        }
                        "special_begin" -> {
                            parseSpecialBegin(itemJson, key)
                        }
                        "special_plate" -> {
                            parseSpecialPlate(itemJson, key)
                        }
                        "goods" -> {
                            parseGoods(itemJson, key, refreshFlag)
                        }
                        "special_button" -> {
                            parseSpecialButton(itemJson, key)
                        }
                        "xianshi_special" -> {
                            parseXianshiSpecial(itemJson, key)
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds a header row of view type 8 with a title and a fixed subtitle, then one row of type 9
     * per item. It also marks that more pages exist. For example, parsing the cache with flag 0
     * sends no request, while network data with flag 1 resets curPage to 1 and loads page 1, so
     * load-more then asks for page 2.
     */
    private fun parseGoods(itemJson: JSONObject, key: String, refreshFlag: Int) {
        hasMore = true
        rootView2?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.setLoadMoreEnable(true)

        val goods = itemJson.getJSONObject(key)
        if (goods != null) {
            val json = itemJson.getJSONObject(key).toString()
            val resultBean = JsonUtil.jsonToBean(json, MallGoodsResultBean::class.java)

            var mData = HomeDataEntity()
            mData.viewModel = 8
            var sub = JSONObject()
            var title = "为你推荐"
            // The default title is kept when the bean has no title or could not be parsed.
            if (!StringHelper.isEmpty(resultBean?.title)) {
                title = resultBean?.title.toString()
            }
            sub.put("title", title)
            sub.put("subTitle", "好物多分享  拼团更便宜")
            mData.setSpecialTitle(sub)
            dataList.add(mData)

            if (resultBean != null && resultBean.item != null) {
                val items = resultBean.item
                if (items != null && items.isNotEmpty()) {
                    for (i in items.indices) {
                        var innerData = HomeDataEntity()
                        innerData.viewModel = 9
                        innerData.goodsBean = items[i]
                        // itemPos counts from 0 inside this block, matching the numbering used for
                        // recommended pages.
                        innerData.goodsBean?.itemPos = i

                        innerData.goodsBean?.jumpType = 2
                        innerData.goodsBean?.goods_commonid = items[i].goods_commonid
                        innerData.goodsBean?.promotion_type = items[i].promotion_type
                        innerData.goodsBean?.goods_image = items[i].goods_image_url
                        innerData.goodsBean?.promotion_price = items[i].promotion_price
                        innerData.goodsBean?.goods_market_price = items[i].goods_marketprice
                        dataList.add(innerData)
                    }
                }
            }
        }

        // 仅在解析网络数据时从第一页加载推荐商品
        if (refreshFlag == 1) {
            curPage = 1
            // This request is tagged LOAD, so its result is appended to the adapter rather than
            // stored in dataList.
            getRecommendGoodsList()
        }

    }

    /**
     * Adds one row of view type 1 only when "item" is a non-empty JSON array. The row is added
     * even if the bean could not be parsed, in which case advList stays unset.
     */
    private fun parseAdvList(itemJson: JSONObject, key: String) {

        val advList = itemJson.getJSONObject(key)
        if (advList != null) {

            if (advList.has("item") && advList["item"] is JSONArray && advList.getJSONArray("item").length() > 0) {

                val json = itemJson.getJSONObject(key).toString()
                val resultBean = JsonUtil.jsonToBean(json, AdvListResultBean::class.java)

                var mData = HomeDataEntity()
                mData.viewModel = 1
                if (resultBean != null) {
                    mData.advList = resultBean

                    if (mData.advList?.item != null) {
                        mData.advList?.item?.forEach {
                            // The suffix "!j750w" is appended to every image string of the freshly
                            // parsed bean.
                            it.image = it.image + "!j750w"
                        }
                    }
                }
                dataList.add(mData)
            }
        }
    }

    /**
     * Adds a row of view type 2 when "item" is a JSON object; as with home2 and home3, the row is
     * added even if bean parsing returned null.
     */
    private fun parseHome1(itemJson: JSONObject, key: String) {

        val home1 = itemJson.getJSONObject(key)

        if (home1 != null) {
            if (home1.has("item") && home1["item"] is JSONObject && home1.getJSONObject("item") != null) {
                val json = itemJson.getJSONObject(key).toString()
                val resultBean = JsonUtil.jsonToBean(json, Home1ResultBean::class.java)

                var mData = HomeDataEntity()

                mData.viewModel = 2

                if (resultBean != null) {
                    mData.home1List = resultBean
                }
                dataList.add(mData)
            }
        }
    }

    /**
     * Same pattern as parseHome1, with view type 3 and the bean in home2List.
     */
    private fun parseHome2(itemJson: JSONObject, key: String) {

        val home2 = itemJson.getJSONObject(key)

        if (home2 != null) {
            if (home2.has("item") && home2["item"] is JSONObject && home2.getJSONObject("item") != null) {
                val json = itemJson.getJSONObject(key).toString()
                val resultBean = JsonUtil.jsonToBean(json, Home2ResultBean::class.java)

                var mData = HomeDataEntity()
                mData.viewModel = 3

                if (resultBean != null) {
                    mData.home2List = resultBean
                }
                dataList.add(mData)
            }
        }
    }

    /**
     * Same pattern as parseHome1, with view type 5 and the bean in home3List.
     */
    private fun parseHome3(itemJson: JSONObject, key: String) {

        val home3 = itemJson.getJSONObject(key)

        if (home3 != null) {
            if (home3.has("item") && home3["item"] is JSONObject && home3.getJSONObject("item") != null) {
                val json = itemJson.getJSONObject(key).toString()
                val resultBean = JsonUtil.jsonToBean(json, Home3ResultBean::class.java)

                var mData = HomeDataEntity()
                mData.viewModel = 5

                if (resultBean != null) {
                    mData.home3List = resultBean
                }
                dataList.add(mData)
            }
        }
    }

    /**
     * Handles the "recommended_six_block" key. "item" must be an array, but unlike the other array
     * blocks an empty one is accepted. The row of type 18 is added only when the bean parsed.
     */
    private fun parseHome4(itemJson: JSONObject, key: String) {

        val home4 = itemJson.getJSONObject(key)

        if (home4 != null) {
            if (home4.has("item") && home4["item"] is JSONArray && home4.getJSONArray("item") != null) {
                val json = itemJson.getJSONObject(key).toString()
                val resultBean = JsonUtil.jsonToBean(json, Home4ResultBean::class.java)

                if (resultBean != null) {
                    var mData = HomeDataEntity()
                    mData.viewModel = 18
                    mData.home4List = resultBean
                    dataList.add(mData)
                }
            }
        }
    }

    /**
     * Adds a row of view type 4 only if the first item has an end_time still in the future; later
     * items are not checked.
     */
    private fun parseSpecialStaunch(itemJson: JSONObject, key: String) {

        val staunch = itemJson.getJSONObject(key)
        if (staunch != null) {
            if (staunch.has("item") && staunch["item"] is JSONArray && staunch.getJSONArray("item").length() > 0) {
                val json = itemJson.getJSONObject(key).toString()
                val resultBean = JsonUtil.jsonToBean(json, SpecialStaunchResultBean::class.java)

                var mData = HomeDataEntity()
                mData.viewModel = 4
                if (resultBean != null) {
                    mData.specialStaunchList = resultBean

                    // 秒级时间戳补成毫秒后与当前时间比较，未结束才展示
                    if (mData.specialStaunchList?.item != null && mData.specialStaunchList?.item?.size!! > 0 && !StringHelper.isEmpty(mData.specialStaunchList?.item?.get(0)?.end_time)
                            && (mData.specialStaunchList?.item?.get(0)?.end_time + "000").toLong() > Date().time) {
                        dataList.add(mData)
                    }
                }
            }
        }
    }

    /**
     * Same end_time check as parseSpecialStaunch, giving view type 6. Before the row is added,
     * every item is marked with channel "seckill".
     */
    private fun parseSpecialBegin(itemJson: JSONObject, key: String) {

        val begin = itemJson.getJSONObject(key)

        if (begin != null) {
            if (begin.has("item") && begin["item"] is JSONArray && begin.getJSONArray("item").length() > 0) {
                val json = itemJson.getJSONObject(key).toString()
                val resultBean = JsonUtil.jsonToBean(json, SpecialBeginResultBean::class.java)
                var mData = HomeDataEntity()
                mData.viewModel = 6

                if (resultBean != null) {
                    mData.specialBeginList = resultBean

                    if (mData.specialBeginList?.item != null && mData.specialBeginList?.item?.size!! > 0 && !StringHelper.isEmpty(mData.specialBeginList?.item?.get(0)?.end_time)
                            && (mData.specialBeginList?.item?.get(0)?.end_time + "000").toLong() > Date().time) {
                        mData.specialBeginList?.item!!.forEach {
                            it.channel = "seckill"
                        }
                        dataList.add(mData)
                    }
                }
            }
        }
    }

    /**
     * Each array element becomes its own row: type 7 when the plate has goods, 19 otherwise.
     * special_type 0 marks it for removal by status 2 in OnExtTimeListener. It is kept only while
     * its end_time lies ahead, and elements whose bean fails to parse are skipped.
     */
    private fun parseSpecialPlate(itemJson: JSONObject, key: String) {

        val plate = itemJson.getJSONObject(key)

        if (plate != null) {
            if (plate.has("item") && plate["item"] is JSONArray && plate.getJSONArray("item").length() > 0) {
                var array = plate.getJSONArray("item")

                for (i in 0 until array.length()) {
                    val plate = JsonUtil.jsonToBean(array.get(i).toString(), SpecialPlateResultBean::class.java)
                    var mData = HomeDataEntity()
                    if (plate != null) {
                        if (!plate.goods.isNullOrEmpty()) {
                            mData.viewModel = 7
                        } else {
                            mData.viewModel = 19
                        }

                        plate.special_type = 0
                        mData.specialPlateList = plate

                        // 未到结束时间才展示
                        if (!StringHelper.isEmpty(mData.specialPlateList?.end_time)
                                && (mData.specialPlateList?.end_time + "000").toLong() > Date().time) {
                            dataList.add(mData)
                        }
                    }
                }
            }
        }
    }

    /**
     * Same as parseSpecialPlate, except that special_type is 1, which status 1 in
     * OnExtTimeListener removes. Elements are kept only while their start_time lies ahead.
     */
    private fun parseXianshiSpecial(itemJson: JSONObject, key: String) {

        val plate = itemJson.getJSONObject(key)

        if (plate != null) {
            if (plate.has("item") && plate["item"] is JSONArray && plate.getJSONArray("item").length() > 0) {
                var array = plate.getJSONArray("item")


                for (i in 0 until array.length()) {
                    val plate = JsonUtil.jsonToBean(array.get(i).toString(), SpecialPlateResultBean::class.java)
                    var mData = HomeDataEntity()
                    if (plate != null) {
                        if (!plate.goods.isNullOrEmpty()) {
                            mData.viewModel = 7
                        } else {
                            mData.viewModel = 19
                        }

                        plate.special_type = 1
                        mData.specialPlateList = plate

                        // 未到开始时间才展示
                        if (!StringHelper.isEmpty(mData.specialPlateList?.start_time)
                                && (mData.specialPlateList?.start_time + "000").toLong() > Date().time) {
                            dataList.add(mData)
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds a row of view type 15 for a non-empty button array, even if bean parsing returned null.
     * Only the first item whose data_suffix is "groupbuy" has its data passed to the application
     * object.
     */
    private fun parseSpecialButton(itemJson: JSONObject, key: String) {

        val button = itemJson.getJSONObject(key)

        if (button != null) {
            if (button.has("item") && button["item"] is JSONArray && button.getJSONArray("item").length() > 0) {
                val json = itemJson.getJSONObject(key).toString()
                val resultBean = JsonUtil.jsonToBean(json, SpecialButtonResultBean::class.java)
                var mData = HomeDataEntity()
                mData.viewModel = 15

                if (resultBean != null) {
                    mData.specialButtonBean = resultBean

                    // 只处理第一个 groupbuy 按钮
                    val groupItem = mData.specialButtonBean?.item?.firstOrNull { "groupbuy" == it.data_suffix }
                    if (groupItem != null) {
                        TaobaoerApplication.instance().setGroupBuyData(groupItem.data)
                    }
                }
                dataList.add(mData)
            }
        }
    }

    /**
     * Ends both the pull-to-refresh and the load-more states and disables the footer. For REFRESH
     * it scrolls the list to the top. Otherwise it undoes the page increment made by the load-more
     * listener, so the same page is asked for again.
     */
    private fun finishRefresh(operation: String) {
        rootView2?.findViewById<VpSwipeRefreshLayout>(R.id.mSwipeLayout)?.isRefreshing = false
        rootView2?.findViewById<VpSwipeRefreshLayout>(R.id.mSwipeLayout)?.isRefreshing = false
        rootView2?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.finishLoadMore()
        rootView2?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.disableFooter()
        if (operation == Operation.REFRESH.name) {
            rootView2?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.refreshToTop()
        } else {
            curPage--
            rootView2?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.notifyDataChangedWithFooter()
        }
    }

    // 特殊按钮
    private inner class OnSpecialButtonClickListener : MallSpecialButtonViewHolder.OnSpecialButtonClickListener {
        /**
         * Null items are ignored. Otherwise the vkq URL is stored for onSuc and navigation is
         * handed to JumpHelper together with the presenter.
         */
        override fun onClick(view: View, item: SpecialButtonResultBean.Item?) {
            if (item == null) return

            val type = item.type
            val data = item.data
            val dataSuffix = item.data_suffix
            val subject = item.subject

            val url: String = "example://vkq?url=" + AppConstants2.VKQ_URL
            // Emptying the builder before appending keeps only one URL; without it, the URLs of
            // successive clicks would be joined together.
            vkqUrl.delete(0, vkqUrl.length)
            vkqUrl.append(url)

            JumpHelper.jump(view.context, type, data, dataSuffix, subject, presenter)
        }
    }

    // 时间倒计时
    private inner class OnExtTimeListener : TimeView2.OnTimeExtListener {
        /**
         * Status 1 removes rows whose plate has special_type 1, which parseXianshiSpecial sets.
         * Status 2 removes rows with special_type 0, which parseSpecialPlate sets. Rows are
         * removed from the adapter's own list and the view is refreshed; other statuses are
         * ignored.
         */
        override fun onTimeChange(mTimeView: TimeView2?, status: Int, args: Any?) {
            when (status) {
                1 -> {
                    if (args is HomeDataEntity && args.specialPlateList != null) {
                        if (args.specialPlateList?.special_type == 1) {
                            adapter?.dataList?.remove(args)
                            rootView2?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.refreshToTop()
                        }
                    }
                }
                2 -> {
                    if (args is HomeDataEntity && args.specialPlateList != null) {
                        if (args.specialPlateList?.special_type == 0) {
                            adapter?.dataList?.remove(args)
                            rootView2?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.refreshToTop()
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    // home4 点击跳转
    inner class OnHome4ClickListener : MallHome4ViewHolder.OnHome4ClickListener {
        /**
         * Same behaviour as OnSpecialButtonClickListener: it stores the vkq URL for onSuc and then
         * delegates to JumpHelper with the given context, which may be null.
         */
        override fun jump(context: Context?, type: String?, data: String?, dataSuffix: String?, subject: String?) {
            val url: String = "example://vkq?url=" + AppConstants2.VKQ_URL
            vkqUrl.delete(0, vkqUrl.length)
            vkqUrl.append(url)

            JumpHelper.jump(context, type, data, dataSuffix, subject, presenter)
        }
    }

}
