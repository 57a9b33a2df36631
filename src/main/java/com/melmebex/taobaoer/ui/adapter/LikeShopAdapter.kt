/*
 * Builds list rows for a collection of ShopDetailsBean items and keeps a selection of item ids for
 * a management mode. getView inflates or recycles a row, caches its views in a ViewHolder and
 * writes the row position into the root view's and checkbox's tags. Row clicks and checkbox
 * changes read that tag back to find their bean. Row clicks open GoodsDetailActivity, while
 * checkbox changes update the bean's isGoodsChecked flag and the id list returned by getGoodsList.
 */
package com.melmebex.taobaoer.ui.adapter

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.jimiws.push.R
import com.squareup.picasso.Picasso
import com.melmebex.taobaoer.bean.ShopDetailsBean
import com.melmebex.taobaoer.ui.activity.GoodsDetailActivity
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import com.melmebex.taobaoer.utils.StringUtil
import com.melmebex.taobaoer.utils.TrackEventUtil
import com.melmebex.taobaoer.utils.UmengUtil
import com.melmebex.taobaoer.utils.calCommission
import com.melmebex.taobaoer.utils.convertImage
import com.melmebex.taobaoer.widget.EqWImageView
import java.io.Serializable

class LikeShopAdapter(val context: Context?) : UpdateableAdapter(), CompoundButton.OnCheckedChangeListener {

    private var mIsManagerGoods = false  // 管理商品
    /**
     * Holds numIid strings of checked items, without duplicates, in the order they were checked.
     */
    private val mGoodsList: MutableList<String>? = arrayListOf()
    /**
     * While true, every row's checkbox is GONE.
     */
    private var mIsHidden = true

    /**
     * Returns the live list itself, so callers see later check changes.
     */
    fun getGoodsList(): MutableList<String>? {
        return mGoodsList
    }

    /**
     * Redraws all visible rows so the new checkbox visibility is applied at once.
     */
    fun isHiddenCheckBox(isHide: Boolean) {
        mIsHidden = isHide
        mIsManagerGoods = true
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        val holder: ViewHolder
        // A recycled row keeps its holder in its tag, so findViewById runs only once per inflated
        // row.
        if (view == null) {
            view = LayoutInflater.from(context)?.inflate(R.layout.view_items, null)
            holder = ViewHolder()
            holder.rootView = view?.findViewById(R.id.first_item) as RelativeLayout?
            holder.checkBox = view?.findViewById(R.id.checkbox)
            holder.rootView?.setOnClickListener(clickEvent)
            holder.checkBox?.setOnCheckedChangeListener(this)
            holder.ivGoodsItemImg = view?.findViewById(R.id.ivGoodsItemImg)
            holder.tvGoodsCommission = view?.findViewById(R.id.tvGoodsCommission)
            holder.tvGoodsItemChnanel = view?.findViewById(R.id.tvGoodsItemChnanel)
            holder.tvGoodsItemName = view?.findViewById(R.id.tvGoodsItemName)
            holder.tvGoodsItemCouponPrice = view?.findViewById(R.id.tvGoodsItemCouponPrice)
            holder.tvGoodsItemSold = view?.findViewById(R.id.tvGoodsItemSold)
            holder.tvGoodsItemCoupon = view?.findViewById(R.id.tvGoodsItemCoupon)
            holder.tvGoodsPrice = view?.findViewById(R.id.tvGoodsPrice)
            view?.tag = holder
        } else {
            holder = view.tag as ViewHolder
        }
        holder.checkBox?.visibility = if (mIsHidden) View.GONE else View.VISIBLE
        // The tag is set before isChecked because changing isChecked can fire onCheckedChanged.
        // That callback reads this tag, so a recycled row would otherwise update the bean at its
        // old position.
        holder.checkBox?.tag = position
        holder.rootView?.tag = position
        val bean = getItem(position) as ShopDetailsBean
        // Restores the check state from the bean, because the recycled CheckBox still shows the
        // state of whichever row used it before.
        holder.checkBox?.isChecked = bean.isGoodsChecked
        if (!bean.picUrl.isNullOrEmpty()){
            val url = bean.picUrl.convertImage(300)
            Picasso.with(context).load(url).error(R.drawable.transparent).placeholder(R.drawable.transparent)
                    .fit().into(holder.ivGoodsItemImg)
        } else {
            // Cancels any pending load on this recycled image view so an earlier row's picture
            // cannot arrive after the reset below.
            holder.ivGoodsItemImg?.let { Picasso.with(context).cancelRequest(it) }
            holder.ivGoodsItemImg?.setImageResource(R.drawable.transparent)
        }
        // The commission text is shown only for a logged-in user whose bean has a commission rate.
        if (SharePrenerceUtil.getBolData(context, "isLogin") && bean.commissionRate != null) {
            val commission =  context.calCommission(bean.couponPrice?.toFloat(), bean.commissionRate!!.toFloat())
            if (commission > 0.0){
                holder.tvGoodsCommission?.visibility = View.VISIBLE
                holder.tvGoodsCommission?.text = String.format("预估赚¥%.2f", commission)
            }else{
                // INVISIBLE keeps the view's space, so row height does not change with login
                // state.
                holder.tvGoodsCommission?.visibility = View.INVISIBLE
            }
        }else{
            holder.tvGoodsCommission?.visibility = View.INVISIBLE
        }
        val shopType = bean.shopType
        // The shop type "B" picks the first badge and price string, and any other value, including
        // null, picks the second.
        holder.tvGoodsItemChnanel?.setBackgroundResource(if ("B" == shopType) R.mipmap.img_tmall else R.mipmap.img_tao)
        holder.tvGoodsItemName?.text = bean.shortTitle
        holder.tvGoodsPrice?.text = context?.getString(if ("B" == shopType) R.string.b_price else R.string.c_price, bean.price)
        // The !! throws if couponPrice is null.
        val couponPrice = context?.getString(R.string.coupon_price, StringUtil.floatStr(bean.couponPrice?.toFloat()!!))
        val spannableStr = SpannableString(couponPrice)
        // Enlarges every character after the first to 1.6 times its size. For a seven-character
        // string, characters 1 to 6 are scaled and character 0 keeps its normal size.
        spannableStr.setSpan(RelativeSizeSpan(1.6f), 1, spannableStr.length, 0)
        holder.tvGoodsItemCouponPrice?.text = spannableStr
        holder.tvGoodsItemSold?.text = String.format("已售%s", bean.volume)
        val coupon = bean.coupon
        // An empty or null coupon shows a fixed no-coupon label instead of the formatted string.
        holder.tvGoodsItemCoupon?.text =if (TextUtils.isEmpty(coupon)) "无券"
        else context?.getString(R.string.coupon, coupon)
        return view!!
    }

