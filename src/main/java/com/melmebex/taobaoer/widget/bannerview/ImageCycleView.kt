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
open class ImageCycleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface ImageLoadListener {
        fun displayImage(imageURL: String?, imageView: ImageView)

        fun onImageClick(imageContent: SlideBean.D, pos: Int, imageView: View)
    }

    val viewPager = ViewPager(context)

    init {
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** The pictures to show, as a cycle (see setCycle). The type only tells callers' lists apart. */
    fun setImageResources(list: List<SlideBean.D>, listener: ImageLoadListener?, type: Int) {
        setCycle(list, { it.picUrl }, { url, image -> listener?.displayImage(url, image) },
                { item, index, view -> listener?.onImageClick(item, index, view) })
    }

    /**
     * The pictures to show, as a cycle: the pager holds the last picture before the first and the
     * first after the last, so picture i stands at pager position i + 1 and a swipe past either
     * end comes round.
     */
    protected fun <T> setCycle(list: List<T>, picture: (T) -> String?, display: (String?, ImageView) -> Unit,
                               click: (T, Int, View) -> Unit) {
        viewPager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = if (list.isEmpty()) 0 else list.size + 2

            override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val index = (position - 1 + list.size) % list.size
                val image = ImageView(container.context)
                image.scaleType = ImageView.ScaleType.CENTER_CROP
                display(picture(list[index]), image)
                image.setOnClickListener { click(list[index], index, it) }
                container.addView(image)
                return image
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        viewPager.clearOnPageChangeListeners()
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrollStateChanged(state: Int) {
                if (state != ViewPager.SCROLL_STATE_IDLE) return
                if (viewPager.currentItem == 0) viewPager.setCurrentItem(list.size, false)
                if (viewPager.currentItem == list.size + 1) viewPager.setCurrentItem(1, false)
            }
        })
        if (list.isNotEmpty()) viewPager.setCurrentItem(1, false)
    }
}
