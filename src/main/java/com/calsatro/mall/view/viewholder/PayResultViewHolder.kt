/*
 * Binds a PayEntity to the payment result row. setData formats the price, wires the three buttons
 * and shows one of the success or failure layouts. initView runs from init, so the view fields are
 * looked up before any setData call. One shared inner listener routes clicks by view id, either to
 * the order list or to the main screen. In both cases it finishes the current screen.
 */
package com.calsatro.mall.view.viewholder

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import cn.soquick.utils.StringHelper

import com.jimiws.push.R
import com.calsatro.mall.controller.activity.OrderListActivity
import com.calsatro.mall.model.entity.PayEntity
import com.melmebex.taobaoer.ui.activity.MainActivity

class PayResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var paySuccessLayout: View? = null
    private var payFailedLayout: View? = null
    private var goodsPriceView: TextView? = null
    private var viewOrderButton: Button? = null
    private var backHomeButton: Button? = null
    private var homeButton: Button? = null

    init {
        initView()
    }

    fun initView() {
        paySuccessLayout = itemView.findViewById<LinearLayout>(R.id.llPaySuccessLayout)
        payFailedLayout = itemView.findViewById<LinearLayout>(R.id.llPayFailedLayout)
        viewOrderButton = itemView.findViewById(R.id.btnViewOrder)
        goodsPriceView = itemView.findViewById(R.id.tvGoodsPrice)
        backHomeButton = itemView.findViewById(R.id.btnBackHome)
        homeButton = itemView.findViewById(R.id.btnHome)
    }

    /**
     * The price text is only written when order_price is non-empty; a non-numeric price makes
     * toFloat throw.
     */
    fun setData(item: PayEntity) {
        val order_price = item.order_price
        if (!TextUtils.isEmpty(order_price)) {
            // Example: "12.5" parses to 12.5f, is formatted with pattern "0.00" to "12.50" and
            // shown as "¥12.50".
            val price = order_price?.toFloat()!!
            var goodsPrice = StringHelper.formatDecimal(price, "0.00")
            goodsPrice = "¥" + goodsPrice
            goodsPriceView?.setText(goodsPrice)
        }

        viewOrderButton?.setOnClickListener(OnViewClickListener())
        backHomeButton?.setOnClickListener(OnViewClickListener())
        homeButton?.setOnClickListener(OnViewClickListener())

        // isPaySuccess must be non-null here; both branches set both layouts so a recycled holder
        // shows only one of them.
        if (item.isPaySuccess!!) {
            paySuccessLayout?.setVisibility(View.VISIBLE)
            payFailedLayout?.setVisibility(View.GONE)
        } else {
            paySuccessLayout?.setVisibility(View.GONE)
            payFailedLayout?.setVisibility(View.VISIBLE)
        }
    }

    /**
     * One listener class serves all three buttons; it picks the target by the clicked view's id,
     * and any other id does nothing.
     */
    inner class OnViewClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            val id = v?.id
            if (id == R.id.btnViewOrder) {
                // Opens the order list with order_state 20 and then finishes; the cast requires
                // the item view's context to be an Activity.
                val intent = Intent(itemView.context, OrderListActivity::class.java)
                intent.putExtra("order_state", 20)
                itemView.context.startActivity(intent)
                (itemView.context as Activity).finish()
            } else if (id == R.id.btnBackHome || id == R.id.btnHome) {
                // btnBackHome and btnHome lead to the same place: MainActivity is started and the
                // current Activity is finished.
                var intent = Intent(itemView.context, MainActivity::class.java)
                itemView.context.startActivity(intent)
                (itemView.context as Activity).finish()
            }
        }
    }
}
