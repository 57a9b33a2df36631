/*
 * Shows one time-limited sale: it reads the sale id from the launching intent, asks XianshiModel
 * for that sale's data, and receives the reply in onResult through the BaseMallCallback interface.
 * onResult starts the countdown view from the sale's start and end times and sets the hint text
 * for the current phase. It then turns each returned goods item into a HomeDataEntity, collects
 * them in list, and gives that list to a two-column HomeRecyclerAdapter. initUI must run before
 * request, because request uses the model and the id that initUI sets.
 */
package com.calsatro.mall.controller.activity

import android.os.Bundle
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.TextView
import cn.soquick.util.StringHelper
import cn.soquick.view.framelayout.TimeView2
import cn.soquick.view.viewgroup.TouchFrameLayout
import com.jimiws.push.R
import com.calsatro.mall.model.XianshiModel
import com.calsatro.mall.model.entity.HomeDataEntity
import com.calsatro.mall.model.entity.XianshiEntity
import com.calsatro.mall.model.entity.homedata.MallGoodsResultBean
import com.calsatro.mall.net.BaseMallCallback
import com.calsatro.mall.tracking.LogUtil
import com.calsatro.mall.view.adapter.HomeRecyclerAdapter
import com.melmebex.taobaoer.utils.JsonUtil
import com.melmebex.taobaoer.widget.RefreshRecyclerView
import org.json.JSONObject
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

class LimitSnatchActivity : Base3Activity(), BaseMallCallback {

    /**
     * Created in initUI; onResult uses safe calls, so an update is skipped while this is null.
     */
    private var adapter: HomeRecyclerAdapter? = null
    /**
     * Created in initUI; request dereferences it with !!, so request must not run before initUI.
     */
    private var xianshiModel: XianshiModel? = null

    /**
     * 显示在列表中的数据
     * */
    private val list = ArrayList<HomeDataEntity>()

