/*
 * Shows a goods item's evaluations in a two-column staggered grid, with pull-to-refresh and
 * load-more paging. initUI wires the views and listeners, reads the goods id from the intent and
 * starts a REFRESH load. loadData fills the shared params map and passes it to EvaluationModel
 * along with a Bundle naming the operation, and onResult reads the reply to replace or append list
 * items and to set the footer state. curPage, pageTotal and hasMore are shared by the listeners,
 * loadData and onResult: load-more advances curPage before it requests, and finishLoading steps
 * curPage back on LOAD paths that end through it.
 */
package com.calsatro.mall.controller.activity

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.KeyEvent
import android.view.View
import cn.soquick.util.JsonUtil
import cn.soquick.view.pulltorefreshview.Operation
import com.google.gson.reflect.TypeToken
import com.jimiws.push.R
import com.calsatro.mall.model.EvaluationModel
import com.calsatro.mall.model.entity.CommentEntity
import com.calsatro.mall.net.BaseMallCallback
import com.calsatro.mall.view.adapter.EvaluationRecyclerAdapter
import com.melmebex.taobaoer.TaobaoerApplication
import com.melmebex.taobaoer.ui.activity.SearchsActivity
import com.melmebex.taobaoer.widget.RefreshRecyclerView
import com.melmebex.taobaoer.widget.VpSwipeRefreshLayout
import org.json.JSONObject

