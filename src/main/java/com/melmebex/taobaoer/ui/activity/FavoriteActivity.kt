/*
 * Shows the user's favorited goods in a two-column grid. When the "isLogin" preference is set,
 * pages come from the server through the presenter; otherwise every row in the local LitePal
 * ShopDetailsBean table is shown at once. Pull-to-refresh resets curPage to 1 and replaces the
 * list. Load-more raises curPage before requesting, and onLoadComplete lowers it again when a page
 * is empty or fails. onSuc routes by bean type: a HomeBean is a page of favorites, and any other
 * successful bean is taken as confirmation that the checked items were deleted. The "管理" button
 * switches a manage mode that shows checkboxes and the bottom panel used for select-all and
 * delete.
 */
package com.melmebex.taobaoer.ui.activity

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.TextView

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.jimiws.push.R
import com.melmebex.taobaoer.bean.BaseBean
import com.melmebex.taobaoer.bean.HomeBean
import com.melmebex.taobaoer.bean.ShopDetailsBean
import com.melmebex.taobaoer.bean.maindata.GoodsItemBean
import com.melmebex.taobaoer.component.ApplicationComponent
import com.melmebex.taobaoer.component.ComponentBuilder
import com.melmebex.taobaoer.presenter.PPXPresenter
import com.melmebex.taobaoer.ui.adapter.ShenquAttentionRecyclerAdapter
import com.melmebex.taobaoer.utils.RefreshListHelp
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import com.melmebex.taobaoer.utils.ViewUtils
import com.melmebex.taobaoer.utils.getNumIidList
import com.melmebex.taobaoer.utils.getRequestJson
import com.melmebex.taobaoer.widget.RefreshRecyclerView

import kotlinx.android.synthetic.main.activity_favorite.*

import org.litepal.crud.DataSupport

class FavoriteActivity : BaseActivity<PPXPresenter>(), View.OnClickListener {

    override fun getContentLayout() = R.layout.activity_favorite

    private var noFavorite: TextView? = null

    private var favoriteListAdapter: ShenquAttentionRecyclerAdapter? = null

    /**
     * Select-all state. Each tap on tvSelectAllGoods applies its inverse, then flips it, so taps
     * alternate between selecting and clearing.
     */
    private var isSelected: Boolean = false

    /**
     * Sent as "pagesize". A returned page shorter than this (for example 7 items when it is 10) is
     * treated as the last page, and the footer is disabled.
     */
    private var mPageSize = 10

    /**
     * 1-based page number. Load-more raises it before requesting, and onLoadComplete rolls it back
     * if that request yields nothing.
     */
    var curPage = 1

    private var rightBnt: TextView? = null

    override fun initInjector(appComponent: ApplicationComponent) {
        ComponentBuilder.builder().applicationComponent(appComponent).build().inject(this)
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        initView()
    }

    override fun onSuc(bean: BaseBean?) {
        super.onSuc(bean)
        swipeLayout.isRefreshing = false
        if (bean?.isResponseSuccess()!!) {
            if (bean is HomeBean) {
                // Stays null when the bean has no d, which falls into the empty-page branch below.
                var goodsList: List<Any>? = null
                val d = bean.d
                if (d != null) {
                    goodsList = d.l
                }
                if (goodsList != null && goodsList.size > 0) {
                    noFavorite?.visibility = View.GONE
                    if (goodsList.size < mPageSize) {
                        goodsListView?.disableFooter()
                    }
                    // The refresh type is set by resetList or the load-more listener before the
                    // request, so it decides here whether the page replaces or extends the list.
                    if (getRefreshType() == RefreshListHelp.PULLTOREFRESH) {
                        favoriteListAdapter?.replaceList(goodsList)
                        goodsListView?.refreshToTop()
                    } else {
                        goodsListView?.finishLoadMore()
                        favoriteListAdapter?.appendList(goodsList)
                        goodsListView?.notifyDataChangedWithFooter()
                    }
                } else {
                    //如果是第一页
                    if (curPage == 1) {
                        // An empty first page shows the placeholder. An empty later page means the
                        // end was reached, so load-more is switched off.
                        noFavorite?.visibility = View.VISIBLE
                    } else {
                        ViewUtils.toast(this, "没有更多数据了!")
                        goodsListView?.setLoadMoreEnable(false)
                    }
                    // Also undoes the curPage increment. For example, if page 3 comes back empty,
                    // curPage returns to 2.
                    onLoadComplete()
                }
            } else {
                //取消收藏
                for (index in 0..favoriteListAdapter!!.getCheckedList()!!.size - 1) {
                    // Each checked item is removed from the adapter by numIid. The list is then
                    // reloaded from page 1 so it matches the server after the delete.
                    val item = favoriteListAdapter!!.getCheckedList()!![index]
                    favoriteListAdapter?.removeCheckGoods(item.numIid)
                }
                resetManageState()
                ViewUtils.toast(this, "已取消收藏！")
                resetList()
            }
        } else if (bean?.isResponseFailed()!!) {
            // A failed response is handled like an empty page: the page is rolled back and the
            // footer and spinner are cleared.
            onLoadComplete()
        }
    }

