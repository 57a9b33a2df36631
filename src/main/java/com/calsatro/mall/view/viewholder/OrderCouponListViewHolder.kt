/*
 * Binds one voucher row in the checkout coupon list: amount, spending threshold, title, validity
 * dates, and a use button that reflects whether the voucher has been used. Tapping the row's use
 * area reports the position, the action tag "use" and the voucher to the adapter's listener.
 */
package com.calsatro.mall.view.viewholder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.TextView
import cn.soquick.utils.StringHelper
import cn.soquick.view.viewgroup.TouchFrameLayout
import com.jimiws.push.R
import com.calsatro.mall.model.entity.VoucherEntity
import com.calsatro.mall.view.adapter.CouponRecyclerAdapter
import java.util.Date

/**
 * 订单结算优惠券列表
 */
class OrderCouponListViewHolder(itemView: View, private var listener: CouponRecyclerAdapter.OnItemViewClickListener?) : RecyclerView.ViewHolder(itemView){

    private var moneyView: TextView? = null
    private var limitView: TextView? = null
    private var titleView: TextView? = null
    private var dateView: TextView? = null
    private var useLayout: TouchFrameLayout? = null
    private var useButton: Button? = null
    init {
        initView()
    }

    open fun initView(){
        moneyView = itemView.findViewById(R.id.mTvMoney)
        limitView = itemView.findViewById(R.id.mTvLimit)
        titleView = itemView.findViewById(R.id.mTvTitle)
        dateView = itemView.findViewById(R.id.mTvDate)
        useLayout = itemView.findViewById(R.id.mLayoutUse)
        useButton = itemView.findViewById(R.id.mBtnUse)
    }

    open fun setData(position: Int, data: VoucherEntity?){
        moneyView?.text = data?.voucher_price
        // A non-empty voucher_limit produces a minimum-spend label built around it; otherwise the
        // no-threshold label is shown.
        if (!StringHelper.isEmpty(data?.voucher_limit)) {
            limitView?.text = "满" + data?.voucher_limit + "元可用"
        } else {
            limitView?.text = "无门槛"
        }
        titleView?.text = data?.voucher_title
        if (!StringHelper.isEmpty(data?.voucher_user_date)) {
            dateView?.text = data?.voucher_user_date
        }else{
            // Start and end times arrive as second-based strings, and appending three zeros turns
            // them into milliseconds for Date; for example, "1500000000" becomes 1500000000000.
            val startTime = (data?.voucher_start_time + "000").toLong()
            val endTime = (data?.voucher_end_time + "000").toLong()
            val startDate = Date(startTime)
            val endDate = Date(endTime)

            val startFormate = StringHelper.dateToString(startDate, "yyyy.MM.dd")
            val endFormate = StringHelper.dateToString(endDate, "yyyy.MM.dd")
            // The formatted range is stored back into the entity, so later binds of the same
            // voucher take the voucher_user_date branch and skip the parsing.
            data?.voucher_user_date = startFormate+"--"+endFormate
            dateView?.text = startFormate+"--"+endFormate
        }

        val useStauts = data?.isUse
        // A used voucher disables the button and shows the used label; otherwise the button is
        // enabled and shows the use-now label.
        if(useStauts!!) {
            useButton?.isEnabled = false
            useButton?.text = "已使用"
        } else {
            useButton?.isEnabled = true
            useButton?.text = "立即使用"
        }

        useLayout?.setOnClickListener { view ->
            listener?.onClick(view,position,"use",data)
        }
    }

}
