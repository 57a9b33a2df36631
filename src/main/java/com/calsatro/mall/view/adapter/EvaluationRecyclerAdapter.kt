/*
 * Shows comments in a RecyclerView, one full-width row each, with avatar, name, date, a five-star
 * score, text and up to five thumbnails. Callers fill the backing list through replaceList or
 * appendList. Neither method notifies the RecyclerView, so the caller must do that after changing
 * the list. onBindViewHolder passes each CommentEntity to the ViewHolder's setData, and tapping a
 * thumbnail opens PhotosActivity with the full image list and the tapped index.
 */
package com.calsatro.mall.view.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.soquick.utils.StringHelper
import com.jimiws.push.R
import com.squareup.picasso.Picasso
import com.calsatro.mall.controller.activity.PhotosActivity
import com.calsatro.mall.model.entity.CommentEntity
import com.melmebex.taobaoer.utils.ViewUtils

open class EvaluationRecyclerAdapter(private var context: Context?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The only data source: getItemCount, onBindViewHolder and getDataList all read this list.
     */
    private val list = mutableListOf<CommentEntity>()
    private val inflater = LayoutInflater.from(context)

    /**
     * Returns the live list rather than a copy, so a caller's edits change what the adapter shows.
     */
    open fun getDataList(): MutableList<CommentEntity>? = list

    open fun replaceList(dataList: MutableList<CommentEntity>?) {
        list.clear()
        // A null argument throws here through !!, while an empty list simply leaves the adapter
        // empty.
        list.addAll(dataList!!)
    }

    fun appendList(dataList: MutableList<CommentEntity>?) {
        list.addAll(dataList!!)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders of any other type are left unbound.
        if (holder is ViewHolder) {
            holder.setData(list[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_comment_item, parent, false)
        // The cast needs the RecyclerView to use a StaggeredGridLayoutManager, otherwise it throws
        // ClassCastException.
        val params = view?.layoutParams as StaggeredGridLayoutManager.LayoutParams
        // Each comment row spans all columns of the staggered grid.
        params.isFullSpan = true
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mIvIcon: ImageView? = null
        var mTvName: TextView? = null
        var mTvDate: TextView? = null
        var mIvStar1: ImageView? = null
        var mIvStar2: ImageView? = null
        var mIvStar3: ImageView? = null
        var mIvStar4: ImageView? = null
        var mIvStar5: ImageView? = null
        var mTvContent: TextView? = null
        var mLayoutImage1: View? = null
        var mIvPic1: ImageView? = null
        var mIvPic2: ImageView? = null
        var mIvPic3: ImageView? = null
        var mIvPic4: ImageView? = null
        var mIvPic5: ImageView? = null
        var mBottomLine: View? = null
        /**
         * Side length in pixels of the square thumbnails, set once in initView.
         */
        var picWidth = 0

        init {
            initView()
        }

        fun initView() {
            mIvIcon = itemView?.findViewById(R.id.mIvIcon) as ImageView?
            mTvName = itemView?.findViewById(R.id.mTvName) as TextView?
            mTvDate = itemView?.findViewById(R.id.mTvDate) as TextView?
            mIvStar1 = itemView?.findViewById(R.id.mIvStar1) as ImageView?
            mIvStar2 = itemView?.findViewById(R.id.mIvStar2) as ImageView?
            mIvStar3 = itemView?.findViewById(R.id.mIvStar3) as ImageView?
            mIvStar4 = itemView?.findViewById(R.id.mIvStar4) as ImageView?
            mIvStar5 = itemView?.findViewById(R.id.mIvStar5) as ImageView?
            mTvContent = itemView?.findViewById(R.id.mTvContent) as TextView?
            mLayoutImage1 = itemView?.findViewById(R.id.mLayoutImage1) as LinearLayout?
            mIvPic1 = itemView?.findViewById(R.id.mIvPic1) as ImageView?
            mIvPic2 = itemView?.findViewById(R.id.mIvPic2) as ImageView?
            mIvPic3 = itemView?.findViewById(R.id.mIvPic3) as ImageView?
            mIvPic4 = itemView?.findViewById(R.id.mIvPic4) as ImageView?
            mIvPic5 = itemView?.findViewById(R.id.mIvPic5) as ImageView?
            mBottomLine = itemView?.findViewById(R.id.mBottomLine)
            // 62 dp becomes pixels, for example 124 px on a screen with density 2.0.
            picWidth = ViewUtils.dip2px(itemView.context, 62F)
        }

        fun setData(entity: CommentEntity) {
            val context = itemView.context
            mTvName?.text = entity.geval_frommembername
            // Rows are recycled, so both branches must set the avatar. Otherwise a previous
            // comment's picture could remain.
            if (!StringHelper.isEmpty(entity.member_avatar)) {
                // The "!j150" suffix is appended to the avatar URL. The placeholder and error
                // images are transparent.
                Picasso.with(context)
                        .load(entity.member_avatar + "!j150")
                        .placeholder(R.drawable.transparent)
                        .error(R.drawable.transparent)
                        .into(mIvIcon)
            } else {
                // Cancels a pending load from an earlier bind so it cannot land in this row later.
                Picasso.with(context).cancelRequest(mIvIcon)
                mIvIcon?.setImageResource(R.drawable.transparent)
                mIvIcon?.setBackgroundResource(R.drawable.transparent)
            }
            // the add time is in seconds; appending "000" turns it into milliseconds
            mTvDate?.text = StringHelper.formatDate("yyyy-MM-dd", (entity.geval_addtime + "000").toLong())

            val listStar = arrayOf(mIvStar1, mIvStar2, mIvStar3, mIvStar4, mIvStar5)
            if (!StringHelper.isEmpty(entity.geval_scores)) {
                // The score is rounded up. "3.2" lights 4 stars, "0" lights none and anything
                // above 5 lights all five. A non-numeric score throws NumberFormatException.
                val score = Math.ceil(entity.geval_scores!!.toDouble()).toInt()
                for (i in listStar.indices) {
                    val star = listStar[i]
                    if (i < score) {
                        star?.setImageResource(R.mipmap.icon_evaluate_star_selected)
                    } else {
                        star?.setImageResource(R.mipmap.icon_evaluate_star_normal)
                    }
                }
            } else {
                // Without a score, all stars are reset to normal so a recycled row shows no
                // leftover rating.
                for (star in listStar) {
                    star?.setImageResource(R.mipmap.icon_evaluate_star_normal)
                }
            }

            if (!StringHelper.isEmpty(entity.geval_content)) {
                mTvContent?.text = entity.geval_content
            } else {
                // Cleared explicitly so text from a recycled row does not remain.
                mTvContent?.text = ""
            }

            val images = entity.geval_image
            val listImage = arrayOf(mIvPic1, mIvPic2, mIvPic3, mIvPic4, mIvPic5)
            // A null or empty image list hides the whole thumbnail strip.
            if (images != null && images.isNotEmpty()) {
                mLayoutImage1?.visibility = View.VISIBLE
                for (i in listImage.indices) {
                    // With 3 images, slots 0 to 2 show pictures and slots 3 and 4 are hidden.
                    // Images past the fifth get no thumbnail but are still passed to the listener.
                    if (images.size > i) {
                        listImage[i]?.visibility = View.VISIBLE
                        Picasso.with(context)
                                .load(images[i] + "!j300")
                                .resize(picWidth, picWidth)
                                .centerCrop()
                                .into(listImage[i])
                        // The listener gets the whole list plus this slot's index, so the viewer
                        // can start on the tapped image.
                        listImage[i]?.setOnClickListener(OnImageClickListener(images, i))
                    } else {
                        listImage[i]?.visibility = View.GONE
                    }
                }
            } else {
                mLayoutImage1?.visibility = View.GONE
            }
        }

        private inner class OnImageClickListener(private val urls: ArrayList<String>?,
                                                 private val position: Int) : View.OnClickListener {

            override fun onClick(v: View?) {
                // Does nothing if the list is null or the index is out of range.
                if (urls != null && urls.size > position) {
                    val intent = Intent(v?.context, PhotosActivity::class.java)
                    intent.putExtra("position", position)
                    // The URLs are copied into a fresh ArrayList, which is passed as the
                    // "image_urls" extra.
                    val list = ArrayList<String>()
                    for (url in urls) {
                        list.add(url)
                    }
                    intent.putExtra("image_urls", list)
                    v?.context?.startActivity(intent)
                }
            }
        }
    }
}
