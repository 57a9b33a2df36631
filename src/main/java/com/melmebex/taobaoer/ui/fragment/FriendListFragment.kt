/*
 * Shows the user's contacts in an expandable list grouped by type, with a search box,
 * pull-to-refresh and a tap on a contact that opens a chat. initView first reads the cached
 * ContactListAction from PreferenceManager. If a cache exists it fills the field lists and the
 * adapter at once. If not, it shows the loading dialog and calls loadData, which asks the
 * presenter for the contact list. The reply comes back through onSuc, which rebuilds the group and
 * child lists for the adapter and replaces listAction, or through onError. Any ShareGoodsBean
 * passed to setShareData before a tap goes along to the chat screen.
 */
package com.melmebex.taobaoer.ui.fragment

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.ImageButton
import com.hyphenate.chatuidemo.adapter.FriendAdapter
import com.hyphenate.chatuidemo.domain.ContactListAction
import com.hyphenate.chatuidemo.domain.Users
import com.hyphenate.chatuidemo.ui.ChatActivity
import com.hyphenate.chatuidemo.utils.PreferenceManager
import com.hyphenate.easeui.domain.ShareGoodsBean
import com.hyphenate.easeui.widget.EaseTitleBar
import com.jimiws.push.R
import com.melmebex.taobaoer.component.ApplicationComponent
import com.melmebex.taobaoer.component.ComponentBuilder
import com.melmebex.taobaoer.bean.BaseBean
import com.melmebex.taobaoer.bean.ContactListResult
import com.melmebex.taobaoer.presenter.PPXPresenter
import com.melmebex.taobaoer.utils.ConvertDataUtil
import com.melmebex.taobaoer.utils.getRequestJson
import com.melmebex.taobaoer.utils.ViewUtils
import java.io.Serializable

class FriendListFragment : BaseFragment<PPXPresenter>() {
    private var expandableListView: ExpandableListView? = null
    private var friendAdapter: FriendAdapter? = null


