/*
 * Shows a two-column staggered list of goods found by an image search whose source comes from the
 * launching intent: a local image path when type is 0, or a remote url when type is 1. initUI
 * reads the intent, wires up the list, pull-to-refresh and back handling, and starts one REFRESH
 * request if the source is usable. requestData builds the request on a background thread and hands
 * GoodsModel a Bundle that carries the operation name, with this activity as the callback.
 * onResult reads that Bundle back, turns the "list" array into adapter rows and either replaces or
 * appends them. It then deletes the compressed upload copies collected in files.
 */
package com.calsatro.mall.controller.activity

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.KeyEvent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import cn.soquick.util.FileUtils
import cn.soquick.util.StringHelper
import cn.soquick.view.pulltorefreshview.Operation
import cn.soquick.view.viewgroup.TouchFrameLayout
import com.jimiws.push.R
import com.calsatro.mall.model.GoodsModel
import com.calsatro.mall.model.entity.HomeDataEntity
import com.calsatro.mall.model.entity.homedata.MallGoodsResultBean
import com.calsatro.mall.net.BaseMallCallback
import com.calsatro.mall.tracking.AppConstants2
import com.calsatro.mall.tracking.LogUtil
import com.calsatro.mall.util.ImageCompressor
import com.calsatro.mall.view.adapter.HomeRecyclerAdapter
import com.calsatro.mall.view.fragment.CartTimerFragment
import com.melmebex.taobaoer.TaobaoerApplication
import com.melmebex.taobaoer.ui.activity.SearchsActivity
import com.melmebex.taobaoer.utils.JsonUtil
import com.melmebex.taobaoer.utils.ViewUtils
import com.melmebex.taobaoer.widget.RefreshRecyclerView
import com.melmebex.taobaoer.widget.VpSwipeRefreshLayout
import java.io.File
import java.util.Date
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject

/**
 * 图片搜索列表
 */
class GoodsSearchPictrueListActivity : Base3Activity(), BaseMallCallback {


    /**
     * Created in initUI; requestData calls it through ?., so a request made before initUI would be
     * silently skipped.
     */
    private var goodsModel: GoodsModel? = null

