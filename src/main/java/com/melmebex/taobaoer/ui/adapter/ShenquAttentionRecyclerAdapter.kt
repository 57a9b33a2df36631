/*
 * Keeps a mixed feed list and turns each entry into a view type, a layout, a view holder and a
 * typed bean when it is needed. Entries are either raw gson LinkedTreeMap objects or
 * already-parsed beans, and a map's "t" field decides everything. getItemViewType maps "t" to a
 * view type, and onCreateViewHolder inflates the matching layout. getItem parses the map into the
 * matching bean each time a position is read. Goods are kept only when their shopType is "B" or
 * "C", both when the list is replaced and when it is appended (where duplicate IDs are also
 * dropped). Checked goods are collected in checkGoodsList by selectAllGoods and by each row's
 * checkbox callback.
 */
package com.melmebex.taobaoer.ui.adapter

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import com.alibaba.fastjson.JSONArray
import com.google.gson.internal.LinkedTreeMap
import com.jimiws.push.R
import com.melmebex.taobaoer.bean.ShopDetailsBean
import com.melmebex.taobaoer.bean.maindata.ArticleBean
import com.melmebex.taobaoer.bean.maindata.BaseMainBean
import com.melmebex.taobaoer.bean.maindata.BrandMenuBean
import com.melmebex.taobaoer.bean.maindata.ExplosiveBean
import com.melmebex.taobaoer.bean.maindata.GoodsItemBean
import com.melmebex.taobaoer.bean.maindata.HtmlBean
import com.melmebex.taobaoer.bean.maindata.MenuBean
import com.melmebex.taobaoer.bean.maindata.PizzleBean
import com.melmebex.taobaoer.bean.maindata.SectionMenuBean
import com.melmebex.taobaoer.bean.maindata.SlideBean
import com.melmebex.taobaoer.utils.JsonUtil
import com.melmebex.taobaoer.widget.maindataview.ArticleViewHolder
import com.melmebex.taobaoer.widget.maindataview.BrandMenuViewHolder
import com.melmebex.taobaoer.widget.maindataview.EmptyViewHolder
import com.melmebex.taobaoer.widget.maindataview.ExplosiveViewHolder
import com.melmebex.taobaoer.widget.maindataview.GoodsItemViewHolder
import com.melmebex.taobaoer.widget.maindataview.HtmlViewHolder
import com.melmebex.taobaoer.widget.maindataview.MenuViewHolder
import com.melmebex.taobaoer.widget.maindataview.PizzleViewHolder
import com.melmebex.taobaoer.widget.maindataview.SectionMenuViewHolder
import com.melmebex.taobaoer.widget.maindataview.SlideViewHolder
import java.util.LinkedList

