/*
 * Binds one RecyclerView product cell to a GoodsItemBean, filling its image, prices, sales count,
 * coupon, channel badge and an optional selection checkbox. The constructor flag picks between two
 * layouts, and initView looks up each view by the matching set of ids. Callers set up the checkbox
 * with showCheckBox and then call setData for each bean. setData attaches the shared clickEvent
 * and checkChangeListener, which later read the bean stored in goodsItemBean. Tapping the cell
 * logs an analytics event that depends on the hosting activity and opens GoodsDetailActivity,
 * while tapping the play icon starts video playback.
 */
package com.melmebex.taobaoer.widget.maindataview

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.jimiws.push.R
import com.squareup.picasso.Picasso
import com.melmebex.taobaoer.bean.maindata.BaseMainBean
import com.melmebex.taobaoer.bean.maindata.GoodsItemBean
import com.melmebex.taobaoer.ui.activity.GoodsDetailActivity
import com.melmebex.taobaoer.ui.activity.GoodsListActivity
import com.melmebex.taobaoer.ui.activity.MainActivity
import com.melmebex.taobaoer.ui.fragment.MainFragment
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import com.melmebex.taobaoer.utils.StringUtil
import com.melmebex.taobaoer.utils.TrackEventUtil
import com.melmebex.taobaoer.utils.UmengUtil
import com.melmebex.taobaoer.utils.ViewUtils
import com.melmebex.taobaoer.utils.calCommission
import com.melmebex.taobaoer.utils.convertImage
import com.melmebex.taobaoer.widget.EqWImageView

import java.util.ArrayList
import java.util.HashMap

/**
 * 商品列表条目
 */
class GoodsItemViewHolder(itemView: View, private val isGoodsArrangementDouble: Boolean) : RecyclerView.ViewHolder(itemView) {
    /**
     * Clickable container; its id (first_item or sel_bg) is what clickEvent matches to open the
     * detail page.
     */
    private var rootView: View? = null

    private var goodsImage: EqWImageView? = null
    private var commissionText: TextView? = null
    private var channelText: TextView? = null
    private var nameText: TextView? = null

    private var priceText: TextView? = null
    private var couponPriceText: TextView? = null
    private var soldText: TextView? = null
    private var couponText: TextView? = null

    private var playImage: ImageView? = null

    /**
     * Bean from the last setData call; both listeners read it when an event fires, so they act on
     * whichever item is currently bound.
     */
    private var goodsItemBean: GoodsItemBean? = null
    private var checkBox: CheckBox? = null
    /**
     * Read by setData, so showCheckBox must be called before setData for the visibility to take
     * effect.
     */
    private var isShowCheckBox: Boolean = false
    private var checkListener: CheckChangeCallBack? = null
    /**
     * numIid strings toggled by checkChangeListener; the list belongs to this holder and keeps its
     * contents when the holder is rebound to another bean.
     */
    private var goodsList: MutableList<String>? = ArrayList()

    /**
     * Runs before checkChangeListener and clickEvent are initialized, because those properties are
     * declared further down, so initView must not reference them.
     */
    init {
        initView()

    }

