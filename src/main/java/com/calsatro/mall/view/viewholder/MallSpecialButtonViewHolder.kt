/*
 * Turns a list of button items into entries for a menu pager, one MenuItem with image and title
 * per item. Taps are passed to the listener given in the constructor, together with the source
 * item at the tapped position.
 */
package com.calsatro.mall.view.viewholder

import android.support.v7.widget.RecyclerView
import android.view.View
import com.jimiws.push.R
import com.calsatro.mall.model.entity.homedata.SpecialButtonResultBean
import com.calsatro.mall.view.weidget.layout.MenuViewPager

class MallSpecialButtonViewHolder(itemView : View,var listener: OnSpecialButtonClickListener?) : RecyclerView.ViewHolder(itemView){

    private var menuPager : MenuViewPager? = null

    init {
        initView()
    }

    fun initView(){
        menuPager = itemView.findViewById(R.id.menuViewPager)
    }

    fun setData(bean: SpecialButtonResultBean?){
        if (bean == null) {
            return
        }
        val item = bean.item
        // A null or empty list returns early, so the pager keeps the data it was given before.
        if (item == null || item.isEmpty()) {
            return
        }
        val list = ArrayList<MenuViewPager.MenuItem>()
        for (b in item) {
            val menuItem = MenuViewPager.MenuItem()
            menuItem.imageUrl = b.image
            menuItem.title = b.subject
            list.add(menuItem)
        }
        menuPager?.setData(list)
        menuPager?.setOnMenuClickListener(object : MenuViewPager.OnMenuItemClickListener {
            override fun onMenuItemClick(view: View?, position: Int) {
                // The position indexes the same list the menu was built from, so each entry maps
                // to its own item; a null view would throw here.
                listener?.onClick(view!!, item[position])
            }
        })
    }


    /**
     * Gets the tapped view and the bean item it was built from.
     */
    interface OnSpecialButtonClickListener {
        fun onClick(it: View, item: SpecialButtonResultBean.Item?)
    }

}