    override fun onError(e: Throwable) {
        // Restores the list state before the base class handles the error.
        onLoadComplete()
        super.onError(e)
    }

    override fun initData() {
        super.initData()
        if (SharePrenerceUtil.getBolData(this, "isLogin")) {
            loadData()
        } else {
            // Logged-out users see local favorites: every row with id > -2, newest id first.
            val localResult = DataSupport.where("id > ?", "-2").order("id DESC").find(ShopDetailsBean::class.java)
            //隐藏加载动画
            swipeLayout.post(object : Runnable {
                override fun run() {
                    swipeLayout.isRefreshing = false
                }
            })
            //查看是否有本地数据
            if (localResult == null || localResult.size == 0) {
                noFavorite?.visibility = View.VISIBLE
            } else {
                // The local list is loaded in one pass, so the footer is dropped when there are
                // fewer rows than a page.
                if (localResult.size < mPageSize) {
                    goodsListView?.disableFooter()
                }
                // Each ShopDetailsBean row is wrapped in a GoodsItemBean's d field before it is
                // handed to the adapter.
                val getShopDetailsResult = ArrayList<Any>()
                for (i in 0..localResult.size - 1) {
                    val getShopDetailsDetaiBean = GoodsItemBean()
                    getShopDetailsDetaiBean.d = localResult.get(i)
                    getShopDetailsResult.add(getShopDetailsDetaiBean)
                }
                favoriteListAdapter?.replaceList(getShopDetailsResult)
                goodsListView?.refreshToTop()
            }
        }
    }

