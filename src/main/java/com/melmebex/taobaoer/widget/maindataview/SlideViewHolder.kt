/*
 * Binds a slide item in a RecyclerView to a looping Banner carousel and turns taps on its images
 * into navigation. setData sizes the banner from the screen width, configures and starts it, and
 * attaches a click listener that passes the tapped slide's url to imageClick. imageClick logs the
 * tap and then picks a target screen by the url's prefix: web pages, goods detail, goods list,
 * mass-marketing share, farm game or a common link. Some targets read query parameters and append
 * the stored recommend code and token before opening WebActivity.
 */
package com.melmebex.taobaoer.widget.maindataview

import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import com.jimiws.push.R
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener
import com.melmebex.taobaoer.bean.ShopDetailsBean
import com.melmebex.taobaoer.bean.maindata.BaseMainBean
import com.melmebex.taobaoer.bean.maindata.SlideBean
import com.melmebex.taobaoer.ui.activity.ExplosiveShareActivity
import com.melmebex.taobaoer.ui.activity.GoodsDetailActivity
import com.melmebex.taobaoer.ui.activity.GoodsListActivity
import com.melmebex.taobaoer.ui.activity.MainActivity
import com.melmebex.taobaoer.ui.activity.WebActivity
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import com.melmebex.taobaoer.utils.StringUtil
import com.melmebex.taobaoer.utils.TrackEventUtil
import com.melmebex.taobaoer.utils.UmengUtil
import com.melmebex.taobaoer.utils.ViewUtils
import com.melmebex.taobaoer.utils.getRecommendCode
import com.melmebex.taobaoer.utils.getUrlParams
import com.melmebex.taobaoer.widget.bannerview.GlideBannerImageLoader
import java.io.Serializable
import java.net.URLDecoder

class SlideViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Found once in initView; every later call uses safe calls, so without a bannerView in the
     * layout, binding and clicks do nothing.
     */
    private var banner: Banner? = null
    init {
        initView()
    }
    fun initView() {
        banner = itemView.findViewById<Banner>(R.id.bannerView)
    }
    /**
     * Items that are not SlideBean are ignored, and a null d throws at the size check. The height
     * is set before the banner starts.
     */
    fun setData(data: BaseMainBean?) {
        if (data is SlideBean) {
            //设置banner高度
            setBannerHeight(data)
            banner?.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
            banner?.setIndicatorGravity(BannerConfig.CENTER)
            banner?.setBannerAnimation(Transformer.Default)
            banner?.setViewPagerIsScroll(true)
            //设置图片加载器
            banner?.setImageLoader(GlideBannerImageLoader())
            banner?.isAutoPlay(true)
            // Pages auto-advance every 3000 ms.
            banner?.setDelayTime(3000)
            // With an empty slide list, no listener or images are set and the banner is not
            // started.
            if (data.d!!.size > 0) {
                //设置点击事件
                banner?.setOnBannerListener(object : OnBannerListener {
                    override fun OnBannerClick(position: Int) {
                        // The listener keeps this bean, so position indexes the d list of the last
                        // bound bean, and each rebind replaces the listener.
                        val url = data.d!![position].url
                        imageClick(url)
                    }
                })
                // Changes the bean itself, so the first slide's id is "first" on every bind.
                data.d!![0].id = "first"
                // The cast needs d to be an ArrayList at runtime, or it throws ClassCastException.
                banner?.setImages(data.d as ArrayList<SlideBean.D>)
                banner?.start()
            }
        }
    }

    /**
     * s.height scales the screen width, so a width of 1080 with a height of 0.4 gives 432 px. The
     * new params have no constraints or margins.
     */
    private fun setBannerHeight(bean: SlideBean) {
        val width = ViewUtils.getDisplayMetrics(itemView.context).widthPixels
        val height = width * bean.s!!.height
        val params = ConstraintLayout.LayoutParams(width, height.toInt())
        banner?.layoutParams = params
    }
    /**
     * 点击了图片
     * @param url 图片携带的url
     */
    private fun imageClick(url: String?){
        var map = HashMap<String,String>()
        if(!StringUtil.isEmpty(url)) {
            map["url"] = url.toString()
            UmengUtil.onEvent(itemView.context, "click_banner", map)
            // The http prefix is matched case-sensitively, while the https prefix ignores case.
            if (url?.startsWith("http://")!! || url.startsWith("https://", true)) {
                Intent(itemView.context, WebActivity::class.java).apply {
                    putExtra("url", url)
                    itemView.context.startActivity(this)
                }
            }
            else if (url.startsWith("pinpinxia://goodsDetail?")) {//跳转商品详情
                val paramsStr = url.substring("pinpinxia://goodsDetail?".length)
                val paramsmap = getUrlParams(paramsStr)
                val mIntent = Intent(itemView.context, GoodsDetailActivity::class.java)
                val goods = ShopDetailsBean()
                if(paramsmap["id"] != null)
                    // An id that is not an integer throws NumberFormatException here.
                    goods.setGoodsId(paramsmap["id"].toString().toInt())
                if(paramsmap["shopType"] != null)
                    goods.setShopType(paramsmap["shopType"].toString())
                if(paramsmap["itemIid"] != null)
                    goods.setNumIid(paramsmap["itemIid"].toString())
                mIntent.putExtra("data", goods)
                itemView.context?.startActivity(mIntent)
                //统计商品点击事件
                TrackEventUtil.clickSku(goods)
            }
            else if (url.startsWith("pinpinxia://goodsList?")) {//跳转商品列表
                val paramsStr = url.substring("pinpinxia://goodsList?".length)
                val mIntent = Intent(itemView.context, GoodsListActivity::class.java)
                val paramsmap = getUrlParams(paramsStr)
                if(paramsmap["title"] != null)
                    mIntent.putExtra("title",paramsmap["title"].toString())
                // The whole parameter map, title included, goes to the list screen as
                // requestParams.
                mIntent.putExtra("requestParams",paramsmap as Serializable)
                itemView.context.startActivity(mIntent)
            } else if (url == "pinpinxia://massMsg") {//爆品营销
                Intent(itemView.context, ExplosiveShareActivity::class.java).apply {
                    itemView.context?.startActivity(this)
                }
            } else if (url.startsWith("pinpinxia://farmGame?")) {//启动农场
                // Only a MainActivity context opens the farm. The page opens only from onSuccess
                // after refreshToken, and onFailed does nothing.
                if(itemView.context is MainActivity){
                    (itemView.context as MainActivity).refreshToken(object :MainActivity.RefreshTokenCallBack{
                        override fun onSuccess() {
                            val paramsStr = url.substring("pinpinxia://farmGame?".length)
                            val paramsmap = getUrlParams(paramsStr)
                            if(paramsmap["url"] != null) {
                                // The url parameter is decoded as UTF-8, so a value U opens as U +
                                // "/?userid=" + code + "&token=" + token.
                                val url = URLDecoder.decode(paramsmap["url"].toString(), "utf-8")
                                val c = getRecommendCode(itemView.context)
                                val token = SharePrenerceUtil.getStrData(itemView.context, "token")
                                Intent(itemView.context, WebActivity::class.java).apply {
                                    putExtra("url", url + "/?userid=" + c + "&token=" + token)
                                    itemView.context.startActivity(this)
                                }
                            }
                        }
                        override fun onFailed() {
                        }
                    })
                }
            } else if (url.startsWith("pinpinxia://commonLink?")) {
                val paramsStr = url.substring("pinpinxia://commonLink?".length)
                val paramsmap = getUrlParams(paramsStr)
                // Only a equal to "1" opens a page, and any other value leaves the tap with only
                // its logged event.
                if(paramsmap["a"] != null && paramsmap["a"] == "1"){
                    val url = paramsmap["url"].toString()
                    val c = "?c=" + getRecommendCode(itemView.context)
                    val token = "&token=" + SharePrenerceUtil.getStrData(itemView.context, "token")
                    // The url parameter is used without decoding, giving url + "?c=" + code +
                    // "&token=" + token.
                    val urlnew = url + c + token
                    Intent(itemView.context, WebActivity::class.java).apply {
                        putExtra("url", urlnew)

                        itemView.context.startActivity(this)
                    }
                }
            }
        }
    }

}
