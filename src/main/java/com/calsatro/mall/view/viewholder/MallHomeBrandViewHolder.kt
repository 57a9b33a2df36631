/*
 * Binds one brand banner image from a HomeBreandBean and, on tap, opens a screen chosen by the
 * bean's type. initView, run from the constructor, finds the ImageView. Each setData call attaches
 * a new BrandClickListener carrying the bean's type and data, which replaces any listener from an
 * earlier bind, and loads the image with "!j600w" appended.
 */
package com.calsatro.mall.view.viewholder

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.jimiws.push.R
import com.calsatro.mall.controller.activity.GoodsDetailActivity
import com.calsatro.mall.controller.activity.TopPictrueActivity
import com.calsatro.mall.model.entity.homedata.HomeBreandBean
import com.calsatro.mall.util.ImageUtils
import com.melmebex.taobaoer.ui.activity.WebActivity
import com.melmebex.taobaoer.utils.TrackEventUtil

class MallHomeBrandViewHolder : RecyclerView.ViewHolder {

    private var brandImage: ImageView? = null

    constructor(itemView: View):super(itemView){
        initView()
    }

    fun initView() {
        brandImage=itemView.findViewById(R.id.mIvBrand)
    }

    fun setData(bean: HomeBreandBean?) {

        // A null bean leaves the view untouched, so a recycled holder keeps its previous image and
        // listener.
        if (bean!=null){

            brandImage?.setOnClickListener(BrandClickListener(bean.type,bean.data))
            ImageUtils.loadImage(itemView?.context,bean.image+ "!j600w", brandImage)

        }

    }

    private inner class BrandClickListener : View.OnClickListener {


        constructor(type: String?, data: String?) {
            this@BrandClickListener.type = type
            this@BrandClickListener.data=data
        }

        var type: String? = null
        var data:String?=null


        override fun onClick(v: View?) {
            // The types "special", "url" and "goods" open TopPictrueActivity, WebActivity and
            // GoodsDetailActivity, passing data under the extras xianshi_id, url and goods_id. Any
            // other value, including null, does nothing.
            when(type){
                "special"-> {
                    val mIntent= Intent(itemView.context, TopPictrueActivity::class.java)
                    mIntent.putExtra("xianshi_id",data)
                    itemView.context.startActivity(mIntent)
                }
                "url"-> {
                    val mIntent= Intent(itemView.context, WebActivity::class.java)
                    mIntent.putExtra("url", data)
                    itemView.context.startActivity(mIntent)
                }
                "goods"-> {
                    val mIntent= Intent(itemView.context, GoodsDetailActivity::class.java)
                    mIntent.putExtra("goods_id", data)
                    itemView.context.startActivity(mIntent)
                    TrackEventUtil.clickSku(data)
                }
            }
        }

    }

}
