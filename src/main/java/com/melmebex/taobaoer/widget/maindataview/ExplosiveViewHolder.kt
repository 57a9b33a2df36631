/*
 * Binds one promoted-item card in a RecyclerView. The card shows a validity time, a recommendation
 * text, a share count and a grid of product images, where each image can carry a commission label.
 * setData stores the bean, fills the text views and gives the image list to MyGridAdapter, which
 * sizes each cell by the item count and loads pictures through Picasso. Tapping a cell either
 * zooms the images or opens the product detail screen. The share listener built in init reads the
 * bean stored by setData, so a share tap does nothing until setData has run; viewType decides what
 * converShopDetailBean packs and which explosiveType extra is sent.
 */
package com.melmebex.taobaoer.widget.maindataview

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.jimiws.push.R
import com.squareup.picasso.Picasso
import com.melmebex.taobaoer.bean.ShopDetailsBean
import com.melmebex.taobaoer.bean.maindata.BaseMainBean
import com.melmebex.taobaoer.bean.maindata.ExplosiveBean
import com.melmebex.taobaoer.bean.maindata.ExplosiveBean.ImgInfo
import com.melmebex.taobaoer.ui.activity.GoodsDetailActivity
import com.melmebex.taobaoer.ui.activity.GoodsShareActivity
import com.melmebex.taobaoer.ui.adapter.MyBaseAdapter
import com.melmebex.taobaoer.utils.StringUtil
import com.melmebex.taobaoer.utils.TimeUtil
import com.melmebex.taobaoer.utils.TrackEventUtil
import com.melmebex.taobaoer.utils.ViewUtils
import com.melmebex.taobaoer.utils.calCommission
import com.melmebex.taobaoer.utils.convertImage
import com.melmebex.taobaoer.widget.MyGridView
import java.util.Date

/**
 * viewType is captured only by the share listener and by converShopDetailBean; the layout itself
 * does not depend on it.
 */
class ExplosiveViewHolder(itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView) {

    // 有效期
    var tvEffectiveTime: TextView? = null
    // 推荐
    var mGridView: MyGridView? = null
    var mExplosiveBean: ExplosiveBean? = null
    // 推荐原因
    var tvRecommendReson: TextView? = null

    var rlShareExplosive: View? = null
    // 分享次数
    var tvShareCount: TextView? = null
    // 当前商品索引
    private var currGoodsIndex: Int = 0
    // 分享点击事件
    private var clickEvent: View.OnClickListener


    init {
        initView()
        // The listener is built once, but it reads mExplosiveBean at click time, so it always uses
        // the bean from the latest setData call.
        clickEvent = View.OnClickListener {
            if (null == mExplosiveBean) return@OnClickListener

            val intent = Intent(itemView.context, GoodsShareActivity::class.java)
            intent.putExtra("oprId", mExplosiveBean?.d?.id)

            // This call must come before the currGoodsIndex extra is put, because it is what
            // updates that index; the !! throws if the bean has no image list.
            val shopDetailsBean = converShopDetailBean(mExplosiveBean?.d?.l!!, viewType)
            // viewType 11 and every value other than 8, 9 and 10 all send "novice".
            if (viewType == 8) {// 单链
                intent.putExtra("explosiveType", "single")
                intent.putExtra("currGoodsIndex", currGoodsIndex)
            } else if (viewType == 9) {// 多链
                intent.putExtra("explosiveType", "multi")
            } else if (viewType == 10) {//别人在分享
                intent.putExtra("explosiveType", "other")
            } else if (viewType == 11) {
                intent.putExtra("explosiveType", "novice")
            } else {//新人必备
                intent.putExtra("explosiveType", "novice")
            }
            intent.putExtra("data", shopDetailsBean)
            intent.putExtra("sceneType", "2")
            intent.putExtra("replay", mExplosiveBean?.d?.replay)
            intent.putExtra("recommendReason", mExplosiveBean?.d?.recommendReason)
            itemView.context.startActivity(intent)
        }
    }

