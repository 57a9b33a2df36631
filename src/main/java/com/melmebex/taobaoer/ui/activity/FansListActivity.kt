/*
 * Shows a paged two-column list of fans from the presenter, with pull-to-refresh, load-more and a
 * per-item invite that can open a chat. loadData sends the request for curPage and arms a
 * ten-second timeout. onSuc replaces or appends items depending on refreshType. Errors, empty
 * pages and the timeout all go through onLoadComplete, which winds curPage back to mShownPage and
 * clears the spinners. An invite click stores the IM username and user id and sends the invite
 * request; a successful reply with a non-empty id starts ChatActivity.
 */
package com.melmebex.taobaoer.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.Button
import cn.soquick.util.StringHelper
import cn.soquick.view.dialog.UIDialog
import com.hyphenate.chatuidemo.ui.ChatActivity
import com.jimiws.push.R
import com.melmebex.taobaoer.bean.BaseBean
import com.melmebex.taobaoer.bean.FansBean
import com.melmebex.taobaoer.bean.InviteBlankBean
import com.melmebex.taobaoer.component.ApplicationComponent
import com.melmebex.taobaoer.component.ComponentBuilder
import com.melmebex.taobaoer.presenter.PPXPresenter
import com.melmebex.taobaoer.ui.adapter.FansListAdapter
import com.melmebex.taobaoer.utils.RefreshListHelp
import com.melmebex.taobaoer.utils.StringUtil
import com.melmebex.taobaoer.utils.ViewUtils
import com.melmebex.taobaoer.utils.getRequestJson
import kotlinx.android.synthetic.main.activity_fans_list.*

class FansListActivity : BaseActivity<PPXPresenter>() {
    private var adapter: FansListAdapter? = null
    private var userId: String? = null
    private var imUsername: String? = null
    private var mRuleDialog: UIDialog? = null
    // Page the next request asks for: raised by one before each load-more, reset to 1 by
    // refreshList.
    var curPage: Int = 1
    // Last page whose items are on screen; 0 while nothing has been loaded.
    private var mShownPage: Int = 0
    // A page returning fewer items than this is treated as the last one, and its footer is
    // disabled.
    private var mPageSize: Int = 20
    // Reused for every list request; loadData overwrites the same three keys each time.
    private val params = HashMap<String, Any>()
    // Shared handler so the pending timeout can be cancelled before each new request
    private val mHandler = Handler()
    // Fires ten seconds after the latest request. A response that already ended both the spinner
    // and load-more makes it a no-op.
    private var mRunnable: Runnable = object : Runnable {
        override fun run() {
            this@FansListActivity.apply {
                // It returns early only when the swipe spinner is not running and no load-more is
                // in progress.
                if (swipeLayout == null || !swipeLayout.isRefreshing) {
                    if (!mRecyclerView?.isLoadingMore()!!) {
                        return
                    }
                }
                //异常处理，刷新状态回复
                onLoadComplete()
                ViewUtils.toast(this, "网络较慢喔，请稍后再试~")
            }
        }
    }

    override fun initInjector(appComponent: ApplicationComponent) {
        ComponentBuilder.builder()
                .applicationComponent(appComponent)
                .build()
                .inject(this)
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        setNavType("back_white", "同城代理", null)

        //弹出的邀请规则弹窗
        val content = View.inflate(this, R.layout.user_pool_dialog_invite_blank, null)
        // The dialog is built once and reused: the rule text shows it, and its button cancels it.
        mRuleDialog = UIDialog(this, content)
        (content?.findViewById(R.id.mBtnUnderstand) as Button?)?.setOnClickListener {
            mRuleDialog?.cancel()
        }

        mTvInviteRule?.setOnClickListener {
            mRuleDialog?.show()
        }

        mRecyclerView?.isNestedScrollingEnabled = false
        mRecyclerView?.setLoadMoreEnable(true)

        val mLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // With gap handling off, the grid does not shuffle items between the two columns to fill
        // gaps.
        mLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        mRecyclerView?.layoutManager = mLayoutManager

        adapter = FansListAdapter(InviteClickListener())
        mRecyclerView?.adapter = adapter

        swipeLayout?.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light)

        initListener()
        mRecyclerView?.setToTopButton(toTop)

