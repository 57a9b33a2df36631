/*
 * Shows one promotion page as a two-column staggered grid, with a header entry first and then
 * goods entries. initUI reads the intent extras and then picks one of two sources. If if_xianshi
 * is empty or "1", it shows a LitePal-cached promotion response at once and then calls
 * loadXianshiList, which fetches the response again and caches it. Any other if_xianshi value uses
 * paged getGoodsList keyword searches instead. Both requests report back through onResult, which
 * tells them apart by the "method" string in the tag Bundle. The list, curpage and hasmore fields
 * are shared between the UI setup, the load-more listener and those callbacks.
 */
package com.calsatro.mall.controller.activity

import android.os.Bundle
import android.support.v7.widget.StaggeredGridLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.soquick.util.StringHelper
import cn.soquick.view.pulltorefreshview.Operation
import com.jimiws.push.R
import com.calsatro.mall.model.GoodsModel
import com.calsatro.mall.model.XianshiModel
import com.calsatro.mall.model.entity.HomeDataEntity
import com.calsatro.mall.model.entity.XianshiEntity
import com.calsatro.mall.model.entity.homedata.MallGoodsResultBean
import com.calsatro.mall.model.entity.homedata.SpecialPlateResultBean
import com.calsatro.mall.net.BaseMallCallback
import com.calsatro.mall.tracking.LogUtil
import com.calsatro.mall.view.adapter.HomeRecyclerAdapter
import com.calsatro.mall.view.fragment.CartTimerFragment
import com.melmebex.taobaoer.bean.XianshiListJsonBean
import com.melmebex.taobaoer.config.AppConstants
import com.melmebex.taobaoer.utils.JsonUtil
import com.melmebex.taobaoer.utils.ViewUtils
import com.melmebex.taobaoer.widget.RefreshRecyclerView
import org.json.JSONObject
import org.litepal.crud.DataSupport

/**
 * Acts as its own BaseMallCallback, so every network reply for this screen arrives in onResult.
 */
