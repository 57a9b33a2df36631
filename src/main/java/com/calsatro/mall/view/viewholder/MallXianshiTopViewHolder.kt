/*
 * Binds the header row of a limited-time special: it loads the banner, sizes the image and its
 * container to the screen width, and wires a share button. A share click opens
 * SharedWholeActDialog when the user is logged in and the entity has an xianshi_id and a
 * specialPlate; a user who is not logged in is sent to the login screen instead.
 */
package com.calsatro.mall.view.viewholder

import android.app.Activity
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import cn.soquick.utils.ActivityUtil
import cn.soquick.utils.StringHelper
import com.jimiws.push.R
import com.squareup.picasso.Picasso
import com.calsatro.mall.model.entity.XianshiEntity
import com.melmebex.taobaoer.ui.dialog.SharedWholeActDialog
import com.melmebex.taobaoer.utils.Common
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import com.melmebex.taobaoer.utils.ViewUtils

class MallXianshiTopViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


    private var layoutContent: RelativeLayout? = null
    private var imageView: ImageView? = null
    private var shareView: View? = null


    init {
        initView()
    }

    open fun initView() {
        layoutContent = itemView.findViewById(R.id.mLayoutContent)
        imageView = itemView.findViewById(R.id.imageView)
        shareView = itemView.findViewById(R.id.mTvShare)
    }

    open fun setData(data: XianshiEntity?) {
        if (!TextUtils.isEmpty(data?.special_banner_mobile)) {
            // A fixed suffix is appended to the banner URL before loading, and Picasso then
            // centre-crops the image to 547x350.
            val url = data?.special_banner_mobile + "!" + "j600w"
            Picasso.with(itemView.context).load(url).centerCrop().resize(547, 350).into(imageView)
        }

        val displayMetrics = ViewUtils.getDisplayMetrics(itemView.context)
        val width = displayMetrics.widthPixels

        // The image height is 64% of the screen width: a 1080px-wide screen gives 691px, because
        // 691.2 is truncated by toInt.
        val layoutParams2 = RelativeLayout.LayoutParams(width, (width * 0.64f).toInt())
        imageView?.layoutParams = layoutParams2

        // The container adds 51dp below the image; if dpToPx returns 153 on a 1080px screen, the
        // height is 691.2 + 153 = 844.2, truncated to 844.
        val theight=(width * 0.64f+ ActivityUtil.dpToPx(itemView.context,  51f)).toInt()

        val layoutParams1 = ConstraintLayout.LayoutParams(width, theight)
        layoutContent?.layoutParams = layoutParams1

        /**
         * 检测是否登陆
         */
        shareView?.setOnClickListener {
            if (SharePrenerceUtil.getBolData(itemView.context, "isLogin")) {
                if (data != null) {
                    if (!StringHelper.isEmpty(data?.xianshi_id)) {
                        if (data?.specialPlate != null){
                            val g1 = SharedWholeActDialog(itemView.context, data?.xianshi_id)
                            g1.setData(data?.specialPlate!!)
                            g1.show()
                        }
                    }
                }
            } else {
                // The cast requires the holder's context to be an Activity, and 100 is the request
                // code passed to the login screen.
                Common.toLogin(itemView.context as Activity, 100)
            }

        }



    }

}
