/*
 * Binds a home-page row of up to five image slots to the item list of a Home3ResultBean and opens
 * a screen for whichever slot is tapped. The constructor runs initView once to find the five
 * ImageViews. Each setData call removes every slot listener, then loads each item that has an
 * image and attaches a Home3ClickListener that holds that item's type and data.
 */
package com.calsatro.mall.view.viewholder

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.jimiws.push.R
import com.calsatro.mall.controller.activity.GoodsDetailActivity
import com.calsatro.mall.controller.activity.TopPictrueActivity
import com.calsatro.mall.model.entity.homedata.Home3ResultBean
import com.calsatro.mall.util.ImageUtils
import com.melmebex.taobaoer.ui.activity.WebActivity
import com.melmebex.taobaoer.utils.TrackEventUtil

class MallHome3ViewHolder : RecyclerView.ViewHolder {


    private var item1Image: ImageView?=null
    private var item2Image: ImageView?=null
    private var item3Image: ImageView?=null
    private var item4Image: ImageView?=null
    private var item5Image: ImageView?=null

    constructor(itemView: View):super(itemView){
        initView()
    }

    /**
     * Runs once from the constructor. If a view id is absent from the layout, that field stays
     * null and the ?. listener calls below skip that slot.
     */
    fun initView() {
        item1Image=itemView.findViewById(R.id.item1)
        item2Image=itemView.findViewById(R.id.item2)
        item3Image=itemView.findViewById(R.id.item3)
        item4Image=itemView.findViewById(R.id.item4)
        item5Image=itemView.findViewById(R.id.item5)
    }

    fun setData(bean: Home3ResultBean?){

        // Does nothing if the bean or its item list is missing
        val item = bean?.item
        // Slots past the end of a shorter list are left like slots without an image.
        if (item?.isNotEmpty() == true){
            // Every listener is cleared first because the holder is recycled. Without this, a slot
            // whose new item has no image would still open the previous item's target.
            item1Image?.setOnClickListener(null)
            item2Image?.setOnClickListener(null)
            item3Image?.setOnClickListener(null)
            item4Image?.setOnClickListener(null)
            item5Image?.setOnClickListener(null)


            // Index 0 is safe here because the list is non-empty. Later slots check size first, so
            // a three-item list binds slots one to three and leaves slots four and five without a
            // listener.
            if (!item!!.get(0).image.isNullOrEmpty()) {
                item1Image?.setOnClickListener(Home3ClickListener(item!!.get(0).type,item!!.get(0).data))
                // The first two slots append "!j600w" to the image address, and slots three to
                // five append "!j300w".
                ImageUtils.loadImage(itemView?.context,item!!.get(0).image + "!j600w", item1Image)
            }
            if (item!!.size > 1 && !item!!.get(1).image.isNullOrEmpty()) {
                item2Image?.setOnClickListener(Home3ClickListener(item!!.get(1).type,item!!.get(1).data))
                ImageUtils.loadImage(itemView?.context,item!!.get(1).image+ "!j600w", item2Image)
            }
            if (item!!.size > 2 && !item!!.get(2).image.isNullOrEmpty()) {
                item3Image?.setOnClickListener(Home3ClickListener(item!!.get(2).type,item!!.get(2).data))
                ImageUtils.loadImage(itemView?.context,item!!.get(2).image+ "!j300w", item3Image)
            }
            if (item!!.size > 3 && !item!!.get(3).image.isNullOrEmpty()) {
                item4Image?.setOnClickListener(Home3ClickListener(item!!.get(3).type,item!!.get(3).data))
                ImageUtils.loadImage(itemView?.context,item!!.get(3).image+ "!j300w", item4Image)
            }
            if (item!!.size > 4 && !item!!.get(4).image.isNullOrEmpty()) {
                item5Image?.setOnClickListener(Home3ClickListener(item!!.get(4).type,item!!.get(4).data))
                ImageUtils.loadImage(itemView?.context,item!!.get(4).image+ "!j300w", item5Image)
            }
        }

    }


    /**
     * It is an inner class so that onClick can use the holder's itemView context. Type and data
     * are fixed when setData builds it.
     */
    private inner class Home3ClickListener: View.OnClickListener{



        var type: String? = null
        var data:String?=null

        constructor(type: String?, data: String?){
            this@Home3ClickListener.type = type
            this@Home3ClickListener.data=data
        }
        override fun onClick(v: View?) {
            // A null or unrecognised type matches no branch, so the tap does nothing.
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
                    // Only the goods branch calls TrackEventUtil.clickSku, and it does so after
                    // the detail screen is started.
                    TrackEventUtil.clickSku(data)
                }
            }
        }

    }

}
