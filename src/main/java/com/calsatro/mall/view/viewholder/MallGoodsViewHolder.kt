/*
 * Binds one mall goods item into a cell of a two-column grid. setData sizes the cell from half the
 * screen width, fills in the name, prices and rating, and sets up three click handlers. The card
 * and the forward-purchase button both end in goGoodsDetail, which builds the detail Intent, may
 * send a statistics request through GoodsModel, starts GoodsDetailActivity and logs the click. The
 * purchase button sends an OrderTrackParams event first, and the forward button needs a saved
 * login flag and storage permission before it opens a share dialog. Views and the model are looked
 * up once in the constructor, so setData can run many times on one holder.
 */
package com.calsatro.mall.view.viewholder

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Paint
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.soquick.util.ActivityUtil
import cn.soquick.util.NetworkUtil
import cn.soquick.util.StringHelper
import cn.soquick.view.textview.UITextView
import com.analytics.sdk.AnalyticsManager
import com.analytics.sdk.event.OrderTrackParams
import com.jimiws.push.R
import com.squareup.picasso.Picasso
import com.calsatro.mall.controller.activity.GoodsDetailActivity
import com.calsatro.mall.model.GoodsModel
import com.calsatro.mall.model.entity.GoodsDetailEntity
import com.calsatro.mall.model.entity.GoodsInfoEntity
import com.calsatro.mall.model.entity.homedata.MallGoodsResultBean
import com.calsatro.mall.net.RequestCallback
import com.calsatro.mall.util.ChannelUtil
import com.melmebex.taobaoer.ui.dialog.SharedForwardIncreateDialog
import com.melmebex.taobaoer.utils.Common
import com.melmebex.taobaoer.utils.CornerTransformation
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import com.melmebex.taobaoer.utils.TrackEventUtil
import com.melmebex.taobaoer.utils.ViewUtils

/**
 * The view fields stay null until initView runs, and the init block runs it during construction.
 */
class MallGoodsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private var goodsImage: ImageView? = null
    private var goodsName: TextView? = null
    private var goodsJingle: TextView? = null
    private var price: TextView? = null
    private var marketPrice: TextView? = null
    private var applauseRate: TextView? = null
    private var goodsLayout: View? = null
    private var forwardPurchase: TextView? = null
    private var forward: TextView? = null
    /**
     * Built from the item view's context and used only to send the statistics request when a
     * detail page is opened.
     */
    private var goodsModel: GoodsModel? = null

    init {
        initView()
    }

    /**
     * Each found view is cast to a concrete type, so a layout missing one of these ids, or using a
     * different view class, throws at construction.
     */
    fun initView() {
        goodsImage = itemView.findViewById(R.id.ivGoodsImg) as ImageView
        goodsName = itemView.findViewById(R.id.tvGoodsName) as TextView
        goodsJingle = itemView.findViewById(R.id.mTvGoodsJingle1) as TextView
        price = itemView.findViewById(R.id.mTvPrice1) as TextView
        marketPrice = itemView.findViewById(R.id.mTvMarketPrice1) as TextView
        applauseRate = itemView.findViewById(R.id.mTvApplauseRate1) as TextView
        goodsLayout = itemView.findViewById(R.id.llGoodsLayout) as LinearLayout
        forwardPurchase = itemView.findViewById(R.id.tvForwardPurchase) as UITextView
        forward = itemView.findViewById(R.id.tvForward) as TextView
        goodsModel = GoodsModel(itemView.context)
    }

    /**
     * Does nothing for a null item, so the views keep whatever an earlier bind put in them.
     */
    fun setData(data: MallGoodsResultBean.Item?) {
        if (data != null) {
            var imageUrl = data.goods_image

            //商品区域宽高自定义
            var wh = (ViewUtils.getDisplayMetrics(itemView.context).widthPixels / 2.0f - ViewUtils.dip2px(itemView.context, 15.0f))
            var goodslayoutParams = goodsLayout?.layoutParams as LinearLayout.LayoutParams
            goodslayoutParams.weight = wh
            // Even positions are the left column, with 10dp outside and 5dp inside; odd positions
            // mirror this, so the two columns are 10dp apart in total.
            goodslayoutParams.leftMargin = if (data.itemPos % 2 == 0) ViewUtils.dip2px(itemView.context, 10.0f) else ViewUtils.dip2px(itemView.context, 5.0f)
            goodslayoutParams.rightMargin = if (data.itemPos % 2 == 0) ViewUtils.dip2px(itemView.context, 5.0f) else ViewUtils.dip2px(itemView.context, 10.0f)
            // The LayoutParams object was changed in place rather than reassigned, so
            // requestLayout is needed to apply the new margins.
            goodsLayout?.requestLayout()

            //商品默认宽高自定义
            var default_wh =  ViewUtils.dip2px(itemView.context,180.0f)
            // The image is forced to a square of side wh, so the rounded-corner transform below
            // gets matching target sizes.
            var layoutParams = goodsImage?.layoutParams as LinearLayout.LayoutParams
            layoutParams.width = wh.toInt()
            layoutParams.height = wh.toInt()
            goodsImage?.requestLayout()

            if (!TextUtils.isEmpty(imageUrl)) {
                var radius = ViewUtils.dip2px(itemView.context,5.0f).toFloat()//图片圆角的半径大小
                // The transform gets the same wh size and a 5dp radius; its four booleans choose
                // which corners are rounded, and here the first two are.
                Picasso.with(itemView.context).load(imageUrl+"!j600").transform(CornerTransformation(radius,wh.toInt(),wh.toInt(),true,true,false,false)).into(goodsImage!!)
            }
            goodsName?.text = data.goods_name
            goodsJingle?.visibility = View.GONE
            goodsJingle?.text = data.goods_jingle
            val promotionPrice = data.promotion_price
            // A missing or empty price falls back to 0 and shows as "¥0.00"; a non-numeric string
            // makes toFloat throw NumberFormatException.
            var fPrice = 0.0f
            if (!StringHelper.isEmpty(promotionPrice)) {
                fPrice = promotionPrice!!.toFloat()
            }
            price?.text = "¥" + StringHelper.formatFloat(fPrice, "0.00")
            val goodsMarketPrice = data.goods_market_price
            var fMarketPrice = 0.0f
            if (!StringHelper.isEmpty(goodsMarketPrice)) {
                fMarketPrice = goodsMarketPrice!!.toFloat()
            }
            marketPrice?.text = "¥" + StringHelper.formatFloat(fMarketPrice, "0.00")
            // The strike-through flag is OR-ed into the existing flags, so repeated binds keep it
            // without clearing any other flag.
            marketPrice?.let { it.paintFlags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG }
            applauseRate?.text = data.applause_rate + "%好评"

            // This is the same LayoutParams object as goodslayoutParams; it is changed again for
            // the optional top gap and laid out a second time.
            var layoutParams2 = goodsLayout?.layoutParams as LinearLayout.LayoutParams
            layoutParams2.topMargin = if (data.showTopMargin) ActivityUtil.dip2px(itemView.context, 5.0f) else 0
            goodsLayout?.requestLayout()
            // Each bind replaces the previous listener, so a tap always uses the item from the
            // latest setData call.
            goodsLayout?.setOnClickListener {
                // 防止双击
                it?.isEnabled = false
                // 使用View的postDelayed来延时重新设置可点击
                it?.postDelayed({ it?.isEnabled = true }, 500)
                goGoodsDetail(data)
            }

            forwardPurchase?.setOnClickListener {
                // 防止双击
                it?.isEnabled = false
                // 使用View的postDelayed来延时重新设置可点击
                it?.postDelayed({ it?.isEnabled = true }, 500)
                // The member id is read from shared preferences under m_id and sent as it is with
                // the event.
                var mId = SharePrenerceUtil.getStrData(itemView.context,"m_id")
                // The event combines the item's ids, device identifiers cached in TrackEventUtil,
                // the channel code and a fresh random id. It is handed to the analytics manager
                // before goGoodsDetail, so each accepted tap does both.
                var apevent = OrderTrackParams()
                apevent.eventId = "UDE_1ZD5EZ5MD"
                apevent.memberId = mId
                apevent.goodsId = data!!.goods_id
                apevent.deviceId = TrackEventUtil.sDeviceId
                apevent.imei = TrackEventUtil.sIMEI
                apevent.imsi = TrackEventUtil.sIMSI
                apevent.channelCode = ChannelUtil.getChannelCode(itemView.context)
                // Concatenating an empty string turns the result of randomId into a String.
                apevent.randomId = StringHelper.randomId().toString() + ""
                apevent.goodsCommonId = data!!.goods_commonid
                apevent.platform = TrackEventUtil.sPlatform
                AnalyticsManager.getInstance().track(apevent)
                goGoodsDetail(data)
            }

            //点击转发
            forward?.setOnClickListener{
                // 防止双击
                forward?.isEnabled = false
                // 使用View的postDelayed来延时重新设置可点击
                forward?.postDelayed({ forward?.isEnabled = true }, 500)
                // Without the isLogin flag, the user is sent to login with request code 100 and
                // nothing is shared.
                var loginStatus = SharePrenerceUtil.getBolData(itemView.context,"isLogin")
                if (loginStatus){
                    var mPermissionList = ArrayList<String?>()
                    // Despite its name, this flag is true when write-external-storage permission
                    // has not been granted.
                    var LocationPermission = ContextCompat.checkSelfPermission(itemView.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    if (LocationPermission) {
                        mPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    }
                    if (mPermissionList.size> 0) {
                        // Requests the permission with code 100 and shows a toast, but does not
                        // open the dialog on this tap. The context must be an Activity, or the
                        // cast throws.
                        ActivityCompat.requestPermissions(itemView.context as Activity, mPermissionList.toTypedArray(), 100)
                        ViewUtils.toast(itemView.context,"请打开你的存储权限")
                    } else {
                        // Builds a minimal GoodsDetailEntity from the list item so the share
                        // dialog can take the same data shape as the detail page.
                        var dialog = SharedForwardIncreateDialog(itemView.context)
                        var entity = GoodsDetailEntity()
                        var info = GoodsInfoEntity();
                        info.goods_commonid = data.goods_commonid
                        info.goods_name = data.goods_name
                        // Uses the same rule as goGoodsDetail: default_goods_id wins when it is
                        // present.
                        if (!StringHelper.isEmpty(data.default_goods_id)) {
                            info.goods_id = data.default_goods_id
                        } else {
                            info.goods_id = data.goods_id
                        }
                        // goods_price is filled from promotion_price, so both fields carry the
                        // promotion price.
                        info.goods_price = data.promotion_price
                        info.promotion_price = data.promotion_price
                        info.goods_marketprice = data.goods_marketprice

                        entity.goods_info = info

                        // The share entity uses goods_image_url, while the grid image was loaded
                        // from goods_image.
                        entity.goods_image = data.goods_image_url

                        dialog.setData(entity)
                        dialog.show()
                    }
                }else{
                    Common.toLogin(itemView.context as Activity, 100)
                }
            }
        }
    }

    /**
     * The context must be an Activity, because overridePendingTransition is called through a cast.
     */
    private fun goGoodsDetail(data: MallGoodsResultBean.Item) {
        var intent: Intent? = null
        intent = Intent(itemView.context, GoodsDetailActivity::class.java)
        // default_goods_id takes precedence over goods_id; for example, an item with
        // default_goods_id "12" and goods_id "10" opens "12".
        if (!StringHelper.isEmpty(data.default_goods_id)) {
            intent.putExtra("goods_id", data.default_goods_id)
        } else {
            intent.putExtra("goods_id", data.goods_id)
        }
        // The statistics request is sent only when a common id exists; it carries type "3", the
        // IMSI, the IMEI and the channel code.
        if (!StringHelper.isEmpty(data.goods_commonid)) {
            var goods_commonid = data.goods_commonid
            var iMSI = NetworkUtil.getImsi(itemView.context)
            var iMEI = NetworkUtil.getImei(itemView.context)
            var channelCode = ChannelUtil.getChannelCode(itemView.context)
            if (!StringHelper.isEmpty(goods_commonid)) {
                var map = HashMap<String, String>()
                map.put("type", "3")
                map.put("goods_commonid", goods_commonid!!)
                map.put("imsi", iMSI)
                map.put("imei", iMEI)
                map.put("channels_code", channelCode)
                // StatisticsCallback ignores both outcomes, so a failed report has no effect on
                // navigation.
                goodsModel?.setStatisticsNum(map, StatisticsCallback())
            }
        }
        intent.putExtra("channel", data.channel)
        // A jumpType of 0 sends only goods_id and channel; any other value also passes the
        // jumpType itself and the item's name, image, prices, time window and promotion type.
        if (data.jumpType != 0) {
            intent.putExtra("jumpType", data.jumpType)
            intent.putExtra("goods_name", data.goods_name)
            intent.putExtra("goods_image", data.goods_image)
            intent.putExtra("market_price", data.goods_market_price)
            intent.putExtra("promotion_price", data.promotion_price)
            intent.putExtra("start_time", data.start_time)
            intent.putExtra("end_time", data.end_time)
            intent.putExtra("promotion_type", data.promotion_type)
        }
        itemView.context.startActivity(intent)
        (itemView.context as Activity).overridePendingTransition(R.anim.right_in, R.anim.left_out)

        // The id is read back from the Intent, so the logged id is the one chosen above.
        TrackEventUtil.clickSku(intent.getStringExtra("goods_id"))
    }

    /**
     * Both callbacks are empty, so the statistics request's result is thrown away.
     */
    private class StatisticsCallback : RequestCallback {
        override fun onSuccess(result: String?) {
        }

        override fun onFailure(message: String?) {
        }
    }

    interface OnAddCartListener {
        fun addCart(goodsId: String?)
    }
}
