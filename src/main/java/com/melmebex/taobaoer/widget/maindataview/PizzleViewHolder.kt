/*
 * Binds a PizzleBean to a row of three image slots in a RecyclerView item. The constructor looks
 * up the slots and creates one click listener. setData sizes every slot from the screen width and
 * s.height, then clears each slot. It then gives each filled slot its list entry as tag, the
 * shared listener, and a Picasso load of the entry's img. Beans of other types leave the views
 * untouched.
 */
package com.melmebex.taobaoer.widget.maindataview

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.jimiws.push.R
import com.squareup.picasso.Picasso
import com.melmebex.taobaoer.bean.maindata.BaseMainBean
import com.melmebex.taobaoer.bean.maindata.PizzleBean
import com.melmebex.taobaoer.utils.ViewUtils

/**
 * 格布局
 *
 */
class PizzleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var mItem1: ImageView? = null
    var mItem2: ImageView? = null
    var mItem3: ImageView? = null
    var mPizzleBean : PizzleBean? = null
    /**
     * Created once in init and attached to every filled slot, so all three slots share a single
     * listener instance.
     */
    private var clickEvent: View.OnClickListener

    init {
        initView()
        clickEvent= PizzleClickListener(itemView)
    }

    fun initView() {
        mItem1 = itemView.findViewById<View>(R.id.item1) as ImageView?
        mItem2 = itemView.findViewById<View>(R.id.item2) as ImageView?
        mItem3 = itemView.findViewById<View>(R.id.item3) as ImageView?
    }

    private fun clearItem(view: ImageView?) {
        if (view == null) return
        // Cancelling first stops a pending load from an earlier bind from finishing into this view
        // after it has been rebound to new data.
        Picasso.with(itemView.context).cancelRequest(view)
        view.setOnClickListener(null)
        view.tag = null
        view.setImageDrawable(null)
    }

    fun setData(bean: BaseMainBean?) {
        if (bean is PizzleBean) {
            mPizzleBean = bean
            // Sizing runs before any image load, so fit() scales each image to the new slot size.
            setItemHeight()
            val list = mPizzleBean?.d
            // Throws if d is null. Only the first three entries are shown. With fewer, the
            // remaining views are left empty, with no tag and no listener.
            clearItem(mItem1)
            clearItem(mItem2)
            clearItem(mItem3)
            for (i in list!!.indices) {
                val indexBean = list[i]
                when (i) {
                    0 -> {
                        mItem1?.setOnClickListener(clickEvent)
                        mItem1?.tag = indexBean
                        //绑定数据
                        Picasso.with(itemView.context).load(indexBean.img).error(R.drawable.transparent).placeholder(R.drawable.transparent).fit().into(mItem1)
                    }
                    1 -> {
                        mItem2?.setOnClickListener(clickEvent)
                        mItem2?.tag = indexBean
                        //绑定数据
                        Picasso.with(itemView.context).load(indexBean.img).error(R.drawable.transparent).placeholder(R.drawable.transparent).fit().into(mItem2)
                    }
                    2 -> {
                        mItem3?.setOnClickListener(clickEvent)
                        mItem3?.tag = indexBean
                        //绑定数据
                        Picasso.with(itemView.context).load(indexBean.img).error(R.drawable.transparent).placeholder(R.drawable.transparent).fit().into(mItem3)
                    }
                }
            }
        }
    }

    /**
     * 设置图片位置 高度
     */
    private fun setItemHeight() {
        val displayMetrics = ViewUtils.getDisplayMetrics(itemView.context)
        val width = displayMetrics.widthPixels
        // The height is a ratio of the full screen width, not of one slot. With width 1080 and
        // s.height 0.5 the height is 540, while each slot is 360 wide. Throws if s is null.
        val height = (width * mPizzleBean?.s!!.height).toInt()

        // Integer division drops the remainder, e.g. 1081 / 3 = 360. One params object is shared
        // by all three views.
        val layout = LinearLayout.LayoutParams(width / 3, height)
        if (mItem1 != null) {
            mItem1!!.layoutParams = layout
        }
        if (mItem2 != null) {
            mItem2!!.layoutParams = layout
        }
        if (mItem3 != null) {
            mItem3!!.layoutParams = layout
        }
    }
}