class GoodsEvaluationActivity : Base3Activity(), BaseMallCallback {
    private var layoutBack: View? = null
    private var swipeLayout: VpSwipeRefreshLayout? = null
    private var recyclerView: RefreshRecyclerView? = null
    private var adapter: EvaluationRecyclerAdapter? = null
    /**
     * Set true by each refresh and overwritten by the server's "hasmore" flag; onResult reads it
     * only on the LOAD path.
     */
    private var hasMore: Boolean = false
    /**
     * Taken from "page_total"; it stays 0 until a reply carries it, and until then load-more sends
     * no request.
     */
    private var pageTotal: Int = 0
    private var evaluationModel: EvaluationModel? = null
    /**
     * Reused for every request; loadData overwrites all four keys each time, so no value from an
     * earlier page remains.
     */
    private val params = HashMap<String, String>()
    /**
     * One-based page number sent as "curpage".
     */
    private var curPage = 1
    /**
     * Sent as "page". It is also the short-page threshold in onResult: a reply with fewer items
     * than this is treated as the last page.
     */
    private var pageSize = 10
    private var goodsId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_evaluation_list)
    }

    override fun initUI() {
        this.evaluationModel = EvaluationModel(this.context)
        this.layoutBack = this.findViewById(R.id.layout_back)
        this.swipeLayout = this.findViewById(R.id.refresh_layout)
        this.recyclerView = this.findViewById(R.id.swipe_target)

        if (null != this.recyclerView) {
            this.recyclerView!!.setNestedScrollingEnabled(false)
        }
        if (null != this.recyclerView) {
            this.recyclerView!!.setLoadMoreEnable(true)
        }
        // GAP_HANDLING_NONE stops the layout manager from moving items between the two spans to
        // fill gaps.
        val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE)
        this.recyclerView!!.setLayoutManager(manager)
        this.adapter = EvaluationRecyclerAdapter(this.context)
        if (null != this.recyclerView) {
            this.recyclerView!!.setAdapter(this.adapter)
        }

        if (null != this.swipeLayout) {
            this.swipeLayout!!.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // An earlier end of list or failure disabled load-more, so a refresh turns it
                    // back on before the first page is fetched again.
                    hasMore = true
                    if (null != recyclerView) {
                        recyclerView!!.setLoadMoreEnable(true)
                    }
                    loadData(Operation.REFRESH)
                }
            })
        }
        if (null != this.recyclerView) {
            this.recyclerView!!.setOnLoadMoreListener(object : RefreshRecyclerView.OnLoadMoreListener {
                override fun onLoadMore() {
                    // With pageTotal 3, pages 2 and 3 are requested and then further scrolls do
                    // nothing; curPage is raised before the request, and finishLoading lowers it
                    // again.
                    if (curPage < pageTotal) {
                        curPage++
                        if (null != recyclerView) {
                            recyclerView!!.setFooterVisibility(View.VISIBLE)
                        }
                        loadData(Operation.LOAD)
                    }
                }
            })
        }
        this.goodsId = this.intent.getStringExtra("goods_id")
        this.loadData(Operation.REFRESH)
    }

    fun loadData(operation: Operation) {
        // Compares enum names because onResult receives the operation as a string from the Bundle.
        if (operation.name == Operation.REFRESH.name) {
            this.curPage = 1
            this.hasMore = true
        }
        // Values are sent as strings, for example "curpage"=2 and "page"=10 for the second page.
        this.params.put("curpage", "" + this.curPage)
        this.params.put("page", "" + this.pageSize)
        this.params.put("goods_id", this.goodsId)
        this.params.put("type", "0")
        val bundle = Bundle()
        // The Bundle comes back as onResult's tag, which uses the operation to choose between
        // replacing and appending.
        bundle.putString("operation", operation.name)
        if (null != this.evaluationModel) {
            this.evaluationModel!!.getGoodsEvaluationList(this.params, bundle, this)
        }
    }

    /**
     * Only tags whose "method" is getGoodsEvaluationList are handled. Any exception, including a
     * tag that is not a Bundle, is printed; for a handled tag the indicators are then stopped.
     */
    override fun onResult(respResult: Int, datas: Any, result: JSONObject?, tag: Any) {
        try {
            // A tag that is not a Bundle throws here and goes to the catch block.
            val bundle = tag as Bundle
            if ("getGoodsEvaluationList" == bundle.getString("method")) {
                val operation = bundle.getString("operation")
                if (respResult == 1 && null != result) {
                    val commentEntityList = ArrayList<CommentEntity>()
                    if (null != this.swipeLayout) {
                        this.swipeLayout!!.setRefreshing(false)
                    }
                    // Both keys must be present, otherwise hasMore and pageTotal keep their
                    // previous values.
                    if (result.has("hasmore") && result.has("page_total")) {
                        this.hasMore = result.getBoolean("hasmore")
                        this.pageTotal = result.getInt("page_total")
                    }
                    if (result.has("evaluate_list")) {
                        val jsonArr = result.getJSONArray("evaluate_list")
                        val commentList = JsonUtil.fromJson(jsonArr.toString(),
                                object : TypeToken<ArrayList<CommentEntity>>() {}.type) as ArrayList<CommentEntity>
                        if (null != commentList && !commentList.isEmpty()) {
                            commentEntityList.addAll(commentList)
                        }

                        if (commentEntityList.size > 0) {
                            // A page of 7 items when pageSize is 10 counts as the final page, so
                            // the footer is hidden and disabled, whether the operation was a
                            // refresh or a load.
                            if (commentEntityList.size < this.pageSize) {
                                if (null != this.recyclerView) {
                                    this.recyclerView!!.setFooterVisibility(View.GONE)
                                }
                                if (null != this.recyclerView) {
                                    this.recyclerView!!.disableFooter()
                                }
                            }

                            // REFRESH swaps the whole list and scrolls to the top; LOAD stops the
                            // load-more indicator first, then appends and redraws with the footer.
                            if (operation == Operation.REFRESH.name) {
                                if (null != this.adapter) {
                                    this.adapter!!.replaceList(commentEntityList)
                                }
                                if (null != this.recyclerView) {
                                    this.recyclerView!!.refreshToTop()
                                }
                            } else {
                                if (null != this.recyclerView) {
                                    this.recyclerView!!.finishLoadMore()
                                }
                                if (null != this.adapter) {
                                    this.adapter!!.appendList(commentEntityList)
                                }
                                if (null != this.recyclerView) {
                                    this.recyclerView!!.notifyDataChangedWithFooter()
                                }
                                // After appending, a false server flag ends paging: the footer is
                                // hidden and load-more is switched off.
                                if (!this.hasMore) {
                                    if (null != this.recyclerView) {
                                        this.recyclerView!!.setFooterVisibility(View.GONE)
                                    }
                                    if (null != this.recyclerView) {
                                        this.recyclerView!!.setLoadMoreEnable(false)
                                    }
                                    finishLoading(operation)
                                }
                            }
                        } else {
                            // An empty or unparsable-to-items page means there is nothing more to
                            // show, so paging stops.
                            if (null != this.recyclerView) {
                                this.recyclerView!!.setFooterVisibility(View.GONE)
                            }
                            if (null != this.recyclerView) {
                                this.recyclerView!!.setLoadMoreEnable(false)
                            }
                            finishLoading(operation)
                        }
                    } else {
                        // A reply without "evaluate_list" is handled the same way as an empty
                        // page.
                        if (null != this.recyclerView) {
                            this.recyclerView!!.setFooterVisibility(View.GONE)
                        }
                        if (null != this.recyclerView) {
                            this.recyclerView!!.setLoadMoreEnable(false)
                        }
                        finishLoading(operation)
                    }
                } else {
                    // A failed response code or a missing JSON body stops paging and resets the
                    // indicators.
                    if (null != recyclerView) {
                        recyclerView!!.setFooterVisibility(View.GONE)
                    }
                    if (null != recyclerView) {
                        recyclerView!!.setLoadMoreEnable(false)
                    }
                    finishLoading(operation)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // A safe cast here keeps a non-Bundle tag from throwing a second time inside the catch
            // block.
            val failedBundle = tag as? Bundle
            val failedOperation = failedBundle?.getString("operation")
            // Indicators are reset only for this screen's own request type, and only when an
            // operation name was passed.
            if (null != failedOperation && "getGoodsEvaluationList" == failedBundle.getString("method")) {
                finishLoading(failedOperation)
            }
        }
    }

    /**
     * Clears both the pull-to-refresh spinner and the load-more state, and disables the footer. A
     * REFRESH then scrolls to the top. Any other operation lowers curPage, so if loading page 3
     * fails, curPage returns to 2 and the next load-more asks for page 3 again.
     */
    private fun finishLoading(operation: String) {
        if (null != this.swipeLayout) {
            this.swipeLayout!!.setRefreshing(false)
        }
        if (null != this.recyclerView) {
            this.recyclerView!!.finishLoadMore()
        }
        if (null != this.recyclerView) {
            this.recyclerView!!.disableFooter()
        }
        if (operation == Operation.REFRESH.name) {
            if (null != this.recyclerView) {
                this.recyclerView!!.refreshToTop()
            }
        } else {
            // the requested page was not loaded, so step back
            this.curPage--
            if (null != this.recyclerView) {
                this.recyclerView!!.notifyDataChangedWithFooter()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // On the back key, SearchsActivity is closed through the application by class name, and
        // the key is then passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TaobaoerApplication.instance().finishActivity(SearchsActivity::class.java.getName())
        }
        return super.onKeyDown(keyCode, event)
    }
}
