/*
 * Binds one cart entry into an editable row with a selection checkbox, image, name, spec, price
 * and quantity controls, and routes taps to the adapter's OnCarListener. The constructor resolves
 * the child views once through initView. setData then fills them and attaches fresh listeners for
 * the item on each bind. Taps on the row, goods area, minus, plus and number views share
 * OnViewClickListener, which dispatches by view id, while a long press on the row asks the
 * listener to delete the item. When stock is empty or not above zero and mode is 0, the goods area
 * is disabled and the checkbox is hidden and unchecked.
 */
package com.calsatro.mall.view.viewholder

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.soquick.util.ActivityUtil
import cn.soquick.util.StringHelper
import cn.soquick.view.textview.UITextView
import cn.soquick.view.viewgroup.TouchFrameLayout
import com.jimiws.push.R
import com.squareup.picasso.Picasso
import com.calsatro.mall.controller.activity.GoodsDetailActivity
import com.calsatro.mall.model.entity.CartEntity
import com.calsatro.mall.view.adapter.CartRecyclerAdapter
import com.melmebex.taobaoer.utils.CornerTransformation
import com.melmebex.taobaoer.utils.TrackEventUtil
import com.melmebex.taobaoer.utils.ViewUtils

class CartGoodsViewHolder(
        itemView: View,
        private var listener: CartRecyclerAdapter.OnCarListener?
) : RecyclerView.ViewHolder(itemView) {

    private var cartProductView: RelativeLayout? = null
    /**
     * Declared as FrameLayout but resolved to a TouchFrameLayout; disabling it stops its click
     * from reaching onCheckChange.
     */
    private var layoutGoods: FrameLayout? = null
    private var checkBox: CheckBox? = null
    private var iconView: ImageView? = null
    private var noDataView: TextView? = null
    private var nameView: TextView? = null
    private var specView: TextView? = null
    private var priceView: TextView? = null
    private var minusButton: TextView? = null
    private var numberView: TextView? = null
    private var plusButton: TextView? = null


    init {
        initView()
    }

    fun initView() {
        cartProductView = itemView.findViewById<RelativeLayout>(R.id.mCartProductView)
        layoutGoods = itemView.findViewById<TouchFrameLayout>(R.id.mLayoutGoods)
        checkBox = itemView.findViewById<CheckBox>(R.id.mCBoxGoods)
        iconView = itemView.findViewById<ImageView>(R.id.mIvIcon)
        noDataView = itemView.findViewById<UITextView>(R.id.mTvNoData)
        nameView = itemView.findViewById<TextView>(R.id.mTvGoodsName)
        specView = itemView.findViewById<TextView>(R.id.mTvSpec)
        priceView = itemView.findViewById<TextView>(R.id.mTvPrice)
        minusButton = itemView.findViewById<TextView>(R.id.mBtnSub)
        numberView = itemView.findViewById<TextView>(R.id.mTvNumber)
        plusButton = itemView.findViewById<TextView>(R.id.mBtnPlus)
    }

    @SuppressLint("SetTextI18n")
    fun setData(item: CartEntity) {

        val context = itemView.context

        val itemHeight = ActivityUtil.dip2px(context, 84F)
        val radius = ViewUtils.dip2px(context, 5F)

        Picasso.with(context).load("${item.goods_image_url}!j300")
                .placeholder(R.drawable.transparent)
                .error(R.drawable.transparent)
                .transform(CornerTransformation(radius, itemHeight, itemHeight))
                .into(iconView)

        // Checkbox visibility is reset to visible first because the out-of-stock branch below may
        // have hidden it on an earlier bind of this recycled holder.
        checkBox?.isChecked = item.isChecked
        checkBox?.visibility = View.VISIBLE
        nameView?.text = item.goods_name
        if (!StringHelper.isEmpty(item.goods_spec_desc)) {
            specView?.text = item.goods_spec_desc
            specView?.visibility = View.VISIBLE
        } else {
            specView?.text = ""
            specView?.visibility = View.GONE
        }

        priceView?.text = "¥" + item.goods_price
        // Re-enabled on every bind for the same reason; only the out-of-stock case with mode 0
        // disables it again.
        layoutGoods?.isEnabled = true

        // goods_storage is a string, and an empty value or one that parses to 0 or less takes the
        // out-of-stock branch; for example "3" keeps the row selectable and hides the no-data
        // label, while "0" shows it.
        val goodsNumber = item.goods_storage
        if (!StringHelper.isEmpty(goodsNumber) && goodsNumber.toInt() > 0) {
            noDataView?.visibility = View.GONE
            checkBox?.isChecked = item.isChecked//根据选择状态设置
        } else {
            noDataView?.visibility = View.VISIBLE
            // With mode 0 the entry cannot be selected at all; any other mode keeps the stored
            // selection while still showing the no-data label.
            if (item.mode == 0)
            {
                layoutGoods?.isEnabled = false //设置为禁点
                checkBox?.isChecked = false
                checkBox?.visibility = View.INVISIBLE

            } else {
                checkBox?.isChecked = item.isChecked//根据选择状态设置
            }
        }

        numberView?.text = item.goods_num

        // Listeners are created per bind so each captures the current item; the long press returns
        // true to consume the event, so a click does not also fire on release.
        cartProductView?.setOnClickListener(OnViewClickListener(item))
        cartProductView?.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View?): Boolean {
                view?.isEnabled = false
                // re-enable after a short delay to block repeated clicks
                view?.postDelayed({ view?.isEnabled = true }, 500)
                listener?.delete(item)
                return true
            }
        })

        layoutGoods?.setOnClickListener(OnViewClickListener(item))
        minusButton?.setOnClickListener(OnViewClickListener(item))
        plusButton?.setOnClickListener(OnViewClickListener(item))
        numberView?.setOnClickListener(OnViewClickListener(item))
    }

    /**
     * Inner so it can read the holder's listener and itemView. When no listener is set, every tap
     * is ignored, including opening the detail screen. Otherwise the view id selects the action,
     * with "plus" and "sub" as the direction strings passed to onNumberChange.
     */
    private inner class OnViewClickListener(private val item: CartEntity) : View.OnClickListener {

        override fun onClick(view: View) {
            if (listener != null) {
                view.isEnabled = false
                // re-enable after a short delay to block repeated clicks
                view.postDelayed({ view.isEnabled = true }, 500)
                when (view.id) {
                    R.id.mBtnPlus ->listener?.onNumberChange(item, "plus")//加
                    R.id.mBtnSub -> listener?.onNumberChange(item, "sub")//减
                    R.id.mLayoutGoods -> listener?.onCheckChange(item)
                    R.id.mCartProductView -> {
                        val intent = Intent(itemView.context, GoodsDetailActivity::class.java)
                        intent.putExtra("goods_id", item.goods_id)
                        itemView.context.startActivity(intent)

                        //商详点击行为追踪
                        TrackEventUtil.clickSku(item.goods_id)
                    }
                    R.id.mTvNumber -> listener?.onNumberClick(item)
                }
            }
        }
    }

}
