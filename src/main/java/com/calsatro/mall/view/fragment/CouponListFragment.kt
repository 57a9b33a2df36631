/*
 * Shows the member's vouchers in a two-column staggered grid and loads them page by page through
 * VoucherModel. The "mode" argument picks the voucher_state sent with each request: "0" sends "1",
 * "1" sends "2" and "2" sends "3". initUI builds the list and starts the first refresh.
 * Pull-to-refresh and load-more both call request, which puts the operation name into a Bundle
 * tag. onResult reads that tag back to decide whether to replace or append the items. curpage,
 * pageTotal and hasMore are shared by request, the load-more listener, onResult and
 * onLoadComplete.
 */
package com.calsatro.mall.view.fragment

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import cn.soquick.view.pulltorefreshview.Operation
import com.jimiws.push.R
import com.calsatro.mall.model.VoucherModel
import com.calsatro.mall.model.entity.VoucherEntity
import com.calsatro.mall.net.BaseMallCallback
import com.calsatro.mall.tracking.LogUtil
import com.calsatro.mall.view.adapter.CouponRecyclerAdapter
import com.melmebex.taobaoer.utils.JsonUtil
import com.melmebex.taobaoer.widget.RefreshRecyclerView
import com.melmebex.taobaoer.widget.VpSwipeRefreshLayout
import org.json.JSONObject

class CouponListFragment : Fragment(), BaseMallCallback {
    

    /**
     * Created in initUI. It gets replaceList on a refresh and appendList on a load-more.
     */
    private var adapter: CouponRecyclerAdapter? = null
    private var voucherModel: VoucherModel? = null

    /**
     * Copied from the last response only when it carries both "hasmore" and "page_total".
     */
    private var hasMore = false
    /**
     * Upper bound for the load-more listener. It stays 0 until a response supplies it.
     */
    private var pageTotal: Int = 0

    /**
     * The page number starts at 1. A refresh resets it to 1, a load-more raises it before the
     * request, and onLoadComplete lowers it again when a load ends without new items.
     */
    private var curpage = 1
    /**
     * Sent as the "page" parameter. onResult also compares it with the returned count to spot a
     * short last page.
     */
    private var pageSize = 10

    /**
     * If mode is any value other than "0", "1" or "2", request sends no voucher_state parameter.
     */
    private var mode: String? = "0"



    override fun onAttach(context: Context?) {
        super.onAttach(context)
        val arguments = arguments as Bundle
        // When the "mode" key is missing from the arguments, the value falls back to "0".
        mode = arguments?.getString("mode", "0");
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_coupon_list, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs here because initUI looks up child views through view, which exists only after
        // onCreateView.
        initUI()
    }

