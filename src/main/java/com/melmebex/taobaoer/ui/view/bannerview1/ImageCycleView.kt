/*
 * Adapts BannerData lists to the shared picture pager. Each item's imgUrl becomes its picture, and
 * loading and clicks go to the listener given to setImageResources.
 */
package com.melmebex.taobaoer.ui.view.bannerview1

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.melmebex.taobaoer.data.entity.BannerData

/**
 * The older screens' picture pager: the same cycle of pictures, over BannerData.
 */
class ImageCycleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        com.melmebex.taobaoer.widget.bannerview.ImageCycleView(context, attrs) {

    interface ImageCycleViewListener {
        fun displayImage(imageURL: String?, imageView: ImageView)

        fun onImageClick(info: BannerData, position: Int, imageView: View)
    }

    /** Whether pictures have been set. */
    fun isHasDatas(): Boolean = (viewPager.adapter?.count ?: 0) > 0

    /**
     * type is not read here. With a null listener the lambdas do nothing, so this code neither
     * loads pictures nor answers clicks.
     */
    fun setImageResources(list: List<BannerData>, listener: ImageCycleViewListener?, type: Int) {
        setCycle(list, { it.imgUrl }, { url, image -> listener?.displayImage(url, image) },
                { item, index, view -> listener?.onImageClick(item, index, view) })
    }
}
