/*
 * Shows the group-buy progress of one order. initUI reads an order id and a serialized order
 * entity from the launching intent, wires the back and share buttons, and calls request to ask for
 * the group details of that id. onResult parses a successful reply and passes it, with the stored
 * order entity, to updateUI, which fills the countdowns, the member avatars and the order fields.
 * The views are filled only when both the parsed reply and the order entity are non-null.
 */
package com.calsatro.mall.controller.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import cn.soquick.view.framelayout.TimeView2
import cn.soquick.view.viewgroup.TouchFrameLayout

import com.jimiws.push.R
import com.calsatro.mall.model.GoodsModel
import com.calsatro.mall.model.entity.BuyerEntity
import com.calsatro.mall.model.entity.FightGroupDetailEntity
import com.calsatro.mall.model.entity.OrderFightGroupEntity
import com.calsatro.mall.util.ImageUtils
import com.calsatro.mall.view.adapter.BuyerAdapter2
import com.melmebex.taobaoer.utils.JsonUtil
import com.melmebex.taobaoer.utils.ViewUtils

import java.util.ArrayList
import java.util.Date

import org.json.JSONObject

/**
 * 订单详情拼团详情
 */
class OrderFightGroupDetailActivity : Base3Activity() {

    /**
     * Set in initUI from the "order" extra; the share handler and onResult both skip their work
     * while it is null.
     */
    private var orderFightGroupEntity: OrderFightGroupEntity? = null
    private var goodsModel: GoodsModel? = null
    /**
     * Holds the "order_id" extra and is sent as the only request parameter.
     */
    private var orderId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_fight_group_detail)
    }

    override fun initUI() {
        orderId = intent.getStringExtra("order_id")
        // The cast is to a non-null type, so a missing "order" extra throws here instead of
        // leaving the field null.
        orderFightGroupEntity = intent.getSerializableExtra("order") as OrderFightGroupEntity
        goodsModel = GoodsModel(context)

        //返回
        findViewById<TouchFrameLayout>(R.id.mLayoutBack)?.setOnClickListener {
            finish()
        }

        // One listener class serves both share buttons, which do the same thing.
        findViewById<Button>(R.id.mBtnShare1)?.setOnClickListener(OnViewClickListener())
        findViewById<Button>(R.id.mBtnShare2)?.setOnClickListener(OnViewClickListener())

        request()
    }

    private inner class OnViewClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.mBtnShare1, R.id.mBtnShare2 -> {
                    // Sharing needs a non-empty order_id; goods_image + "" always yields a
                    // non-null String for showApplets.
                    if (orderFightGroupEntity != null) {
                        if (!TextUtils.isEmpty(orderFightGroupEntity?.order_id)
                            && !TextUtils.isEmpty(orderFightGroupEntity?.order_id)) {
                            val goodsName = orderFightGroupEntity?.goods_name
                            val goodsImage = orderFightGroupEntity?.goods_image + ""
                            ViewUtils.showApplets(this@OrderFightGroupDetailActivity,
                                orderFightGroupEntity?.order_id, orderFightGroupEntity?.goods_id, goodsName, goodsImage)
                        }
                    }
                }
            }
        }
    }

    fun request() {

        val param = HashMap<String, String>()
        param["order_id"] = orderId
        val bundle = Bundle()
        // The empty Bundle is passed as the tag; onResult reads its "method" entry to recognise
        // this reply.
        goodsModel?.getAssembleInfo(param, bundle, this)
    }

    override fun onResult(respResult: Int, datas: Any, result: JSONObject?, tag: Any) {
        // Any exception, including a tag that is not a Bundle or unparseable JSON, is only printed
        // and leaves the views as they were.
        try {
            if ("getAssembleInfo" == (tag as Bundle).getString("method")) {
                // Only respResult 1 counts as success; any other value is ignored.
                if (respResult == 1) {
                    //拼团详情
                    val fightGroupEntity = JsonUtil.jsonToBean(result.toString(), FightGroupDetailEntity::class.java)
                    //进行中的拼团详细
                    val entity = orderFightGroupEntity
                    if (fightGroupEntity != null && entity != null) {
                        updateUI(fightGroupEntity, entity)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun updateUI(fightGroupEntity: FightGroupDetailEntity, entity: OrderFightGroupEntity) {
        var surplusNum = "${fightGroupEntity.goods_assemble_surplus_number}"
        if ("0" == fightGroupEntity.goods_assemble_mode) {
            surplusNum += ""
        }
        findViewById<TextView>(R.id.mTvHint1)?.text = "${surplusNum}成团 剩余时间："

        // Both timers count down from now to now plus surplus_time seconds; for surplus_time 90
        // the end is 90,000 ms after now, and the start is set 1 ms in the past.
        val startDate = Date().time - 1  //开始时间
        val nowDate = Date().time
        val endDate = nowDate + fightGroupEntity.surplus_time * 1000  //结束时间

        findViewById<TimeView2>(R.id.mTimeView1).visibility = View.VISIBLE
        findViewById<TimeView2>(R.id.mTimeView1).setTime(startDate, endDate, nowDate)
        // Receiver and contact fields come from the intent's order entity, not from the reply.
        findViewById<TextView>(R.id.mTvNickName)?.text = entity.reciver_name
        findViewById<TextView>(R.id.mTvMobile)?.text = entity.reciver_info?.mob_phone
        findViewById<TextView>(R.id.mTvAddress)?.text = entity.reciver_info?.address

        findViewById<TextView>(R.id.mTvHint2)?.text = "待成团，还差$surplusNum"

        findViewById<TimeView2>(R.id.mTimeView2).visibility = View.VISIBLE
        findViewById<TimeView2>(R.id.mTimeView2).setTime(startDate, endDate, nowDate)

        //头像
        val buyerList = ArrayList<BuyerEntity>()

        //团长
        val creator = BuyerEntity()
        creator.buyer_id = fightGroupEntity.buyer_id
        // The group creator is always added first and marked with isCreator = 1, so the list is
        // never empty.
        creator.isCreator = 1
        creator.buyer_avatar = fightGroupEntity.buyer_avatar
        buyerList.add(creator)
        //他人参团，跳过列表中第一次出现的团长
        val buyerUsers = fightGroupEntity.buyer_list
        if (null != buyerUsers && buyerUsers.isNotEmpty()) {
            // The flag makes only the first entry matching the creator's id get skipped; with
            // creator A and list [A, B, A] the shown order is A (creator), B, A.
            var isCreator = true
            for (i in buyerUsers.indices) {
                if (creator.buyer_id == buyerUsers[i].buyer_id && isCreator) {
                    isCreator = false
                    continue
                }
                val buyerUser = BuyerEntity()
                buyerUser.buyer_avatar = buyerUsers[i].buyer_avatar
                buyerUser.buyer_id = buyerUsers[i].buyer_id
                buyerUser.buyer_avatar = buyerUsers[i].buyer_avatar
                buyerList.add(buyerUser)
            }
        }

        val buyerLayoutManager = LinearLayoutManager(context)
        // Orientation 0 lays the avatars out horizontally.
        buyerLayoutManager.setOrientation(0)
        findViewById<RecyclerView>(R.id.mRecyclerView)?.layoutManager = buyerLayoutManager
        // Each call builds a new adapter, so a repeated update replaces the list rather than
        // appending to it.
        val buyerAdapter = BuyerAdapter2()
        findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter = buyerAdapter
        buyerAdapter.updateDatas(buyerList)
        buyerAdapter.notifyDataSetChanged()

        // The goods image is loaded with a 5 corner radius; the template turns the value into a
        // String.
        ImageUtils.loadImageWithRadius(context, "${entity.goods_image}", findViewById<ImageView>(R.id.mIvIcon), 5f)
        findViewById<TextView>(R.id.mTvGoodsName)?.text = entity.goods_name
        findViewById<TextView>(R.id.mTvPrice)?.text = "${entity.goods_assemble_price}"
        findViewById<TextView>(R.id.mTvNum)?.text = "${entity.goods_num}"
        findViewById<TextView>(R.id.mTvMoney)?.text = "${entity.goods_amount}"
        findViewById<TextView>(R.id.mTvRemark)?.text = entity.pay_message
        findViewById<TextView>(R.id.mTvOrderNo)?.text = entity.order_sn
        findViewById<TextView>(R.id.mTvPayType)?.text = entity.payment_name
    }
}