    private fun initUI() {
        voucherModel = VoucherModel(context)
        view?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.setNestedScrollingEnabled(false)
        view?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.setLoadMoreEnable(true)

        val staggeredGridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // Two vertical columns. GAP_HANDLING_NONE keeps items in place instead of moving them to
        // fill column gaps.
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE)
        view?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)!!.setLayoutManager(staggeredGridLayoutManager)

        adapter = CouponRecyclerAdapter(OnRecycleViewItemClickListener())
        view?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.setAdapter(adapter)
        view?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.setToTopButton(view!!.findViewById<ImageButton>(R.id.toTop))
        // The footer starts hidden. onResult and onLoadComplete hide it again once there is no
        // further page.
        view?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.disableFooter()
        view?.findViewById<VpSwipeRefreshLayout>(R.id.mSwipeLayout)?.setOnRefreshListener {
            // The load-more state is reset before page 1 is requested again, so a list that ran
            // out earlier can page once more.
            view?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.resetLoadMoreState()
            request(Operation.REFRESH)
        }
        view?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.setOnLoadMoreListener {
            // A load-more is ignored once the last page is reached. For example, with pageTotal 3
            // and curpage 3, nothing is requested.
            if (curpage < pageTotal) {
                curpage++
                request(Operation.LOAD)
            }
        }
        request(Operation.REFRESH)
    }

    private inner class OnRecycleViewItemClickListener : CouponRecyclerAdapter.OnItemViewClickListener {
        override fun onClick(cd: View?, position: Int, key: String?, value: Any?) {
            // Only the "expand" key is handled. It flips the voucher's isExpand flag and redraws
            // just that row.
            if ("expand" == key) {
                val vo = value as VoucherEntity
                vo.isExpand = !vo.isExpand
                view?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.adapter?.notifyItemChanged(position)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 加载优惠券列表
     */
    fun request(operation: Operation) {
        val param = HashMap<String?, String?>()
        // A refresh resets the page before the parameters are built, so page 1 is always what gets
        // requested.
        if (operation.name == Operation.REFRESH.name) {
            curpage = 1
        }
        param["page"] = pageSize.toString() + ""
        param["curpage"] = curpage.toString() + ""
        val tag = Bundle()
        // onResult reads this operation name back to choose between replacing and appending.
        tag.putString("operation", operation.name)
        when (mode) {
            "0" -> param["voucher_state"] = "1"
            "1" -> param["voucher_state"] = "2"
            "2" -> param["voucher_state"] = "3"
        }
        // This fragment is the callback, so the response arrives in onResult with the same tag.
        voucherModel?.getMemeberVoucherList(param, tag, this@CouponListFragment)
    }


    /**
     * 加载列表完成
     *
     * @param datas  加载的数据
     * @param result 返回的原始数据
     */
    override fun onResult(state: Int, datas: Any, result: JSONObject?, customtag: Any) {
        // Any exception raised while handling the response is caught here and printed.
        try {
            val tagBundle = customtag as Bundle
            val tag = tagBundle.getString("method")
            if (result != null) {
                LogUtil.log("", result.toString())
            }
            val voucherList: ArrayList<VoucherEntity>
            // The response is handled only when the tag's "method" entry equals
            // "getMemeberVoucherList".
            if ("getMemeberVoucherList" == tag) {
                val operation = tagBundle.getString("operation")
                if (result != null && !result.isNull("hasmore") && !result.isNull("page_total")) {
                    hasMore = result.getBoolean("hasmore") as Boolean
                    pageTotal = result.getInt("page_total")
                }
                // A state of 1 counts as success. Every other state goes straight to
                // onLoadComplete.
                if (state == 1) {

                    view?.findViewById<VpSwipeRefreshLayout>(R.id.mSwipeLayout)?.isRefreshing = false
                    if (!result!!.isNull("voucher_list")) {
                        voucherList = ArrayList<VoucherEntity>()
                        val datalist = result.getJSONArray("voucher_list").toString()
                        val list = ArrayList<VoucherEntity>()
                        JsonUtil.json2List(VoucherEntity::class.java, list, datalist)
                        if (list.isNotEmpty()) {
                            for (vo in list) {
                                // Each item is marked with viewModel 1 and the current mode before
                                // it is added.
                                vo.viewModel = 1
                                vo.mode = mode
                                voucherList.add(vo)
                            }
                        }
                        if (voucherList.size > 0) {
                            // A short page means it is the last one. For example, 7 items against
                            // a pageSize of 10 hides the footer.
                            if (voucherList.size < pageSize) {
                                view?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.disableFooter()
                            }
                            if (operation.equals(Operation.REFRESH.name)) {
                                adapter?.replaceList(voucherList)
                                view?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.refreshToTop()
                            } else {
                                view?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.finishLoadMore()
                                adapter?.appendList(voucherList)
                                view?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.notifyDataChangedWithFooter()
                                // After an append, a false hasMore turns load-more off and ends
                                // the loading state.
                                if (!hasMore) {
                                    view?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.setLoadMoreEnable(false)
                                    onLoadComplete(operation)
                                }

                            }
                        } else {
                            // An empty page turns load-more off and ends the loading state in the
                            // same way.
                            view?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.setLoadMoreEnable(false)
                            onLoadComplete(operation)
                        }

                    } else {
                        onLoadComplete(operation)
                    }
                } else {
                    onLoadComplete(operation)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Ends a load that brought no new items. It steps curpage back, so a failed load of page 3
     * leaves curpage at 2 and the next load-more asks for page 3 again. It then stops both
     * indicators and hides the footer.
     */
    private fun onLoadComplete(operation: String) {
        if (curpage > 1) curpage--
        view?.findViewById<VpSwipeRefreshLayout>(R.id.mSwipeLayout)?.isRefreshing = false
        view?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.finishLoadMore()
        view?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.disableFooter()
        // A refresh scrolls the list back to the top. A load-more only refreshes the list together
        // with its footer.
        if (operation == Operation.REFRESH.name) {
            view?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.refreshToTop()
        } else {
            view?.findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.notifyDataChangedWithFooter()
        }
    }
}
