/*
 * Shows a goods specification picker where the user chooses one value per specification group,
 * sets a quantity and confirms a purchase or cart action. After setGoodsDetail, contentView
 * inflates the layout and showSKUView builds one selectable row per group, preselects the current
 * goods' values and builds specKeyMap from the in-stock value combinations. Each tap updates
 * checkedSpec, then refreshData disables values that can no longer lead to an in-stock
 * combination, using getSpecRegex and matchSpecKey. Once every group is chosen, the matching goods
 * id goes to RequestListener. specList, specValueList, radioAdapters and the keys of checkedSpec
 * all share the same group index.
 */
package com.calsatro.mall.dialog

import android.content.Context
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import cn.soquick.util.StringHelper
import cn.soquick.view.viewgroup.TouchFrameLayout
import cn.soquick.view.viewgroup.WrapwordLayout
import com.jimiws.push.R
import com.squareup.picasso.Picasso
import com.calsatro.mall.model.entity.GoodsDetailEntity
import com.calsatro.mall.model.entity.GoodsInfoEntity
import com.calsatro.mall.model.entity.SpecDetailEntity
import com.calsatro.mall.model.entity.SpecEntity
import com.calsatro.mall.view.adapter.DetailRadioAdapter
import com.melmebex.taobaoer.ui.dialog.BaseDialog
import com.melmebex.taobaoer.utils.CornerTransformation
import com.melmebex.taobaoer.utils.ViewUtils
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.regex.Pattern

/**
 * SKU选择框
 */
class SelectSpecDialog(private val context: Context) : BaseDialog(context, true), View.OnClickListener {

    /**
     * When this is 1 and the goods has is_assemble == 1, the price label shows goods_price instead
     * of promotion_price.
     */
    private var buyType: Int = 0//购买类型

    /**
     * Set in contentView to 100dp in pixels and used as the square resize target in
     * displayIconImage.
     */
    private var iconWidth: Int = 0//规格缩略图宽度
    private var corner: Float = 0f//缩略图圆角角度
    private var btnText: String? = null//动态按钮文字

    private var goodsDetail: GoodsDetailEntity? = null//商品详情
    private var itemLayout: LinearLayout? = null//导航容器
    private var tvSpecification: TextView? = null//规格TEXT（重量等等）
    private var goodsInfo: GoodsInfoEntity? = null//商品详情
    private var specListMap: Map<String, String>? = null//规格列表（组合规格->商品编号）
    private var currGoodsId: String? = null//规格编号

    private var goodsImage: ImageView? = null//商品缩略图
    private var goodsPrice: TextView? = null//商品价格
    private var specScrollView: View? = null// 规格选择层
    private var bottomLine: View? = null//底部线
    private var btnSub: TextView? = null//减数量按钮
    private var btnPlus: TextView? = null//加数量按钮
    private var tvNumber: TextView? = null//数量文本
    private var btnBuy: Button? = null//购买

    private var addCartListener: OnAddCartListener? = null//购物车点击监听
    private var requestListener: RequestListener? = null//请求详情监听
    private var onSpecSelectedListener: OnSpecSelectedListener? = null//选中监听
    private var onUpdateNumberListener: OnUpdateNumberListener? = null//数字变化监听
    /**
     * Number of groups kept by showSKUView; getGoodsIdKey only builds a key once checkedSpec holds
     * this many entries.
     */
    private var specSize: Int = 0 //规格个数
    /**
     * One entry per group in numeric key order, so a group's list position equals its index in
     * checkedSpec and radioAdapters.
     */
    private var specList: ArrayList<SpecEntity> = ArrayList()//规格列表
    private var radioAdapters: ArrayList<DetailRadioAdapter> = ArrayList()//规格列表适配器
    /**
     * For each group index, that group's value ids in sorted order; used to find which group a
     * given value id belongs to.
     */
    private var specValueList: ArrayList<ArrayList<String>> = ArrayList()
    /**
     * Maps group index to the chosen value id; a missing key means that group has no choice.
     */
    private var checkedSpec: SparseArray<String> = SparseArray()//选中的规格列表
    /**
     * Holds only the entries whose stock parses to a number above zero.
     */
    private var goodsStorage: LinkedHashMap<String, String> = LinkedHashMap()//商品库存列表
    /**
     * Normalized combination key (value ids joined by "|" in group order) to goods id, for
     * in-stock goods only, e.g. "12|30" -> "1005".
     */
    private var specKeyMap: LinkedHashMap<String, String> = LinkedHashMap()//规格确定对应规格ID
    /**
     * Value id to display name across all groups, read by getCheckedSpecName.
     */
    private var allSpecs: HashMap<String, String> = HashMap()//所有类型规格列表

