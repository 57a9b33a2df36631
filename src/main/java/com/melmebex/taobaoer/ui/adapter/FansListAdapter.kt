/*
 * Shows a list of fans in a RecyclerView, one full-width row each, with an avatar, name, ID and an
 * invite button. The adapter keeps its own item list, which replaceList or appendList fill.
 * onBindViewHolder passes each item and the shared listener to FansViewHolder.setData. For a fan
 * not yet invited, tapping the button runs an InviteClickListener tied to that item, which passes
 * its id and imUsername to the listener's invite method.
 */
package com.melmebex.taobaoer.ui.adapter

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.jimiws.push.R
import com.calsatro.mall.util.ImageUtils
import com.melmebex.taobaoer.bean.FansBean
import java.util.LinkedList

class FansListAdapter(val listener: FansListAdapter.OnItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list for getItemCount and onBindViewHolder. getDataList returns this same instance,
     * so changes made through it change what the adapter shows.
     */
    private var dataList: MutableList<FansBean.Items> = LinkedList()

    private var actHasStarted = false

    open fun getDataList(): MutableList<FansBean.Items>? {
        return dataList
    }

    fun updateActStatus(status: Boolean) {
        actHasStarted = status
    }

    /**
     * Both this method and appendList throw a NullPointerException on a null list. Neither one
     * notifies the adapter, so the caller must do that for the RecyclerView to redraw.
     */
    open fun replaceList(list: List<FansBean.Items>?) {
        dataList.clear()
        dataList.addAll(list!!)
    }

    fun appendList(list: List<FansBean.Items>?) {
        dataList.addAll(list!!)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FansViewHolder) {
            holder.setData(dataList[position]!!, listener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.user_pool_adapter_fans_item_view, parent, false)
        // The cast below works only when the RecyclerView uses a StaggeredGridLayoutManager; with
        // any other layout manager it throws ClassCastException.
        val layoutParams = view?.layoutParams
        //设置为充满父布局
        (layoutParams as StaggeredGridLayoutManager.LayoutParams).isFullSpan = true
        return FansViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    class FansViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var mIvIcon: ImageView? = null
        var mTvName: TextView? = null
        var mTvID: TextView? = null
        var mBtnInvite: Button? = null

        init {
            initView()
        }

        fun initView() {
            mIvIcon = itemView.findViewById(R.id.mIvIcon)
            mTvName = itemView.findViewById(R.id.mTvName)
            mTvID = itemView.findViewById(R.id.mTvID)
            mBtnInvite = itemView.findViewById(R.id.mBtnInvite)
        }

        fun setData(item: FansBean.Items, listener: FansListAdapter.OnItemClickListener) {
            val headerPic = item.headerPic
            if (!TextUtils.isEmpty(headerPic))
                ImageUtils.loadImageCenterCrop(itemView?.context, headerPic, R.drawable.transparent, mIvIcon)
            mTvName?.text = item.name
            mTvID?.text = "ID：${item.id}"

            // Only the exact string "1" counts as invited; null or any other value shows an
            // enabled invite button.
            if ("1" == item.invited) {
                mBtnInvite?.isEnabled = false
                mBtnInvite?.text = "已邀请"
            } else {
                mBtnInvite?.text = "邀请TA"
                mBtnInvite?.isEnabled = true
                // Each bind creates a new listener for the current item, so a recycled row reports
                // the fan it now shows. An invited row may keep an earlier listener, but its
                // disabled button sends no clicks.
                val inviteClickListener = InviteClickListener(listener, item)
                mBtnInvite?.setOnClickListener(inviteClickListener)
            }

        }
    }

    private class InviteClickListener(listener: FansListAdapter.OnItemClickListener, item: FansBean.Items) : View.OnClickListener {

        private val mListener: FansListAdapter.OnItemClickListener = listener
        private val mItem: FansBean.Items = item

        override fun onClick(v: View?) {
            val id = mItem.id
            val imUsername = mItem.imUsername
            mListener.invite(id, imUsername)
        }

    }


    interface OnItemClickListener {
        /**
         * 点击邀请
         */
        fun invite(userId: String?, imUsername: String?)
    }
}
