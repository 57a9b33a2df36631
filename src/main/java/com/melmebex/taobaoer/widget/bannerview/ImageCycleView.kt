package com.melmebex.taobaoer.widget.bannerview

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.melmebex.taobaoer.bean.maindata.SlideBean

/**
 * A pager of pictures: the listener loads each picture and hears its taps.
 */
class ImageCycleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface ImageLoadListener {
        fun displayImage(imageURL: String?, imageView: ImageView)

        fun onImageClick(imageContent: SlideBean.D, pos: Int, imageView: View)
    }

    val viewPager = ViewPager(context)

    init {
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** The pictures to show; the type only tells callers' lists apart. */
    fun setImageResources(list: List<SlideBean.D>, listener: ImageLoadListener?, type: Int) {
        viewPager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = list.size

            override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = ImageView(container.context)
                image.scaleType = ImageView.ScaleType.CENTER_CROP
                listener?.displayImage(list[position].picUrl, image)
                image.setOnClickListener { listener?.onImageClick(list[position], position, it) }
                container.addView(image)
                return image
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
    }
}
