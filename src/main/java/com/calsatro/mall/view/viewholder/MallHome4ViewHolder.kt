/*
 * Binds up to four pictures from the block's items to fixed image slots in order; a click on a
 * shown picture passes that item's type, data, suffix and subject to the listener.
 */
package com.calsatro.mall.view.viewholder

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.calsatro.mall.model.entity.homedata.Home4ResultBean
import com.calsatro.mall.util.ImageUtils
import com.jimiws.push.R

/**
 * Binds the home block of four small pictures; a tap hands the picture's link to the listener.
 */
class MallHome4ViewHolder(itemView: View, private val listener: OnHome4ClickListener?) : RecyclerView.ViewHolder(itemView) {

    interface OnHome4ClickListener {
        fun jump(context: Context?, type: String?, data: String?, dataSuffix: String?, subject: String?)
    }

    private val images = intArrayOf(R.id.item1, R.id.item2, R.id.item3, R.id.item4)
            .map { itemView.findViewById<ImageView>(it) }

    fun setData(bean: Home4ResultBean?) {
        // A null bean or item list returns early and leaves the slots as they were last bound.
        val items = bean?.item ?: return
        for ((index, image) in images.withIndex()) {
            val item = items.getOrNull(index)
            // Missing or imageless items hide their slot as INVISIBLE, which keeps its space: with
            // two items, slots three and four stay blank.
            if (item == null || item.image.isNullOrEmpty()) {
                image.visibility = View.INVISIBLE
                continue
            }
            image.visibility = View.VISIBLE
            ImageUtils.loadImage(itemView.context, item.image + "!j300w", image)
            image.setOnClickListener {
                listener?.jump(it.context, item.type, item.data, item.data_suffix, item.subject)
            }
        }
    }
}
