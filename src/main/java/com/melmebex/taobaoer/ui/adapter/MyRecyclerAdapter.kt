/*
 * Feeds a staggered-grid RecyclerView with ShopDetailsBean rows, each drawn by a
 * GoodsItemViewHolder inflated from view_items. Callers fill dataList through replaceList or
 * appendList, toggle every row's checkbox with isShow, and read the selected rows back with
 * getCheckedList, which filters by each bean's isGoodsChecked flag.
 */
package com.melmebex.taobaoer.ui.adapter

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.ViewGroup
import com.jimiws.push.R
import com.melmebex.taobaoer.bean.ShopDetailsBean
import com.melmebex.taobaoer.bean.maindata.GoodsItemBean
import com.melmebex.taobaoer.widget.maindataview.GoodsItemViewHolder
import java.util.ArrayList
import java.util.LinkedList

open class MyRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts as an empty LinkedList; only this class can reassign it, but outside code can still
     * change its contents through the getter.
     */
    var dataList: MutableList<ShopDetailsBean>? = LinkedList<ShopDetailsBean>()
        private set

    private var isShowCheckBox: Boolean = false

    private var isGoodsArrangementDouble = true

    open fun replaceList(list: List<ShopDetailsBean>?) {
        // Clears before the null check, so a null list leaves the adapter empty and then throws;
        // neither this nor appendList notifies the RecyclerView.
        dataList?.clear()
        dataList?.addAll(list ?: throw NullPointerException())
    }

    fun appendList(list: List<ShopDetailsBean>?) {
        dataList?.addAll(list ?: throw NullPointerException())
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is GoodsItemViewHolder) {
            var bean = GoodsItemBean()
            // Each row's bean is wrapped as the d field of a new GoodsItemBean, because the
            // holder's setData takes that type.
            bean.d = getGoodsItem(position)
            holder.showCheckBox(isShowCheckBox, object : GoodsItemViewHolder.CheckChangeCallBack {
                override fun checkChange(isChecked: Boolean) {}
            })
            holder.setData(bean)
        }
    }

    fun isShow(isShowCheckBox: Boolean) {
        this.isShowCheckBox = isShowCheckBox
        notifyDataSetChanged()
    }

    fun getCheckedList(): List<ShopDetailsBean>? {
        val result = ArrayList<ShopDetailsBean>()
        for (bean in dataList!!) {
            if (bean.isGoodsChecked) {
                result.add(bean)
            }
        }
        return result
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_items, parent, false)
        (view?.layoutParams as StaggeredGridLayoutManager.LayoutParams).isFullSpan = false
        return GoodsItemViewHolder(view, isGoodsArrangementDouble)
    }

    override fun getItemCount(): Int = dataList!!.size

    private fun getGoodsItem(position: Int): ShopDetailsBean? = dataList?.get(position)
}
