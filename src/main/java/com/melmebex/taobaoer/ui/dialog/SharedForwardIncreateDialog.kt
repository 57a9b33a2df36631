/*
 * A dialog for sharing a product the user is reselling, where they pick one of three share layouts
 * and enter a markup. It shows the purchase price and a suggested retail price that updates as
 * they type. On forward it copies a name-and-price line and opens the next share dialog. setData
 * has to run before contentView, because the goods fields are read only once, while the view is
 * built. currShareModel holds the chosen layout: onClick both changes it and reads it, and it
 * decides which images and which dialog are used.
 */
package com.melmebex.taobaoer.ui.dialog

import android.content.Context
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.soquick.utils.StringHelper
import com.jimiws.push.R
import com.calsatro.mall.dialog.ShareDialog
import com.calsatro.mall.model.entity.GoodsDetailEntity
import com.melmebex.taobaoer.utils.Common
import com.melmebex.taobaoer.utils.StringUtil
import com.melmebex.taobaoer.utils.ViewUtils

/**
 * 商品已转发与加价分享弹框
 */
class SharedForwardIncreateDialog @JvmOverloads constructor(context: Context?) : BaseDialog(context, true), View.OnClickListener {
    private val mContext = context
    private var goodsBean: GoodsDetailEntity? = null
    private var tvFirstModel: TextView? = null
    private var tvSendcondModel: TextView? = null
    private var tvThirdModel: TextView? = null
    private var tvPrice: TextView? = null
    private var tvRecommendPrice: TextView? = null
    private var etIncreatePrice: EditText? = null

    /**
     * The default matches tvSendcondModel, which contentView marks as selected.
     */
    private var currShareModel = "second_model"

    /**
     * If this is not called before contentView, the price, recommendation and image checks in
     * contentView are all skipped.
     */
    fun setData(bean: GoodsDetailEntity) {
        goodsBean = bean
    }