    /**
     * Each pair of ids fills the same role in the two layouts; true selects the double (grid) ids
     * and false the single-row ones.
     */
    fun initView() {
        if (isGoodsArrangementDouble) {
            rootView = itemView.findViewById<RelativeLayout>(R.id.first_item)
        } else {
            rootView = itemView.findViewById<RelativeLayout>(R.id.sel_bg)
        }

        if (isGoodsArrangementDouble) {
            goodsImage = itemView.findViewById(R.id.ivGoodsItemImg)
        } else {
            goodsImage = itemView.findViewById(R.id.ivPpsgImg)
        }

        if (isGoodsArrangementDouble) {
            commissionText = itemView.findViewById(R.id.tvGoodsCommission)
        } else {
            commissionText = itemView.findViewById(R.id.tvPpsgGoodsCommission)
        }

        if (isGoodsArrangementDouble) {
            priceText = itemView.findViewById(R.id.tvGoodsPrice)
        } else {
            priceText = itemView.findViewById(R.id.tvPpsgGoodsPrice)
        }


        if (isGoodsArrangementDouble) {
            channelText = itemView.findViewById(R.id.tvGoodsItemChnanel)
        } else {
            channelText = itemView.findViewById(R.id.tvPpsgItemChnanel)
        }

        if (isGoodsArrangementDouble) {
            nameText = itemView.findViewById(R.id.tvGoodsItemName)
        } else {
            nameText = itemView.findViewById(R.id.tvPpsgTitle)
        }

        if (isGoodsArrangementDouble) {
            couponPriceText = itemView.findViewById(R.id.tvGoodsItemCouponPrice)
        } else {
            couponPriceText = itemView.findViewById(R.id.tvPpsgPrice)
        }

        if (isGoodsArrangementDouble) {
            soldText = itemView.findViewById(R.id.tvGoodsItemSold)
        } else {
            soldText = itemView.findViewById(R.id.tvPpsgItemSold)
        }

        if (isGoodsArrangementDouble) {
            couponText = itemView.findViewById(R.id.tvGoodsItemCoupon)
        } else {
            couponText = itemView.findViewById(R.id.tvPpsgCoupon)
        }

        if (isGoodsArrangementDouble) {
            playImage = itemView.findViewById(R.id.play)
        } else {
            playImage = itemView.findViewById(R.id.ivPpsgplay)
        }

        // Only the double layout has a checkbox; in single mode checkBox stays null and every safe
        // call on it in setData does nothing.
        if(isGoodsArrangementDouble){
            checkBox = itemView.findViewById(R.id.checkbox)
        }

    }

    /**
     * Only stores state; nothing is redrawn until the next setData.
     */
    open fun showCheckBox(isShow: Boolean, listener: CheckChangeCallBack){
        isShowCheckBox = isShow
        checkListener = listener
    }