open class ShenquAttentionRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var dataList: MutableList<Any>? = LinkedList()
    private var isGoodsArrangementDouble: Boolean = false
    /**
     * This flag also changes view types: when it is false, "B" and "C" goods get type 1688 instead
     * of 3. Set it before items are laid out, because a change affects later getItemViewType
     * calls.
     */
    private var isShowCheckBox = true             //是否显示商品选中框，选品使用
    /**
     * Holds the ShopDetailsBean of each checked goods item. checkChange and selectAllGoods add to
     * it. Unchecking removes an entry by equality with the row's bean.
     */
    private var checkGoodsList: MutableList<ShopDetailsBean>? = LinkedList()    //已选择的商品列表

    /**
     * Filters a batch before it replaces the data. A map with "t" equal to 3 is parsed to a
     * GoodsItemBean, and that bean, not the map, is kept only when shopType is "B" or "C". Other
     * maps and GoodsItemBean objects are kept unchanged, and every other object type is dropped.
     * Example: [map t=3 shopType "C", map t=1, an ExplosiveBean] gives [GoodsItemBean, map t=1]. A
     * null list throws.
     */
    private fun removeShowType(list: List<Any>?): List<Any> {
        val dataList = ArrayList<Any>()
        for (i in list!!.indices) {
            val o = list[i]
            if (o is LinkedTreeMap<*, *>) {
                val goodsMap = o as LinkedTreeMap<String, Any>
                val typefier = goodsMap["t"]
                var mustShowType = 0
                // Inside a gson map "t" can be a Double or a String. A missing "t" leaves 0 here,
                // so such a map is kept without a shopType check.
                if (typefier is Double) {
                    mustShowType = typefier.toInt()
                } else if (typefier is String) {
                    mustShowType = typefier.toInt()
                }
                if (mustShowType == 3) {
                    // The map is written back to a fastjson string so that JsonUtil can build a
                    // typed bean from it.
                    val objectString = JSONArray.toJSONString(goodsMap)
                    val goodsItemBean = JsonUtil.jsonToBean(objectString, GoodsItemBean::class.java)
                    // A null bean, or any shopType other than "B" or "C", falls through, and the
                    // entry is dropped.
                    when (goodsItemBean?.d?.shopType) {
                        "B" -> dataList.add(goodsItemBean as Any)
                        "C" -> dataList.add(goodsItemBean as Any)
                    }
                } else {
                    dataList.add(o)
                }
            } else if (o is GoodsItemBean) {
                dataList.add(o)
            }
        }
        return dataList
    }

    open fun getDataList(): List<Any>? = dataList

    /**
     * Clears first and then adds the filtered batch. No notify call is made here, so the caller
     * must refresh the RecyclerView.
     */
    open fun replaceList(list: List<Any>?) {
        dataList?.clear()
        val removeShowType = removeShowType(list)
        dataList?.addAll(removeShowType)
    }

    /**
     * Appending uses duplicate removal instead of removeShowType, so incoming maps go through
     * getItem. Goods are added as parsed beans, while articles and other recognised entries are
     * added as the original objects.
     */
    fun appendList(list: List<Any>?) {
        val removeShowType = removeSameData(list)
        dataList?.addAll(removeShowType)
    }

    open fun setShowCheckBox(isShow: Boolean) {
        isShowCheckBox = isShow
    }

    /**
     * 去重
     */
    private fun removeSameData(list: List<Any>?): List<Any> {
        // The set is seeded with the IDs already shown, so duplicates are dropped both within the
        // incoming batch and against earlier batches. Goods and article IDs share this one set.
        val numIidList = getItemIdList(dataList)
        val set = HashSet<String>()
        set.addAll(numIidList)
        val orignalList = ArrayList<Any>()

        for (i in list!!.indices) {
            val o = getItem(i, list)
            if (o is GoodsItemBean) {
                // A null numIid becomes the text "null", which is not empty. Goods without an ID
                // therefore share one key, and only the first of them is kept.
                val numIid = o.d?.numIid.toString()
                if (!TextUtils.isEmpty(numIid)) {
                    val add = set.add(numIid)
                    if (add) {
                        when (o.d?.shopType) {
                            "B" -> orignalList.add(o)
                            "C" -> orignalList.add(o)
                        }
                    }
                }

            } else if (o is ArticleBean) {
                // An article with a null or empty articleid is skipped and never added.
                val numIid = o.d?.articleid
                if (!TextUtils.isEmpty(numIid)) {
                    val add = set.add(numIid!!)
                    if (add) {
                        orignalList.add(list[i])
                    }
                }
            } else if (o != null) {
                // Any other entry that getItem recognises is kept without a duplicate check. An
                // entry that getItem returns null for is dropped.
                orignalList.add(list[i])
            }
        }
        return orignalList
    }

    /**
     * 去除已选择的同款商品
     */
    open fun removeCheckGoods(numIid: String?) {
        // Matches are collected first and removed after the loop, so the index-based loop runs
        // over an unchanged list. checkGoodsList is left as it is.
        val removeList = ArrayList<Any>()
        for (i in dataList!!.indices) {
            val o = getItem(i)
            if (o is GoodsItemBean) {
                if (o.d?.numIid == numIid) {
                    Log.w("888888", "numIid= ${o.d?.numIid}")
                    removeList.add(o)
                }
            }
        }
        dataList!!.removeAll(removeList)
    }

    /**
     * 获取商品及文章ID列表
     */
    open fun getItemIdList(list: List<Any>?): List<String> {
        val numIidList = ArrayList<String>()
        for (i in list!!.indices) {
            val o = getItem(i, list)
            if (o is GoodsItemBean) {
                numIidList.add(o.d?.numIid.toString())
            } else if (o is ArticleBean) {
                numIidList.add(o.d?.articleid.toString())
            }
        }
        return numIidList
    }

    /**
     * 获取所有商品ID
     */
    open fun getNumIidList(): org.json.JSONArray {
        // This is org.json's JSONArray, not the fastjson one imported above. Only goods IDs are
        // put into it.
        val numIidList = org.json.JSONArray()
        for (i in dataList!!.indices) {
            val o = getItem(i, dataList)
            if (o is GoodsItemBean) {
                numIidList.put(o.d?.numIid.toString())
            }
        }
        return numIidList
    }

    /**
     * 全选
     */
    fun selectAllGoods(isAllSelected: Boolean) {
        // The checked list is rebuilt from scratch. With true, every goods entry is flagged and
        // added. With false, every goods entry is flagged unchecked and the list stays empty.
        checkGoodsList?.clear()
        for (i in dataList!!.indices) {
            val o = getItem(i, dataList)
            if (o is GoodsItemBean) {
                o.d?.goodsChecked = isAllSelected
                if (isAllSelected) {
                    checkGoodsList?.add(o.d!!)
                }
            }
        }
    }

    /**
     * 获取已选择的商品列表
     */
    fun getCheckedList(): List<ShopDetailsBean>? = checkGoodsList

    /**
     * 更新商品排列方式
     */
    fun updateGoodsArrangement(isGoodsArrangement: Boolean) {
        isGoodsArrangementDouble = isGoodsArrangement
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // GoodsItemViewHolder serves both view type 3 and view type 1688, so both kinds of goods
        // rows get the checkbox wiring below.
        when (holder) {
            is SlideViewHolder -> holder.setData(getItem(position))
            is MenuViewHolder -> holder.setData(getItem(position))
            is SectionMenuViewHolder -> holder.setData(getItem(position))
            is GoodsItemViewHolder -> {
                // The callback captures the position from bind time and calls getItem again when
                // the box changes, so it acts on the entry at that position in the list.
                holder.showCheckBox(isShowCheckBox, object : GoodsItemViewHolder.CheckChangeCallBack {
                    override fun checkChange(isChecked: Boolean) {
                        val item = getItem(position)
                        if (item is GoodsItemBean) {
                            if (isChecked) {
                                item.d?.goodsChecked = true
                                checkGoodsList?.add(item.d!!)
                            } else {
                                item.d?.goodsChecked = false
                                checkGoodsList?.remove(item.d)
                            }
                        }
                    }
                })
                holder.setData(getItem(position))
            }
            is BrandMenuViewHolder -> holder.setData(getItem(position))
            is ArticleViewHolder -> holder.setData(getItem(position))
            is HtmlViewHolder -> holder.setData(getItem(position))
            is ExplosiveViewHolder -> holder.setData(getItem(position))
            is PizzleViewHolder -> holder.setData(getItem(position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // View types 100 and any unlisted number fall to view_empty. getItemViewType returns 100
        // for goods whose shopType is not "B" or "C".
        val contentView = when (viewType) {
            1 -> inflater.inflate(R.layout.view_slide, parent, false)
            2 -> inflater.inflate(R.layout.view_menu, parent, false)
            3 -> inflater.inflate(R.layout.view_items, parent, false)
            5 -> inflater.inflate(R.layout.view_section_menu, parent, false)
            4 -> inflater.inflate(R.layout.view_brand_menu, parent, false)
            6 -> inflater.inflate(R.layout.view_item_goodcontent, parent, false)
            7 -> inflater.inflate(R.layout.view_html_item, parent, false)
            8, 9, 10, 11, 15, 16 -> inflater.inflate(R.layout.view_explosive_item, parent, false)
            12 -> inflater.inflate(R.layout.view_pizzle_item, parent, false)
            1688 -> inflater.inflate(R.layout.view_ppsg_item_goods, parent, false)
            else -> inflater.inflate(R.layout.view_empty, parent, false)
        }

        // Every layout's params are cast to StaggeredGridLayoutManager.LayoutParams, so the list
        // needs a StaggeredGridLayoutManager. Inflating with the parent supplies these params.
        val layoutParams = contentView.layoutParams as (StaggeredGridLayoutManager.LayoutParams)
        // Rows span all columns by default. Only type 3 goods rows, the ones shown with a
        // checkbox, are narrowed to a single column below.
        layoutParams.isFullSpan = true
        return when (viewType) {
            1 -> SlideViewHolder(contentView)
            2 -> MenuViewHolder(contentView)
            5 -> SectionMenuViewHolder(contentView)
            3 -> {
                layoutParams.isFullSpan = false
                GoodsItemViewHolder(contentView, isShowCheckBox)
            }
            1688 -> GoodsItemViewHolder(contentView, isShowCheckBox)
            4 -> BrandMenuViewHolder(contentView)
            6 -> ArticleViewHolder(contentView)
            7 -> HtmlViewHolder(contentView)
            // All six types share one layout and one holder class, and the view type is passed on
            // so the holder can tell them apart.
            8, 9, 10, 11, 15, 16 -> ExplosiveViewHolder(contentView, viewType)
            12 -> PizzleViewHolder(contentView)
            else -> EmptyViewHolder(contentView)
        }
    }

    override fun getItemCount(): Int = dataList!!.size

    /**
     * Starts at 3. A map uses its "t" value, or 3 when "t" is missing or of another kind. An
     * ExplosiveBean uses its own t, and any other object stays at 3. Type 3 is then checked by
     * shopType: "B" or "C" stays 3 with checkboxes or becomes 1688 without them, and anything else
     * returns 100. Example: map t="3", shopType "B", checkbox hidden gives 1688.
     */
    override fun getItemViewType(position: Int): Int {

        val item = dataList?.get(position)
        var viewType = 3
        if (item is LinkedTreeMap<*, *>) {
            val goodsMap = item as LinkedTreeMap<String, Any>
            val typefier = goodsMap["t"]
            viewType = when {
                typefier is Double -> typefier.toInt()
                typefier is String -> typefier.toInt()
                else -> 3
            }
        } else if (item is ExplosiveBean) {
            viewType = item.t.toInt()
        }
        if (viewType == 3) {
            val goodsItemBean = if (item is LinkedTreeMap<*, *>) {
                val objectString = JSONArray.toJSONString(item)
                JsonUtil.jsonToBean(objectString, GoodsItemBean::class.java) as GoodsItemBean
            } else if (item is GoodsItemBean) {
                item
            } else {
                null
            }
            when (goodsItemBean?.d?.shopType) {
                "B" -> {
                    if (!isShowCheckBox) {
                        viewType = 1688
                    }
                }
                "C" -> {
                    if (!isShowCheckBox) {
                        viewType = 1688
                    }
                }
                else -> {
                    return 100
                }
            }
        }
        return viewType
    }

    open fun getItem(position: Int): BaseMainBean? {
        return getItem(position, dataList)
    }

    /**
     * Maps are parsed into the bean class chosen by "t", with a missing "t" treated as goods, and
     * an unlisted "t" returns null. Stored GoodsItemBean and ExplosiveBean objects are returned as
     * they are, and every other object returns null.
     */
    open fun getItem(position: Int, list: List<Any>?): BaseMainBean? {
        val item = list?.get(position)
        if (item is LinkedTreeMap<*, *>) {
            val goodsMap = item as LinkedTreeMap<String, Any>
            val typefier = goodsMap["t"]
            var mustShowType = 3
            if (typefier is Double) {
                mustShowType = typefier.toInt()
            } else if (typefier is String) {
                mustShowType = typefier.toInt()
            }
            val objectString = JSONArray.toJSONString(goodsMap)
            when (mustShowType) {
                1 -> return JsonUtil.jsonToBean(objectString, SlideBean::class.java)
                2 -> return JsonUtil.jsonToBean(objectString, MenuBean::class.java)
                5 -> return JsonUtil.jsonToBean(objectString, SectionMenuBean::class.java)
                3 -> return JsonUtil.jsonToBean(objectString, GoodsItemBean::class.java)
                4 -> return JsonUtil.jsonToBean(objectString, BrandMenuBean::class.java)
                6 -> return JsonUtil.jsonToBean(objectString, ArticleBean::class.java)
                7 -> return JsonUtil.jsonToBean(objectString, HtmlBean::class.java)
                8, 9, 10, 11, 15, 16 -> return JsonUtil.jsonToBean(objectString, ExplosiveBean::class.java)
                12 -> return JsonUtil.jsonToBean(objectString, PizzleBean::class.java)
                else -> return null
            }
        } else if (item is GoodsItemBean) {
            return item
        } else if (item is ExplosiveBean) {
            return item
        }
        return null
    }
}