        // Posted so the spinner appears after layout. It only shows the indicator; the first
        // request comes from initData.
        swipeLayout.post {
            swipeLayout.isRefreshing = true
        }
    }

    private fun initListener() {
        swipeLayout.setOnRefreshListener {
            refreshList()
        }
        mRecyclerView?.setOnLoadMoreListener {
            // onSuc and onLoadComplete read refreshType to choose between appending and replacing.
            refreshType = RefreshListHelp.REFRESH_MORE
            curPage++
            loadData()
        }
    }

    // Returning to this screen, for example back from ChatActivity, reloads from page 1.
    override fun onRestart() {
        super.onRestart()
        refreshList()
    }

    private fun refreshList() {
        refreshType = RefreshListHelp.PULLTOREFRESH
        curPage = 1
        // Turns load-more back on after an earlier empty page switched it off.
        mRecyclerView?.resetLoadMoreState()
        loadData()
    }

    override fun onSuc(bean: BaseBean?) {
        super.onSuc(bean)
        if(bean is FansBean){
            swipeLayout.isRefreshing = false
            if (bean.success!!) {
                val items = bean.data?.items
                val mRemainingTime = bean.data?.surplusNum

                mTvInviteNum.text="剩余次数："+mRemainingTime
                if (items !=null && items.size >0){
                    // Marks this page as shown, so a later failure rewinds curPage only to here.
                    mShownPage = curPage
                    // Example: 13 items with page size 20 means no further page, so the footer is
                    // disabled.
                    if (items.size < mPageSize) mRecyclerView?.disableFooter()
                    if (refreshType == RefreshListHelp.PULLTOREFRESH ) {
                        adapter ?.replaceList(items)
                        mRecyclerView?.refreshToTop() //刷新成功
                    } else {
                        mRecyclerView?.finishLoadMore()
                        adapter?.appendList(items)
                        mRecyclerView?.notifyDataChangedWithFooter()
                    }
                }else{
                    // An empty page switches load-more off until the next refreshList.
                    ViewUtils.toast(this, "没有更多数据了!")
                    mRecyclerView?.setLoadMoreEnable(false)
                    onLoadComplete() //加载结束，刷新状态恢复
                }
            }else{
                onLoadComplete() //加载结束，刷新状态恢复
            }
        } else if (bean != null && bean is InviteBlankBean) {
            if (bean.isResponseSuccess()) {
                val mId= bean?.d?.id
                // Needs both the id returned by the invite and the userId stored by inviteBlank.
                // The chat receives imUsername under the "userId" key.
                if (!StringHelper.isEmpty(mId) && !StringHelper.isEmpty(userId)) {
                    val intent = Intent(this, ChatActivity::class.java)
                    intent.putExtra("isInvitation", false)
                    intent.putExtra("userId", imUsername)
                    intent.putExtra("id", mId)
                    startActivity(intent)
                }
            }
        }
    }

    override fun onError(e: Throwable) {
        // Restores the list state before the base class handles the error.
        onLoadComplete()//加载结束，刷新状态恢复
        super.onError(e)
    }

    override fun initData() {
        super.initData()
        loadData()
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_fans_list
    }

    private fun loadData() {
        params?.let{
            // Drops the pending timeout, so only the latest request is timed.
            mHandler.removeCallbacks(mRunnable)
            it["page"] = curPage
            it["pagesize"] = mPageSize
            it["type"] = 3
            presenter?.getFansList(getRequestJson(this@FansListActivity, it))
            // The delay is in milliseconds: ten seconds.
            mHandler.postDelayed(mRunnable, 10000)
        }
    }

    // Stores the id for the check in onSuc; "userid" is sent only when the id is non-empty.
    private fun inviteBlank(mId: String?) {
        userId = mId
        val params = HashMap<String, Any>()
        params["a"] = 1
        if (!StringUtil.isEmpty(mId)){
            params["userid"] = mId.toString()
        }
        presenter?.requestInviteBlank(getRequestJson(this, params))
    }

    private fun onLoadComplete() {
        // Steps the page back to the last one shown so the next load-more asks again for the page
        // that failed, came back empty or timed out.
        curPage = mShownPage
        swipeLayout.isRefreshing = false
        mRecyclerView?.finishLoadMore()
        mRecyclerView?.disableFooter()
        // Mirrors onSuc: a pull-to-refresh scrolls back to the top, and a load-more redraws with
        // its footer.
        if (refreshType == RefreshListHelp.PULLTOREFRESH ) {
            mRecyclerView?.refreshToTop()
        }else{
            mRecyclerView?.notifyDataChangedWithFooter()
        }
    }

    // Passes adapter invite clicks to the activity, keeping the IM username for the chat screen.
    private inner class InviteClickListener : FansListAdapter.OnItemClickListener{
        override fun invite(mId: String?, mImUsername: String?) {
            imUsername = mImUsername
            inviteBlank(mId)
        }
    }
}
