/*
 * Shows a mixed home-page feed in a RecyclerView, with one row for each HomeDataEntity in
 * dataList. Each entity's viewModel number is returned as the view type. onCreateViewHolder turns
 * that number into a layout and a holder class. onBindViewHolder picks the entity field to bind by
 * checking the holder's runtime class. Listeners and the actHasStarted flag are handed to holders
 * when those holders are created or bound, so set them before rows appear. Callers must notify the
 * adapter after changing the list.
 */
package com.calsatro.mall.view.adapter

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.soquick.view.framelayout.TimeView2
import com.jimiws.push.R
import com.calsatro.mall.model.entity.HomeDataEntity
import com.calsatro.mall.view.viewholder.MallHome1ViewHolder
import com.calsatro.mall.view.viewholder.MallHome2ViewHolder
import com.calsatro.mall.view.viewholder.MallComplaintViewHolder
import com.calsatro.mall.view.viewholder.MallGoodsViewHolder
import com.calsatro.mall.view.viewholder.MallHome3ViewHolder
import com.calsatro.mall.view.viewholder.MallHome4ViewHolder
import com.calsatro.mall.view.viewholder.MallHomeBrandViewHolder
import com.calsatro.mall.view.viewholder.MallLimitSnatchViewHolder
import com.calsatro.mall.view.viewholder.MallSlideViewHolder
import com.calsatro.mall.view.viewholder.MallSpecialBeginViewHolder
import com.calsatro.mall.view.viewholder.MallSpecialButtonViewHolder
import com.calsatro.mall.view.viewholder.MallSpecialPlateSingleViewHolder
import com.calsatro.mall.view.viewholder.MallSpecialStaunchViewHolder
import com.calsatro.mall.view.viewholder.MallSpecialTitleViewHolder
import com.calsatro.mall.view.viewholder.MallXianshiTopViewHolder
import com.calsatro.mall.view.viewholder.MallSpecialPlateViewHolder
import com.calsatro.mall.view.viewholder.SpeckillTopViewHolder
import com.calsatro.mall.view.viewholder.SpeckillViewHolder
import com.melmebex.taobaoer.widget.maindataview.EmptyViewHolder
import java.util.LinkedList