    fun setRequestListener(requestListener: RequestListener?) {
        this.requestListener = requestListener
    }

    fun setAddCartListener(addCartListener: OnAddCartListener?) {
        this.addCartListener = addCartListener
    }

    fun setOnSpecSelectedListener(onSpecSelectedListener: OnSpecSelectedListener) {
        this.onSpecSelectedListener = onSpecSelectedListener
    }

    fun setOnUpdateNumberListener(onUpdateNumberListener: OnUpdateNumberListener) {
        this.onUpdateNumberListener = onUpdateNumberListener
    }

    fun setGoodsDetail(bean: GoodsDetailEntity, buyType: Int) {
        this.goodsDetail = bean
        this.buyType = buyType
    }

    /**
     * The spec rows are built only if setGoodsDetail was called before the dialog builds its view;
     * otherwise only the buttons and close area are wired.
     */
    override fun contentView(): View {
        val root = LayoutInflater.from(context).inflate(R.layout.dialog_select_spec, null, false)
        goodsImage = root.findViewById<View>(R.id.ivGoodsImg) as ImageView
        goodsPrice = root.findViewById<View>(R.id.tvGoodsPrice) as TextView
        specScrollView = root.findViewById<View>(R.id.svSpecLayout) as ScrollView
        bottomLine = root.findViewById<View>(R.id.vBottomLine)
        btnSub = root.findViewById<View>(R.id.mBtnSub) as TextView
        btnPlus = root.findViewById<View>(R.id.mBtnPlus) as TextView
        tvNumber = root.findViewById<View>(R.id.mTvNumber) as TextView
        btnBuy = root.findViewById<View>(R.id.btnBuy) as Button
        btnBuy?.text = btnText
        if (btnText == "" || btnText == "") {
            btnBuy?.setBackgroundResource(R.drawable.selector_btn_select_spec_yellow)
        } else {
            btnBuy?.setBackgroundResource(R.drawable.selector_btn_select_spec_red)
        }
        // Computed before setViewData because showSKUView can load the icon, which resizes to
        // iconWidth with this corner radius.
        iconWidth = ViewUtils.dip2px(context, 100f)
        corner = ViewUtils.dip2px(context, 5f).toFloat()
        btnSub?.setOnClickListener(this)
        btnPlus?.setOnClickListener(this)
        btnBuy?.setOnClickListener(this)
        (root.findViewById<View>(R.id.mLayoutClose) as TouchFrameLayout).setOnClickListener(this)

        if (goodsDetail != null) {
            this.goodsInfo = goodsDetail?.getGoods_info()
            goodsPrice?.text = "" + goodsInfo?.getPromotion_price()
            // Assemble goods bought with buyType 1 show the regular goods price rather than the
            // promotion price.
            if (goodsInfo?.getIs_assemble() == 1 && buyType == 1) {
                goodsPrice?.text = "" + goodsInfo?.getGoods_price()
            }

            itemLayout = root.findViewById<View>(R.id.item_layout) as LinearLayout
            tvSpecification = root.findViewById<View>(R.id.tvSpecification) as TextView
            setViewData()
        }
        return root
    }

    private fun setViewData() {
        showSKUView(goodsDetail)
    }

    /**
     * Only updates buyType and the price label; the spec rows are not rebuilt, and before
     * contentView runs goodsPrice is still null, so nothing is shown.
     */
    fun setData(detailEntity: GoodsDetailEntity, buyType: Int) {
        this.buyType = buyType
        goodsPrice?.text = "" + detailEntity.getGoods_info()?.getPromotion_price()
        if (detailEntity.getGoods_info() != null && detailEntity.getGoods_info()?.getIs_assemble() == 1 && buyType == 1) {
            goodsPrice?.text = "" + detailEntity.getGoods_info()?.getGoods_price()
        }
    }

    /**
     * Stores the text as well, so contentView can apply it if the button does not exist yet.
     */
    fun setBtnBuyText(text: String?) {
        this.btnText = text
        btnBuy?.text = text
        if (btnText == "" || btnText == "") {
            btnBuy?.setBackgroundResource(R.drawable.selector_btn_select_spec_yellow)
        } else {
            btnBuy?.setBackgroundResource(R.drawable.selector_btn_select_spec_red)
        }
    }

