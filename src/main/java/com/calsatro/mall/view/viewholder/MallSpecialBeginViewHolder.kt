/*
 * Renders one row of limited-time specials: a countdown title and a horizontal list with one
 * inflated card per special. After construction, setData fills the row and can be called again on
 * the same holder. Each call sets the click handlers again and clears the card container before
 * building it, so a recycled holder never shows cards from an earlier bean. The countdown uses
 * only the first item's start and end times, which are read as seconds.
 */
package com.calsatro.mall.view.viewholder

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.soquick.view.framelayout.TimeView2
import com.jimiws.push.R
import com.calsatro.mall.controller.activity.SpeckillListActivity
import com.calsatro.mall.controller.activity.TopPictrueActivity
import com.calsatro.mall.model.entity.homedata.SpecialBeginResultBean
import com.calsatro.mall.util.ImageUtils
import java.util.Date

class MallSpecialBeginViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){

    private var layoutClick: RelativeLayout? = null

    private var goodsListContainer : LinearLayout? = null

    private var specialTitle: TextView? = null

    private var countdownView: TimeView2? = null

    init {
        initView()
    }

    fun initView() {
        layoutClick = itemView.findViewById(R.id.mLayoutClick)
        goodsListContainer = itemView.findViewById(R.id.llGoodsListScrollView)
        specialTitle = itemView.findViewById(R.id.tvSpecialTitle)
        countdownView = itemView.findViewById(R.id.mBottomTimeView)
    }

    /**
     * A null bean returns before anything is touched, so the holder keeps what it showed before; a
     * bean with a null or empty item list still clears the cards.
     */
    fun setData(bean: SpecialBeginResultBean?){
        if (bean == null) {
            return
        }
        layoutClick?.setOnClickListener {
            val intent = Intent(itemView.context,SpeckillListActivity::class.java)
            itemView.context.startActivity(intent)
        }
        goodsListContainer?.removeAllViews()
        val item = bean.item ?: return
        if (item.isEmpty()) {
            return
        }
        if (!TextUtils.isEmpty(item[0].start_time) &&
                !TextUtils.isEmpty(item[0].end_time)) {
            //开始时间
            val startTime = item[0].start_time!!.toLong() * 1000
            //结束时间
            val endTime = item[0].end_time!!.toLong() * 1000
            // The third argument is the device's current clock time.
            val serverTime = Date().time
            countdownView?.setTime(startTime, endTime, serverTime)
            // TimeView2 reports state changes through this listener: 0 sets the "until start"
            // title and 1 sets the "until end" title, while any other value leaves the title as it
            // is.
            countdownView?.setOnExtListener(object : TimeView2.OnExtListener {
                override fun onExtChanged(view: TimeView2?, i: Int, o: Any?) {
                    when (i) {
                        0 -> specialTitle?.text = "离开启还剩"
                        1 -> specialTitle?.text = "离结束还剩"
                    }
                }
            })
            // Sets the title at once, before the listener has fired; if the time is already past
            // endTime, neither branch runs and the title keeps its earlier text.
            if (serverTime < startTime) {
                specialTitle?.text = "离开启还剩"
            } else if (serverTime >= startTime && serverTime < endTime) {
                specialTitle?.text = "离结束还剩"
            }
        }

        for (b in item){
            val view = LayoutInflater.from(itemView.context).inflate(R.layout.mall_item_special_begin, null)
            val imageView = view.findViewById<ImageView>(R.id.imageView)
            val nameView = view.findViewById<TextView>(R.id.text_name)

            // Prefers special_banner_index and falls back to special_banner_mobile when the index
            // banner is empty.
            val url = if (TextUtils.isEmpty(b.special_banner_index)) {
                b.special_banner_mobile
            } else {
                b.special_banner_index
            }
            // When both banners are empty, no image is loaded and the ImageView keeps its look
            // from the layout.
            if (!TextUtils.isEmpty(url)) {
                ImageUtils.loadImageWithCorners(itemView?.context, "$url!j600w", imageView)
            }
            nameView.text = b.xianshi_name

            view.setOnClickListener {
                val xianshiId = b.xianshi_id
                val intent = Intent(itemView.context, TopPictrueActivity::class.java)
                val channel = b.channel
                intent.putExtra("xianshi_id", xianshiId)
                intent.putExtra("channel", channel)
                itemView.context.startActivity(intent)
                (itemView.context as Activity).overridePendingTransition(R.anim.right_in, R.anim.left_out)
            }

            goodsListContainer?.addView(view)

        }
    }

}
