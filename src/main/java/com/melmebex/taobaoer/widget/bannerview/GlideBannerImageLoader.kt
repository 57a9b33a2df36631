/*
 * Adapts the banner library's ImageLoader so a banner can show pages of three model types.
 * displayImage maps each type to a URL and a corner radius and hands them to loadImage. loadImage
 * picks the engine from the URL: Glide for anything containing ".gif", otherwise Picasso with or
 * without a rounded-corner transformation. outWidth and outHeight are fixed by the constructor and
 * reused for every rounded load.
 */
package com.melmebex.taobaoer.widget.bannerview

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.jimiws.push.R
import com.squareup.picasso.Picasso
import com.calsatro.mall.model.entity.homedata.AdvEntity
import com.calsatro.mall.model.entity.homedata.AdvListResultBean
import com.youth.banner.loader.ImageLoader
import com.melmebex.taobaoer.bean.maindata.SlideBean
import com.melmebex.taobaoer.utils.CornerTransformation
import com.melmebex.taobaoer.utils.ViewUtils

class GlideBannerImageLoader : ImageLoader {
    /**
     * Both sizes are passed to CornerTransformation on every rounded load; the no-argument
     * constructor leaves them at 0.
     */
    var outWidth: Int = 0
    var outHeight: Int = 0

    constructor() : super()
    constructor(outWidth: Int, outHeight: Int) : super() {
        this.outWidth = outWidth
        this.outHeight = outHeight
    }

    /**
     * Types other than these three, and a slide whose picUrl is empty, load nothing, so the
     * ImageView keeps whatever it showed before.
     */
    override fun displayImage(context: Context, picUrlObject: Any, imageView: ImageView) {
        if (picUrlObject is SlideBean.D && !TextUtils.isEmpty(picUrlObject.picUrl)) {
            loadImage(picUrlObject.picUrl,imageView,context,picUrlObject.id,0f)
        }else if(picUrlObject is AdvListResultBean.Item){
            // Ad items get a 5 dp corner, while slides pass 0 and so take the plain Picasso path
            // unless their URL is a GIF.
            loadImage(picUrlObject.image,imageView,context,picUrlObject.data,5f)
        }else if(picUrlObject is AdvEntity){
            loadImage(picUrlObject.adv_image,imageView,context,null,5f)
        }
    }

    private fun loadImage(picUrl: String?, imageView: ImageView, context: Context, imageSign:String?, corner:Float){
        // A null URL draws nothing. Only the slide branch filters it out first.
        if (picUrl == null) return
        // GIF 用 Glide 加载
        if (picUrl.contains(".gif")) {
            // The match is a substring test, so "x.gif?v=1" also lands here. The view is forced to
            // screen width by 200 px, and neither the corner nor outWidth/outHeight is applied.
            val p = ViewGroup.LayoutParams(ViewUtils.getDisplayMetrics(context).widthPixels, 200)
            imageView.layoutParams = p
            Glide.with(imageView.context)
                    .load(picUrl)
                    .apply(RequestOptions.placeholderOf(R.drawable.transparent).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(imageView)
        } else if(corner>0){
            // The radius arrives in dp and is converted to pixels before the transformation
            // receives it.
            val pxCorner=ViewUtils.dip2px(context,corner)
            Picasso.with(context).load(picUrl)
                    .placeholder(R.drawable.transparent)
                    .error(R.drawable.transparent)
                    .transform(CornerTransformation(pxCorner,outWidth,outHeight))
                    .into(imageView)
        } else {
            Picasso.with(context).load(picUrl)
                    .placeholder(R.drawable.transparent)
                    .error(R.drawable.transparent)
                    .into(imageView)
        }
    }

}