    /**
     * 规格数据初始化
     */
    @SuppressWarnings("unchecked")
    private fun showSKUView(detailEntity: GoodsDetailEntity?) {
        if (detailEntity == null || detailEntity.getGoods_info() == null)
            return
        val goodsInfo = detailEntity.getGoods_info()
        val specNameBeanTreeMap = goodsInfo!!.getSpec_name()
        val specValueList = goodsInfo.getSpec_value()
        val goodsSpec = goodsInfo.getGoods_spec()

        val goodsStorage = detailEntity.getGoods_storage()
        val specListMap = detailEntity.getSpec_list()

        // If any of the five maps is missing, the spec area and its divider are hidden and only
        // the first goods image is shown.
        if (specNameBeanTreeMap == null || specValueList == null || goodsSpec == null
                || goodsStorage == null || specListMap == null) {

            specScrollView?.visibility = View.GONE
            bottomLine?.visibility = View.GONE

            val images = detailEntity.getGoods_image()?.split(",")
            if (images != null && images.isNotEmpty()) {
                displayIconImage(images[0] + "")
            }

            return
        }

        // Groups that have no value map are dropped, so specSize counts only groups the user can
        // actually pick from.
        val tempMap = ArrayList<Map.Entry<String, String>>(specNameBeanTreeMap.entries)
        val goodsSpecMap = ArrayList<Map.Entry<String, String>>(goodsSpec.entries)

        val temp2Map = ArrayList<Map.Entry<String, String>>()
        for (map in tempMap) {
            if (specValueList.containsKey(map.key)) {
                temp2Map.add(map)
            }
        }

        tempMap.clear()
        tempMap.addAll(temp2Map)

        // Sorting by numeric key fixes each group's index i, which every later structure relies
        // on.
        Collections.sort<Map.Entry<String, String>>(tempMap, MyComparator())//规格分类名称排序
        Collections.sort<Map.Entry<String, String>>(goodsSpecMap, MyComparator())//商品详情规格排序

        specSize = tempMap.size

        if (tempMap.isNotEmpty() && specValueList.isNotEmpty()) {
            //所有类型规格列表
            allSpecs.clear()
            for (i in tempMap.indices) {
                val typeName = tempMap[i]
                val entity = SpecEntity()
                this@SelectSpecDialog.specList.add(entity)
                entity.index = i
                entity.id = typeName.key
                entity.name = typeName.value
                entity.list = ArrayList<SpecDetailEntity>()
                if (specValueList.containsKey(typeName.key)) {
                    val gSpecBeanTreeMap = specValueList[typeName.key]
                    val gTempMap = ArrayList<Map.Entry<String, String>>(gSpecBeanTreeMap!!.entries)
                    Collections.sort<Map.Entry<String, String>>(gTempMap, MyComparator())//规格明细排序
                    val tempValues = ArrayList<String>()
                    if (gTempMap.isNotEmpty()) {
                        for (j in gTempMap.indices) {
                            val gSpecDetail = gTempMap[j]
                            val gSpec = SpecDetailEntity()
                            // Each value carries the index of its group rather than its own
                            // position.
                            gSpec.index = i
                            gSpec.id = gSpecDetail.key
                            gSpec.name = gSpecDetail.value
                            tempValues.add(gSpec.id)
                            allSpecs[gSpec.id] = gSpec.name
                            entity.list.add(gSpec)
                        }
                    }
                    this.specValueList.add(tempValues)

                    val specView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_goods_detail_spec_list_item, null)
                    val tvSpecName = specView.findViewById<View>(R.id.tvSpecName) as TextView
                    val mWrapwordLayout = specView.findViewById<View>(R.id.mWrapwordLayout) as WrapwordLayout
                    tvSpecName.text = entity.name
                    val sdAdapter = DetailRadioAdapter(getContext(), entity.list!!, object : DetailRadioAdapter.SpecSelectListener {
                        // Tapping an unchosen value selects it; tapping the chosen value clears
                        // it, except in group 0, which stays selected once chosen.
                        override fun onClick(parentPos: Int, position: Int) {
                            if (!entity.list!![position].isCheck) {
                                specList[parentPos].checkId = entity.list!![position].id//设置选中ID
                                checkedSpec.put(parentPos, entity.list!![position].id)
                            } else {
                                if (parentPos != 0) {//去掉第一项规格取消功能
                                    specList[parentPos].checkId = null//取消设置选中ID
                                    checkedSpec.remove(parentPos)
                                }
                            }

                            // refreshData may clear choices in other groups that no longer fit, so
                            // the label and key are computed after it.
                            refreshData()

                            if (tvSpecification != null) {
                                tvSpecification!!.text = getCheckedSpecName()
                            }

                            // The key is non-empty only when every group is chosen; the goods id
                            // found is written into goodsInfo so that the buy button submits it.
                            val key = getGoodsIdKey()

                            if (!StringHelper.isEmpty(key)) {
                                val goodsId = specKeyMap[key]

                                if (!StringHelper.isEmpty(goodsId)) {
                                    this@SelectSpecDialog.goodsInfo?.goods_id = goodsId
                                    requestListener?.request(goodsId)
                                }
                            }
                        }
                    })

                    mWrapwordLayout.adapter = sdAdapter
                    sdAdapter.notifyDataSetChanged()

                    radioAdapters.add(sdAdapter)

                    itemLayout?.addView(specView)
                }
            }
        }