    fun initView() {
        tvEffectiveTime = itemView.findViewById(R.id.tvEffectiveTime)
        mGridView = itemView.findViewById(R.id.gvMenu)
        tvRecommendReson = itemView.findViewById(R.id.tvRecommendReson)
        rlShareExplosive = itemView.findViewById<RelativeLayout>(R.id.rlShareExplosive)
        tvShareCount = itemView.findViewById(R.id.tvShareCount)
    }

    open fun setData(data: BaseMainBean?) {
        // Both share views get the same listener again on every bind, which is harmless because
        // the listener does not depend on the bound data.
        rlShareExplosive?.setOnClickListener(clickEvent)
        itemView.findViewById<TextView>(R.id.tvShareExplosive)?.setOnClickListener(clickEvent)

        if (data is ExplosiveBean) {
            mExplosiveBean = data
            // The time string is parsed to milliseconds and then formatted; when it is empty the
            // view's current text is left unchanged.
            if (!StringUtil.isEmpty(mExplosiveBean?.d?.effectiveTime) && tvEffectiveTime != null) {
                tvEffectiveTime?.text = TimeUtil.getTimeFormatText(Date(StringUtil.parseTime(mExplosiveBean?.d?.effectiveTime!!)))
            }
            tvRecommendReson?.text = mExplosiveBean?.d?.recommendReason
            tvShareCount?.text = mExplosiveBean?.d?.shareCount
            val imgOne = mExplosiveBean?.d?.l
            // Exactly one image gives one column; any other count, including an empty or null
            // list, gives three.
            mGridView?.numColumns = if (imgOne?.size == 1) 1 else 3
            // The click handler captures this bind's list, so position indexes into the same list
            // the adapter shows.
            mGridView?.setOnItemClickListener { parent, view, position, id ->
                val shopDetailsBean = ShopDetailsBean()
                val numIid = imgOne!![position].numIid
                // An entry without a product id opens the zoom viewer on the tapped picture, with
                // every picture of the card available to browse.
                if (StringUtil.isEmpty(numIid)) {
                    // 图片放大
                    val picUrl = imgOne!![position].picUrl
                    val picUrlList = convertListToString(imgOne)!!
                    com.liji.imagezoom.util.ImageZoom.show(itemView.context, picUrl, picUrlList)
                } else {
                    shopDetailsBean.numIid = numIid
                    val intent = Intent(itemView.context, GoodsDetailActivity::class.java)
                    intent.putExtra("sceneType", "2")
                    intent.putExtra("data", shopDetailsBean)
                    itemView.context?.startActivity(intent)
                    //显示详情页事件
                    TrackEventUtil.clickSku(shopDetailsBean)
                }
            }

            // A new adapter is created on every bind, so the grid never reuses cell views from the
            // previous item.
            val adapter = MyGridAdapter(itemView.context, imgOne)
            mGridView?.adapter = adapter
        }
    }