    /**
     * Set back to 1 on each REFRESH and lowered by finishLoading for non-refresh operations; page
     * == 1 also decides which rows get a top margin.
     */
    private var page: Int = 1
    private var adapter: HomeRecyclerAdapter? = null
    private var hasmore: Boolean = false
    /**
     * Compressed copies made for upload; onResult deletes every one that still exists after each
     * response.
     */
    private var files: ArrayList<File> = ArrayList()
    private var path: String? = null
    private var url: String? = null
    /**
     * 0 selects the local path source and 1 the url source; the intent extra defaults to 0.
     */
    private var type: Int? = 0 //1为网络

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_search_pictrue_list)
    }

    override fun onDestroy() {
        super.onDestroy()
        // When the source was a url, the file at path is deleted as the activity goes away.
        if (type == 1) {
            FileUtils.delete(path)
        }
    }

    override fun initUI() {

        goodsModel = GoodsModel(context)
        // type decides which extra is read: 0 reads "path" and any other value reads "url". Only 0
        // and 1 start a request below, so any other value leaves the list empty.
        type = intent.getIntExtra("type", 0)
        if (type == 0) {
            path = intent.getStringExtra("path")
        } else {
            url = intent.getStringExtra("url")
        }

        val mTvTitle = findViewById<TextView>(R.id.mTvTitle)
        mTvTitle?.text = ""


        findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.setNestedScrollingEnabled(false)

        // Load-more stays off for the whole screen; new results come only through refresh.
        findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.setLoadMoreEnable(false)
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // GAP_HANDLING_NONE keeps items in their spans instead of moving them across columns to
        // fill gaps.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE)

        findViewById<RefreshRecyclerView>(R.id.mRecyclerView)!!.setLayoutManager(layoutManager)

        adapter = HomeRecyclerAdapter()
        findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.setAdapter(adapter)


        findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.toTopButton = findViewById<ImageButton>(R.id.toTop)
        var mLayoutBack = findViewById<TouchFrameLayout>(R.id.mLayoutBack)
        mLayoutBack?.setOnClickListener(BackClickListener())


        // Pull-to-refresh always requests page 1 again through REFRESH and keeps load-more
        // disabled.
        findViewById<VpSwipeRefreshLayout>(R.id.mSwipeLayout)?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                hasmore = true
                findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.setLoadMoreEnable(false)
                requestData(Operation.REFRESH)
            }
        })

        findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.setOnLoadMoreListener { }
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.mLayoutFragment, CartTimerFragment())
        // commitAllowingStateLoss lets the fragment swap go through even if the activity state was
        // already saved.
        fragmentTransaction.commitAllowingStateLoss()

        // The first request runs only if the local file exists or the url is non-empty; otherwise
        // the list stays empty until the user pulls to refresh.
        if (type == 0) {
            if (!StringHelper.isEmpty(path)) {
                if (File(path).exists()) {
                    requestData(Operation.REFRESH)
                }
            }
        } else if (type == 1) {
            if (!StringHelper.isEmpty(url)) {
                requestData(Operation.REFRESH)
            }
        }


    }

    fun requestData(operation: Operation) {
        // Runs on a new thread so that compression and file I/O stay off the main thread. The
        // operation is matched by its name.
        Thread(Runnable {
            if (operation.name == Operation.REFRESH.name) {
                page = 1
                hasmore = true
            }
            val params = HashMap<String, String>()

            if (type == 0) {
                val fileTmp = File(path)
                // Example: for "IMG_01.PNG" the last dot is at index 6, so the suffix is "PNG".
                // With no dot, lastIndexOf gives -1 and the whole name becomes the suffix.
                val endIndex = fileTmp.name.lastIndexOf(".")
                //文件后缀名
                val suffixName = fileTmp.name.substring(endIndex.plus(1), fileTmp.name.length)
                //文件名称
                val fileName = Date().time.toString() + "_" + StringHelper.randomString(2) + "." + suffixName
                //文件类型
                var imageType = suffixName.toLowerCase()
                // Only "png" (in any case) maps to image/png; every other suffix, such as "gif",
                // is sent as image/jpeg.
                imageType = if ("png".equals(imageType)) {
                    "image/png"
                } else {
                    "image/jpeg"
                }
                // Passes 800, 800 and 100 * 1024 = 102400 to ImageCompressor, which writes the
                // result into AppConstants2.IMAGES_DIR under the generated name.
                val fileout = ImageCompressor.compress(fileTmp,
                        800,
                        800,
                        100 * 1024,
                        AppConstants2.IMAGES_DIR, fileName)

                // The upload part uses the form field "file", the generated name and the
                // compressed file as its body.
                val imgPart = MultipartBody.Part.createFormData("file", fileName,
                        RequestBody.create(
                                MediaType.parse(imageType), fileout))

                var imgList = ArrayList<MultipartBody.Part>()
                // Recorded here so onResult can delete the copy once the server has answered.
                files.add(fileout)
                imgList.add(imgPart)
                var bundle = Bundle()
                // The operation name travels in the Bundle, and onResult reads it back to choose
                // between replacing and appending.
                bundle.putString("operation", operation.name)
                goodsModel?.getSearchPictrueGoodsList(params, imgList, bundle, this)
            } else {
                // A url search sends no image parts; the url goes as the "file" param, next to
                // type "url".
                params.put("type", "url")
                params.put("file", url!!)
                var bundle = Bundle()
                bundle.putString("operation", operation.name)
                goodsModel?.getSearchPictrueGoodsList(params, null, bundle, this)
            }
        }).start()

    }


    /**
     * Expects tag to be a Bundle whose "method" names the request. Any exception, including a
     * failed cast, is caught and printed.
     */
    override fun onResult(respResult: Int, datas: Any, result: JSONObject?, tag: Any) {
        try {
            var bundle: Bundle = tag as Bundle
            var methodName = bundle.getString("method")
            var json = ""
            if (result != null) {
                json = result?.toString()!!
                LogUtil.log("", json)
            }

            if ("getSearchPictrueGoodsList" == methodName) {
                val operation = bundle.getString("operation")
                // A code of 1 means success and 400 means there is no more data; any other code
                // takes the failure branch.
                if (respResult == 1) {
                    findViewById<VpSwipeRefreshLayout>(R.id.mSwipeLayout)?.setRefreshing(false)

                    // A missing or null "list" ends loading in the same way as an empty page.
                    if (!result!!.isNull("list")) {

                        val items = ArrayList<HomeDataEntity>()
                        val json = result.getJSONArray("list").toString()

                        val datas: ArrayList<MallGoodsResultBean.Item> = ArrayList()
                        JsonUtil.json2List(MallGoodsResultBean.Item::class.java, datas, json)

                        // Each bean becomes a row with viewModel 9 and jumpType 2. itemPos is the
                        // index within this response, not within the whole adapter.
                        for (i in 0.until(datas.size)) {
                            val item = HomeDataEntity()
                            item.viewModel = 9
                            item.goodsBean = datas.get(i)
                            item.goodsBean?.itemPos = i
                            item.goodsBean?.jumpType = 2
                            item.goodsBean?.goods_commonid = datas.get(i).goods_commonid
                            item.goodsBean?.promotion_type = datas.get(i).promotion_type

                            item.goodsBean?.goods_image = datas.get(i).goods_image
                            item.goodsBean?.promotion_price = datas.get(i).promotion_price
                            item.goodsBean?.goods_market_price = datas.get(i).goods_marketprice
                            // i <= 1 covers indices 0 and 1, the first row of both columns, and
                            // only on page 1.
                            if (i <= 1 && page == 1) {
                                item.goodsBean?.showTopMargin = true
                            }
                            items.add(item)

                        }


                        if (items.size > 0) {

                            findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.setFooterVisibility(View.GONE)


                            // REFRESH replaces the rows and scrolls to the top; any other
                            // operation appends them below the current ones.
                            if (operation == Operation.REFRESH.name) {
                                adapter?.replaceList(items)
                                findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.refreshToTop()
                            } else {
                                findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.finishLoadMore()
                                adapter?.appendList(items)
                                findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.notifyDataChangedWithFooter()
                            }

                            findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.setFooterVisibility(View.GONE)
                        } else {
                            findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.setFooterVisibility(View.GONE)
                            // Passes the LOAD name, so finishLoading takes its non-refresh branch
                            // and lowers page; after a refresh on page 1 with no items, page
                            // becomes 0.
                            finishLoading(Operation.LOAD.name)
                        }

                    } else {
                        findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.setFooterVisibility(View.GONE)
                        finishLoading(Operation.LOAD.name)
                    }
                } else if (respResult == 400) {
                    hasmore = false
                    ViewUtils.toast(context, "没有更多数据了!")
                    findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.setFooterVisibility(View.GONE)
                    findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.setLoadMoreEnable(false)
                    finishLoading(Operation.LOAD.name)
                } else {

                    findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.setFooterVisibility(View.GONE)
                    finishLoading(Operation.LOAD.name)
                }
                // Runs after every response to this method, whatever its code. A failure on one
                // file is ignored, so the remaining files are still tried.
                Thread(Runnable {
                    if (files.size > 0) {
                        for (file in files) {
                            try {
                                if (file.exists()) {
                                    file.delete()
                                }
                            } catch (ex: Exception) {

                            }

                        }
                    }
                }).start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Stops the refresh spinner and load-more and disables the footer. Only a non-REFRESH
     * operation lowers page.
     */
    private fun finishLoading(operation: String?) {
        findViewById<VpSwipeRefreshLayout>(R.id.mSwipeLayout)?.setRefreshing(false)

        findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.finishLoadMore()

        findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.disableFooter()

        if (operation == Operation.REFRESH.name) {
            findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.refreshToTop()
        } else {
            page--
            findViewById<RefreshRecyclerView>(R.id.mRecyclerView)?.notifyDataChangedWithFooter()
        }

    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key also closes SearchsActivity through the application's finishActivity,
            // then the default handling continues.
            TaobaoerApplication.getInstance().finishActivity(SearchsActivity::class.java.name)
        }
        return super.onKeyDown(keyCode, event)
    }

    private inner class BackClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // The on-screen back button closes SearchsActivity the same way and then finishes this
            // activity.
            TaobaoerApplication.getInstance().finishActivity(SearchsActivity::class.java.name)
            finish()
        }
    }
}
