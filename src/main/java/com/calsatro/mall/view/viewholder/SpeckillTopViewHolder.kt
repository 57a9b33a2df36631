/*
 * Shows the countdown header for a timed sale. setData turns the entity's second-based start and
 * end times into milliseconds and shows the end time as HH:mm. It then hands the range plus the
 * current time to TimeView2. When TimeView2 later reports event code 2, an Intent with cmd
 * "refresh" is broadcast.
 */
package com.calsatro.mall.view.viewholder

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.soquick.utils.StringHelper
import cn.soquick.view.framelayout.TimeView2

import com.jimiws.push.R
import com.calsatro.mall.model.entity.XianshiEntity

import java.text.SimpleDateFormat
import java.util.Date

class SpeckillTopViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var timeTextView: TextView? = null
    private var timeView: TimeView2? = null

    init {
        initView()
    }

    fun initView() {
        timeTextView = itemView.findViewById(R.id.mTvTime)
        timeView = itemView.findViewById(R.id.mTimeView)
    }

    fun setData(entity: XianshiEntity?) {
        // Nothing is updated unless both times are present; once they are, both must be numeric
        // strings or parseLong throws.
        if (entity != null && !StringHelper.isEmpty(entity.start_time) && !StringHelper.isEmpty(entity.end_time)) {
            val now = Date().time
            // times come in seconds; append "000" to get milliseconds
            var startTime = entity.start_time + "000"
            var endTime = entity.end_time + "000"
            val start_time = java.lang.Long.parseLong(startTime)
            val end_time = java.lang.Long.parseLong(endTime)
            val simpleDateFormat = SimpleDateFormat("HH:mm")
            // Despite its name, this Date holds the end time, formatted in the device's default
            // time zone.
            val currentTime = Date(end_time)
            val currentTimeString = simpleDateFormat.format(currentTime)
            timeTextView?.setText(currentTimeString)
            timeView?.setTimeRange(start_time, end_time, now)
            // A new listener replaces the previous one on each bind; only code 2 is handled and
            // other codes are ignored.
            timeView?.setOnExtListener(object : TimeView2.OnExtListener {
                override fun onExtChanged(timeView2: TimeView2, what: Int, o: Any?) {
                    when (what) {
                        2 -> {
                            val intent = Intent(BroadcastConstants.ACTION as String)
                            intent.putExtra("cmd", "refresh")
                            itemView.context.sendBroadcast(intent)
                        }
                    }
                }
            })
        }
    }
}
