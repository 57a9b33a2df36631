/*
 * Sets the title and subtitle text from the "title" and "subTitle" keys of the row's JSON.
 */
package com.calsatro.mall.view.viewholder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.jimiws.push.R
import org.json.JSONObject

/**
 * Binds the title row over the recommended goods: its title and subtitle.
 */
class MallSpecialTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val title: TextView = itemView.findViewById(R.id.mTvTitle)
    private val subTitle: TextView = itemView.findViewById(R.id.mTvSubTitle)

    fun setData(json: JSONObject?) {
        // optString gives an empty string for a missing key, and a null object falls back to ""
        // too.
        title.text = json?.optString("title") ?: ""
        subTitle.text = json?.optString("subTitle") ?: ""
    }
}
