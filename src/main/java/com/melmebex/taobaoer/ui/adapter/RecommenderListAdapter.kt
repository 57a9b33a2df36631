/*
 * Shows a full-width list of recommender users, each row built from a RecommenderBean.Items by the
 * inner RecommenderViewHolder. replaceList and appendList edit dataList, onBindViewHolder passes
 * the item at the bound position to setData, and setData fills the avatar, name, ID and level
 * views and sets up the apply button to open ChatActivity.
 */
package com.melmebex.taobaoer.ui.adapter

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.hyphenate.chatuidemo.ui.ChatActivity
import com.jimiws.push.R
import com.calsatro.mall.util.ImageUtils
import com.melmebex.taobaoer.bean.RecommenderBean
import java.util.ArrayList

class RecommenderListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Never null and only reassigned inside this class, so getItemCount and onBindViewHolder read
     * it without null checks.
     */
    var dataList: MutableList<RecommenderBean.Items> = ArrayList()
        private set

    private var actHasStarted = false

    fun replaceList(list: List<RecommenderBean.Items>?) {
        // Clears first, so passing null empties the list before the NullPointerException is
        // thrown; the RecyclerView is not notified here.
        dataList.clear()
        dataList.addAll(list ?: throw NullPointerException())
    }

    fun appendList(list: List<RecommenderBean.Items>?) {
        dataList.addAll(list ?: throw NullPointerException())
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RecommenderViewHolder) {
            holder.setData(dataList[position])
        }
    }

    fun updateActStatus(status: Boolean) {
        actHasStarted = status
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.user_pool_adapter_recommender_item_view, parent, false)
        (view?.layoutParams as StaggeredGridLayoutManager.LayoutParams).isFullSpan = true
        return RecommenderViewHolder(view)
    }

    override fun getItemCount(): Int = dataList.size

    /**
     * Inner class, so it can reach adapter members; views are looked up once from init and kept in
     * the nullable fields, each of which stays null if its id is missing from the layout.
     */
    inner class RecommenderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var mIvIcon: ImageView? = null
        var mTvName: TextView? = null
        var mTvID: TextView? = null
        var mTvLevel: TextView? = null
        var mBtnApply: Button? = null

        init {
            initView()
        }

        fun initView() {
            mIvIcon = itemView.findViewById(R.id.mIvIcon)
            mTvName = itemView.findViewById(R.id.mTvName)
            mTvID = itemView.findViewById(R.id.mTvID)
            mTvLevel = itemView.findViewById(R.id.mTvLevel)
            mBtnApply = itemView.findViewById(R.id.mBtnApply)
        }

        fun setData(item: RecommenderBean.Items) {
            with(item) {
                avatar?.let {
                    // Image loading is skipped for an empty avatar string, and the let above
                    // already skips null.
                    if (!TextUtils.isEmpty(avatar))
                        ImageUtils.loadImageCenterCrop(itemView?.context, avatar, R.drawable.transparent, mIvIcon)
                }

                mTvName?.text = nikename

                // Puts the user id after a fixed prefix, so a userid of 42 shows as "ID：42".
                mTvID?.text = "ID：${item.userid}"

                // The ?. yields null when level is missing, so the text is set to null and shows
                // empty.
                mTvLevel?.text = item.level?.levelName

                // Opens a chat with a fixed account, not an invitation
                mBtnApply?.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(view: View?) {
                        val intent = Intent(itemView.context, ChatActivity::class.java)
                        // These extras do not depend on the bound item, so the button in every row
                        // opens the same chat.
                        intent.putExtra("isInvitation", false)
                        intent.putExtra("userId", "3e2833be0c1a09eb22b19fd122cb8266")
                        itemView.context?.startActivity(intent)
                    }
                })
            }
        }
    }
}
