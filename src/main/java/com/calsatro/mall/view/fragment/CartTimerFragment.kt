/*
 * Shows a cart button that turns into a countdown view while a logged-in user has items in the
 * cart and a stored deadline is still in the future. showCartTimerView reads the login flag,
 * cart_number and countdown_time from preferences, chooses which views are visible, and either
 * starts a one-second CountDownTimer for the remaining time or, once the deadline has passed,
 * resets the count. Inside MainActivity it then fetches the cart, saves its items as timed-out
 * goods and asks the server to clear the cart. A successful clear zeroes the stored count and
 * deadline and broadcasts refresh commands for the cart badge and list. A broadcast carrying the
 * timer command re-runs the view decision, and clicks open the cart or the login screen.
 */
package com.calsatro.mall.view.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.soquick.base.data.prefs.PreferenceUtil
import cn.soquick.util.JsonUtil2
import cn.soquick.util.StringHelper
import com.google.gson.reflect.TypeToken
import com.tracker.sdk.AnalyticsManager
import com.tracker.sdk.model.OrderTrackParams
import com.jimiws.push.R
import com.calsatro.mall.controller.activity.CartActivity
import com.calsatro.mall.model.CartModel
import com.calsatro.mall.model.entity.CartEntity
import com.calsatro.mall.model.entity.KeyValueEntity
import com.calsatro.mall.model.entity.homedata.MerchantEntity
import com.calsatro.mall.net.BaseMallCallback
import com.calsatro.mall.util.ChannelUtil
import com.melmebex.taobaoer.ui.activity.MainActivity
import com.melmebex.taobaoer.utils.Common
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import com.melmebex.taobaoer.utils.StringUtil
import com.melmebex.taobaoer.utils.TrackEventUtil
import java.util.Collections
import java.util.Date
import org.json.JSONArray
import org.json.JSONObject