    private fun initView() {
        setNavType("back", "我的收藏夹", null)
        noFavorite = findViewById(R.id.no_favorite) as TextView
        goodsListView?.setNestedScrollingEnabled(false)
        if (SharePrenerceUtil.getBolData(this, "isLogin")) {//判断是否登录 如果登录
            // Load-more is enabled only for logged-in users, because the local list has no pages.
            goodsListView?.setLoadMoreEnable(true)//允许上拉加载
        }
        val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // GAP_HANDLING_NONE stops the grid from moving items between columns to fill gaps.
        manager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        goodsListView?.setLayoutManager(manager)
        favoriteListAdapter = ShenquAttentionRecyclerAdapter()
        goodsListView?.setAdapter(favoriteListAdapter)
        swipeLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_light, android.R.color.holo_green_light)
        initListener()
        goodsListView?.setToTopButton(toTop)
        swipeLayout.post(object : Runnable {
            override fun run() {
                swipeLayout.isRefreshing = true
            }
        })
        // The button text doubles as the mode flag. "管理" means manage mode is off; tapping it
        // switches to "完成", shows the panel and checkboxes, and tapping again reverses this.
        rightBnt = addRightBnt("管理", object : NavBarActivity.OnRightBntListener {
            override fun onClick(view: View) {
                var isManage = false
                if ("管理" == (view as TextView).text.toString()) {
                    rightBnt?.text = "完成"
                    showFABAnimation()
                    isManage = true
                } else {
                    rightBnt?.text = "管理"
                    hideFABAnimation()
                    isManage = false
                }
                if (favoriteListAdapter != null) {
                    favoriteListAdapter?.setShowCheckBox(isManage)
                    goodsListView.notifyDataChangedWithFooter()
                }
            }
        })
        tvSelectAllGoods.setOnClickListener(this)
        tvDelectGoods.setOnClickListener(this)
    }

    /**
     * Sends a=1, page and pagesize through getRequestJson. The reply comes back through onSuc or
     * onError. When logged out it only clears the loading state.
     */
    private fun loadData() {
        if (SharePrenerceUtil.getBolData(this, "isLogin")) {
            var params = HashMap<String, Any?>()
            params["a"] = 1
            params["page"] = curPage
            params["pagesize"] = mPageSize
            presenter?.loadFavorites(getRequestJson(this, params))
        } else {
            onLoadComplete()
        }
    }

    /**
     * Leaves manage mode the same way as tapping "完成": the label, the panel and the checkboxes all
     * go back.
     */
    private fun resetManageState() {
        rightBnt?.text = "管理"
        hideFABAnimation()
        if (favoriteListAdapter != null) {
            favoriteListAdapter?.setShowCheckBox(false)
            goodsListView.notifyDataChangedWithFooter()
        }
    }

    private fun initListener() {
        swipeLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                resetList()
            }
        })

        goodsListView?.setOnLoadMoreListener(object : RefreshRecyclerView.OnLoadMoreListener {
            override fun onLoadMore() {
                // The type is set before the increment and request, so onSuc appends the page
                // instead of replacing the list.
                setRefreshType(RefreshListHelp.REFRESH_MORE)
                curPage++
                loadData()
            }
        })
    }

    /**
     * Starts over from page 1 and re-enables load-more. Used by pull-to-refresh and after a
     * server-side delete.
     */
    fun resetList() {
        setRefreshType(RefreshListHelp.PULLTOREFRESH)
        curPage = 1
        goodsListView?.resetLoadMoreState()
        loadData()
    }

    private fun onLoadComplete() {
        // Takes back the page that was just requested. Page 1 is never lowered, so curPage stays
        // at least 1.
        if (curPage > 1) curPage--
        swipeLayout.isRefreshing = false
        goodsListView?.finishLoadMore()
        // The footer is dropped on every completion, so a later page is only requested once
        // resetList re-enables load-more.
        goodsListView?.disableFooter()
        if (getRefreshType() == RefreshListHelp.PULLTOREFRESH) {
            goodsListView?.refreshToTop()
        } else {
            goodsListView?.notifyDataChangedWithFooter()
        }
    }

    fun showFABAnimation() {
        // The panel is made visible first, then alpha and scale rise to 1 over 400 ms from
        // whatever values hideFABAnimation left.
        rlGoodsManager.visibility = View.VISIBLE
        val alpha = PropertyValuesHolder.ofFloat("alpha", 1f)
        val scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f)
        val scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f)
        ObjectAnimator.ofPropertyValuesHolder(rlGoodsManager, alpha, scaleX, scaleY).setDuration(400).start()
    }

    fun hideFABAnimation() {
        // Hidden at once, so the shrink is not seen. Setting alpha and scale to 0 gives the next
        // show its starting point.
        rlGoodsManager.visibility = View.GONE
        val alpha = PropertyValuesHolder.ofFloat("alpha", 0f)
        val scaleX = PropertyValuesHolder.ofFloat("scaleX", 0f)
        val scaleY = PropertyValuesHolder.ofFloat("scaleY", 0f)
        ObjectAnimator.ofPropertyValuesHolder(rlGoodsManager, alpha, scaleX, scaleY).setDuration(400).start()
    }

    /**
     * Called after a local delete: shows the placeholder once the adapter list is empty and
     * refreshes the grid.
     */
    private fun updateStatu() {
        if (favoriteListAdapter != null && favoriteListAdapter?.getDataList() != null) {
            val s = favoriteListAdapter?.getDataList()
            if (s == null) throw NullPointerException()
            if (s.isEmpty()) {
                noFavorite?.visibility = View.VISIBLE
            }
            goodsListView.notifyDataChangedWithFooter()
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.tvSelectAllGoods) {//全选
            // The button's selected look and the adapter's checked state are both set to the new
            // value before the flag flips.
            tvSelectAllGoods.isSelected = !isSelected
            favoriteListAdapter?.selectAllGoods(!isSelected)
            goodsListView.notifyDataChangedWithFooter()
            isSelected = !isSelected
        } else if (v.id == R.id.tvDelectGoods) {//删除
            // This checked list is captured and used later, when the dialog's confirm callback
            // runs.
            val shopDeleteValues = favoriteListAdapter?.getCheckedList()
            if (shopDeleteValues == null || shopDeleteValues.isEmpty()) {
                ViewUtils.toast(this, "请选择要删除的商品!")
                return
            }

            ViewUtils.showAlertDailog(this, "亲，你确定要取消选中的收藏么", object : MaterialDialog.SingleButtonCallback {
                override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                    if (SharePrenerceUtil.getBolData(this@FavoriteActivity, "isLogin")) {
                        var params = HashMap<String, Any?>()
                        params["a"] = 1
                        // The checked items are sent as numIids. The server's reply reaches
                        // onSuc's non-HomeBean branch, which removes them and reloads.
                        params["numIids"] = getNumIidList(shopDeleteValues, false)
                        presenter?.deleteFavorites(getRequestJson(this@FavoriteActivity, params))
                    } else {
                        // Logged out: each checked item's database row is deleted by numIid and
                        // the item is removed from the adapter, with no reload.
                        for (i in 0..shopDeleteValues.size - 1) {
                            //移除本地列表数据
                            DataSupport.deleteAll(ShopDetailsBean::class.java, "numIid = ?", shopDeleteValues.get(i).numIid)
                            //移除收藏列表数据
                            favoriteListAdapter?.removeCheckGoods(shopDeleteValues.get(i).numIid)
                        }
                        resetManageState()
                        updateStatu()
                        ViewUtils.toast(this@FavoriteActivity, "已取消收藏！")
                    }
                }
            })
        }
    }

}