    /**
     * Writes the new state back into the bean so that a recycled holder restores it in setData,
     * then notifies the registered callback.
     */
    private var checkChangeListener: CompoundButton.OnCheckedChangeListener = object : CompoundButton.OnCheckedChangeListener{
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            goodsItemBean?.d?.isGoodsChecked = isChecked
            checkListener?.checkChange(isChecked)
            val numIID = goodsItemBean?.d?.numIid.toString()
            if(!TextUtils.isEmpty(numIID)){
                // 已在列表中的商品再次勾选时会被移除
                if(isChecked && !goodsList?.contains(numIID)!!){
                    goodsList?.add(numIID)
                }else{
                    goodsList?.remove(numIID)
                }
            }
        }
    }

    open fun setData(bean: BaseMainBean?) {
        // Set on every bind, even for beans that are not GoodsItemBean; such beans leave all views
        // showing whatever was bound before.
        rootView?.setOnClickListener(clickEvent)
        if (bean is GoodsItemBean) {
            goodsItemBean = bean
            // The listener is detached first, so this assignment does not fire
            // checkChangeListener for the new bean. The !! throws if d or isGoodsChecked is null.
            checkBox?.setOnCheckedChangeListener(null)
            checkBox?.isChecked = bean.d?.isGoodsChecked!!
            checkBox?.setOnCheckedChangeListener(checkChangeListener)
            checkBox?.visibility = if(isShowCheckBox) View.VISIBLE else View.GONE
            val url = bean.d?.picUrl
            if (goodsImage != null && !TextUtils.isEmpty(url)) {
                // The square side is half the screen width less 15dp; e.g. a 1080px-wide screen
                // where 15dp converts to 45px gives 540 - 45 = 495, so the image is cropped to
                // 495x495.
                val itemWidth = ViewUtils.getDisplayMetrics(itemView.context).widthPixels / 2 - ViewUtils.dip2px(itemView.context, 15)
                val url1 = convertImage(url, 300)
                Picasso.with(itemView.context)
                        .load(url1)
                        .centerCrop()
                        .resize(itemWidth, itemWidth)
                        .placeholder(R.drawable.transparent)
                        .error(R.drawable.transparent).into(goodsImage)
            }

            //视频
            if (playImage != null) {
                // Hidden when movieUrl is null or empty; the URL is stored in the view tag so
                // clickEvent can read it without the bean.
                playImage?.visibility = if (TextUtils.isEmpty(bean.d?.movieUrl)) View.GONE else View.VISIBLE
                playImage?.tag = bean.d?.movieUrl
                playImage?.setOnClickListener(clickEvent)
            }

            //佣金
            if (SharePrenerceUtil.getBolData(itemView.context, "isLogin")) {
                val commision = calCommission(itemView.context, bean.d?.couponPrice?.toFloat(), bean.d?.commissionRate?.toFloat()!!)
                if (commision > 0) {
                    commissionText?.visibility = View.VISIBLE
                    commissionText?.text = String.format("预估赚¥%.2f", commision)
                } else {
                    commissionText?.visibility = View.INVISIBLE
                }
            } else {
                commissionText?.visibility = View.INVISIBLE
            }

            //渠道
            val shopType = bean.d?.shopType
            // Only the exact value "B" selects the Tmall badge and the b_price label; any other
            // value, including null, gets the Taobao badge and c_price.
            channelText?.setBackgroundResource(if ("B" == shopType) R.mipmap.img_tmall else R.mipmap.img_tao)

            //原价
            priceText?.text = itemView.context.getString(if ("B" == shopType) R.string.b_price else R.string.c_price, bean.d?.price)

            //商品名称
            nameText?.text = bean.d?.shortTitle

            //优惠价
            val priceStr = itemView.context.getString(R.string.coupon_price, StringUtil.floatStr(java.lang.Float.parseFloat(bean.d?.couponPrice!!)))
            val priceSpannableString = SpannableString(priceStr)
            // Enlarges everything after the first character by 1.6x, so the first character of the
            // formatted coupon_price string keeps its normal size.
            priceSpannableString.setSpan(RelativeSizeSpan(1.6f), 1, priceSpannableString.length, 0)
            couponPriceText?.text = priceSpannableString

            //已售
            soldText?.text = String.format("已售%s", bean.d?.volume)

            //优惠额度，没有优惠券时显示“无券”
            val couponValue = bean.d?.coupon
            // Null, empty and the literal "0" show the no-coupon text; a value such as "0.0" still
            // passes the check and is formatted through floatStr.
            couponText?.text = if (!TextUtils.isEmpty(couponValue) && "0" != couponValue) itemView.context.getString(R.string.coupon, StringUtil.floatStr(couponValue!!.toFloat())) else "无券"
        }
    }

    interface CheckChangeCallBack{
        fun checkChange(isChecked: Boolean)
    }

    private var clickEvent: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            // One listener serves both the container and the play icon, so the branch is chosen by
            // view id.
            when (view.id) {
                R.id.first_item, R.id.sel_bg -> {
                    // The analytics page label is the home label when the current fragment is a
                    // MainFragment and the brand label otherwise; no event is sent when
                    // curFragment is null.
                    if (itemView.context is MainActivity) {
                        val activity = itemView.context as MainActivity
                        if (activity.curFragment != null) {
                            val map = HashMap<String, String>()
                            map.put("page",if(activity.curFragment is MainFragment) "首页" else "品牌馆")
                            UmengUtil.onEvent(activity, "click_goodslist", map)
                        }
                    } else if (itemView.context is GoodsListActivity) {
                        val activity = itemView.context as GoodsListActivity
                        val title = activity.getCurrTitle()
                        val map = HashMap<String, String>()
                        // Titles that are empty or 15 or more characters long send no event, but
                        // the detail page below still opens.
                        if (!StringUtil.isEmpty(title) && title!!.length < 15) {
                            map.put("title", activity.getCurrTitle().toString())
                            UmengUtil.onEvent(activity, "click_currencygoodslist", map)
                        }
                    }

                    // The item's d object is passed to the detail activity under the "data" extra.
                    val goodsDetailIntent = Intent(itemView.context, GoodsDetailActivity::class.java)
                    goodsDetailIntent.putExtra("data", goodsItemBean?.d)
                    itemView.context?.startActivity(goodsDetailIntent)
                    TrackEventUtil.clickSku(goodsItemBean?.d)
                }

                // Uses the URL that setData stored in the play icon's tag.
                R.id.play, R.id.ivPpsgplay -> ViewUtils.toPlayVideo(itemView.context, view.tag.toString())
                else -> {
                }
            }
        }
    }
}