    inner class MyGridAdapter(context: Context?, list: List<ImgInfo>?) : MyBaseAdapter(context, list) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            val viewHolder: ViewHolder
            // Cell size is set only when a view is inflated; recycled views keep the size they got
            // when first created.
            if (convertView == null) {
                convertView = LayoutInflater.from(context)?.inflate(R.layout.view_explosive_image, null)
                viewHolder = ViewHolder()
                viewHolder.ivExplosive = convertView?.findViewById(R.id.ivExplosive)
                viewHolder.tvMoney = convertView?.findViewById(R.id.tvMoney)
                // 设置GridView一行显示为1、3个商品
                val size = list?.size
                if (size == 1) {
                    // On a 1080 px wide screen at density 3, 75 dp is 225 px, so a single image is
                    // a square of (1080 − 225) / 2 = 427 px.
                    val layoutParams = RelativeLayout.LayoutParams((ViewUtils.getDisplayMetrics(context).widthPixels - ViewUtils.dip2px(context, 75f)) / 2, (ViewUtils.getDisplayMetrics(context).widthPixels - ViewUtils.dip2px(context, 75f)) / 2)
                    viewHolder.ivExplosive?.layoutParams = layoutParams
                } else if (size!! > 1) {
                    // With the same screen, 96 dp is 288 px, so each of three columns is a square
                    // of (1080 − 288) / 3 = 264 px.
                    val layoutParams = RelativeLayout.LayoutParams((ViewUtils.getDisplayMetrics(context).widthPixels - ViewUtils.dip2px(context, 96f)) / 3, (ViewUtils.getDisplayMetrics(context).widthPixels - ViewUtils.dip2px(context, 96f)) / 3)
                    viewHolder.ivExplosive?.layoutParams = layoutParams
                }
                convertView?.tag = viewHolder
            } else {
                viewHolder = convertView.tag as ViewHolder
            }
            val imgInfo = getItem(position) as ImgInfo
            val uri = imgInfo.picUrl
            if (!StringUtil.isEmpty(uri)) {
                Picasso.with(context).load(uri.convertImage(300)).error(R.drawable.transparent).placeholder(R.drawable.transparent).fit().into(viewHolder.ivExplosive)
            }
            // If the price or the commission rate is empty, the label's visibility is left
            // unchanged.
            if (!StringUtil.isEmpty(imgInfo.price) && !StringUtil.isEmpty(imgInfo.commissionRate)) {
                // An empty coupon counts as no deduction, and every value that is set must parse
                // as a float. For example, a price of 29.9 and a coupon of 10 give a
                // base of 19.9.
                val couponPrice = imgInfo.price!!.toFloat() - (if (StringUtil.isEmpty(imgInfo.coupon)) 0f else imgInfo.coupon!!.toFloat())
                val commission = calCommission(context, couponPrice, imgInfo.commissionRate!!.toFloat())
                // A zero or negative commission hides the label but keeps its space, because it
                // uses INVISIBLE rather than GONE.
                if (commission > 0) {
                    viewHolder.tvMoney?.visibility = View.VISIBLE
                    viewHolder.tvMoney?.text = String.format("¥%.2f", commission)
                } else {
                    viewHolder.tvMoney?.visibility = View.INVISIBLE
                }
            }
            return convertView!!
        }

        internal inner class ViewHolder {
            var ivExplosive: ImageView? = null
            var tvMoney: TextView? = null
        }
    }

    /**
     * Each picUrl goes through toString, so a null URL becomes the text "null", and the list keeps
     * one entry per image in order.
     */
    private fun convertListToString(list: List<ImgInfo>?): List<String>? {
        val picUrlList = ArrayList<String>()
        for (item in list!!) {
            picUrlList.add(item.picUrl.toString())
        }
        return picUrlList
    }

    /**
     * For vType 8, every image with a non-empty numIid overwrites the bean's id, price and coupon,
     * so the last such image wins. picList gets every picture regardless of type.
     */
    private fun converShopDetailBean(list: List<ImgInfo>, vType: Int): ShopDetailsBean {
        val bean = ShopDetailsBean()
        val picList = ArrayList<String>()
        val numIidList = ArrayList<String?>()

        list.forEachIndexed { index, imgInfo ->
            if (vType == 8 && !StringUtil.isEmpty(imgInfo.numIid)) {
                currGoodsIndex = index

                bean.numIid = imgInfo.numIid
                bean.price = imgInfo.price
                // toString turns a null coupon into the text "null".
                bean.coupon = imgInfo.coupon.toString()

                // couponPrice is set only when both the price and the coupon are present; for
                // example, a price of 50 and a coupon of 5 give 45.
                if (!StringUtil.isEmpty(imgInfo.price) && !StringUtil.isEmpty(imgInfo.coupon)) {
                    val couponPrice = imgInfo.price?.toFloat()!! - imgInfo.coupon?.toFloat()!!
                    bean.couponPrice = StringUtil.floatStr(couponPrice)
                }
            }
            picList.add(imgInfo.picUrl.toString())
            // A null numIid is stored as an empty string, so numIidList always has one entry per
            // picture.
            numIidList.add(if (imgInfo.numIid == null) "" else imgInfo.numIid.toString())
        }
        bean.picList = picList
        // Only multi-link cards (type 9) carry the id list; the other types send just the pictures
        // plus, for type 8, the chosen product.
        if (vType == 9) {
            bean.numIidList = numIidList
        }

        return bean
    }
}