class TopPictrueActivity : Base3Activity(), BaseMallCallback {
    private var mTitleBackView: View? = null
    private var mLayoutBack: View? = null
    private var mIvBack: ImageView? = null
    private var mTvTitle: TextView? = null
    private var mRecyclerView: RefreshRecyclerView? = null
    private var adapter: HomeRecyclerAdapter? = null
    private var channel: String? = null
    private var imgUrl: String? = null
    private var xianshi_name: String? = null
    private var xianshi_explain: String? = null
    private var if_xianshi: String? = null
    private var keywords: String? = null
    private var goods_image: String? = null
    private var xianshiModel: XianshiModel? = null
    /**
     * Gates onLoadMore. It is set true on a refresh and on each non-empty goods page, and false
     * only when the goods request returns 400.
     */
    private var hasmore: Boolean = false
    private var goodsModel: GoodsModel? = null
    /**
     * Entries for the promotion path. After initData runs, index 0 is always the header entry and
     * goods entries follow. Goods pages bypass this list and go straight to adapter.appendList.
     */
    private val list = ArrayList<HomeDataEntity>()
    private var xianshi_id = ""
    /**
     * One-based page number sent as "page". onLoadMore raises it before a request, and
     * onLoadComplete lowers it again when the page brings nothing.
     */
    private var curpage = 1

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_top_pictrue_list)

    }

    override fun initUI() {
        goodsModel = GoodsModel(context)
        // Reads the extras into fields. initData, getGoodsList and the cache lookup read these
        // fields later, so this must come before any request.
        xianshi_id = intent.getStringExtra("xianshi_id")
        channel = intent.getStringExtra("channel")
        imgUrl = intent.getStringExtra("imgUrl")
        intent.getStringExtra("start_time")
        intent.getStringExtra("end_time")
        var name = intent.getStringExtra("xianshi_name")
        xianshi_name = name
        var explain = intent.getStringExtra("xianshi_explain")
        xianshi_explain = explain
        if_xianshi = intent.getStringExtra("if_xianshi")
        keywords = intent.getStringExtra("keywords")
        goods_image = intent.getStringExtra("goods_image")
        xianshiModel = XianshiModel(context)

        mTitleBackView = findViewById(R.id.mTitleBackView)
        mLayoutBack = findViewById(R.id.mLayoutBack)
        mIvBack = findViewById(R.id.mIvBack) as ImageView
        mTvTitle = findViewById<View>(R.id.mTvTitle) as TextView
        mRecyclerView = findViewById<View>(R.id.mRecyclerView) as RefreshRecyclerView

        //开启瀑布流效果。
        mRecyclerView?.setNestedScrollingEnabled(false)
        // Load-more starts off and is turned on further down only for the keyword-search path.
        mRecyclerView?.setLoadMoreEnable(false);
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        //设置GradItem之间间隙消失的格式为GAP_HANDLING_NONE
        layoutManager.setGapStrategy(0);
        mRecyclerView!!.setLayoutManager(layoutManager)
        adapter = HomeRecyclerAdapter()
        mRecyclerView?.setAdapter(adapter)

        if (!StringHelper.isEmpty(xianshi_name)) {
            mTvTitle?.text = xianshi_name
        }
        // An empty or "1" if_xianshi selects the promotion path. Any other value skips straight to
        // the header-only branch below.
        if (StringHelper.isEmpty(if_xianshi) || "1" == if_xianshi) {
            val where = "key = ? and type = ?"
            // The cache row is keyed by both the promotion id and a "1"/"0" type taken from
            // AppConstants. So the two settings of isTypeOne never share a cached row.
            val type = if (AppConstants.instance.isTypeOne()) "1" else "0"
            if (DataSupport.isExist(XianshiListJsonBean::class.java, where, xianshi_id, type)) {
                val deviceList = DataSupport.where(where, xianshi_id, type).find(XianshiListJsonBean::class.java)
                if (deviceList != null && deviceList.isNotEmpty()) {
                    val xianshiListJsonBean = deviceList[0]
                    val json = xianshiListJsonBean.json
                    // Rebuilds list from the cached response, the same way a fresh getXianshiList
                    // reply is handled. With org.json, getString throws if start_time, end_time,
                    // xianshi_explain, special_banner_mobile or xianshi_name is missing.
                    initData(JSONObject(json))
                    if (list.size > 0) {
                        adapter?.replaceList(list)
                        mRecyclerView?.refreshToTop()
                    }
                    mRecyclerView?.disableFooter()
                    mRecyclerView?.finishLoadMore()
                }
            } else {
                // With no cached row, a header is built from the intent extras alone. This happens
                // only if imgUrl is non-empty, so with no banner URL the grid stays empty until a
                // reply arrives.
                if (!StringHelper.isEmpty(imgUrl)) {
                    val bean = XianshiEntity()
                    bean.xianshi_id = (xianshi_id)
                    bean.special_banner_mobile = (imgUrl)
                    bean.xianshi_explain=(xianshi_explain)
                    var entity = HomeDataEntity()
                    // Kotlin infix calls bind left to right, so this is (1 shl 3) or 4 = 8 or 4 =
                    // 12. Goods entries use (1 shl 3) or 1 = 9 instead.
                    entity.viewModel = (1 shl 3 or 4)
                    var specialPlateResultBean = SpecialPlateResultBean()
                    specialPlateResultBean.xianshi_name=(xianshi_name)
                    specialPlateResultBean.xianshi_explain=(xianshi_explain)
                    specialPlateResultBean.if_xianshi=(if_xianshi)
                    specialPlateResultBean.keywords=(keywords)
                    var gs = ArrayList<SpecialPlateResultBean.Goods>()
                    var good = SpecialPlateResultBean.Goods()
                    good.goods_image=(goods_image)
                    gs.add(good)
                    specialPlateResultBean.goods=(gs)
                    bean.specialPlate = (specialPlateResultBean)
                    entity.xianshiBean=(bean)
                    list.add(entity)
                    adapter?.replaceList(list)
                    mRecyclerView?.refreshToTop()
                }
            }
        } else if (!StringHelper.isEmpty(imgUrl)) {
            val bean = XianshiEntity()
            bean.xianshi_id = (xianshi_id)
            bean.special_banner_mobile = (imgUrl)
            bean.xianshi_explain=(xianshi_explain)
            var entity = HomeDataEntity()
            entity.viewModel = (1 shl 3 or 4)
            var specialPlateResultBean = SpecialPlateResultBean()
            specialPlateResultBean.xianshi_name=(xianshi_name)
            specialPlateResultBean.xianshi_explain=(xianshi_explain)
            specialPlateResultBean.if_xianshi=(if_xianshi)
            specialPlateResultBean.keywords=(keywords)
            var gs = ArrayList<SpecialPlateResultBean.Goods>()
            var good = SpecialPlateResultBean.Goods()
            good.goods_image=(goods_image)
            gs.add(good)
            specialPlateResultBean.goods=(gs)
            bean.specialPlate = (specialPlateResultBean)
            entity.xianshiBean=(bean)
            list.add(entity)
            adapter?.replaceList(list)
            mRecyclerView?.refreshToTop()
        }
        mRecyclerView?.disableFooter()
        mLayoutBack?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // Puts a CartTimerFragment into mLayoutFragment. commitAllowingStateLoss does not throw if
        // the activity state has already been saved.
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.mLayoutFragment, CartTimerFragment())
        transaction.commitAllowingStateLoss()
        // This condition is the exact opposite of the test at the top of the cache block. So each
        // screen issues exactly one kind of request: a paged keyword search or a single promotion
        // fetch.
        if (!StringHelper.isEmpty(if_xianshi) && "1" != if_xianshi) {
            getGoodsList(Operation.REFRESH)
            mRecyclerView?.setLoadMoreEnable(true);
            mRecyclerView?.setOnLoadMoreListener(object : RefreshRecyclerView.OnLoadMoreListener {
                override fun onLoadMore() {
                    // While hasmore is false the scroll does nothing, so curpage stays put and no
                    // request goes out.
                    if (hasmore) {
                        // Example: after page 1 this asks for page 2. If that page comes back
                        // empty, onLoadComplete drops curpage back to 1.
                        curpage += 1
                        mRecyclerView?.setFooterVisibility(View.VISIBLE)
                        getGoodsList(Operation.LOAD)
                    }
                }
            })
        } else {
            mRecyclerView?.setLoadMoreEnable(false);
            // Runs even when a cached copy was just shown, so the cache is always refreshed and
            // redrawn from the server.
            loadXianshiList()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
    }


    //获取限时列表
    fun loadXianshiList() {
        // Relies on xianshiModel being created in initUI. The !! below throws if this is called
        // before that.
        val params = HashMap<String, String>()
        params["xianshi_id"] = xianshi_id
        params["goods_salenum"] = "2"
        val extras = Bundle()
        xianshiModel!!.getXianshiList(params, extras, this)
    }

    /**
     * A REFRESH resets paging to page 1 and re-arms hasmore. A LOAD keeps the curpage value that
     * onLoadMore already raised. The operation name is put in extras.
     */
    fun getGoodsList(operation: Operation) {
        try {
            // Compares enum names rather than the enum values, so only the name string matters
            // here.
            if (operation.name == Operation.REFRESH.name) {
                curpage = 1
                hasmore = true
            }
            val params = HashMap<String, String>()
            params["keywordType"] = "1"
            // The keyword parameter is left out entirely when the keywords extra was absent.
            keywords?.let {
                params["keyword"] = it
            }

            // For example, curpage 3 is sent as "3".
            params["page"] = curpage.toString() + ""//当前页码
            val extras = Bundle()
            extras.putString("operation", operation.name)
            goodsModel?.getGoodsList(params, extras, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Routes each reply by the "method" string in the tag Bundle. If the tag is not a Bundle, the
     * cast fails and the outer catch only prints the stack trace.
     */
    override fun onResult(respResult: Int, datas: Any, result: JSONObject?, tag: Any) {
        try {
            val method = (tag as Bundle).getString("method")
            result?.let {
                LogUtil.log("", it.toString())
            }
            if ("getXianshiList" == method) {
                // Only a code-1 reply with a body is cached and parsed. On any other code, the
                // list built earlier (from cache or extras) is redrawn unchanged.
                if (respResult == 1 && result != null) {
                    val json = result.toString()
                    val jsonBean = XianshiListJsonBean()
                    jsonBean.key = (xianshi_id)
                    jsonBean.json = (json)
                    jsonBean.updateTime = (StringHelper.currentTime())
                    jsonBean.type =(if (!AppConstants.instance.isTypeOne()) 0 else 1)
                    // LitePal updates the row whose key equals xianshi_id, or inserts a new one.
                    // Note that this match ignores type, while the lookup in initUI also filters
                    // on type.
                    jsonBean.saveOrUpdate("key = ?", xianshi_id)
                    initData(result)
                }
                if (list.size > 0) {
                    adapter?.replaceList(list)
                    mRecyclerView?.refreshToTop()
                }
                mRecyclerView?.disableFooter()
                mRecyclerView?.finishLoadMore()

            } else if ("getGoodsList" == method) {
                if (respResult == 1) {
                    if (result != null) {
                        if (result.has("goods_list")){
                            // Converts the goods_list array into goods entries, which are appended
                            // after whatever the adapter already holds.
                            val ret = ArrayList<HomeDataEntity>()
                            val json = result.getJSONArray("goods_list").toString()
                            val list1 = ArrayList<MallGoodsResultBean.Item>()
                            JsonUtil.json2List(MallGoodsResultBean.Item::class.java, list1, json)
                            for ((pos, item) in list1.withIndex()) {
                                val bean = HomeDataEntity()
                                bean.viewModel = (1 shl 3 or 1)
                                bean.goodsBean = item
                                // itemPos is the index within this page, so it restarts at 0 on
                                // every page.
                                bean.goodsBean?.itemPos = pos
                                bean.goodsBean?.jumpType =2
                                bean.goodsBean?.goods_commonid = item.goods_commonid
                                bean.goodsBean?.promotion_type =item.promotion_type
                                bean.goodsBean?.goods_image = item.goods_image_url
                                bean.goodsBean?.promotion_price=(item.promotion_price)
                                bean.goodsBean?.goods_market_price =((item.goods_marketprice))
                                // On page 1, positions 0 and 1 form the top row of the two-column
                                // grid. Only those two get showTopMargin.
                                if (pos <= 1 && curpage == 1) {
                                    bean.goodsBean?.showTopMargin =true
                                }
                                ret.add(bean)
                            }

                            if (ret.size > 0) {
                                // The && binds tighter than ||, so this reads: if_xianshi empty,
                                // or (if_xianshi "0" and no goods_image extra), and a header
                                // exists. Example: if_xianshi "0" with goods_image empty fills in
                                // the header's goods image from the first result.
                                if ((StringHelper.isEmpty(if_xianshi) || "0" == if_xianshi && StringHelper.isEmpty(
                                        goods_image
                                    )) && list.isNotEmpty()
                                    && list[0].xianshiBean != null
                                ) {

                                    list[0].xianshiBean?.specialPlate?.goods?.let {
                                        if (it.isNotEmpty()) {
                                            val good = it[0]
                                            good.goods_image =(list1[0].goods_image)
                                        }
                                    }

                                }
                                // Any non-empty page keeps paging alive. Only a 400 reply sets
                                // hasmore back to false.
                                hasmore = true
                                mRecyclerView?.disableFooter()
                                mRecyclerView?.setFooterVisibility(View.GONE)
                                mRecyclerView?.finishLoadMore()
                                adapter?.appendList(ret)
                                mRecyclerView?.notifyDataChangedWithFooter()
                            } else {
                                mRecyclerView?.setFooterVisibility(View.GONE)
                                // Every failure branch here passes the LOAD name, even on the
                                // first REFRESH. So onLoadComplete lowers curpage each time.
                                onLoadComplete(Operation.LOAD.name)
                            }
                        }else{
                            mRecyclerView?.setFooterVisibility(View.GONE)
                            onLoadComplete(Operation.LOAD.name)
                        }
                    } else {
                        mRecyclerView?.setFooterVisibility(View.GONE)
                        onLoadComplete(Operation.LOAD.name)
                    }
                } else if (respResult == 400) {
                    hasmore = false
                    ViewUtils.toast(context, "没有更多数据了!")
                    mRecyclerView?.setFooterVisibility(View.GONE)
                    mRecyclerView?.setLoadMoreEnable(false)
                    onLoadComplete(Operation.LOAD.name)
                } else {
                    mRecyclerView?.setFooterVisibility(View.GONE)
                    onLoadComplete(Operation.LOAD.name)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Rebuilds list from a promotion response, as header first and then goods. The locals
     * xianshi_explain and xianshi_name shadow the fields, so the header shows the server's values
     * rather than the intent extras.
     */
    private fun initData(result: JSONObject) {
        // Clearing first lets a cached render and a later network render both call this without
        // doubling the entries.
        list.clear()

        val start_time = result.getString("start_time")
        val end_time = result.getString("end_time")
        val xianshi_explain = result.getString("xianshi_explain")
        val special_banner_mobile = result.getString("special_banner_mobile")
        val xianshi_name = result.getString("xianshi_name")
        if (!StringHelper.isEmpty(xianshi_name)) {
            mTvTitle?.text = xianshi_name
        }
        val bean = XianshiEntity()
        bean.xianshi_id = (xianshi_id)
        bean.special_banner_mobile = (special_banner_mobile)
        bean.xianshi_explain = (xianshi_explain)
        var entity = HomeDataEntity()
        entity.viewModel = (1 shl 3 or 4)
        var specialPlateResultBean = SpecialPlateResultBean()
        specialPlateResultBean.xianshi_name=(xianshi_name)
        specialPlateResultBean.xianshi_explain=(xianshi_explain)
        // if_xianshi and keywords still come from the intent fields, because the response does not
        // supply them.
        specialPlateResultBean.if_xianshi=(if_xianshi)
        specialPlateResultBean.keywords = keywords
        var gs = ArrayList<SpecialPlateResultBean.Goods>()
        var good = SpecialPlateResultBean.Goods()
        // goods_image here is the field from the intent. It may be null, and is replaced below
        // when absent.
        good.goods_image=(goods_image)
        gs.add(good)
        specialPlateResultBean.goods=(gs)
        bean.specialPlate = specialPlateResultBean
        entity.xianshiBean=bean
        list.add(entity)
        // A missing or null xianshi_goods_info array leaves list holding only the header.
        if (!result.isNull("xianshi_goods_info")) {
            val jInfo = result.getJSONArray("xianshi_goods_info")
            val jsonStr = jInfo.toString()
            val goodsList = ArrayList<MallGoodsResultBean.Item>()
            JsonUtil.json2List(MallGoodsResultBean.Item::class.java, goodsList, jsonStr)
            if (goodsList.isNotEmpty()) {
                // The header takes its image from the first promoted item only when the intent
                // gave no goods_image.
                if (TextUtils.isEmpty(goods_image)) {
                    var gs = ArrayList<SpecialPlateResultBean.Goods>()
                    var good = SpecialPlateResultBean.Goods()
                    good.goods_image=(goodsList[0].goods_image_url)
                    gs.add(good)
                    specialPlateResultBean.goods=(gs)
                }
                for ((pos, item) in goodsList.withIndex()) {
                    val bean2 = HomeDataEntity()
                    bean2.viewModel = (1 shl 3 or 1)
                    bean2.goodsBean=item
                    // Promotion items get jumpType 1 plus the promotion's start and end times.
                    // Keyword-search items get jumpType 2 and no times.
                    bean2.goodsBean?.jumpType =1
                    bean2.goodsBean?.start_time =start_time
                    bean2.goodsBean?.end_time = end_time
                    bean2.goodsBean?.itemPos = pos
                    bean2.goodsBean?.goods_commonid = item.goods_commonid
                    bean2.goodsBean?.promotion_type =item.promotion_type
                    bean2.goodsBean?.goods_image = item.goods_image_url
                    bean2.goodsBean?.goods_image_url = item.goods_image_url
                    // The market price comes from market_price here, while the keyword-search path
                    // reads goods_marketprice.
                    bean2.goodsBean?.goods_market_price =(item.market_price)
                    bean2.goodsBean?.promotion_price = item.promotion_price
                    bean2.goodsBean?.channel =(channel)
                    list.add(bean2)
                }
            }

        }
    }

    /**
     * Stops the load-more spinner and hides the footer. For a non-REFRESH name it also undoes the
     * page increment. For example, curpage 1 becomes 0 when the first search page is empty.
     */
    private fun onLoadComplete(request: String) {
        mRecyclerView?.finishLoadMore()
        mRecyclerView?.disableFooter()
        if (request == Operation.REFRESH.name) {
            mRecyclerView?.refreshToTop()
        } else {
            curpage -= 1
            mRecyclerView?.notifyDataChangedWithFooter()
        }
    }
}
