/*
 * Binds one voucher row: the amount, a spend threshold line, the title, a date followed by a usage
 * status, and a description that is either one ellipsized line or full text. Tapping the arrow
 * sends the view, position, the tag "expand" and the entity to the adapter's listener. setData
 * reads isExpand but never changes it, so the expanded state is kept in the entity.
 */
package com.calsatro.mall.view.viewholder

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.soquick.util.StringHelper
import com.jimiws.push.R
import com.calsatro.mall.model.entity.VoucherEntity
import com.calsatro.mall.view.adapter.CouponRecyclerAdapter

class CouponListViewHolder(itemView: View, listener: CouponRecyclerAdapter.OnItemViewClickListener?) : RecyclerView.ViewHolder(itemView) {
    private var mTvMoney: TextView? = null
    private var mTvLimit: TextView? = null
    private var mTvTitle: TextView? = null
    private var mTvDate: TextView? = null
    private var mTvDesc: TextView? = null
    private var mIvExpand: ImageView? = null
    private var listener: CouponRecyclerAdapter.OnItemViewClickListener? = listener

    init {
        initView()
    }

    fun initView() {
        mTvMoney = itemView.findViewById<TextView>(R.id.mTvMoney)
        mTvLimit = itemView.findViewById<TextView>(R.id.mTvLimit)
        mTvTitle = itemView.findViewById<TextView>(R.id.mTvTitle)
        mTvDate = itemView.findViewById<TextView>(R.id.mTvDate)
        mTvDesc = itemView.findViewById<TextView>(R.id.mTvDesc)
        mIvExpand = itemView.findViewById<ImageView>(R.id.mIvExpand)
    }

    fun setData(position: Int, data: VoucherEntity?) {
        mTvMoney?.text = data?.voucher_price
        // An empty limit means no threshold. Otherwise the value is wrapped into a minimum-spend
        // text, so limit "100" becomes 满100元可用.
        if (StringHelper.isEmpty(data?.voucher_limit)) {
            mTvLimit?.text = "无门槛"
        } else {
            mTvLimit?.text = "满" + data?.voucher_limit + "元可用"
        }
        mTvTitle?.text = data?.voucher_title
        // A null entity or any mode code other than "0", "1" or "2" leaves the status empty, so
        // only the date shows.
        var mode = ""
        when (data?.mode) {
            "0" -> mode = "未使用"
            "1" -> mode = "已使用"
            "2" -> mode = "已过期"
        }
        // The formatted range is written back into voucher_user_date, so later binds of the same
        // entity take this branch and skip formatting.
        if (!StringHelper.isEmpty(data?.voucher_user_date)) {
            mTvDate?.text = data?.voucher_user_date + "  " + mode
        } else {
            val startDate = StringHelper.formatDate("yyyy.MM.dd",
                    "yyyy-MM-dd HH:mm:ss", data?.voucher_start_date)
            val endDate = StringHelper.formatDate("yyyy.MM.dd",
                    "yyyy-MM-dd HH:mm:ss", data?.voucher_end_date)
            data?.voucher_user_date = startDate + "--" + endDate
            mTvDate?.text = startDate + "--" + endDate + "  " + mode
        }

        mTvDesc?.ellipsize = TextUtils.TruncateAt.END
        // Both branches set maxLines, single-line mode and the arrow icon, so a recycled holder
        // never keeps the previous row's state. Expanded allows up to 100 lines with an up arrow,
        // and collapsed shows one ellipsized line with a down arrow.
        if (data?.isExpand!!) {
            mTvDesc?.maxLines = 100
            mTvDesc?.setSingleLine(false)
            mIvExpand?.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.mipmap.icon_arrow_up_gray))
        } else {
            mTvDesc?.maxLines = 1
            mTvDesc?.setSingleLine(true)
            mIvExpand?.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.mipmap.icon_arrow_down_gray))
        }
        mTvDesc?.text = data.voucher_desc
        // The callback reports the position and entity captured at this bind.
        mIvExpand?.setOnClickListener { if (listener != null) listener!!.onClick(it, position, "expand", data) }
    }
}