        // Each value id of the current goods goes into the group whose value list contains it, or
        // falls back to its own position i. Example: goods_spec keys "12","30" with groups
        // [[11,12],[30,31]] give checkedSpec {0:"12",1:"30"}.
        if (goodsSpecMap.isNotEmpty()) {
            checkedSpec.clear()
            var positionCode: Int
            for (i in goodsSpecMap.indices) {
                positionCode = i
                for (k in this.specValueList.indices) {
                    if (this.specValueList[k].contains(goodsSpecMap[i].key)) {
                        positionCode = k
                        break
                    }
                }
                checkedSpec.put(positionCode, goodsSpecMap[i].key)
                specList[positionCode].checkId = goodsSpecMap[i].key
            }
            showSpecIcon(detailEntity)
        } else {
            tvSpecification?.text = ""
        }

        // Combinations are rebuilt only when stock data is present; otherwise specKeyMap stays
        // empty and matchSpecKey rejects every value outside group 0.
        if (goodsStorage.isNotEmpty()) {//商品库存
            this.goodsStorage.clear()
            for ((key, value) in goodsStorage) {
                if (!StringHelper.isEmpty(value) && Integer.parseInt(value) > 0) {
                    this.goodsStorage[key] = value//数量大于0的加入
                }
            }
            if (specListMap.isNotEmpty()) {
                specKeyMap.clear()
                // Keys in spec_list may list ids in any order, so each id is placed at its group
                // index and the ids are rejoined in group order. Example: "30|12" gives
                // {0:"12",1:"30"} and then "12|30".
                for ((key, value) in specListMap) {
                    if (this.goodsStorage.containsKey(value)) {//如果库存列表包含规格
                        val keys = key.split("|")//分割规格id
                        val sparseArray = SparseArray<String>()
                        for (i in keys.indices) {//根据选中规格重组
                            val id = keys[i]
                            for (k in this.specValueList.indices) {
                                if (this.specValueList[k].contains(id)) {
                                    sparseArray.put(k, id)
                                    break
                                }
                            }
                        }
                        val newId = StringBuilder()
                        // Reads positions 0 until size(), the same format getGoodsIdKey produces,
                        // so lookups match only when the groups are filled from index 0 without
                        // gaps.
                        for (i in 0 until sparseArray.size()) {
                            if (i != sparseArray.size() - 1) {
                                newId.append(sparseArray.get(i)).append("|")
                            } else {
                                newId.append(sparseArray.get(i))
                            }
                        }
                        specKeyMap[newId.toString()] = value
                    }
                }
            }
            // Runs after specKeyMap is filled so that the enabled state reflects stock.
            refreshData()//刷新数据
        }
        // Fills the label only if nothing has set it yet.
        if (StringHelper.isEmpty((tvSpecification?.text).toString())) {
            tvSpecification?.text = getCheckedSpecName()
        }
    }

    /**
     * Recomputes isClick and isCheck for every value and redraws each group's adapter.
     */
    private fun refreshData() {
        //判断该规格是否禁用
        for (i in this.specList.indices) {
            val sdList = specList[i].list!!
            for (j in sdList.indices) {
                val sd = sdList[j]
                // Group 0 is always clickable. A value in any other group is clickable if some
                // in-stock key matches the current choices with this value put in its group.
                // Groups are processed in order, so a choice cleared here also widens the pattern
                // for later groups.
                if (i != 0) {//如果是第一项规格不需要判断
                    val specRegex = getSpecRegex(i, specList.size, sd.id)
                    sd.isClick = matchSpecKey(specRegex)
                    sd.isCheck = checkedSpec.get(i) == sd.id
                    if (!sd.isClick && checkedSpec.get(i) == sd.id) {//如果选择的当前项不能被选中，则清空该项
                        specList[i].checkId = null
                        checkedSpec.remove(i)
                    }
                } else {
                    sd.isCheck = checkedSpec.get(i) == sd.id
                    sd.isClick = true
                }
            }
            // Guards against a group that has no adapter at that index.
            if (radioAdapters.size > i) {
                radioAdapters[i].notifyDataSetChanged()
            }
        }
        showSpecIcon(goodsDetail)
    }

    /**
     * 返回规格分组键
     */
    private fun getGoodsIdKey(): String {
        // Example: checkedSpec {0:"12",1:"30"} with specSize 2 gives "12|30", matching the
        // normalized specKeyMap keys. Fewer choices give "".
        if (checkedSpec.size() == specSize) {
            val newId = StringBuilder()
            for (i in 0 until checkedSpec.size()) {
                if (i != checkedSpec.size() - 1) {
                    newId.append(checkedSpec.get(i)).append("|")
                } else {
                    newId.append(checkedSpec.get(i))
                }
            }

            return newId.toString()
        }

        return ""
    }

    /**
     * 返回选中规格显示名称
     */
    private fun getCheckedSpecName(): String {
        val defName: String
        var position = 0
        if (checkedSpec.size() > 0) {
            val newId = StringBuilder()
            // Walks positions 0 up to size-1. The first position with no chosen name, for example
            // a gap such as {0,2}, returns that group's name as a prompt.
            for (i in 0..checkedSpec.size() - 1) {
                position = i
                val key = checkedSpec.get(i)
                val name = allSpecs[key]
                if (!StringHelper.isEmpty(name)) {//是否有数值
                    newId.append("\"" + name + "\" ")
                } else {
                    onSpecSelectedListener?.onSelected("" + specList[position].name)
                    return "" + specList[position].name
                }
            }
            // When every group is chosen, the result is the quoted names, e.g. "Red" "L" followed
            // by a space. Otherwise it is the name of the group after the last position, prompting
            // the next choice.
            if (checkedSpec.size() == specSize) {
                onSpecSelectedListener?.onSelected("" + newId.toString())
                defName = "" + newId.toString()
            } else {
                onSpecSelectedListener?.onSelected("" + specList[position + 1].name)
                defName = "" + specList[position + 1].name
            }

        } else {
            // With nothing chosen, the listener receives an empty string while the label gets the
            // first group's name.
            onSpecSelectedListener?.onSelected("")
            defName = "" + (specList.firstOrNull()?.name ?: "")
        }

        return defName
    }

    /**
     * 适合规格正则表达
     *
     * @param currIndex 当前索引
     * @param count     需要个数
     * @param currId    当前编号
     */
    private fun getSpecRegex(currIndex: Int, count: Int, currId: String): String {
        // Chosen groups contribute their id, unchosen groups a wildcard, and currIndex contributes
        // currId. Example: count 3, currIndex 1, currId "31", checkedSpec {0:"12"} give
        // 12\|31\|[^|]+, which matches "12|31|40".
        val newId = StringBuilder()
        for (i in 0..count - 1) {
            val id = checkedSpec.get(i)
            if (i != currIndex) {
                if (!StringHelper.isEmpty(id)) {
                    newId.append(id).append("\\|")
                } else {
                    newId.append("[^|]+").append("\\|")//用于匹配
                }
            } else {
                newId.append(currId).append("\\|")
            }
        }

        // Removes the trailing escaped separator, which is two characters long.
        return newId.substring(0, newId.length - "\\|".length)
    }

    /**
     * 正则表达式匹配key
     */
    private fun matchSpecKey(regex: String): Boolean {
        // Stops at the first key that matches; an empty map means no value outside group 0 is
        // available.
        if (specKeyMap.isNotEmpty()) {
            for (key in specKeyMap.keys) {
                if (isMatcher(regex, key)) {
                    return true
                }
            }
        } else {
            return false
        }

        return false
    }

    /**
     * 判断是否正则匹配
     *
     * @param regex 正则
     * @param input 匹配对象
     * @return boolean 返回类型
     */
    private fun isMatcher(regex: String, input: String): Boolean {
        // Pattern.matches requires the whole key to match, so a key with a different number of
        // groups never matches.
        return Pattern.matches(regex, input)
    }

    /**
     * 验证必选项
     */
    private fun checkSpecList(): Boolean {
        // The first group without a choice shows a toast with the group name and blocks the
        // action; goods with no groups pass.
        if (specList.isNotEmpty()) {
            for (spec in this.specList) {
                if (StringHelper.isEmpty(spec.checkId)) {
                    ViewUtils.toast(getContext(), "" + spec.name)
                    return false
                }
            }
        }

        return true
    }

    /**
     * Always shows the first comma-separated goods image, whatever spec is selected.
     */
    private fun showSpecIcon(detailEntity: GoodsDetailEntity?) {
        if (detailEntity != null) {
            val images = detailEntity.getGoods_image()?.split(",")
            if (images != null && images.isNotEmpty()) {
                displayIconImage(images[0] + "")
            }
        }
    }

    private fun displayIconImage(imgUrl: String?) {
        if (!StringHelper.isEmpty(imgUrl)) {
            Log.i("", "imgUrl->" + imgUrl!!)
            // The image is center-cropped to iconWidth squared, and its corners are rounded by
            // corner pixels on a 100dp frame.
            val size = ViewUtils.dip2px(getContext(), 100f)
            Picasso
                    .with(getContext())
                    .load(imgUrl)
                    .resize(iconWidth, iconWidth)
                    .centerCrop()
                    .transform(CornerTransformation(corner, size, size))
                    .into(goodsImage)
        }
    }

    override fun onClick(view: View) {
        val id = view.id
        // The current quantity is read back from the label, so that text must always hold an
        // integer.
        val num = Integer.parseInt((tvNumber?.text).toString())
        var temp = num
        if (id == R.id.mBtnSub) {//数量减
            if (!ViewUtils.isClickFast()) {
                // The quantity never goes below 1. A new count is shown and stored in buy_Num only
                // if OnUpdateNumberListener, which must be set because its result is
                // force-unwrapped, returns true.
                if (num > 1) {
                    temp = num - 1
                    val isCheck = onUpdateNumberListener?.onUpdateNum(temp)!!
                    if (isCheck) {
                        tvNumber?.text = "" + temp
                        goodsDetail?.buy_Num = temp
                    }
                }
            }
        } else if (id == R.id.mBtnPlus) {//数量加
            if (!ViewUtils.isClickFast()) {
                temp = num + 1
                val isCheck = onUpdateNumberListener?.onUpdateNum(temp)!!
                if (isCheck) {
                    tvNumber?.text = "" + temp
                    goodsDetail?.buy_Num = temp
                }
            }
        } else if (id == R.id.btnBuy) {//立即购买||加入购物车
            // Sends the goods id last chosen by the spec callback together with the displayed
            // quantity; the dialog closes only when the listener returns true.
            if (checkSpecList()) {
                val isExit = addCartListener?.addCart(goodsInfo?.goods_id, num)!!
                if (isExit) {
                    this.dismiss()
                }
            }
        } else if (id == R.id.mLayoutClose) {
            this.dismiss()
        }
    }

    /**
     * The returned Boolean decides whether the dialog is dismissed after the buy button.
     */
    interface OnAddCartListener {
        fun addCart(goodsId: String?, goodsNum: Int): Boolean
    }

    /**
     * Receives the goods id of a fully chosen combination.
     */
    interface RequestListener {
        fun request(goodsId: String?)
    }

    /**
     * Receives the same text shown in the spec label, or an empty string when nothing is chosen.
     */
    interface OnSpecSelectedListener {
        fun onSelected(specDesc: String)
    }

    interface OnUpdateNumberListener {
        /**
         * Returning false keeps the displayed quantity and buy_Num unchanged.
         */
        fun onUpdateNum(number: Int): Boolean
    }

    /**
     * Orders entries by the integer value of their keys in ascending order, so every key sorted
     * with it must parse as an integer.
     */
    private inner class MyComparator : Comparator<Map.Entry<String, String>> {

        override fun compare(map1: Map.Entry<String, String>?, map2: Map.Entry<String, String>?): Int {
            return if (Integer.parseInt(map1?.key) > Integer.parseInt(map2?.key)) 1 else -1
        }
    }
}
