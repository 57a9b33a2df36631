/*
 * Shows a two-column staggered list of limited-time sale goods for the "mode" passed in the
 * fragment arguments, defaulting to "0". initUI creates the model, registers a broadcast receiver,
 * configures the RefreshRecyclerView and sends the first request. XianshiModel reports back
 * through onResult, which turns the xianshi_goods_info JSON array into HomeDataEntity rows for the
 * adapter. In mode "0" a header row with the sale id and time window comes before the goods, and a
 * "refresh" broadcast requests the list again. The receiver is unregistered in onDestroy.
 */
package com.calsatro.mall.view.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.soquick.utils.StringHelper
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

class SpeckillListFragment : Fragment(), BaseMallCallback {
    private var adapter: HomeRecyclerAdapter? = null
    private var xianshiModel: XianshiModel? = null
    private var receiver: MBroadcastReceiver? = MBroadcastReceiver()
    private val list = ArrayList<HomeDataEntity>()
    /**
     * Senders must broadcast this exact action with a "cmd" extra of "refresh" to trigger a
     * reload.
     */
    val RECEIVER_ACTION = "COM.JIMIWS.PPX.MALL.SPECKILL.LIST.ACTION"
    private var mode = "0"

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Arguments must be set before attach; a null bundle makes this cast throw.
        val args = arguments as Bundle
        mode = args.getString("mode")
        // A missing or empty "mode" argument falls back to "0".
        if (StringHelper.isEmpty(mode)) {
            mode = "0"
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_spekill_list, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initUI()
    }

    private fun initUI() {
        xianshiModel = XianshiModel(context)
        val intentFilter = IntentFilter(RECEIVER_ACTION)
        // Registered here and unregistered in onDestroy, so each registration is paired with one
        // removal over the fragment's life.
        context!!.registerReceiver(receiver, intentFilter)
        view!!.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.setNestedScrollingEnabled(false)
        view!!.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.setLoadMoreEnable(false)
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // GAP_HANDLING_NONE stops the layout manager from moving items between columns to fill
        // gaps.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE)
        view!!.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)!!.setLayoutManager(layoutManager)
        adapter = HomeRecyclerAdapter()
        view!!.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.setAdapter(adapter)
        view!!.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.setToTopButton(view!!.findViewById(R.id.toTop))
        // Load-more and the footer are switched off because the whole list arrives in one request.
        view!!.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)!!.disableFooter()
        request()

    }

    override fun onDestroy() {
        super.onDestroy()
        if (receiver != null) {
            context!!.unregisterReceiver(receiver)
        }
    }

    fun request() {
        val param = HashMap<String, String>()
        param["mode"] = mode
        // onResult reads the "method" key from the tag it receives and handles only
        // "getSpeckillList".
        val tag = Bundle()
        xianshiModel!!.getSpeckillList(param, tag, this)
    }

    /**
     * Any exception while parsing is caught and printed, so a malformed response leaves the
     * current rows on screen.
     */
    override fun onResult(respResult: Int, datas: Any, result: JSONObject?, tag: Any) {
        try {
            val method = (tag as Bundle).getString("method")
            if (null != result) {
                LogUtil.log("", result.toString())
            }
            if ("getSpeckillList" == method) {
                if (respResult == 1) {
                    // On success (respResult 1) the result is assumed non-null.
                    if (!result!!.isNull("xianshi_goods_info")) {
                        val showList = ArrayList<MallGoodsResultBean.Item>()
                        val orgListJson = result.getJSONArray("xianshi_goods_info").toString()
                        JsonUtil.json2List(MallGoodsResultBean.Item::class.java, showList, orgListJson)
                        // An empty array leaves the list untouched, so the previous rows stay
                        // visible.
                        if (showList.isNotEmpty()) {
                            list.clear()
                            // Only mode "0" gets a header row tagged 14 that carries the sale id,
                            // start time and end time.
                            if ("0" == mode) {
                                val xianshi_id = result.getString("xianshi_id")
                                val start_time = result.getString("start_time")
                                val end_time = result.getString("end_time")
                                val entity = XianshiEntity()
                                entity.setXianshi_id(xianshi_id)
                                entity.setStart_time(start_time)
                                entity.setEnd_time(end_time)
                                val xiangshiBean = HomeDataEntity()
                                xiangshiBean.setViewModel(14)
                                xiangshiBean.setXianshiBean(entity)
                                list.add(xiangshiBean)
                            }
                            // Each good becomes a row tagged 14's sibling type 16, with its image
                            // URL, prices and mode copied onto the item. For example, three goods
                            // in mode "0" give four rows: the header plus three.
                            for (pos in 0..(showList.size - 1)) {
                                val goodsBean = HomeDataEntity()
                                goodsBean.setViewModel(16)
                                goodsBean.setGoodsBean(showList[pos])
                                goodsBean.getGoodsBean()?.setGoods_image(showList[pos].getGoods_image_url())
                                goodsBean.getGoodsBean()?.setMarket_price(showList[pos].getMarket_price())
                                goodsBean.getGoodsBean()?.setPromotion_price(showList[pos].getPromotion_price())
                                goodsBean.getGoodsBean()?.setMode(mode)
                                // In mode "1" only the first good gets the top-margin flag.
                                if ("1" == mode && pos == 0) {
                                    goodsBean.getGoodsBean()?.setShowTopMargin(true)
                                }
                                list.add(goodsBean)
                            }
                        }
                    }
                }
                // The list is never null, so only the size check matters. The adapter is replaced
                // and scrolled to the top only when rows exist.
                if (null != list && list.size > 0) {
                    adapter?.replaceList(list)
                    view!!.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.refreshToTop()
                }
                // The footer is disabled and load-more is finished on every response for this
                // method, whether or not it succeeded.
                view!!.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.disableFooter()
                view!!.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.finishLoadMore()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private inner class MBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Only mode "0" instances react, so fragments in other modes ignore the broadcast.
            if ("refresh" == intent!!.getStringExtra("cmd") && "0" == mode) {
                request()
            }
        }
    }
}