    override fun contentView(): View {
        val view = LayoutInflater.from(mContext).inflate(R.layout.dialog_forward_increate, null)
        view.findViewById<TextView>(R.id.tvSendcondModel).isSelected = true
        tvPrice = view.findViewById(R.id.tvPrice)
        tvRecommendPrice = view.findViewById(R.id.tvRecommendPrice)
        etIncreatePrice = view.findViewById(R.id.etIncreatePrice)
        tvFirstModel = view.findViewById(R.id.tvFirstModel)
        tvFirstModel?.setOnClickListener(this)
        tvSendcondModel = view.findViewById(R.id.tvSendcondModel)
        tvSendcondModel?.setOnClickListener(this)
        tvThirdModel = view.findViewById(R.id.tvThirdModel)
        tvThirdModel?.setOnClickListener(this)
        val tvForward = view.findViewById<TextView>(R.id.tvForward)
        tvForward.setOnClickListener(this)
        // Moves the cursor to the end of any text the layout fills in ahead of time.
        var increatePrice = etIncreatePrice?.text.toString()
        if (!StringHelper.isEmpty(increatePrice)) etIncreatePrice?.setSelection(increatePrice.length)

        // 加价不允许为 0，输入 0 时改为 1
        etIncreatePrice?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                var inStr = p0?.toString()
                // Only the exact text "0" is replaced, so "00" still gets through here. Calling
                // setText fires this watcher again with "1", which does not match, so it does not
                // loop.
                if (!StringHelper.isEmpty(inStr) && "0"==inStr) {
                    etIncreatePrice?.setText("1")
                    etIncreatePrice?.setSelection(1)
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })
        if (null != goodsBean) {
            val price = goodsBean?.goods_info?.promotion_price
            if (!StringUtil.isEmpty(price)) {
                if (null != tvPrice) tvPrice?.text = "进货价：¥" + StringUtil.floatStr(goodsBean?.goods_info?.promotion_price!!.toFloat())
            }

            //计算推荐价格
            val increate: Float = if (etIncreatePrice?.text != null) etIncreatePrice?.text.toString().toFloat() else 0f
            tvRecommendPrice?.text = Html.fromHtml("建议零售价：<font color='#ff2c55'> ¥" + StringUtil.floatStr(increate + goodsBean?.goods_info?.promotion_price?.toFloat()!!) + "</font>")
            // Recomputes the suggestion on every edit that leaves text in the field. Clearing the
            // field keeps the last value shown.
            etIncreatePrice?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                    if (!TextUtils.isEmpty(p0)) {
                        val price: Float = goodsBean?.goods_info?.promotion_price?.toFloat()!!
                        tvRecommendPrice?.text = Html.fromHtml("建议零售价：<font color='#ff2c55'> ¥" + StringUtil.floatStr(price + p0.toString().toFloat()) + "</font>")
                    }
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

            })
            //商品详情图片
            val goods_image = goodsBean?.goods_image
            val goodsImgList = ArrayList<String>()
            if (!StringHelper.isEmpty(goods_image)) {
                // Splits the comma list and drops trailing empty entries, so "a,b," gives [a, b].
                val split = goods_image!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                goodsImgList.clear()
                goodsImgList.addAll(split)
            }

            // The first layout needs four images, so with fewer than four its option is disabled
            // and greyed out.
            if (goodsImgList.size < 4) {
                tvFirstModel?.isEnabled = false
                tvFirstModel?.setBackgroundResource(R.color.huiseadadad)
            }
        }

        return view
    }

    override fun onClick(v: View) {
        // A new SharedDialog is made on every click. It is handed currShareModel before the when
        // block updates it, so a layout click passes the previous mode. The third-mode forward
        // path shows this dialog.
        val sharedDialog = SharedDialog(mContext, true)
        sharedDialog.setCurrShareModel(currShareModel)
        when (v.id) {
            R.id.tvFirstModel -> {
                tvFirstModel?.isSelected = true
                tvSendcondModel?.isSelected = false
                tvThirdModel?.isSelected = false
                currShareModel = "first_model"
            }
            R.id.tvSendcondModel -> {
                tvSendcondModel?.isSelected = true
                tvFirstModel?.isSelected = false
                tvThirdModel?.isSelected = false
                currShareModel = "second_model"
            }
            R.id.tvThirdModel -> {
                tvThirdModel?.isSelected = true
                tvFirstModel?.isSelected = false
                tvSendcondModel?.isSelected = false
                currShareModel = "third_model"
            }
            R.id.tvForward -> {
                // The markup must be non-empty and must not parse to integer 0. Only after both
                // checks does the dialog close and continue.
                val increatePrice = etIncreatePrice?.text.toString()
                if (StringHelper.isEmpty(increatePrice)) {
                    ViewUtils.toast(context,"加价不能为空")
                    return
                }
                if (increatePrice.toInt() == 0) {
                    ViewUtils.toast(context,"加价不能为0")
                    return
                }
                // This dialog is dismissed before the next one is shown.
                dismiss()
                sharedDialog.setForwardShared(true)
                goodsBean?.let {
                    var goodsImgList = ArrayList<String>()
                    val goods_image = it.goods_image
                    if (!StringHelper.isEmpty(goods_image)) {
                        val split = goods_image!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        goodsImgList.clear()
                        when {
                            currShareModel == "first_model" -> {
                                // The first layout uses the first four images, each with "!j600"
                                // appended. The second layout uses only the first image. The third
                                // layout leaves the list empty.
                                for (i in 0 until 4) {
                                    goodsImgList.add(split[i] + "!j600")
                                }
                            }
                            currShareModel == "second_model" -> {
                                goodsImgList.add(split[0] + "!j600")
                            }
                        }
                    }

                    // The sale price is the promotion price plus the markup, for example 10.5 + 2
                    // = 12.5. The copied text then reads "name, 限时¥12.5".
                    val price: Float = it.goods_info?.promotion_price!!.toFloat() + etIncreatePrice?.text.toString().toFloat()
                    Common.copyText(mContext, it.goods_info?.goods_name + ", 限时¥" + price)
                    if (currShareModel == "first_model" || currShareModel == "second_model") {
                        // Writes the formatted price into the shared goods entity before
                        // ShareDialog receives that entity.
                        goodsBean?.goods_info?.final_price = StringUtil.floatStr(price)
                        val shareDialog = ShareDialog(mContext)
                        shareDialog.setShareData(it, goodsImgList)
                        shareDialog.show()
                    } else {
                        // The third layout recomputes the same sum and passes the entity and price
                        // to SharedDialog instead of ShareDialog.
                        goodsBean?.let {
                            val price: Float = it.goods_info?.promotion_price!!.toFloat() + etIncreatePrice?.text.toString().toFloat()
                            sharedDialog.setGoodsEntity(goodsBean!!, price)
                        }
                        sharedDialog.show()
                    }
                }

            }
        }
    }
}
