/*
 * Shows a goods detail screen with a picture banner, prices, coupon, sales, recommend reason, an
 * HTML picture section in a WebView, a share button showing earnings, and a favorite checkbox.
 * bindView reads the goods from the intent, hands an older GoodInfoData item to
 * GoodsDetailFragment, and draws a preview. initData then asks the presenter for full details and
 * coupon data, and the replies reach onSuc in either order. Full details replace data and download
 * the detail HTML on a worker thread, whose reply goes through handler into the page's getiteminfo
 * script. The earning figure is finished by whichever reply arrives second, and favorite changes
 * are ignored until the first load ends or fails.
 */
package com.melmebex.taobaoer.ui.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.jimiws.push.R
import com.squareup.picasso.Picasso
import com.melmebex.taobaoer.bean.BaseBean
import com.melmebex.taobaoer.bean.ConfigBean
import com.melmebex.taobaoer.bean.CouponBean
import com.melmebex.taobaoer.bean.GoodsInfoBean
import com.melmebex.taobaoer.bean.ShopDetailsBean
import com.melmebex.taobaoer.bean.maindata.SlideBean
import com.melmebex.taobaoer.component.ApplicationComponent
import com.melmebex.taobaoer.component.ComponentBuilder
import com.melmebex.taobaoer.data.entity.GoodInfoData
import com.melmebex.taobaoer.presenter.PPXPresenter
import com.melmebex.taobaoer.ui.adapter.LikeShopAdapter
import com.melmebex.taobaoer.ui.fragment.GoodsDetailFragment
import com.melmebex.taobaoer.utils.Common
import com.melmebex.taobaoer.utils.DownLoadUtil
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import com.melmebex.taobaoer.utils.StringUtil
import com.melmebex.taobaoer.utils.TbHelper
import com.melmebex.taobaoer.utils.UmengUtil
import com.melmebex.taobaoer.utils.ViewUtils
import com.melmebex.taobaoer.utils.calCommission
import com.melmebex.taobaoer.utils.convertImage
import com.melmebex.taobaoer.utils.getRecommendCode
import com.melmebex.taobaoer.utils.getRequestJson
import com.melmebex.taobaoer.widget.MyGridView
import com.melmebex.taobaoer.widget.bannerview.ImageCycleView
import java.io.Serializable
import java.util.regex.Pattern
import kotlinx.android.synthetic.main.activity_detail.savegoods
import org.json.JSONArray
import org.json.JSONObject
import org.litepal.crud.DataSupport
import org.litepal.crud.async.SaveExecutor
import org.litepal.crud.callback.SaveCallback

