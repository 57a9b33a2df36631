package com.melmebex.taobaoer.ui.activity

import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.jimiws.push.R
import com.melmebex.taobaoer.bean.ShopDetailsBean
import com.melmebex.taobaoer.utils.ShareHelper
import com.melmebex.taobaoer.utils.SharePrenerceUtil

/**
 * Sharing a coupon goods item ("data", from the goods detail): its poster, the first picture with
 * the price and a QR code of the goods' link drawn by ShareHelper, and its share text, sent to
 * WeChat friends or moments, QQ or Weibo through ShareHelper. The link carries the goods, the
 * user's code and "sceneType".
 */
class GoodsShareActivity : NavBarActivity(), View.OnClickListener {

    private var data: ShopDetailsBean? = null
    private var link: String = ""
    private val images = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_share)
        setNavType("back", "分享赚钱", null)
        val goods = intent.getSerializableExtra("data") as ShopDetailsBean? ?: return
        data = goods
        link = SharePrenerceUtil.getStrData(this, "shareUrl") + "?numIid=" + goods.getNumIid() +
                "&sceneType=" + intent.getStringExtra("sceneType") + "&code=" + SharePrenerceUtil.getStrData(this, "myCode")
        images.addAll(goods.getPicList() ?: listOf(goods.getPicUrl() ?: ""))
        findViewById<EditText>(R.id.share_text).setText(goods.getTitle() + "\n原价¥" + goods.getPrice() +
                "，券后¥" + goods.getCouponPrice() + "\n" + link)
        for (id in intArrayOf(R.id.share_wx, R.id.share_quan, R.id.share_qq, R.id.share_wb)) {
            findViewById<View>(id).setOnClickListener(this)
        }
        drawPoster(goods)
    }

    /** The first picture comes from the network off the main thread; the poster is drawn on it. */
    private fun drawPoster(goods: ShopDetailsBean) {
        val main = Handler(Looper.getMainLooper())
        Thread(Runnable {
            val picture = try {
                ShareHelper.getImageStream(images.firstOrNull())?.use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                null
            }
            main.post {
                if (picture != null && !isFinishing) {
                    findViewById<ImageView>(R.id.poster).setImageBitmap(ShareHelper.createEwmBitmap(this, picture, goods, link))
                }
            }
        }).start()
    }

    override fun onClick(v: View) {
        val goods = data ?: return
        val text = findViewById<EditText>(R.id.share_text).text.toString()
        when (v.id) {
            R.id.share_wx -> ShareHelper.shareToWx(this, images, text, goods, link, "", -1)
            R.id.share_quan -> ShareHelper.shareToQuan(this, images, text, goods, link, "", -1)
            R.id.share_qq -> ShareHelper.shareTQq(this, images, text, goods, link, "", -1)
            R.id.share_wb -> ShareHelper.shareToWb(this, images, text, goods, link, "", -1)
        }
    }
}