class CartTimerFragment : BaseFragment() {
    private var mView: View? = null
    private var mTimer: CountDownTimer? = null
    /**
     * Created with the fragment, registered in initUI and unregistered in onDestroy.
     */
    private var receiver: MBroadcastReceiver = MBroadcastReceiver()
    /**
     * Null until initUI runs, so the ?.apply calls on it do nothing before then.
     */
    private var cartModel: CartModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflated without attaching, and kept so every later step can look up its child views by
        // id.
        mView = inflater.inflate(R.layout.fragment_cart_timer, container, false)
        initUI()
        return mView
    }

    private fun initUI() {
        // Only broadcasts sent with this exact action reach the receiver, which then checks the
        // cmd extra.
        val filter = IntentFilter("com.calsatro.mall.cart.timer")
        context.registerReceiver(receiver, filter)
        cartModel = CartModel(context)
        // Both views share one listener class, and onClick tells them apart by view id.
        mView?.findViewById<RelativeLayout>(R.id.mCartView)?.setOnClickListener(OnViewClickListener())
        mView?.findViewById<LinearLayout>(R.id.mTimerView)?.setOnClickListener(OnViewClickListener())
        // The state is computed once at creation and recomputed only when the receiver gets the
        // update command.
        showCartTimerView()
    }

    override fun onDestroy() {
        super.onDestroy()
        receiver?.apply { context.unregisterReceiver(this) }
        // Cancelling stops onTick and onFinish from touching the views or fetching the cart after
        // destruction.
        stopTimer()
    }

    /**
     * Flattens every merchant's items into one list, builds a spec description for each, saves the
     * list as timed-out goods, and then clears the cart when hosted by MainActivity.
     */
    private fun getCartList() {
        val tag = Bundle()
        cartModel?.apply {
            getCartList(tag, object : BaseMallCallback {
                override fun onResult(code: Int, datas: Any, jsonObject: JSONObject?, tag: Any) {
                    // Only code 1 is parsed; any other code skips straight to the clearCart call
                    // below.
                    if (code == 1) {
                        try {
                            val datas = ArrayList<CartEntity>()
                            val merchantEntities: ArrayList<MerchantEntity> //商家列表
                            if (jsonObject != null && jsonObject.has("cart_list")) {
                                val merList: JSONArray = jsonObject.getJSONArray("cart_list")
                                val mTypeofPlace = object : TypeToken<ArrayList<MerchantEntity>>() {}.type
                                // The TypeToken keeps the generic element type, so the JSON array
                                // becomes a list of MerchantEntity.
                                merchantEntities = JsonUtil2.fromJson(merList.toString(), mTypeofPlace) as ArrayList<MerchantEntity>

                                if (merchantEntities?.isNotEmpty() == true) {
                                    for (i in 0 until merchantEntities.size) {
                                        val cartEntities = merchantEntities.get(i).data

                                        if (cartEntities != null && cartEntities.isNotEmpty()) {
                                            for (cartEntity in cartEntities) {
                                                // Every flattened item gets viewModel 2 before it is
                                                // added to the saved list.
                                                cartEntity.viewModel = 2
                                                datas.add(cartEntity)
                                                val keyValueEntities = ArrayList<KeyValueEntity>()

                                                if (cartEntity.goods_spec != null) {
                                                    for (spec in cartEntity.goods_spec.entries) {
                                                        val entity = KeyValueEntity()
                                                        entity.key = spec.key.toString() + ""
                                                        entity.value = spec.value

                                                        keyValueEntities.add(entity)
                                                    }
                                                    // Sorting by key makes the description order
                                                    // independent of map order, e.g. {"2":"Red","1":"L"}
                                                    // gives "L,Red".
                                                    Collections.sort(keyValueEntities, Comparator { o1, o2 -> compareValues(o1.key, o2.key) })

                                                    val spec = StringBuilder()
                                                    for (enrtity in keyValueEntities) {
                                                        spec.append(enrtity.value).append(",")
                                                    }
                                                    // Drops the trailing comma; a spec map with no
                                                    // entries leaves goods_spec_desc null.
                                                    if (spec.isNotEmpty())
                                                        cartEntity.goods_spec_desc = spec.substring(0, spec.length - 1)
                                                    else cartEntity.goods_spec_desc = null
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Runs even when cart_list is missing, saving an empty list.
                            cartModel?.apply { saveTimeOutGoodsList(datas) }
                        } catch (e: Exception) {
                            // An Exception still clears the cart, and the return keeps the
                            // clearCart call below from running a second time.
                            if(activity is MainActivity){
                                clearCart()
                            }
                            return
                        } catch (e: Throwable) {
                            if(activity is MainActivity){
                                clearCart()
                            }
                            throw e
                        }
                    }
                    // Reached after successful parsing and for any code other than 1.
                    if(activity is MainActivity){
                        clearCart()
                    }
                }

            })
        }
    }

    private fun clearCart() {
        val tag = Bundle()
        // The tag names the operation for the callback.
        tag.putString("method", "clearCart")
        cartModel?.clearCart(tag, object : BaseMallCallback {

            override fun onResult(code: Int, datas: Any, jsonObject: JSONObject?, tag: Any) {
                if (code == 1) {
                    // Zeroing the count and deadline makes the next showCartTimerView show the
                    // plain cart button.
                    PreferenceUtil.saveInt(context, "cart_number", 0)
                    SharePrenerceUtil.saveLongData(activity, "countdown_time", 0L)

                    //刷新购物车按钮
                    val intent = Intent("com.calsatro.mall.main")
                    // The main screen receiver reads these extras to set its cart badge to 0.
                    intent.putExtra("cmd", "update.cart.number")
                    intent.putExtra("number", 0)
                    intent.putExtra("send", false)
                    intent.putExtra("sendIcon", false)
                    context?.apply {
                        sendBroadcast(intent)
                    }

                    //刷新购物车列表
                    val cartintent = Intent("com.calsatro.mall.cart")
                    // A second broadcast asks the cart screen to reload its list.
                    cartintent.putExtra("cmd", "refresh.cart.list")
                    context?.apply {
                        sendBroadcast(cartintent)
                    }
                }
            }
        })
    }

    /**
     * Picks one of three states: the countdown when logged in with a positive count and a future
     * deadline, the expired handling when the deadline has passed, or the plain cart button
     * otherwise.
     */
    private fun showCartTimerView() {
        if (SharePrenerceUtil.getBolData(activity, "isLogin")) {
            val num = PreferenceUtil.getInt(activity, "cart_number")
            if (num > 0) {
                //显示时间
                mView?.findViewById<RelativeLayout>(R.id.mCartView)?.visibility = View.GONE
                mView?.findViewById<LinearLayout>(R.id.mTimerView)?.visibility = View.VISIBLE
                mView?.findViewById<TextView>(R.id.mTvNum)?.visibility = View.VISIBLE

                mView?.findViewById<TextView>(R.id.mTvNum)?.apply {
                    // For example, 5 shows "5" and 120 shows "99+".
                    text = if (num < 100) num.toString() else "99+"
                }

                val cdtime = SharePrenerceUtil.getLongData(activity, "countdown_time")
                // Remaining milliseconds, e.g. a deadline of 1,000,000 and a current time of
                // 940,000 give 60,000, so a 60-second countdown starts.
                val datetime = cdtime - Date().time

                if (datetime <= 0) {
                    mView?.findViewById<RelativeLayout>(R.id.mCartView)?.visibility = View.VISIBLE
                    mView?.findViewById<LinearLayout>(R.id.mTimerView)?.visibility = View.GONE
                    mView?.findViewById<TextView>(R.id.mTvNum)?.visibility = View.GONE
                    mView?.findViewById<TextView>(R.id.mTvTimver)?.apply {
                        text = ""
                    }

                    // Resetting the count means a later call takes the empty-cart branch even
                    // before the clear succeeds.
                    PreferenceUtil.saveInt(activity, "cart_number", 0)
                    if(activity is MainActivity){
                        getCartList()
                    }
                } else {
                    // Only positive remaining times reach the timer.
                    startTimer(datetime)
                }
            } else {
                // Logged in but no items: the plain cart button, with the count and timer hidden.
                mView?.findViewById<RelativeLayout>(R.id.mCartView)?.visibility = View.VISIBLE
                mView?.findViewById<LinearLayout>(R.id.mTimerView)?.visibility = View.GONE
                mView?.findViewById<TextView>(R.id.mTvNum)?.visibility = View.GONE
                mView?.findViewById<TextView>(R.id.mTvTimver)?.apply {
                    text = ""
                }
            }
        } else {
            // Not logged in: same layout as an empty cart.
            mView?.findViewById<RelativeLayout>(R.id.mCartView)?.visibility = View.VISIBLE
            mView?.findViewById<LinearLayout>(R.id.mTimerView)?.visibility = View.GONE
            mView?.findViewById<TextView>(R.id.mTvNum)?.visibility = View.GONE
            mView?.findViewById<TextView>(R.id.mTvTimver)?.apply {
                text = ""
            }
        }
    }

    /*
      倒数计时
     */
    private fun startTimer(datetime: Long?) {
        // Cancels any running timer so two timers never write to the same text.
        if (mTimer != null) mTimer?.cancel()
        // Ticks every 1000 ms; the only caller passes a positive non-null value.
        mTimer = object : CountDownTimer(datetime!!, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                mView?.findViewById<TextView>(R.id.mTvTimver)?.apply {
                    // Redraws the remaining time on each tick.
                    text = StringUtil.formatTime(millisUntilFinished)
                }
            }

            // Unlike the expired branch above, this clears the count text instead of hiding it and
            // leaves cart_number unchanged.
            override fun onFinish() {
                mView?.findViewById<RelativeLayout>(R.id.mCartView)?.visibility = View.VISIBLE
                mView?.findViewById<LinearLayout>(R.id.mTimerView)?.visibility = View.GONE
                mView?.findViewById<TextView>(R.id.mTvNum)?.text = ""
                mView?.findViewById<TextView>(R.id.mTvTimver)?.text = ""
                // Only MainActivity runs the fetch-and-clear path.
                if(activity is MainActivity){
                    getCartList()
                }
            }
        }
        mTimer?.start()
    }

    private fun stopTimer() {
        if (mTimer != null) mTimer?.cancel()
    }

    /**
     * View的点击事件
     */
    private inner class OnViewClickListener : View.OnClickListener {
        /**
         * Both views lead to the same action.
         */
        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.mCartView, R.id.mTimerView -> {
                    // The login flag is checked again at click time, since it may change after the
                    // view was built.
                    if (SharePrenerceUtil.getBolData(activity, "isLogin")) {
                        val userId = SharePrenerceUtil.getStrData(context, "m_id")
                        // Builds a tracking event with the user id, host activity class name,
                        // timestamp, device identifiers, channel and platform before opening the
                        // cart.
                        val params = OrderTrackParams().apply {
                            setEventId("UDE_1WQPRA4QP")
                            setUserId(userId)
                            setPageName(activity!!::class.java.name)
                            setTimestamp(StringHelper.getTimestamp().toString() + "")
                            setDeviceId(TrackEventUtil.sDeviceId)
                            setImei(TrackEventUtil.sIMEI)
                            setImsi(TrackEventUtil.sIMSI)
                            setChannel(ChannelUtil.getChannel(context))
                            setPlatform(TrackEventUtil.sPlatform)
                        }
                        AnalyticsManager.getInstance().track(params)
                        startActivity(Intent(activity, CartActivity::class.java))
                    } else {
                        // Users who are not logged in go to login instead, with request code 100.
                        Common.toLogin(activity, 100)
                    }
                }
            }
        }
    }

    private inner class MBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Any other cmd on this action is ignored.
            if ("cmd.update.cart.timer.view" == intent.getStringExtra("cmd")) {
                showCartTimerView()
            }
        }
    }
}