open class HomeRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The single source for getItemCount, getItemViewType and onBindViewHolder; a position always
     * indexes this list.
     */
    internal var dataList: MutableList<HomeDataEntity> = LinkedList()
    /**
     * Returns the live list itself, so changes a caller makes through it show up in the adapter
     * without any notify call.
     */
    open fun getDataList(): MutableList<HomeDataEntity>? {
        return dataList
    }


    /**
     * 是否开抢（马上开抢，点击开抢）
     * 不开抢：false,开抢：true
     */
    internal var actHasStarted = false
    /**
     * Read only when a MallLimitSnatchViewHolder is bound. Rows already on screen keep the old
     * state until they are bound again, for example after the caller notifies the adapter.
     */
    fun updateActStatus(status: Boolean) {
        this.actHasStarted = status
    }

    /**
     * Clears first and then copies. A null argument therefore throws NullPointerException with the
     * list already emptied. No change notification is sent here.
     */
    open fun replaceList(list: MutableList<HomeDataEntity>?) {
        dataList.clear()
        dataList.addAll(list!!)
    }

    /**
     * Adds to the end without notifying. A null argument throws NullPointerException before
     * anything is added.
     */
    fun appendList(list: MutableList<HomeDataEntity>?) {
        dataList.addAll(list!!)
    }

    private var addCartListener: MallGoodsViewHolder.OnAddCartListener? = null
    fun setAddCartListener(addCartListener: MallGoodsViewHolder.OnAddCartListener) {
        this.addCartListener = addCartListener
    }

    /**
     * Passed into MallComplaintViewHolder only when a type-17 row is created. Holders created
     * earlier keep whatever value they received, so set this before the list is shown.
     */
    private var onComplaintClickListener: MallComplaintViewHolder.OnViewClickListener? = null

    fun setOnComplaintClickListener(listener: MallComplaintViewHolder.OnViewClickListener) {
        onComplaintClickListener = listener
    }

    private var onSpecialButtonClickListener: MallSpecialButtonViewHolder.OnSpecialButtonClickListener? = null

    /**
     * Handed to MallSpecialButtonViewHolder at creation for view type 15, so it must be set before
     * those rows are created.
     */
    fun setOnSpecialButtonClickListener(listener: MallSpecialButtonViewHolder.OnSpecialButtonClickListener) {
        onSpecialButtonClickListener = listener
    }

    private var onTimeExtListener: TimeView2.OnTimeExtListener? = null
    /**
     * Shared by the holders for view types 4 and 7, which both receive it in their constructors.
     */
    fun setOnTimeExtListener(onTimeExtListener: TimeView2.OnTimeExtListener?) {
        this.onTimeExtListener = onTimeExtListener
    }

    private var onHome4ClickListener: MallHome4ViewHolder.OnHome4ClickListener? = null
    /**
     * Given to MallHome4ViewHolder when a type-18 row is created.
     */
    fun setOnHome4ClickListener(onHome4ClickListener: MallHome4ViewHolder.OnHome4ClickListener?) {
        this.onHome4ClickListener = onHome4ClickListener
    }


    /**
     * Dispatches on the holder's class, not on the view type. Holders with no branch here, such as
     * EmptyViewHolder and MallComplaintViewHolder, receive no data when bound. Each branch reads
     * only the entity field that matches its row kind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is MallSlideViewHolder ->
                //首页滚动广告条
                holder.setData(dataList[position].advList)
            is MallHome1ViewHolder ->
                //爆款抢购
                holder.setData(dataList[position].home1List)
            is MallHome2ViewHolder ->
                //一口价 新闻
                holder.setData(dataList[position].home2List)
            is MallSpecialStaunchViewHolder -> {
                // This holder gets the whole entity as well as its list, so it can read other
                // fields of the same row.
                val mallBean = dataList[position]
                holder.setData(mallBean, mallBean.specialStaunchList)
            }
            is MallHome3ViewHolder ->
                //品牌精选 超级批
                holder.setData(dataList[position].home3List)
            is MallHome4ViewHolder ->
                //品牌精选 四个小图片
                holder.setData(dataList[position].home4List)
            is MallHomeBrandViewHolder ->
                //快抢品牌 名牌推荐
                holder.setData(dataList[position].homeBrand)
            is MallSpecialBeginViewHolder ->
                //批发商专场 名牌推荐列表
                holder.setData(dataList[position].specialBeginList)
            is MallSpecialPlateViewHolder -> {
                //批发商专场 分类列表
                val mallSpecialBean = dataList[position]
                // Like the staunch row, this receives the entity together with its plate list.
                // Type 19 receives only the list.
                holder.setData(
                        mallSpecialBean,
                        mallSpecialBean.specialPlateList)
            }
            is MallSpecialPlateSingleViewHolder ->
                //专场商品直接展示1个 不需要再次点击进入商品页
                holder.setData(dataList[position].specialPlateList)
            is MallSpecialTitleViewHolder ->
                //批发商专场 标题
                holder.setData(dataList[position].specialTitle)

            is MallGoodsViewHolder ->
                holder.setData(dataList[position].goodsBean)

            is MallXianshiTopViewHolder ->
                //混批 混批专场直接显示商品 显示头部倒计时
                holder.setData(dataList[position].xianshiBean)

            is MallLimitSnatchViewHolder ->
                //快抢界面
                holder.setData(dataList[position].goodsBean, actHasStarted)

            is MallSpecialButtonViewHolder ->
                //快抢界面
                holder.setData(dataList[position].specialButtonBean)

            is SpeckillTopViewHolder ->
                //限时抢购 显示头部倒计时
                holder.setData(dataList[position].xianshiBean)

            is SpeckillViewHolder ->
                //限时抢购 抢购商品
                holder.setData(dataList[position].goodsBean)
        }
    }

    /**
     * Works in two steps: it inflates a layout for viewType, then wraps it in a holder chosen by a
     * second match on the same number.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any number outside 1–19, for example 0, inflates view_empty and ends in the else branch
        // as an EmptyViewHolder.
        val itemView = when (viewType) {

            1 ->
                inflater.inflate(R.layout.mall_view_slide, parent, false)

            2 ->
                inflater.inflate(R.layout.mall_view_home1, parent, false)

            3 ->
                inflater.inflate(R.layout.mall_view_home2, parent, false)

            4 ->
                inflater.inflate(R.layout.mall_view_special_staunch, parent, false)

            5 ->
                inflater.inflate(R.layout.mall_view_home3, parent, false)

            6 ->
                inflater.inflate(R.layout.mall_view_special_begin, parent, false)

            7 ->
                inflater.inflate(R.layout.mall_view_special_plate, parent, false)

            8 ->
                inflater.inflate(R.layout.mall_view_special_title, parent, false)

            9 ->
                inflater.inflate(R.layout.mall_item_goods_view, parent, false)

            // Types 10 and 11 have layouts here but no holder of their own below, so they become
            // EmptyViewHolder rows that onBindViewHolder leaves unbound.
            10 ->
                inflater.inflate(R.layout.mall_view_toolbar, parent, false)

            11 ->
                inflater.inflate(R.layout.mall_search_goods_view, parent, false)

            12 ->
                inflater.inflate(R.layout.mall_xianshi_top_view, parent, false)

            13 ->
                inflater.inflate(R.layout.mall_item_limit_snatch, parent, false)

            14 -> //限时抢购 显示头部倒计时
                inflater.inflate(R.layout.mall_view_seckill_top_time, parent, false)

            15 -> //快抢的3个按钮（假如、即将上传、已结束）
                inflater.inflate(R.layout.mall_view_special_button, parent, false)

            16 -> //限时抢购 抢购商品
                inflater.inflate(R.layout.mall_view_seckill, parent, false)

            17 -> //“我要投诉”投诉按钮
                inflater.inflate(R.layout.mall_view_complaint, parent, false)

            18 -> //“品牌精选” 四个小图片
                inflater.inflate(R.layout.mall_view_home4, parent, false)

            19 ->
                inflater.inflate(R.layout.mall_view_special_plate_single, parent, false)

            else -> {
                inflater.inflate(R.layout.view_empty, parent, false)
            }
        }

        // Only the search row (type 11) gets a click handler. Because it is wrapped in
        // EmptyViewHolder, this is the only behaviour it has.
        if (viewType == 11) {
            val rlSearchLayout: View = itemView.findViewById(R.id.rlSearchLayout)
            rlSearchLayout.setOnClickListener(SearchClickListener(itemView))//搜索跳转
        }
        // Inflating with parent gives layout params built by the RecyclerView's layout manager.
        // This cast therefore throws ClassCastException unless the list uses
        // StaggeredGridLayoutManager.
        val layoutParams = itemView?.layoutParams as StaggeredGridLayoutManager.LayoutParams
        // headerView fullSpan
        layoutParams.isFullSpan = true
        // Every row spans all columns by default. Only type 9 is switched back to a single column.
        return when (viewType) {

            1 -> MallSlideViewHolder(itemView)
            2 -> MallHome1ViewHolder(itemView)
            3 -> MallHome2ViewHolder(itemView)
            4 -> MallSpecialStaunchViewHolder(itemView, onTimeExtListener)
            5 -> MallHome3ViewHolder(itemView)
            6 -> MallSpecialBeginViewHolder(itemView)
            7 -> MallSpecialPlateViewHolder(itemView, onTimeExtListener)
            8 -> MallSpecialTitleViewHolder(itemView)
            9 -> {
                // Goods cards of type 9 flow into the grid columns, while headers and banners stay
                // full width.
                layoutParams.isFullSpan = false
                MallGoodsViewHolder(itemView)
            }

            12 -> MallXianshiTopViewHolder(itemView)

            13 -> MallLimitSnatchViewHolder(itemView)

            15 -> MallSpecialButtonViewHolder(itemView, onSpecialButtonClickListener)

            14 -> SpeckillTopViewHolder(itemView)

            16 -> SpeckillViewHolder(itemView)

            17 -> MallComplaintViewHolder(itemView, onComplaintClickListener)

            18 -> MallHome4ViewHolder(itemView, onHome4ClickListener)

            19 -> MallSpecialPlateSingleViewHolder(itemView)

            else -> EmptyViewHolder(itemView)
        }
    }


    /**
     * Counts every entity, including entities whose type falls through to an empty row.
     */
    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun getItemViewType(position: Int): Int {
        // The entity supplies its own view type. It must use the numbers onCreateViewHolder
        // matches, otherwise the row shows view_empty.
        return dataList[position].viewModel
    }



    /**
     * The search row of the list opens the search screen for the mall.
     */
    private class SearchClickListener(private val itemView: View) : View.OnClickListener {
        override fun onClick(v: View) {
            // Uses the row's context rather than the clicked view's context; both belong to the
            // same row.
            val intent = android.content.Intent(itemView.context, com.melmebex.taobaoer.ui.activity.SearchsActivity::class.java)
            // The search screen gets isMall = true so that it knows it was opened from the mall
            // list.
            intent.putExtra("isMall", true)
            itemView.context.startActivity(intent)
        }
    }
}
