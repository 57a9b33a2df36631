/*
 * Shows a mall category browser: a row of tabs built from a fetched category tree plus a synthetic
 * "全部" tab, and a RecyclerView list flattened from that tree. Loading starts in onActivityCreated
 * through initUI, which requests the class list; onResult parses it into menuClassData, builds the
 * tabs and fills the list for "全部". Tab clicks, keyword search from the edit box and a
 * keyboard-hide check each refill the shared categoryList in place and notify the adapter.
 * lastPosition tracks which tab is highlighted, and is -1 after a search.
 */
package com.calsatro.mall.view.fragment

import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout

import cn.soquick.util.ActivityUtil
import cn.soquick.util.NetworkUtil
import cn.soquick.util.JsonUtil2
import cn.soquick.util.StringHelper

import cn.soquick.view.viewgroup.TouchFrameLayout

import com.google.gson.reflect.TypeToken
import com.jimiws.push.R
import com.calsatro.mall.model.HomeModel
import com.calsatro.mall.model.entity.MallCategoryEntity
import com.calsatro.mall.model.entity.MallMenuClassEntity
import com.calsatro.mall.net.BaseMallCallback
import com.calsatro.mall.tracking.LogUtil
import com.calsatro.mall.view.adapter.MallCategoryRecyclerAdapter
import com.melmebex.taobaoer.utils.ViewUtils

import org.json.JSONObject

/**
 * 类描述：商城首页Fragment 左侧列表
 */
class MallIndexLeftFragment : BaseFragment(), BaseMallCallback {