class GoodsDetailActivity : BaseActivity<PPXPresenter>(),
    View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {
    /**
     * Goods shown on the page. It starts as the intent's bean, is replaced by the server's
     * shopDetails in updateViewsData, and has its coupon fields overwritten once coupon data is
     * known, so sharing passes the updated copy on.
     */
    var data: ShopDetailsBean? = null

    //轮播view
    private var viewFlow: ImageCycleView? = null
    //标题
    private var tvTitle: TextView? = null
    //券后价
    private var tvXiaoliang: TextView? = null
    //原价
    private var tvYuanjia: TextView? = null
    //优惠券
    private var tvQuan: TextView? = null
    //销量
    private var tvXinxi: TextView? = null
    //推荐理由
    private var tvTjjinli: TextView? = null
    private var tvJb: TextView? = null
    //分享按钮，显示分享收益
    private var toShare: TextView? = null
    //猜你喜欢
    private var mgvLike: MyGridView? = null
    //推荐理由layout
    private var llRecommend: LinearLayout? = null
    private var isLoadImg = false
    //原价
    private var price: Float = 0.toFloat()

    //佣金比例
    private var shareRatio: String? = null

    //网络加载Dialog
    private var waitingDialog: Dialog? = null
    //查找优惠券链接时的加载Dialog
    private var showLoading: Dialog? = null
    //优惠券链接
    private var itemUrl: String? = null
    //场景类型
    private var sceneid: String? = null
    //是否收藏
    private var isSave: Boolean = false
    //webView
    private var webView: WebView? = null
    //用于判断是否重新请求
    private var reqCounts: Int = 0
    //优惠券
    private var TbCoupon: String? = ""
    /*首次加载完成前为true，此时忽略收藏选中状态的变化*/
    private var isHasPush: Boolean = true
    /**
     * Time of the last favorite toggle that passed the guards in onCheckedChanged; it is passed to
     * ViewUtils.IsFastClick with 800.
     */
    private var mLastClickTime: Long = 0


    /**
     * Created along with the activity, so it runs on the thread that built the activity, while
     * loadDetailHtml hands it to DownLoadUtil from a worker thread. Returning false leaves the
     * message unmarked as handled.
     */
    var handler: Handler = Handler(Handler.Callback { msg ->
        val loadCount = msg.arg1
        if (msg.what == 291) {
            // Counts every message with what 291, retries included. Once 10 are counted no further
            // reload starts, and the reply is used as it is.
            reqCounts++
            if (loadCount == 420 && reqCounts < 10) {
                loadDetailHtml()
            } else {
                // A missing body ends handling without touching the WebView.
                if (msg.obj == null) return@Callback false
                val htmlCode = msg.obj.toString()
                val imgSrc = getImageSrc(htmlCode)
                if (webView != null) {
                    //最后加载到webview，转义后放入js字符串
                    val jsArg = imgSrc.replace("\\", "\\\\").replace("'", "\\'")
                    webView!!.loadUrl(String.format("javascript:getiteminfo('%s')", jsArg))
                }
            }
        }
        false
    })


    /**
     * Loads banner pictures with Picasso, passing 500 to convertImage. The goods' main picture
     * gets HIGH priority and the others NORMAL. Empty URLs leave the ImageView untouched, and
     * clicks do nothing.
     */
    private val adCycleViewListener = object : ImageCycleView.ImageLoadListener {
        override fun displayImage(imageURL: String?, imageView: ImageView) {
            if (!TextUtils.isEmpty(imageURL)) {
                var img = convertImage(imageURL, 500)
                Picasso.with(this@GoodsDetailActivity).load(img)
                    .error(R.drawable.transparent)
                    .placeholder(R.drawable.transparent)
                    .priority(if (data?.getPicUrl() == imageURL) Picasso.Priority.HIGH else Picasso.Priority.NORMAL)
                    .fit()
                    .into(imageView)
            }
        }

        override fun onImageClick(imageContent: SlideBean.D, pos: Int, imageView: View) {}
    }


    /**
     * Dispatches on the reply's bean type. Any successful reply that is none of the three known
     * types is taken as the result of a favorite add or cancel, and isSave chooses the toast.
     */
    override fun onSuc(bean: BaseBean?) {
        super.onSuc(bean)
        if (bean!!.isResponseSuccess()) {
            if (bean is GoodsInfoBean) {
                /*拉取信息*/
                updateViewsData(bean)
            } else if (bean is CouponBean) {
                if (!isFinishing && showLoading != null && showLoading?.isShowing()!!) {
                    showLoading?.dismiss()
                }
                /*领取优惠券( 分享/购买 )*/
                TbCoupon = bean.d?.coupon?.toString()
                shareRatio = bean.d?.commissionRate
                itemUrl = bean.d?.couponUrl
                // Finishes the coupon price and earning if the full details have already set
                // price; otherwise setGoodsDetailView(false) finishes them later.
                setCommission(false)
                // showLoading is only assigned when the user tapped the coupon button before a
                // coupon was known, so only then does this reply open the Taobao page. The field
                // is not cleared here, so later coupon replies open the page as well.
                if (showLoading != null) {
                    TbHelper.toTbUrlPage(this, itemUrl)//跳转taobao 页
                }
            } else if (bean is ConfigBean) {
                //配置信息
                SharePrenerceUtil.saveStrData(this, "defaultCode", bean.d?.defaultShareCode)
                // The old incomeRatio entry is cleared before the new float is written.
                SharePrenerceUtil.clear(this, "incomeRatio")
                SharePrenerceUtil.saveFloatData(this, "incomeRatio", bean.d?.incomeRatio!!)
                SharePrenerceUtil.saveStrData(this, "customerService", bean.d?.kefuwx)
                SharePrenerceUtil.saveIntData(this, "JinE", bean.d?.jinE!!)//金额
                if (!StringUtil.isEmpty(bean.d?.pddminiApp)) {
                    SharePrenerceUtil.saveStrData(this, "pddminiApp", bean.d?.pddminiApp)
                }
                // Asks for the coupon again after 500 ms, now with the saved config.
                // getCouponRequest's retryCount bounds this config-then-coupon loop.
                Handler().postDelayed({ getCouponRequest() }, 500)
            } else {
                ViewUtils.toast(this, if (isSave) "收藏成功" else "取消收藏")
            }
        } else {
            // A 300 reply shows its message and closes the screen after one second. Other failures
            // change nothing here.
            if (bean.isResponse300()) {
                if (!TextUtils.isEmpty(bean.t)) {
                    ViewUtils.toast(this, bean.t)
                }
                if (!isFinishing && waitingDialog != null && waitingDialog?.isShowing()!!) {
                    waitingDialog?.dismiss()
                    // Clearing isHasPush lets later checkbox changes reach onCheckedChanged.
                    isHasPush = false
                }
                Handler().postDelayed({ finish() }, 1000)
            }
        }
    }

    /**
     * Dismisses whichever dialog is open. The checkbox is unlocked only if the first-load dialog
     * was still showing.
     */
    override fun onError(e: Throwable) {
        super.onError(e)
        if (!isFinishing && showLoading != null && showLoading?.isShowing()!!) {
            showLoading?.dismiss()
        }
        if (!isFinishing && waitingDialog != null && waitingDialog?.isShowing()!!) {
            waitingDialog?.dismiss()
            isHasPush = false
        }
    }


    /** An older list's goods (GoodInfoData) is shown by GoodsDetailFragment, held under the title bar. */
    override fun getContentLayout(): Int {
        return if (intent.getSerializableExtra("data") is GoodInfoData) R.layout.activity_nav_content else R.layout.activity_detail
    }

    override fun initInjector(appComponent: ApplicationComponent) {
        ComponentBuilder.builder().applicationComponent(appComponent).build().inject(this)
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        setNavType("back_white", "商品详情", null)

        // The intent takes three forms: a JSON string under goodsBean when isShareGoods is set, a
        // GoodInfoData handed to GoodsDetailFragment, or a ShopDetailsBean under data. Returning
        // early leaves the detail views unbound and data null, so initData sends no request.
        if (intent.getBooleanExtra("isShareGoods", false)) {
            data = JSON.parseObject(intent.getStringExtra("goodsBean"), ShopDetailsBean::class.java)
        } else {
            if (intent.getSerializableExtra("data") == null) {
                return
            }
            val dataObj = intent.getSerializableExtra("data")
            if (dataObj is GoodInfoData) {
                addContentFragment(GoodsDetailFragment.newInstance(dataObj))
                return
            }
            data = dataObj as ShopDetailsBean
        }
        sceneid = intent.getStringExtra("sceneType")
        val ivPlay = view.findViewById<ImageView>(R.id.iv_play)
        if (!TextUtils.isEmpty(data?.getMovieUrl())) {
            ivPlay.visibility = View.VISIBLE
            ivPlay.setOnClickListener(this)
        }
        viewFlow = view.findViewById(R.id.viewflow)
        tvTitle = view.findViewById(R.id.title)
        tvXiaoliang = view.findViewById(R.id.price_txt)
        tvYuanjia = view.findViewById(R.id.oldprice_txt)
        tvYuanjia?.let { it.paintFlags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG }
        tvQuan = view.findViewById(R.id.quan_txt)
        tvXinxi = view.findViewById(R.id.xl_txt)
        tvTjjinli = view.findViewById(R.id.tjli_txt)
        mgvLike = view.findViewById(R.id.gvLike)

        llRecommend = view.findViewById(R.id.tjli)
        tvJb = view.findViewById(R.id.sheng)
        //默认为未收藏
        savegoods.setTag("")
        savegoods.setOnCheckedChangeListener(this)
        // Guests keep favorites in the local LitePal table keyed by numIid, so the checkbox starts
        // from that table. isHasPush is still true, so this setChecked saves nothing.
        if (!SharePrenerceUtil.getBolData(this, "isLogin")) {
            if (!StringUtil.isEmpty(data?.getNumIid())) {
                val isExist = DataSupport.isExist(ShopDetailsBean::class.java, "numIid = ?", data?.getNumIid())
                savegoods.setChecked(isExist)
            }
        }
        toShare = view.findViewById(R.id.toshare)
        toShare?.setOnClickListener(this)

        val lingquan = view.findViewById<View>(R.id.lingquan)
        lingquan.setOnClickListener(this)

        //初始化webview
        initWebView(view)
        // This also draws the preview from the intent's data before any reply arrives.
        showWaitingDialog()
    }

    override fun initData() {
        if (data != null) {
            requestGoods()
            getCouponRequest()
        }
    }

    private fun initWebView(view: View){
        webView  = view.findViewById(R.id.webview)
        val webSettings = webView?.settings
        webSettings?.javaScriptEnabled = true
        webSettings?.useWideViewPort = true
        webSettings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS//屏幕自适应
        // handler later calls getiteminfo inside this page.
        webView?.loadUrl("file:///android_asset/image_detail.html")
    }

    private fun showWaitingDialog() {
        waitingDialog = ViewUtils.buildWating(this, "载入中...")
        waitingDialog?.show()
        setGoodsDetailView(true)
    }

    /**
     * 详情页面UI
     */
    private fun setGoodsDetailView(preview: Boolean) {
        // showWaitingDialog calls this with preview true, using the intent's data. updateViewsData
        // calls it with false after data is replaced, and only that call sets price and closes the
        // waiting dialog.
        if (data == null) return
        if (data?.getPicList() != null) {
            val bannerList = data?.getPicList()
            if (!TextUtils.isEmpty(data?.getPicUrl())) {
                val picUrl = data?.getPicUrl()
                // Puts the main picture first unless the list already holds it. This adds to the
                // bean's own list.
                if (!bannerList!!.contains(picUrl)) {
                    bannerList.add(0, data?.getPicUrl()!!)
                }
            }
            val infos = ArrayList<SlideBean.D>()
            for (imgUrl in bannerList!!) {
                val onlyImg = SlideBean.onlyImg(imgUrl)
                infos.add(onlyImg)
            }
            if (infos.size > 0) {
                viewFlow?.setImageResources(infos, adCycleViewListener, 1)
            }
        }
        // This only checks the box and never unchecks it. During the first load isHasPush keeps
        // this from firing a save.
        if (data?.getFavorite() == "1") {
            savegoods.setChecked(true)
        }
        tvTitle?.text = data?.getTitle()

        if (!TextUtils.isEmpty(data!!.getCouponPrice())) {
            val youhuiPrice = getString(R.string.coupon_price, StringUtil.floatStr(java.lang.Float.parseFloat(data!!.getCouponPrice())))
            val span = SpannableString(youhuiPrice)
            val sizeSpan = RelativeSizeSpan(1.7f)
            // Enlarges the text from index 1 to the end by 1.7, leaving the first character at
            // normal size.
            span.setSpan(sizeSpan, 1, span.length, 0)
            tvXiaoliang?.text = span
        }
        if (!TextUtils.isEmpty(data!!.getPrice())) {
            if (tvYuanjia != null) {
                var resId = R.string.c_price
                // Shop type B selects the b_price text; any other type uses c_price.
                if ("B" == data!!.getShopType()) {
                    resId = R.string.b_price
                }
                tvYuanjia!!.text = getString(resId, StringUtil.floatStr(java.lang.Float.parseFloat(data!!.getPrice())))
            }
        }
        if (!TextUtils.isEmpty(data!!.getCoupon())) {
            tvQuan?.text = getString(R.string.coupon, data!!.getCoupon())
        }
        if (tvXinxi != null)
            tvXinxi!!.text = "销量：" + data!!.getVolume()
        if (TextUtils.isEmpty(data!!.getRecommendReason())) {
            llRecommend!!.visibility = View.GONE
        } else {
            llRecommend!!.visibility = View.VISIBLE
            if (tvTjjinli != null)
                tvTjjinli!!.text = data!!.getRecommendReason()
            tvTjjinli!!.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View): Boolean {
                    Common.copyText(this@GoodsDetailActivity, data?.getRecommendReason())
                    ViewUtils.toast(this@GoodsDetailActivity, "推荐理由已复制！")
                    return true
                }
            })
        }
        // price stays 0 through the preview, which keeps setCommission's non-preview branch from
        // running until the full details arrive.
        if (!preview) {
            if (!TextUtils.isEmpty(data!!.getPrice())) {
                price = java.lang.Float.parseFloat(data!!.getPrice())
            }

        }
        setCommission(preview)
        if (!preview && !isFinishing && waitingDialog != null && waitingDialog!!.isShowing) {
            waitingDialog!!.dismiss()
            isHasPush = false
        }

    }

    /**
     * In preview, uses the bean's own coupon price and commission rate. The other branch needs
     * price from the full details and TbCoupon and shareRatio from the coupon reply, so it runs
     * only once both are in. It then rewrites the coupon, coupon price and share label. Example:
     * price 59.9 and coupon 10 give floatStr(49.9) as the coupon price, and calCommission(49.9,
     * shareRatio) becomes the label with two decimals, or plain 分享 when it is not above zero.
     */
    private fun setCommission(preview: Boolean) {
        if (preview) {
            //预览收益
            val preCouponPrice = data?.getCouponPrice()
            val preCommissionRate = data?.getCommissionRate()
            if (!StringUtil.isEmpty(preCouponPrice) && !StringUtil.isEmpty(preCommissionRate)) {
                val previewMoney = calCommission(this, java.lang.Float.parseFloat(preCouponPrice), java.lang.Float.parseFloat(preCommissionRate))
                if (toShare == null) return
                toShare!!.text = if (previewMoney > 0) String.format("分享赚¥%.02f", previewMoney) else "分享"
            }
        } else {
            //加载带优惠券价格收益
            if (price > 0 && !StringUtil.isEmpty(TbCoupon) && !StringUtil.isEmpty(shareRatio)) {
                if (tvQuan != null)
                    tvQuan!!.text = getString(R.string.coupon, TbCoupon)
                data?.setCoupon(TbCoupon)//data存放的是原始、券后、优惠券、链接、收益等基本信息。
                val couponPriceReal = StringUtil.floatStr(price - java.lang.Float.parseFloat(TbCoupon!!))
                data?.setCouponPrice(couponPriceReal)

                val youhui = getString(R.string.coupon_price, couponPriceReal)
                val span = SpannableString(youhui)
                span.setSpan(RelativeSizeSpan(1.6f), 1, span.length, 0)
                tvXiaoliang?.text = span
                val finalPrice = price - java.lang.Float.parseFloat(TbCoupon!!)
                val commission = calCommission(this, finalPrice, java.lang.Float.parseFloat(shareRatio!!))
                if (toShare == null) return
                toShare!!.text = if (commission > 0) String.format(
                    "分享赚¥%.02f",
                    commission
                ) else "分享"
            }
        }
    }

    /** The title names the pictures' page while a goods detail fragment held here shows it. */
    fun setTopTitle(show: Boolean) {
        getTitleBar().setTitle(if (show) "图文详情" else curTitle)
    }

    private fun requestGoods() {
        val params = HashMap<String, Any?>()
        params["a"] = 1
        // A goods id of 0 is sent as the string -1; any other id is sent as its number's text.
        params["id"] = if(data!!.getGoodsId() == 0)"-"+"1" else data!!.getGoodsId().toString()
        params["numIid"] = data!!.getNumIid().toString()
        presenter?.getGoodsDetail(getRequestJson(this, params))
    }

    /*淘口令请求*/
    private fun getCouponRequest() {
        // Without a saved myCode no coupon request is made, and nothing here tries again later.
        if (SharePrenerceUtil.getStrData(this, "myCode") == null) return
        // retryCount starts at 5 and is checked before it is decreased, so calls at 5 down to 0 go
        // through. That makes six requests in all, after which every call returns at once.
        if (retryCount < 0) return
        retryCount--
        if (data != null) {
            val params = HashMap<String, Any?>()
            params["a"] = 1
            params["id"] = if(data!!.getGoodsId() == 0)"-"+"1" else data!!.getGoodsId().toString()
            params["numIid"] = data!!.getNumIid().toString()

            if (sceneid != null) {
                params["sceneType"] = sceneid.toString()
            }
            // Without a recommend code the config is fetched first, and its reply calls back here
            // after 500 ms.
            if (!TextUtils.isEmpty(getRecommendCode(this))) {
                params["code"] = getRecommendCode(this)
                presenter?.getCoupon(getRequestJson(this, params))
            } else {
                loadCouponRequestShow()
            }
        }
    }

    /**
     * 淘口令请求剩余次数
     */
    private var retryCount = 5

    private fun loadCouponRequestShow() {
        val params = HashMap<String, Any?>()
        params["a"] = 1
        presenter?.getConfig(getRequestJson(this, params))
    }

    private fun updateViewsData(bean: GoodsInfoBean?) {
        if (bean == null) {
            return
        }
        //商品属性
        data = bean.d?.shopDetails
        loadDetailHtml()// 商品详情
        setGoodsDetailView(false)//填充数据 、 佣金计算
        // like shop
        val likeShopBeanList = bean.d?.likeShop
        // The like grid gets an adapter only when the list has items.
        if (likeShopBeanList!= null && !likeShopBeanList.isEmpty()) {//猜你喜欢
            val adapter = LikeShopAdapter(this)
            mgvLike?.setAdapter(adapter)
            adapter.setData(likeShopBeanList)
        }
    }

    /*异步线程加载*/
    private fun loadDetailHtml() {
        // The download runs on a new thread, and its reply comes back through handler.
        if (StringUtil.isEmpty(data?.getDetailRequestUrl())) return
        Thread(Runnable { DownLoadUtil.sendGetRequest(data?.getDetailRequestUrl(), handler) }).start()
    }

    /*获取图片源文件*/
    fun getImageSrc(htmlCode: String): String {
        val res = StringBuilder()
        var bridge = ""
        val androidReg = data?.getAndroidReg()
        if (!StringUtil.isEmpty(androidReg)) {
            val pp = Pattern.compile(androidReg, Pattern.CASE_INSENSITIVE)// 忽略大小写
            val mm = pp.matcher(htmlCode)
            var imgUrl: String? = null
            while (mm.find()) {
                imgUrl = mm.group(2)
                val sub = imgUrl!!.substring(0, 7).toLowerCase()
                if (sub != "http://") {
                    val https = imgUrl.substring(0, 8).toLowerCase()
                    if (https != "https://") {
                        imgUrl = "https:" + imgUrl
                    }
                }
                res.append(imgUrl)
                res.append("@_@")
            }
            bridge = res.toString()
            if (!StringUtil.isEmpty(bridge)) {
                val index = bridge.indexOf("@_@")
                if (bridge.length >= index) {
                    bridge = bridge.substring(0, index)
                }
            }
        }
        return bridge
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.lingquan -> {
                /*领券购买*/
                UmengUtil.onEvent(this, "click_buy")
                // With no coupon yet, shows the searching dialog and asks again; the coupon reply
                // then opens the Taobao page itself.
                if (TextUtils.isEmpty(TbCoupon)) {
                    /*未获取到优惠信息*/
                    showLoading()
                    return
                }
                if (!TextUtils.isEmpty(itemUrl)) {
                    TbHelper.toTbUrlPage(this, itemUrl)//跳转淘宝页面
                }
            }
            R.id.iv_play ->
                if (data != null) {
                    if (!TextUtils.isEmpty(data?.getMovieUrl())) {
                        ViewUtils.toPlayVideo(this, data!!.getMovieUrl())
                    }
                }
            R.id.toshare -> {
                /*分享*/
                UmengUtil.onEvent(this, "click_earn")
                if (data != null) {
                    val intent = Intent(this@GoodsDetailActivity, GoodsShareActivity::class.java)
                    // The coupon price is recomputed only when both price and a coupon are known;
                    // otherwise the bean goes on as it is.
                    if (price > 0 && !StringUtil.isEmpty(TbCoupon)) {
                        //TbCoupon优惠券  券后价=原价 - 优惠券
                        data!!.setCoupon(TbCoupon)
                        data!!.setCouponPrice(StringUtil.floatStr(price - java.lang.Float.parseFloat(TbCoupon!!)))
                    }
                    // sceneType is 4 when this screen received none, 2 otherwise.
                    intent.putExtra("sceneType", if (sceneid == null) "4" else "2")
                    intent.putExtra("data",  data  as Serializable)
                    startActivity(intent)
                }
            }

        }
    }

    /*未有商品信息，重新加载*/
    override fun showLoading() {
        // The dialog is kept in the showLoading field, which onSuc checks before opening the
        // Taobao page. The request still counts against retryCount.
        showLoading = ViewUtils.buildWating(this, "正在拼命查找链接")
        showLoading?.show()
        getCouponRequest()
    }

    //收藏或取消收藏
    private fun saveOrCancelFavorite() {
        // Used only for logged-in users. An add sends an array with one object holding numiid and
        // coupon; a cancel sends an array holding just the numIid. isSave must be set before the
        // call, and onSuc reads it again to choose the toast.
        val params = HashMap<String, Any?>()
        params["a"] = 1
        val array = JSONArray()
        if (isSave) {
            val ob = JSONObject()
            ob.put("numiid", data?.getNumIid())
            ob.put("coupon", data?.getCoupon())
            array.put(ob)
        } else {
            array.put(data?.getNumIid())
        }
        params["numIids"] = array
        if (isSave)
            presenter?.addFavorite(getRequestJson(this, params))
        else
            presenter?.cancelFavorite(getRequestJson(this, params))
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // isHasPush stays true until the first load ends or fails, so setChecked calls made while
        // filling the page save nothing.
        if (isHasPush) return//首次加载完成前的选中变化不处理
        // A toggle inside the 800 ms window is dropped.
        if (ViewUtils.IsFastClick(mLastClickTime, 800)) return
        if (data == null) {
            return
        }
        mLastClickTime = System.currentTimeMillis()
        if (isChecked) {
            UmengUtil.onEvent(this, "click_collect")
            if (SharePrenerceUtil.getBolData(this, "isLogin")) {
                isSave = true
                saveOrCancelFavorite()
            } else {
                // This local isSave shadows the field, which stays unchanged for guests.
                // saveOrUpdateAsync updates the row with a matching numIid or inserts one, and the
                // callback reports the outcome.
                var isSave: SaveExecutor? = null
                if (data != null) {
                    val which = data!!
                    isSave = which.saveOrUpdateAsync("numIid = ?", data?.getNumIid())
                }

                isSave!!.listen(object : SaveCallback {
                    override fun onFinish(success: Boolean) {
                        ViewUtils.toast(this@GoodsDetailActivity, if (success) "收藏成功" else "收藏失败")
                    }
                })
            }
        } else {
            if (SharePrenerceUtil.getBolData(this, "isLogin")) {
                isSave = false
                saveOrCancelFavorite()
            } else {
                // Deletes every local row with this numIid, and the toast reports removal either
                // way.
                DataSupport.deleteAll(ShopDetailsBean::class.java, "numIid = ?", data?.getNumIid())
                ViewUtils.toast(this, "取消收藏")
            }
        }
    }

}