    /**
     * Set from the intent extra in initUI and sent as the request parameter; onResult also copies
     * it into the XianshiEntity.
     */
    private var xianshi_id = ""

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_limit_snatch_list)
    }

    override fun onDestroy() {
        // Calls stop on the countdown only when the layout contains the view, and does this before
        // the base teardown.
        if (findViewById<TimeView2>(R.id.mTimeView) != null) {
            findViewById<TimeView2>(R.id.mTimeView).stop()
        }
        super.onDestroy()
    }

    override fun initUI() {

        val getXianshiId = intent.getStringExtra("xianshi_id")
        xianshi_id = getXianshiId

        xianshiModel = XianshiModel(context)

        findViewById<TextView>(R.id.mTvTitle).text = ""

        findViewById<TouchFrameLayout>(R.id.mLayoutBack).setOnClickListener { finish() }

        (findViewById<RefreshRecyclerView>(R.id.mRecyclerView))?.isNestedScrollingEnabled = false
        findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.setLoadMoreEnable(false)

        val layoutManager = StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL)
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE

        findViewById<RefreshRecyclerView>(R.id.mRecyclerView)!!.layoutManager = layoutManager

        adapter = HomeRecyclerAdapter()
        findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.adapter = adapter

        // The first load starts once the views, the layout manager and the adapter are in place.
        request()
    }

    /**
     * 限时抢购列表
     * */
    fun request() {
        val p = HashMap<String, String>()
        p["xianshi_id"] = xianshi_id
        p["goods_salenum"] = "2"

        val tag = Bundle()
        // The tag starts empty; onResult reads its "method" key to decide which reply it is
        // handling.
        xianshiModel!!.getXianshiList(p, tag, this)
    }

    /**
     * The whole body is inside one try. A missing JSON key makes getString throw, so the page
     * keeps whatever it showed before.
     */
    override fun onResult(respResult: Int, datas: Any, result: JSONObject?, tag: Any) {
        try {
            val method = (tag as Bundle).getString("method")


            if (result != null) {
                LogUtil.log("", result.toString())
            }

            // Replies for any other method are ignored, and the list is not touched for them.
            if ("getXianshiList" == method) {
                if (respResult == 1 && result != null) {

                    val shi_start_time = result.getString("start_time")
                    val shi_end_time = result.getString("end_time")
                    val shi_explain = result.getString("xianshi_explain")
                    val shi_imgUrl = result.getString("special_banner_mobile")
                    // The value is not stored, but the call still throws if the key is absent,
                    // which stops the update.
                    result.getString("special_content_mobile")

                    if (!StringHelper.isEmpty(shi_start_time) && !StringHelper.isEmpty(shi_end_time)) {
                        val startTime = Date().time
                        // The times arrive as seconds. Appending "000" turns them into
                        // milliseconds to match Date().time; for example "1500" becomes 1500000.
                        val long_shi_start_time = (shi_start_time + "000").toLong()
                        val long_shi_end_time = (shi_end_time + "000").toLong()

                        findViewById<TimeView2>(R.id.mTimeView)?.start(
                                long_shi_start_time, long_shi_end_time, startTime)
                        findViewById<TimeView2>(R.id.mTimeView)?.visibility = View.VISIBLE
                        // State 0 and state 1 from the countdown set the same texts as the two
                        // startup branches below, so the page looks the same whether a phase was
                        // reached live or was already current when it opened.
                        findViewById<TimeView2>(R.id.mTimeView)?.setOnExtListener { timeView, state, extObj ->
                            when (state) {
                                0 -> {

                                    findViewById<TextView>(R.id.mTvTimeHint)?.text = ""
                                    findViewById<TextView>(R.id.tvTimeTitleHint)?.text = "即将开始，先购先得"
                                }

                                1 -> {

                                    findViewById<TextView>(R.id.mTvTimeHint)?.text = ""
                                    findViewById<TextView>(R.id.tvTimeTitleHint)?.text = "抢购中，先购先得"

                                    adapter?.actHasStarted  = true

                                    findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.refreshToTop()
                                }
                            }
                        }

                        // This branch is for now < start. The second branch is for start <= now <
                        // end, because of end - 1. After the end, neither branch runs and the hint
                        // views keep their layout text.
                        if (startTime < long_shi_start_time) {
                            findViewById<TextView>(R.id.mTvTimeHint)?.text = ""
                            findViewById<TextView>(R.id.tvTimeTitleHint)?.text = "即将开始，先购先得"
                        } else if (startTime >= long_shi_start_time && startTime <= long_shi_end_time - 1) {
                            findViewById<TextView>(R.id.mTvTimeHint)?.text = ""
                            findViewById<TextView>(R.id.tvTimeTitleHint)?.text = "抢购中，先购先得"

                            adapter?.actHasStarted  = true

                            findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.refreshToTop()
                        }

                    }

                    val xianshiEntity = XianshiEntity()
                    xianshiEntity.xianshi_id = xianshi_id
                    xianshiEntity.special_banner_mobile = shi_imgUrl
                    xianshiEntity.xianshi_explain = shi_explain

                    // Goods are parsed only when the key exists and is not JSON null.
                    if (result.isNull("xianshi_goods_info") == false) {

                        // 限时抢购商品
                        val withoutPLs = result.getJSONArray("xianshi_goods_info")
                        val some = withoutPLs.toString()

                        val goods = ArrayList<MallGoodsResultBean.Item>()
                        JsonUtil.json2List(MallGoodsResultBean.Item::class.java, goods, some)

                        // With zero goods the range 0..-1 is empty and nothing is added.
                        for (i in 0..goods.size - 1) {

                            val homeEntity = HomeDataEntity()

                            // 附带的数据
                            homeEntity.viewModel = 13
                            homeEntity.goodsBean = goods[i]
                            homeEntity.goodsBean?.itemPos = i
                            homeEntity.goodsBean?.goods_image = goods[i].goods_image_url
                            homeEntity.goodsBean?.goods_market_price = goods[i].market_price
                            homeEntity.goodsBean?.promotion_price = goods[i].promotion_price

                            // The list is not cleared first, so items from each reply are added
                            // after the entries already in it.
                            list.add(homeEntity)
                        }
                    }
                }



                // 页面显示
                if (list.size > 0) {

                    adapter?.replaceList(list)

                    findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.refreshToTop()
                }

                findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.finishLoadMore()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