    private var recyclerView: RecyclerView? = null // RecyclerView 控件
    private var adapter: MallCategoryRecyclerAdapter? = null // Adapter
    /**
     * Index into tabs and tabViews of the highlighted tab; -1 means no tab is highlighted (set by
     * search), and createTabView resets it to 0.
     */
    private var lastPosition = 0 // 当前Tab位置
    /**
     * True while the layout listener last saw the keyboard as shown, so it can detect the
     * shown-to-hidden transition.
     */
    private var softKeyboardLock = false
    /**
     * Top-level categories with nested two_subclass and three_subclass lists; each successful
     * response replaces the whole list.
     */
    private var menuClassData = arrayListOf<MallMenuClassEntity>()
    /**
     * This same instance is handed to the adapter, so it is only cleared and refilled, never
     * reassigned.
     */
    private val categoryList = arrayListOf<MallCategoryEntity>()
    /**
     * "全部" sits at index 0, followed by menuClassData, so tab n > 0 corresponds to menuClassData[n
     * - 1].
     */
    private val tabs = arrayListOf<MallMenuClassEntity>()
    /**
     * Parallel to tabs: tabViews[i] is the view for tabs[i].
     */
    private val tabViews = mutableListOf<View>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_mall_index_left, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initUI()
    }

    override fun onDestroyView() {
        // Unregisters the listener that initUI added to the activity's decor view, so it stops
        // firing once this fragment's view is gone.
        activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(onKeyboardLayoutListener)
        super.onDestroyView()
    }

    /**
     * 初始化UI
     */
    fun initUI(){
        // RecyclerView控件
        recyclerView = view?.findViewById(R.id.mRecyclerView) as RecyclerView?
        // LinearLayoutManager
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView?.layoutManager = linearLayoutManager
        // 实例化Adapter
        adapter = MallCategoryRecyclerAdapter(categoryList)
        recyclerView?.adapter = adapter
        adapter?.notifyDataSetChanged()
        // 设置编辑框回车
        view?.findViewById<EditText>(R.id.mEditKeyword)?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val keyword = view?.findViewById<EditText>(R.id.mEditKeyword)?.text.toString()
                // A non-empty keyword runs a search and hides the keyboard; an empty one restores
                // the full "全部" list without changing the tab highlight.
                if (!StringHelper.isEmpty(keyword)) {
                    search(keyword)
                    NetworkUtil.hideSoftInput(mContext!!, view?.findViewById<EditText>(R.id.mEditKeyword)?.windowToken)
                } else {
                    buildCategoryList()
                }

                // Returning true consumes the search action; any other action id is left to
                // default handling.
                true
            } else {
                false
            }

        }
        // 添加监听
        activity!!.window?.decorView?.viewTreeObserver?.addOnGlobalLayoutListener(onKeyboardLayoutListener)
        // 加载全部 类别列表
        loadAllCategoryList()
    }

    /**
     * 判断：是否有数据
     */
    fun hasData(): Boolean{
        // After a search with no matches this returns false even when categories were loaded.
        return categoryList.size > 0
    }

    /**
     * 加载类别列表
     */
    fun loadAllCategoryList(){
        // Asynchronous; the reply comes back through onResult with a Bundle cookie whose "method"
        // is "getGoodsClassList".
        HomeModel(mContext).getGoodsClassList(this)
    }

    /**
     * 键盘监听
     */
    private val onKeyboardLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        var r = Rect()
        activity!!.window.decorView.getWindowVisibleDisplayFrame(r)
        // Keyboard heuristic: screen height minus the visible frame's bottom. Example: a 1920 px
        // screen with the visible bottom at 1100 gives 820 > 640, so the keyboard counts as shown;
        // a bottom of 1920 gives 0, so it counts as hidden.
        val heightDiff = ActivityUtil.getDisplayMetrics(mContext).heightPixels - r.bottom
        if (heightDiff > ActivityUtil.getDisplayMetrics(mContext).heightPixels / 3f) {
            softKeyboardLock = true
        } else {
            // Only on the shown-to-hidden transition, and only when the edit box is empty, is the
            // full list rebuilt, so clearing the keyword and dismissing the keyboard restores it
            // without pressing search.
            if (softKeyboardLock) { // 键盘从显示到隐藏
                val keyword = view?.findViewById<EditText>(R.id.mEditKeyword)?.text?.toString()
                if (StringHelper.isEmpty(keyword)) {
                    buildCategoryList()
                }
            }
            // Cleared so that later layout passes with the keyboard hidden do not rebuild the list
            // again.
            softKeyboardLock = false
        }
    }

    /**
     * @param responseCode
     * @param responseData
     * @param jsonObject
     * @param cookie
     */
    override fun onResult(responseCode: Int, responseData: Any, jsonObject: JSONObject?, cookie: Any) {
        try {
            // The cookie is cast to Bundle; a failed cast or a JSON error lands in the catch below
            // and is only logged.
            when ((cookie as Bundle).getString("method")) {
                "getGoodsClassList" -> { // 获取全部分类
                    // In this code a responseCode of 1 means success; any other code shows
                    // responseData as a toast.
                    if (responseCode == 1) {
                        val goodsClassList = jsonObject?.getJSONArray("goods_class_list")
                        if (goodsClassList != null) {
                            val type = object : TypeToken<ArrayList<MallMenuClassEntity>>() {}.type
                            menuClassData = JsonUtil2.fromJson(goodsClassList.toString(), type) as ArrayList<MallMenuClassEntity>
                            // An empty result leaves the existing tabs and list untouched.
                            if (menuClassData.isNotEmpty()) {
                                // Tabs are built first so that the checked "全部" tab and
                                // lastPosition = 0 match the list that refreshList(0) fills.
                                createTabView() // 创建Tab
                                refreshList(0) // 加载全部分类
                            }
                        }
                    } else {
                        ViewUtils.toast(mContext, responseData.toString())
                    }
                }
            }
        } catch (e: Exception) {
            // Every exception is swallowed here, and the UI keeps its previous state.
            LogUtil.log("request url 异常", e.message)
        }
    }

    /**
     * 创建 Tab 列表
     */
    private fun createTabView() {
        // Clearing tabs, views and the container first keeps repeated responses from duplicating
        // tabs.
        tabs.clear() // 清空所有分类
        tabViews.clear()
        view?.findViewById<LinearLayout>(R.id.mTabView)?.removeAllViews()
        lastPosition = 0
        val allTab = MallMenuClassEntity()
        // refreshList handles index 0 on its own, so this id is never used to look anything up in
        // menuClassData.
        allTab.gc_id = "-100"
        allTab.gc_name = "全部"
        tabs.add(allTab) // 添加“全部”分类
        tabs.addAll(menuClassData)
        for (index in 0 until tabs.size) {
            val tabView = View.inflate(mContext, R.layout.adapter_mall_index_left_tab, null)
            tabView.findViewById<CheckBox>(R.id.mCheckBoxTabName).text = tabs[index].gc_name
            // Only index 0 starts checked with its bar visible, which matches lastPosition = 0.
            tabView.findViewById<CheckBox>(R.id.mCheckBoxTabName).isChecked = index == 0
            tabView.findViewById<View>(R.id.mTabBar).visibility = if (index == 0) {View.VISIBLE} else {View.GONE}
        val dp = ViewUtils.dip2px(mContext, 13f)
        if (index == 0) {// 全部
            // The "全部" tab gets right padding only, and its bar is pinned to the bottom with a 3.5
            // dp left margin; the cast requires mTabBar's parent to be a FrameLayout.
            tabView.findViewById<CheckBox>(R.id.mCheckBoxTabName).setPadding(0, 0, dp, 0)
            val checkBoxTabNameLayoutParams = tabView.findViewById<View>(R.id.mTabBar).layoutParams as FrameLayout.LayoutParams
            checkBoxTabNameLayoutParams.gravity = Gravity.BOTTOM
            checkBoxTabNameLayoutParams.leftMargin = ViewUtils.dip2px(mContext, 3.5f)
            tabView.findViewById<View>(R.id.mTabBar).requestLayout()
        } else {
            // Every other tab gets 13 dp of padding on both sides.
            tabView.findViewById<CheckBox>(R.id.mCheckBoxTabName).setPadding(dp, 0, dp, 0)
        }
        // Each listener captures its own index, which addresses both tabs and tabViews.
        tabView.findViewById<TouchFrameLayout>(R.id.mTabLayout).setOnClickListener(OnCategoryTabClickListener(index))
        tabViews.add(tabView)
        view?.findViewById<LinearLayout>(R.id.mTabView)?.addView(tabView)
        }
    }

    /**
     * 刷新列表
     * @param position
     */
    fun refreshList(position: Int) {
        // Position 0 shows the whole flattened tree; any other position shows the subtree of
        // tabs[position]. An out-of-range position or an empty gc_id leaves the list unchanged.
        if (position == 0) { // “全部”分类
        buildCategoryList()
        } else {
            if (tabs.size > position) {
                val goodsClassEntity = tabs[position]
                if (!StringHelper.isEmpty(goodsClassEntity.gc_id)) {
                    loadSecondCategoryList(goodsClassEntity.gc_id!!)
                }
            }
        }
    }

    /**
     * 构建 类别列表(全部)
     */
    private fun buildCategoryList() {
        // Flattens the tree into rows: each top level becomes a viewModel 0 row and each second
        // level a viewModel 1 row, followed by one viewModel 2 row holding all of its third-level
        // items. Example: A with children B (x, y) and C (no children) gives A(0), B(1), [x,
        // y](2), C(1), four rows.
        categoryList.clear()
        for (item in menuClassData) {
            val title = MallCategoryEntity()
            title.id = item.gc_id
            title.name = item.gc_name
            title.viewModel = 0
            categoryList.add(title)
            val listInfo = item.two_subclass
            if (listInfo != null && listInfo.isNotEmpty()) {
                for (secondItem in listInfo) {
                    val secondTitle = MallCategoryEntity()
                    secondTitle.id = secondItem.gc_id
                    secondTitle.name = secondItem.gc_name
                    secondTitle.viewModel = 1
                    categoryList.add(secondTitle)
                    val third_listInfo = secondItem.three_subclass
                    if (third_listInfo != null && third_listInfo.isNotEmpty()) {
                        val category = MallCategoryEntity()
                        category.array = arrayListOf()
                        category.viewModel = 2
                        categoryList.add(category)
                        for (thirdItem in third_listInfo) {
                            val categoryItem = MallCategoryEntity.Item()
                            categoryItem.id = thirdItem.gc_id
                            categoryItem.name = thirdItem.gc_name
                            categoryItem.imgUrl = thirdItem.gc_image
                            category.array?.add(categoryItem)
                        }
                    }
                }
            }
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * 加载 二级类别列表
     * @param categoryId
     */
    private fun loadSecondCategoryList(categoryId: String) {
        // Same rows as buildCategoryList but without the top-level header, and only for the entry
        // whose gc_id equals categoryId. If no entry matches, the list ends up empty.
        categoryList.clear()
        for (item in menuClassData) {
            if (!StringHelper.isEmpty(categoryId)) {
                if (categoryId == item.gc_id) {
                    val listInfo = item.two_subclass
                    if (listInfo != null && listInfo.isNotEmpty()) {
                        for (secondItem in listInfo) {
                            val secondTitle = MallCategoryEntity()
                            secondTitle.id = secondItem.gc_id
                            secondTitle.name = secondItem.gc_name
                            secondTitle.viewModel = 1
                            categoryList.add(secondTitle)
                            val third_listInfo = secondItem.three_subclass
                            if (third_listInfo != null && third_listInfo.isNotEmpty()) {
                                val category = MallCategoryEntity()
                                category.array = arrayListOf()
                                category.viewModel = 2
                                categoryList.add(category)
                                for (thirdItem in third_listInfo) {
                                    val categoryItem = MallCategoryEntity.Item()
                                    categoryItem.id = thirdItem.gc_id
                                    categoryItem.name = thirdItem.gc_name
                                    categoryItem.imgUrl = thirdItem.gc_image
                                    category.array?.add(categoryItem)
                                }
                            }
                        }
                    }
                    // Stops at the first match, so a later entry with the same gc_id is ignored.
                    break
                }
            }
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * 搜索类别
     * @param keyword
     */
    private fun search(keyword: String) {
        // Clears the current tab's highlight and sets lastPosition to -1, so the next tab click,
        // even on the same tab, counts as a change and refreshes the list.
        if (lastPosition != -1) {
            if (tabViews.size > lastPosition) {
                tabViews[lastPosition].findViewById<CheckBox>(R.id.mCheckBoxTabName).isChecked = false
                tabViews[lastPosition].findViewById<View>(R.id.mTabBar).visibility = View.GONE
            }
        }
        lastPosition = -1
        // tips：没有二级标题，只有全部
        categoryList.clear()
        val category = MallCategoryEntity()
        category.array = arrayListOf()
        category.viewModel = 2
        var isSelected = false
        for (item in menuClassData) {
            val listInfo = item.two_subclass
            if (listInfo != null && listInfo.isNotEmpty()) {
                for (secondItem in listInfo) {
                    val third_listInfo = secondItem.three_subclass
                    if (third_listInfo != null && third_listInfo.isNotEmpty()) {
                        for (categoryEntity in third_listInfo) {
                            if (!StringHelper.isEmpty(categoryEntity.gc_name)) {
                                if (categoryEntity.gc_name?.indexOf(keyword) != -1) {
                                    val categoryItem = MallCategoryEntity.Item()
                                    categoryItem.id = categoryEntity.gc_id
                                    categoryItem.name = categoryEntity.gc_name
                                    categoryItem.imgUrl = categoryEntity.gc_image
                                    category.array?.add(categoryItem)
                                    isSelected = true
                                }
                            }
                        }
                    }
                }
            }
        }
        // With no match the list stays empty, and hasData returns false.
        if (isSelected) {
            categoryList.add(category)
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * class OnCategoryTabClickListener / Tab监听器
     */
    inner class OnCategoryTabClickListener(var position: Int) : View.OnClickListener {
        /**
         * @param v
         */
        override fun onClick(v: View?) {
            // Tab
            if (position != lastPosition) {
                // Clicking the already highlighted tab does nothing. Otherwise the new tab is
                // checked first, then the old one is unchecked unless it is -1.
                tabViews[position].findViewById<CheckBox>(R.id.mCheckBoxTabName).isChecked = true
                tabViews[position].findViewById<View>(R.id.mTabBar).visibility = View.VISIBLE
                if (lastPosition != -1) {
                    tabViews[lastPosition].findViewById<CheckBox>(R.id.mCheckBoxTabName).isChecked = false
                    tabViews[lastPosition].findViewById<View>(R.id.mTabBar).visibility = View.GONE
                }
                // 刷新列表
                refreshList(position)
                // Updated only after the old tab has been unchecked; refreshList does not read
                // lastPosition.
                lastPosition = position
            }
        }
    }
}
