/*
 * Shows the outcome screen of a group-buy order, taking the order id and goods details from the
 * launching Intent and fetching the group's detail by order id through GoodsModel. The parsed
 * FightGroupDetailEntity drives which layout sections are visible, the countdown and the avatars.
 * The screen registers with EventBus in onCreate and unregisters in onDestroy, so a
 * "continueShare" string event can open a dialog that restarts sharing through
 * ViewUtils.showApplets with the same four extras. Clicks lead to the order list, the home screen,
 * the share flow or a rules dialog, and the first two also finish this screen.
 */
package com.calsatro.mall.controller.activity

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.soquick.view.dialog.LoadingDialogHolder
import cn.soquick.view.framelayout.TimeView2

import com.jimiws.push.R
import com.calsatro.mall.model.GoodsModel
import com.calsatro.mall.model.entity.FightGroupDetailEntity
import com.calsatro.mall.net.BaseMallCallback
import com.calsatro.mall.util.ImageUtils
import com.melmebex.taobaoer.ui.activity.MainActivity
import com.melmebex.taobaoer.utils.JsonUtil
import com.melmebex.taobaoer.utils.StringUtil
import com.melmebex.taobaoer.utils.ViewUtils
import com.melmebex.taobaoer.widget.CircleImageView

import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe

import java.util.Date

import org.json.JSONObject

