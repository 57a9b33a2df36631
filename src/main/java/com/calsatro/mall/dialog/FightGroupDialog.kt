/*
 * Shows, for one goods id, the open group-buy entries fetched from GoodsModel in a two-column
 * staggered grid in which every row spans both columns. The goods id is read only inside
 * contentView, so setGoods_id must be called before that runs; with an empty id no request is
 * sent. The request callback fills assembleList, and the inner adapter reads that list by
 * position. Each row shows the buyer's avatar, name, remaining count and remaining time, and its
 * button passes the row's entry to the item-button listener.
 */
package com.calsatro.mall.dialog

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.soquick.util.StringHelper
import com.hyphenate.easeui.widget.EaseImageView
import com.jimiws.push.R
import com.calsatro.mall.model.GoodsModel
import com.calsatro.mall.model.entity.AssembleEntity
import com.calsatro.mall.net.BaseMallCallback
import com.calsatro.mall.util.ImageUtils
import com.melmebex.taobaoer.ui.dialog.BaseDialog
import com.melmebex.taobaoer.utils.JsonUtil
import com.melmebex.taobaoer.utils.StringUtil
import com.melmebex.taobaoer.widget.RefreshRecyclerView
import java.util.HashMap
import org.json.JSONObject

class FightGroupDialog(private val context: Context?) : BaseDialog(context, false), View.OnClickListener {

    interface RequestListener {
        fun request(goodsId: String?)
    }

    private var requestListener: RequestListener? = null
    private var goodsModel: GoodsModel? = null
    private var goodsId: String? = null
    private var recyclerView: RefreshRecyclerView? = null
    private var itemViewBtnClickListener: OnItemViewBtnClickListener? = null

    /**
     * Receives the tapped button view together with the entry bound to that row.
     */
    interface OnItemViewBtnClickListener {
        fun onClick(v: View, item: AssembleEntity)
    }

    /**
     * Filled by the request callback and read directly by NormalAdapter; it holds only entries
     * whose surplus number parsed to a value above zero.
     */
    private val assembleList = mutableListOf<AssembleEntity?>()
    /**
     * Sent as the curpage request parameter and starts at 1.
     */
    private var currPage = 1

    override fun contentView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_fight_groups, null, false)

        view.findViewById<TextView>(R.id.tvCloseDialog).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }

        })

        recyclerView = view.findViewById(R.id.mRecyclerView)
        goodsModel = GoodsModel(context)
        val params = HashMap<String, String>()
        // With an empty goods id the list stays empty, but the grid and adapter below are still
        // set up.
        if (!StringUtil.isEmpty(goodsId)) {
            params["goods_id"] = goodsId.toString()
            params["curpage"] = currPage.toString()
            val tag = Bundle()
            goodsModel?.getAssembleList(params, tag, object : BaseMallCallback {
                override fun onResult(code: Int, datas: Any, json: JSONObject?, tag: Any) {
                    if (json != null) {
                        // A response without a hasmore field counts as having more pages, so the
                        // footer stays enabled.
                        val hasmore = if (json.has("hasmore")) json.getBoolean("hasmore") else true
                        val jsonArray = json.getJSONArray("list")
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (i in 0 until jsonArray.length()) {
                                val enity = JsonUtil.jsonToBean(jsonArray.get(i).toString(), AssembleEntity::class.java)
                                val surplusAssembleNum = enity?.goods_assemble_surplus_number
                                // only groups that still have open places are listed
                                if (!StringHelper.isEmpty(surplusAssembleNum)) {
                                    // toInt throws NumberFormatException on non-numeric text. For
                                    // example, "3" is kept and "0" is dropped.
                                    if (surplusAssembleNum!!.toInt() > 0) {
                                        assembleList.add(enity)
                                    }
                                }
                            }
                            // The footer is disabled when the server reports no more pages, and
                            // also when the list comes back empty, as in the else branch.
                            if (!hasmore) {
                                recyclerView?.disableFooter()
                            }
                            recyclerView?.refreshToTop()
                        } else {
                            recyclerView?.disableFooter()
                        }
                    }
                }
            })

        }

        recyclerView?.isNestedScrollingEnabled = false
        recyclerView?.setLoadMoreEnable(true)
        val staggeredGridLayoutManager = StaggeredGridLayoutManager(2, OrientationHelper.VERTICAL)
        // A gap strategy of 0 is GAP_HANDLING_NONE, so the layout manager does not move items to
        // fill gaps between columns.
        staggeredGridLayoutManager.setGapStrategy(0)
        recyclerView?.setLayoutManager(staggeredGridLayoutManager)
        val normalAdapter = NormalAdapter()
        recyclerView?.setAdapter(normalAdapter)
        return view
    }

    override fun onClick(v: View) {
        when (v.id) {

        }
    }

    inner class NormalAdapter() : RecyclerView.Adapter<NormalAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_fight_group, parent, false)
            // The cast works because inflating with the RecyclerView as parent asks its layout
            // manager for layout params. setFullSpan then makes each row cover both columns, so
            // the grid reads as a single list.
            val layoutParams = view?.layoutParams as StaggeredGridLayoutManager.LayoutParams
            layoutParams.setFullSpan(true)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = assembleList.get(position)
            ImageUtils.loadImageCenterCrop(context, item?.buyer_avatar, R.drawable.transparent, holder.avatar)
            holder.name.text = item?.buyer_name
            // The !! throws if the entry or its surplus number is null. Entries added by the
            // callback always have a non-empty, positive number.
            val surplus = item?.goods_assemble_surplus_number?.toInt()!!
            // A row without a remaining time gets neither a message text nor a button listener.
            if (StringUtil.isEmpty(item?.surplus_time)) {
                return
            }
            // surplus_time is given in seconds
            val hour = item?.surplus_time?.toInt()!! / 3600
            val minute = (item?.surplus_time?.toInt()!! - hour * 3600) / 60
            // Mode "0" counts missing items in 件 and any other mode counts missing people in 人.
            // For example, surplus 2, mode "1" and 5430 seconds give "还差2人 距结束1时30分".
            holder.message.text = "还差" + surplus + "${if (item?.goods_assemble_mode == "0") "件 " else "人 "}" + "距结束" + hour + "时" + minute + "分"
            holder.tvForwardPurchase.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Taps do nothing unless a listener was set through
                    // setOnItemViewBtnClickListener.
                    if (itemViewBtnClickListener != null) {
                        itemViewBtnClickListener?.onClick(v!!, item!!)
                    }
                }
            })
        }

        override fun getItemCount(): Int {
            return assembleList.size
        }

        inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

            val avatar: EaseImageView = v.findViewById(R.id.avatar) as EaseImageView
            val name: TextView = v.findViewById(R.id.name) as TextView
            val message: TextView = v.findViewById(R.id.message) as TextView
            val tvForwardPurchase: TextView = v.findViewById(R.id.tvForwardPurchase) as TextView

        }

    }

    fun setRequestListener(requestListener: RequestListener?) {
        this.requestListener = requestListener
    }

    /**
     * Only contentView reads this id, so a value set after the content view is built changes
     * nothing that is already shown.
     */
    fun setGoods_id(goodsId: String?) {
        this.goodsId = goodsId
    }

    fun setOnItemViewBtnClickListener(listener: OnItemViewBtnClickListener?) {
        this.itemViewBtnClickListener = listener
    }

    interface OnAddCartListener {
        fun addCart(goodsId: String?, goodsNum: Int)
    }

}