    /**
     * The child-click handler looks up contacts here by group and child position; it is set from
     * the cache in initView and replaced in onSuc.
     */
    private var listAction: ContactListAction? = null
    /**
     * When this is non-null, a tap on a contact adds it to the ChatActivity intent as the
     * "shareData" extra.
     */
    private var shareData: ShareGoodsBean? = null
    protected var clearSearch: ImageButton? = null
    protected var query: EditText? = null
    /**
     * 弹出正在加载dialog
     */
    private var dialog: Dialog? = null
    /**
     * Both onSuc and onError stop its refreshing indicator.
     */
    private var swipeLayout: SwipeRefreshLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ease_fragment_friend_list, null)
    }

    fun setShareData(shareData: ShareGoodsBean) {
        this.shareData = shareData
    }

    /**
     * Only initView fills these, from cached data; groupList[i] names the group whose children are
     * friendList[i].
     */
    private var groupList: MutableList<String> = ArrayList()
    private var friendList: MutableList<List<Users>> = ArrayList()

    override fun getContentLayout(): Int = R.layout.ease_fragment_friend_list

    /**
     * Builds a component on the application component and injects this fragment, which supplies
     * the presenter that loadData uses.
     */
    override fun initInjector(appComponent: ApplicationComponent) {
       ComponentBuilder.builder().applicationComponent(appComponent).build().inject(this)
    }

    /**
     * initView looks its widgets up through view, so it can run only once the layout is inflated.
     */
    override fun bindView(view: View, savedInstanceState: Bundle?) {
        initView()
    }

    override fun onSuc(bean: BaseBean?) {
        super.onSuc(bean)
        // The dialog is dismissed only while the activity is alive and the dialog is showing;
        // initView shows it only when there is no cache.
        if(!activity!!.isFinishing && dialog!=null && dialog!!.isShowing)
            dialog!!.dismiss()
        // Any other bean type or a failed response leaves the list and the refresh indicator
        // unchanged.
        if (bean is ContactListResult && bean.isResponseSuccess()) {
            swipeLayout?.isRefreshing = false
            // `listAction`, which a tap on a contact reads, takes the fresh result too.
            listAction = ConvertDataUtil.listToArray(bean.d?.l)
            // These lists are local and shadow the fields, so only the adapter gets the fresh
            // result.
            var groupList = ArrayList<String>()
            var friendList = ArrayList<List<Users>>()
            val groups = bean.d?.l
            // For example, groups of type A with users [u1,u2] and type B with [u3] become
            // ["A","B"] and [[u1,u2],[u3]], so group index i matches child list i.
            for (i in groups!!.indices) {
                groupList.add(groups[i].type.toString())
                val users = groups[i].users
                var userSubList = ArrayList<Users>()
                for (j in users!!.indices) {
                    userSubList.add(users[j])
                }
                friendList.add(userSubList)
            }
            friendAdapter?.group = groupList
            friendAdapter?.buddy = friendList
            friendAdapter?.notifyDataSetChanged()
            // the groups open, as the first load's do (a tap on a group doesn't open it)
            for (i in groupList.indices) expandableListView?.expandGroup(i)
        }
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        // On failure the indicator and dialog close, and the list keeps whatever it showed before.
        swipeLayout?.isRefreshing = false
        if(!activity!!.isFinishing && dialog!=null && dialog!!.isShowing)
            dialog!!.dismiss()
    }

    fun refresh() {

    }

    private fun initView() {
        // The loading dialog is built once here and shown below only when the cache is empty.
        dialog = ViewUtils.buildWating(activity, "\u8f7d\u5165\u4e2d...")
        val back = view?.findViewById(R.id.title_bar) as EaseTitleBar

        back.setLeftImageResource(R.mipmap.back)

        // The title bar's left button finishes the whole host activity.
        back.setLeftLayoutClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.finish()
            }

        })
        swipeLayout = view?.findViewById(com.hyphenate.easeui.R.id.swipeLayout) as SwipeRefreshLayout?
        swipeLayout?.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_blue_light,
                android.R.color.holo_green_light)
        query = view?.findViewById(R.id.query) as EditText
        clearSearch = view?.findViewById(R.id.search_clear) as ImageButton
        expandableListView = view?.findViewById(R.id.list) as ExpandableListView?
        friendAdapter = FriendAdapter(activity)
        expandableListView?.setAdapter(friendAdapter)

        //获取缓存的联系人列表
        listAction = PreferenceManager.getInstance().contactListData

        // With a cache the list appears without any request, and a fresh fetch then happens only
        // through pull-to-refresh.
        if (listAction != null) {

            groupList.addAll(listAction!!.group)
            friendList.addAll(listAction!!.friend)

            friendAdapter?.group = groupList
            friendAdapter?.buddy = friendList
            friendAdapter?.notifyDataSetChanged()
        } else {
            dialog?.show()
            loadData()
        }
        // Returning true consumes group taps, so a tap neither expands nor collapses a group.
        expandableListView?.setOnGroupClickListener { _, _, _, _ -> true }
        expandableListView?.setOnGroupCollapseListener { }

        //点击子条目事件
        expandableListView?.setOnChildClickListener(object : ExpandableListView.OnChildClickListener {
            override fun onChildClick(parent: ExpandableListView?, v: View?, groupPosition: Int, childPosition: Int, id: Long): Boolean {
                if (listAction != null && listAction?.friend != null) {
                    // The contact is taken from listAction at the tapped positions, not from the
                    // adapter's lists.
                    val users = listAction?.friend!![groupPosition][childPosition]
                    users?.let {
                        val receiver = it.imUsername
                        val intent = Intent(activity, ChatActivity::class.java).putExtra("userId", receiver)
                        shareData?.let {
                            intent.putExtra("shareData", shareData as Serializable?)
                        }
                        startActivity(intent)
                    }
                }
                // Returning false reports the child click as unhandled.
                return false
            }

        })
        //展开分组
        val count: Int = friendAdapter!!.getGroupCount()
        for (i in 0..count - 1) {
            expandableListView?.expandGroup(i)
        }

        setUpView()
    }

    private fun initListener() {
        swipeLayout?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                loadData()
            }
        })
    }

    /**
     * The request JSON is built from the single entry "a" = 1, and the reply comes back through
     * onSuc or onError.
     */
    private fun loadData() {
        val params = HashMap<String, Any>()
        params.put("a", 1)
        presenter?.getContactList(getRequestJson(activity, params))
    }

    private fun setUpView() {
        // Wires pull-to-refresh before the search box listeners.
        initListener()


        query?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
                // Each text change runs the adapter's filter, and the clear button stays visible
                // only while the box holds text.
                friendAdapter?.filter?.filter(p0)
                if (p0.length > 0) {
                    clearSearch?.visibility = View.VISIBLE
                } else {
                    clearSearch?.visibility = View.INVISIBLE
                }
            }

            override fun afterTextChanged(p0: Editable) {

            }

        })
        clearSearch?.setOnClickListener {
            // Clearing the text fires onTextChanged with empty text, which resets the filter and
            // hides this button before the keyboard closes.
            query?.getText()?.clear()
            ViewUtils.hideSoftInput(activity, query)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
