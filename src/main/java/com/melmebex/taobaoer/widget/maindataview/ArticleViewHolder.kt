/*
 * Binds one article card in a RecyclerView. setData fills the picture, author, view count and
 * title from an ArticleBean, and a click on the root layout opens ArticleDetailActivity for that
 * article. The click listener is built once in init but reads mArticleBean only at click time. It
 * therefore targets the article from the most recent setData call that received an ArticleBean.
 * The init block runs initView before any setData, so the view fields are set by the time data
 * arrives.
 */
package com.melmebex.taobaoer.widget.maindataview

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.View.OnClickListener
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jimiws.push.R
import com.squareup.picasso.Picasso
import com.melmebex.taobaoer.bean.maindata.ArticleBean
import com.melmebex.taobaoer.bean.maindata.BaseMainBean
import com.melmebex.taobaoer.ui.activity.ArticleDetailActivity
import com.melmebex.taobaoer.utils.UmengUtil
import com.melmebex.taobaoer.utils.ViewUtils

class ArticleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private var ivArticlePic: ImageView? = null
    private var tvArticleAuthor: TextView? = null
    private var tvArticleViewCount: TextView? = null
    private var tvArticleTitle: TextView? = null
    /**
     * Holds the article last bound. It is null until setData receives an ArticleBean, and a click
     * in that state puts null extras into the Intent.
     */
    private var mArticleBean: ArticleBean.D? = null
    private var clickEvent: OnClickListener? = null

    init {
        initView()
        clickEvent = object : OnClickListener {
            override fun onClick(v: View) {
                when (v.id) {
                    R.id.llRootView -> {
                        //友盟统计
                        UmengUtil.onEvent(itemView.context, "click_article")
                        val articleName = mArticleBean?.title
                        val it = Intent(itemView.context, ArticleDetailActivity::class.java)
                        it.putExtra("name", articleName)
                        it.putExtra("articleid", mArticleBean?.articleid)
                        itemView.context.startActivity(it)
                    }
                }
            }
        }
    }

    fun initView() {
        // Each cast throws if the layout lacks the id or holds a different view type under it.
        ivArticlePic = itemView.findViewById(R.id.ivArticlePic) as ImageView
        tvArticleAuthor = itemView.findViewById(R.id.tvArticleAuthor) as TextView
        tvArticleViewCount = itemView.findViewById(R.id.tvArticleViewCount) as TextView
        tvArticleTitle = itemView.findViewById(R.id.tvArticleTitle) as TextView
    }

    fun setData(data: BaseMainBean?) {
        (itemView.findViewById(R.id.llRootView) as LinearLayout).setOnClickListener(clickEvent)

        // Any other data type changes nothing, so the card keeps the views and click target from
        // its previous binding.
        if (data is ArticleBean) {
            mArticleBean = data.d
            // 获得屏幕宽度
            val width = ViewUtils.getDisplayMetrics(itemView.context).widthPixels
            // 获得实际图片宽高比
            val ratio = data.s!!.height

            // Height is screen width times the value from data.s, truncated, so 1080 px × 0.5
            // gives 540 px. A null data.s throws at the !! above.
            val picHeight = (width * ratio).toInt()
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, picHeight)
            ivArticlePic?.layoutParams = layoutParams
            if (!TextUtils.isEmpty(mArticleBean?.picUrl)) {
                Picasso.with(itemView.context)
                        .load(data.d?.picUrl).placeholder(R.drawable.transparent)
                        .error(R.drawable.transparent).fit().into(ivArticlePic)
            } else {
                // A recycled holder may still have an earlier load in flight. Cancelling it and
                // clearing the drawable keeps the previous article's picture from showing.
                Picasso.with(itemView.context).cancelRequest(ivArticlePic)
                ivArticlePic?.setImageDrawable(null)
            }
            tvArticleAuthor?.text = mArticleBean?.author
            // A null article or a null view count prints the text "null", since toString accepts a
            // nullable receiver.
            tvArticleViewCount?.text = mArticleBean?.view.toString()
            tvArticleTitle?.text = mArticleBean?.title
        }
    }
}