    /**
     * Shared by all rows. It finds the bean through the position that getView stored in the
     * clicked view's tag.
     */
    private val clickEvent: View.OnClickListener = View.OnClickListener {
        val position = it.tag.toString().toInt()
        val bean = getItem(position) as ShopDetailsBean
        when (it.id) {
            R.id.first_item -> {
                val map: HashMap<String, String> = hashMapOf()
                // The analytics page label depends on whether the adapter's context is a
                // GoodsDetailActivity.
                map["page"] = if (context is GoodsDetailActivity) "商品详情页" else "我的收藏"
                UmengUtil.onEvent(context, "click_goodslist", map)
                val intent = Intent(context, GoodsDetailActivity::class.java)
                intent.putExtra("data", bean as Serializable)
                context?.startActivity(intent)
                TrackEventUtil.clickSku(bean)
            }
        }
    }

    /**
     * Also fires when getView sets isChecked on a recycled checkbox whose state differs from the
     * bean.
     */
    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        val position = button?.tag.toString().toInt()
        val bean = getItem(position) as ShopDetailsBean
        bean.isGoodsChecked = isChecked
        val goodsCouponsId = bean.numIid.toString()
        if (!TextUtils.isEmpty(goodsCouponsId)) {
            if (isChecked) {
                // Adding only absent ids keeps the list unique. Checking id "42" twice leaves one
                // "42", and unchecking it later removes that entry.
                if (!mGoodsList?.contains(goodsCouponsId)!!) {
                    mGoodsList?.add(goodsCouponsId)
                    return
                }
            }
            // an unchecked item leaves the list
            if (!isChecked) mGoodsList?.remove(goodsCouponsId)
        }
    }

    /**
     * Holds one row's child views so recycled rows can be rebound without new lookups.
     */
    inner class ViewHolder {
        var rootView: View? = null
        var checkBox: CheckBox? = null
        var ivGoodsItemImg: EqWImageView? = null
        var tvGoodsCommission: TextView? = null
        var tvGoodsItemChnanel: TextView? = null
        var tvGoodsItemName: TextView? = null
        var tvGoodsItemCouponPrice: TextView? = null
        var tvGoodsItemSold: TextView? = null
        var tvGoodsItemCoupon: TextView? = null
        var tvGoodsPrice: TextView? = null
    }
}
