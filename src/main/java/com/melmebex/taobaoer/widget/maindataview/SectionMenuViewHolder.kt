/*
 * Binds a SectionMenuBean to five fixed image slots in a home-page menu item. The constructor
 * finds the slots and creates one shared listener. setData walks the bean's d list and routes each
 * entry by its type string, "1" to "5", to the matching slot. That slot gets the listener and the
 * entry as its tag, and Picasso loads the entry's img into it. An entry's position in the list
 * does not matter, only its type.
 */
package com.melmebex.taobaoer.widget.maindataview

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.jimiws.push.R
import com.squareup.picasso.Picasso
import com.melmebex.taobaoer.bean.maindata.BaseMainBean
import com.melmebex.taobaoer.bean.maindata.SectionMenuBean
import com.melmebex.taobaoer.widget.EqWImageView

/**
 * 首页栏目菜单
 *
 */
class SectionMenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var mItem1: ImageView? = null
    var mItem2: EqWImageView? = null
    var mItem3: EqWImageView? = null
    var mItem4: EqWImageView? = null
    var mItem5: EqWImageView? = null
    var mSectionMenuBean: SectionMenuBean? = null
    /**
     * One instance is shared by all five slots and is public, so it can be read or replaced from
     * outside.
     */
    var clickEvent: View.OnClickListener

    init {
        initView()
        clickEvent= SectionMenuClickListener(itemView)
    }

    fun initView() {
        // The first slot is cast to plain ImageView and the other four to EqWImageView. A view of
        // another class throws ClassCastException, while a missing id just leaves the field null.
        mItem1 = itemView.findViewById<View>(R.id.item1) as ImageView?
        mItem2 = itemView.findViewById<View>(R.id.item2) as EqWImageView?
        mItem3 = itemView.findViewById<View>(R.id.item3) as EqWImageView?
        mItem4 = itemView.findViewById<View>(R.id.item4) as EqWImageView?
        mItem5 = itemView.findViewById<View>(R.id.item5) as EqWImageView?
    }

    fun setData(bean: BaseMainBean?) {
        if (bean is SectionMenuBean) {
            mSectionMenuBean = bean

            // Throws if d is null. Slots with no matching entry are not touched by this method. If
            // two entries share a type, the later one replaces the earlier one's tag, and its load
            // takes over that slot.
            for (indexBean in mSectionMenuBean?.d!!) {
                // Types are matched by string equality, so an entry whose type is not exactly one
                // of "1" to "5" is skipped.
                when (indexBean.type) {
                    "1" -> {
                        mItem1?.setOnClickListener(clickEvent)
                        mItem1?.tag = indexBean
                        //绑定数据
                        Picasso.with(itemView.context).load(indexBean.img).error(R.drawable.transparent).placeholder(R.drawable.transparent).fit().into(mItem1)
                    }
                    "2" -> {
                        mItem2?.setOnClickListener(clickEvent)
                        mItem2?.tag = indexBean
                        //绑定数据
                        Picasso.with(itemView.context).load(indexBean.img).error(R.drawable.transparent).placeholder(R.drawable.transparent).fit().into(mItem2)
                    }
                    "3" -> {
                        mItem3?.setOnClickListener(clickEvent)
                        mItem3?.tag = indexBean
                        //绑定数据
                        Picasso.with(itemView.context).load(indexBean.img).error(R.drawable.transparent).placeholder(R.drawable.transparent).fit().into(mItem3)
                    }
                    "4" -> {
                        mItem4?.setOnClickListener(clickEvent)
                        mItem4?.tag = indexBean
                        //绑定数据
                        Picasso.with(itemView.context).load(indexBean.img).error(R.drawable.transparent).placeholder(R.drawable.transparent).fit().into(mItem4)
                    }
                    "5" -> {
                        mItem5?.setOnClickListener(clickEvent)
                        mItem5?.tag = indexBean
                        //绑定数据
                        Picasso.with(itemView.context).load(indexBean.img).error(R.drawable.transparent).placeholder(R.drawable.transparent).fit().into(mItem5)
                    }
                }
            }
        }
    }


}