class FightGroupCallBackActivity : BaseFragmentActivity(), View.OnClickListener {
    private var orderId: String? = null//订单id
    /**
     * These three goods extras are never read locally; they are only forwarded, with orderId, to
     * ViewUtils.showApplets.
     */
    private var goodsId: String? = null
    private var goodsName: String? = null
    private var goodsImg: String? = null
    /**
     * Created in initView before loadAssembleInfo runs, so the safe call in loadAssembleInfo
     * always finds an instance.
     */
    private var goodsModel: GoodsModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration must happen before any event can be delivered and is undone in onDestroy,
        // so the bus does not keep calling a destroyed activity.
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_fight_group_info)
        // initView looks up views, so it must run after setContentView.
        initView()
    }

    fun initView() {
        goodsModel = GoodsModel(this)
        orderId = intent.getStringExtra("order_id")
        goodsId = intent.getStringExtra("goods_id")
        goodsName = intent.getStringExtra("goods_name")
        goodsImg = intent.getStringExtra("goods_img")
        // Without an order_id extra no request is made, and the layout keeps its default
        // visibility with no data filled in.
        if (!StringUtil.isEmpty(orderId)) {
            loadAssembleInfo()
        }
        findViewById<RelativeLayout>(R.id.rlViewOrderLayout).setOnClickListener(this)
        findViewById<TextView>(R.id.btnViewOrder).setOnClickListener(this)
        findViewById<Button>(R.id.btnHome).setOnClickListener(this)
        findViewById<Button>(R.id.btnGoToHomePage).setOnClickListener(this)
        findViewById<Button>(R.id.btn_invite).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlAssembleRule).setOnClickListener(this)
        findViewById<ImageView>(R.id.back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    private fun loadAssembleInfo() {
        // loadingDialog comes from BaseFragmentActivity; checking isShowing first avoids showing
        // the same dialog twice.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show()
        }
        val params = HashMap<String, String>()
        // The !! relies on initView calling this only after checking that orderId is non-empty.
        params["order_id"] = orderId!!
        var bundle = Bundle()
        goodsModel?.getAssembleInfo(params, bundle, object : BaseMallCallback {
            override fun onResult(code: Int, datas: Any, json: JSONObject?, tag: Any) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss()
                }
                Log.w("888888", "result:$json")
                // The response is parsed whatever the result code is, and setViewData is written
                // to accept a null entity.
                val result = JsonUtil.jsonToBean(json.toString(), FightGroupDetailEntity::class.java)
                setViewData(result)
            }

        })
    }

    private fun setViewData(fightGroup: FightGroupDetailEntity?) {
        var status = fightGroup?.order_status
        findViewById<TextView>(R.id.order_status).setVisibility(View.VISIBLE)
        // Any status other than 0 or 1 changes none of the sections below, but the status view is
        // still shown and the avatars still load.
        if (status == 0) {//已支付，待成团
            findViewById<LinearLayout>(R.id.llUserAvatarLayout).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.llUngroupedLayout).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.order_status).setText("支付成功")
            findViewById<LinearLayout>(R.id.llOrderDetailUngroupedLayout).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.llOrderDetailGroupedLayout).setVisibility(View.GONE)
            if (!TextUtils.isEmpty(fightGroup?.create_time)) {
                // Appending three zeros turns the second-based create_time into milliseconds, so
                // "1500" becomes 1500000.
                val timeStart = (fightGroup?.create_time + "000").toLong()
                // surplus_time is a length in seconds added to the start, so surplus_time 3600
                // makes overTime equal to timeStart + 3600000.
                val overTime = timeStart + ((fightGroup?.surplus_time).toString()).toLong() * 1000
                val timeView2 = findViewById<TimeView2>(R.id.mTvTimeView)
                timeView2?.let {
                    // The countdown gets the start, the end and the current time, all in
                    // milliseconds.
                    timeView2.setCountdown(timeStart, overTime, Date().time)
                }
                findViewById<RelativeLayout>(R.id.rlTimeLayout).setVisibility(View.VISIBLE)
            }
            findViewById<TextView>(R.id.tvGoodsName).setText(fightGroup?.store_name)
            // This remaining member count is placed inside a red font tag, so 2 gives "still 2
            // people short of forming the group, invite friends quickly".
            val surplus_number = fightGroup?.goods_assemble_surplus_number!!
            Log.w("888888", "剩余拼团人数:$surplus_number")
            val inviteInfoStr = "还差<font color='#ff2c55'>" + surplus_number + "人</font>成团，赶快邀请好友来拼团吧"
            // Html.fromHtml is what makes the font color tag show as red text rather than as raw
            // markup.
            findViewById<TextView>(R.id.tvInviteInfo).setText(Html.fromHtml(inviteInfoStr))
        } else if (status == 1) {//已拼团
            findViewById<TextView>(R.id.order_status).setText("拼团成功")
            findViewById<LinearLayout>(R.id.llUserAvatarLayout).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.llOrderDetailGroupedLayout).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.llUngroupedLayout).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.llOrderDetailUngroupedLayout).setVisibility(View.GONE)
        }

        ImageUtils.loadImageWithPlaceholder(
            this,
            fightGroup?.buyer_avatar,
            R.drawable.icon_user,
            findViewById<CircleImageView>(R.id.ivBuyer)
        )

        // Only the entry at index 1 is read, for the second avatar slot, so ivUser keeps its
        // layout image unless the list has at least two buyers.
        val buyerList = fightGroup?.buyer_list
        buyerList?.let {
            if (buyerList.size > 1) {
                ImageUtils.loadImageWithPlaceholder(
                    this,
                    buyerList.get(1).buyer_avatar,
                    R.mipmap.icon_assemble_default,
                    findViewById<CircleImageView>(R.id.ivUser)
                )
            }
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Every String posted to the default bus reaches this method, but only "continueShare"
     * triggers any action.
     */
    @Subscribe
    fun onEventMainThread(string: String) {
        if (!TextUtils.isEmpty(string)) {
            if (string == "continueShare") {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        val dialog = LoadingDialogHolder(this@FightGroupCallBackActivity)
                        val layout = View.inflate(
                            this@FightGroupCallBackActivity,
                            R.layout.dialog_continue_share,
                            null
                        )
                        // Tapping the button closes the dialog first and then opens the same share
                        // flow as btn_invite.
                        layout.findViewById<View>(R.id.tvContinueShare)
                            .setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    dialog.dismiss()
                                    ViewUtils.showApplets(
                                        this@FightGroupCallBackActivity,
                                        orderId,
                                        goodsId,
                                        goodsName,
                                        goodsImg
                                    )
                                }
                            })
                        dialog.setContentView(layout)
                        dialog.show()
                    }
                })
            }
        }
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnViewOrder, R.id.rlViewOrderLayout -> {//查看订单
                val intent = Intent(this, OrderListActivity::class.java)
                // The order_state value -100 is handed to OrderListActivity unchanged.
                intent.putExtra("order_state", -100)
                startActivity(intent)
                // The animation is set before finish, and finishing means the back button does not
                // return to this result screen.
                this.overridePendingTransition(R.anim.right_in, R.anim.left_out)
                this.finish()
            }
            R.id.btnHome, R.id.btnGoToHomePage -> {//返回首页
                startActivity(Intent(this, MainActivity::class.java))
                this.overridePendingTransition(R.anim.right_in, R.anim.left_out)
                this.finish()
            }
            R.id.btn_invite -> {
                ViewUtils.showApplets(this, orderId, goodsId, goodsName, goodsImg)
            }
            R.id.rlAssembleRule -> {//拼团规则
                // No listener is attached to the rules layout here, so closing it is left to the
                // dialog itself.
                val layout = View.inflate(this,R.layout.dialog_assemble_rule,null)
                val dialog = LoadingDialogHolder(this)
                dialog.setContentView(layout)
                dialog.show()
            }
        }
    }
}
