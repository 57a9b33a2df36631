/*
 * Shows a search landing screen with saved search history, hot search words from the server and an
 * ad banner. When the view is bound, initView fills the history list from the local database,
 * sizes the banner and starts the ad request, while initData asks the presenter for recommended
 * terms, which onSuc turns into the hot list. Both lists hand a tapped word to the hosting
 * SearchsActivity, which therefore must be the activity. saveHistory and the clear dialog keep the
 * history rows and historyAdapter in step, and both lists use the same newest-first order.
 */
package com.melmebex.taobaoer.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.soquick.util.ActivityUtil
import cn.soquick.util.JsonUtil2
import cn.soquick.util.StringHelper
import cn.soquick.view.dialog.LoadingDialogHolder
import com.google.gson.reflect.TypeToken
import com.jimiws.push.R
import com.calsatro.mall.model.AdvListModel
import com.calsatro.mall.model.entity.homedata.AdvEntity
import com.calsatro.mall.model.event.SearchEvent
import com.calsatro.mall.net.BaseMallCallback
import com.calsatro.mall.tracking.AppConstants2
import com.calsatro.mall.util.JumpHelper
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer
import com.melmebex.taobaoer.component.ApplicationComponent
import com.melmebex.taobaoer.component.ComponentBuilder
import com.melmebex.taobaoer.bean.BaseBean
import com.melmebex.taobaoer.bean.RecommendWordsResult
import com.melmebex.taobaoer.bean.SearchHisBean
import com.melmebex.taobaoer.presenter.PPXPresenter
import com.melmebex.taobaoer.ui.activity.SearchsActivity
import com.melmebex.taobaoer.ui.adapter.SearchWordAdapter
import com.melmebex.taobaoer.utils.Common
import com.melmebex.taobaoer.utils.ViewUtils
import com.melmebex.taobaoer.ui.view.vglist.CustomListView
import com.melmebex.taobaoer.ui.view.vglist.OnItemClickListener as ItemClickListener
import com.melmebex.taobaoer.widget.bannerview.GlideBannerImageLoader
import de.greenrobot.event.EventBus
import org.json.JSONObject
import org.litepal.crud.DataSupport

class SearchFragment : BaseFragment<PPXPresenter>(), View.OnClickListener,
        ItemClickListener {

    override fun getContentLayout(): Int {
        return R.layout.fragment_search
    }

    override fun initInjector(appComponent: ApplicationComponent) {
        ComponentBuilder.builder().applicationComponent(appComponent).build().inject(this)
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        initView(view)
    }

    /**
     * Only a RecommendWordsResult with code 200 is handled. It hides the hot empty view, posts a
     * random word as a "keyword" SearchEvent, and binds the words to hotList.
     */
    override fun onSuc(bean: BaseBean?) {
        super.onSuc(bean)
        if (bean is RecommendWordsResult) {
            if (bean.code == 200) {
                hotEmptyView?.visibility = View.GONE
                val words = beanListToStringList(bean.data?.hot_search)
                if (words != null && words.isNotEmpty()) {
                    // Math.random() is in [0,1), so for five words the product lies in [0,4) and
                    // index is 0 to 3. For one word it is always 0. The clamp below keeps the
                    // index inside the list.
                    var index = (Math.random() * (words.size - 1)).toInt()
                    if (index < 0) {
                        index = 0
                    } else if (index > words.size - 1) {
                        index = words.size - 1
                    }
                    EventBus.getDefault().post(SearchEvent("keyword", words.get(index)))
                }

                // words is never null, because beanListToStringList returns an empty list at
                // worst. So the adapter is built even when there are no words, and the click
                // listener reads the same list by position.
                val adapter = SearchWordAdapter(activity!!, words)
                hotList?.setDividerHeight(Common.Dp2Px(activity, 10f))
                hotList?.setDividerWidth(Common.Dp2Px(activity, 15f))
                hotList!!.setAdapter(adapter)
                hotList!!.setOnItemClickListener(object : ItemClickListener {
                    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                        (activity as SearchsActivity).doSearch(words.get(position))
                    }
                })
            }
        }
    }

    /**
     * Flattens every bean's comma-separated value into single words, in bean order. Null or empty
     * values are skipped, but "a,,b" still yields an empty middle entry, since split keeps empty
     * pieces.
     */
    private fun beanListToStringList(words: List<RecommendWordsResult.WordsBean>?): List<String> {
        val strings = ArrayList<String>()
        if (words != null && words.isNotEmpty()) {
            for (i in words.indices) {
                val value = words.get(i).value
                if (!StringHelper.isEmpty(value)) {
                    val memberArr = value?.split(",")
                    if (memberArr != null && memberArr.isNotEmpty()) {
                        for (s in memberArr) {
                            strings.add(s)
                        }
                    }
                }
            }
        }
        return strings
    }

    override fun initData() {
        // Fetches the recommended-terms endpoint. onSuc acts only on a RecommendWordsResult.
        presenter?.requestData(AppConstants2.BASE_URL_WITH_VERSION
                + "&act=index&op=indexRecommendTerms")
    }

    /**
     * Reads at most the 100 newest rows and returns them newest first. Returns null, not an empty
     * list, when there are no rows, so callers using !! depend on at least one saved entry.
     */
    fun loadHistory(): ArrayList<String>? {
        var hisList: ArrayList<String>? = null
        var result = DataSupport.select("searchTxt").order("id desc").limit(100)
                .find(SearchHisBean::class.java).reversed()
        if (result != null && result.size > 0) {
            hisList = ArrayList<String>()
            // The reversed query result is oldest first, so walking it from the end restores the
            // id-descending order.
            var i = result.size - 1
            while (i >= 0) {
                hisList.add(result.get(i).searchTxt!!)
                i--
            }
        }
        return hisList
    }

    private var advListModel: AdvListModel? = null
    private var historyList: CustomListView? = null
    private var hotList: CustomListView? = null
    private var historyEmptyView: TextView? = null
    private var hotEmptyView: TextView? = null

    private var historyAdapter: SearchWordAdapter? = null
    private var banner: Banner? = null

    fun initView(v: View) {
        // Needs context, so it must run after the fragment is attached. loadBannerList
        // dereferences this model with !!.
        advListModel = AdvListModel(context)

        // A tap on the delete button goes through onClick to the clear-history confirmation
        // dialog.
        v.findViewById<View>(R.id.delete_his).setOnClickListener(this)
        historyList = v.findViewById(R.id.his_content) as CustomListView
        hotList = v.findViewById(R.id.hot_content) as CustomListView?
        historyEmptyView = v.findViewById(R.id.his_none) as TextView?
        hotEmptyView = v.findViewById(R.id.hot_none) as TextView?

        var list = loadHistory()
        historyAdapter = SearchWordAdapter(activity, list)
        historyList?.setDividerHeight(Common.Dp2Px(activity, 10f))
        historyList?.setDividerWidth(Common.Dp2Px(activity, 15f))
        historyList?.setAdapter(historyAdapter)
        // loadHistory returns null only when no rows exist, so null means showing the
        // empty-history text.
        setHisShow(list != null)
        historyList?.setOnItemClickListener(this)

        // The banner spans the screen width minus 30dp, and its height keeps the 349:130 ratio.
        // For example, on a 1080px-wide screen where dip2px gives 90, 390 and 1047, the width is
        // 990 and the height is 390*990/1047 = 368 after integer division.
        var mBannerW = ActivityUtil.getDisplayMetrics(context).widthPixels - ViewUtils.dip2px(context, 30f)
        var mBannderH = ViewUtils.dip2px(context, 130f) * mBannerW / ViewUtils.dip2px(context, 349f)
        banner = v.findViewById(R.id.banner) as Banner?
        var params = banner?.getLayoutParams() as RelativeLayout.LayoutParams
        params.width = mBannerW
        params.height = mBannderH
        banner?.requestLayout()

        banner?.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
        banner?.setIndicatorGravity(BannerConfig.CENTER)
        banner?.setBannerAnimation(Transformer.Default)
        banner?.setViewPagerIsScroll(true)
        banner?.setImageLoader(GlideBannerImageLoader(mBannerW, mBannderH))
        banner?.isAutoPlay(true)
        banner?.setDelayTime(3000)
        // The banner stays hidden until loadBannerList receives at least one ad.
        banner?.setVisibility(View.GONE)
        loadBannerList()
    }

    private var advList = ArrayList<AdvEntity>()

    /**
     * 获取 banner 滚动显示轮播图
     */
    private fun loadBannerList() {
        var params = HashMap<String, Any>()
        params.put("adv_type", "search")
        // Asks for ads of type "search". Only code 1 with a non-empty "adv_list" array shows the
        // banner. Any other result, or any exception thrown while parsing, is ignored and leaves
        // the banner hidden.
        advListModel!!.getBannerList(params, object : BaseMallCallback {
            override fun onResult(code: Int, datas: Any, result: JSONObject?, tag: Any) {
                try {
                    if (code == 1) {
                        if (result != null) {
                            if (result.has("adv_list")) {
                                var arr = result.getJSONArray("adv_list")
                                if (arr != null && arr.length() > 0) {
                                    var type = object : TypeToken<ArrayList<AdvEntity>>() {}.type
                                    // Replaces the field instead of appending, so a later response
                                    // drops the earlier ads.
                                    advList = JsonUtil2.fromJson(arr.toString(), type) as ArrayList<AdvEntity>
                                    if (advList.isNotEmpty()) {
                                        banner?.setVisibility(View.VISIBLE)
                                        banner?.setOnBannerListener(object : OnBannerListener {
                                            override fun OnBannerClick(position: Int) {
                                                // The listener reads advList at click time, so the
                                                // position indexes the list passed to setImages just
                                                // below.
                                                var adv_url = advList.get(position).adv_url
                                                var adv_operation = advList.get(position).adv_operation
                                                var adv_activity = advList.get(position).adv_activity
                                                var adv_name = advList.get(position).adv_name
                                                JumpHelper.jumpTo(context, adv_operation, adv_url, adv_activity, adv_name)
                                            }

                                        })
                                        banner?.setImages(advList)
                                        banner?.start()
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                }

            }

        })
    }

    /**
     * Shows the history list or its empty text, never both. It uses INVISIBLE rather than GONE, so
     * the hidden view keeps its space. It requires initView to have run, because both views are
     * dereferenced with !!.
     */
    fun setHisShow(bool: Boolean) {
        if (!bool) {
            historyList!!.setVisibility(View.INVISIBLE)
            historyEmptyView!!.setVisibility(View.VISIBLE)
        } else {
            historyList!!.setVisibility(View.VISIBLE)
            historyEmptyView!!.setVisibility(View.INVISIBLE)
        }
    }

    fun saveHistory(txt: String) {
        try {
            // Deleting an existing row with the same text before saving moves a repeated search to
            // the newest id, so it appears first and only once.
            if (DataSupport
                            .isExist(SearchHisBean::class.java, "searchTxt = ?", txt)) {
                DataSupport.deleteAll(SearchHisBean::class.java,
                        "searchTxt = ?", txt)
            }
            var bean = SearchHisBean()
            bean.seachTime = (System.currentTimeMillis()).toString()
            bean.searchTxt = txt
            bean.save()
            setHisShow(true)
            // The !! relies on the row just saved making loadHistory non-null. Any exception,
            // including that one, is swallowed, and the list then keeps its old contents.
            historyAdapter!!.setData(loadHistory()!!)
            historyAdapter!!.notifyDataChanged()
        } catch (e: Exception) {
        }

    }

    private fun showClearHistoryDialog() {
        var view = LayoutInflater.from(activity).inflate(R.layout.dialog_clear_his, null)
        var dialog = LoadingDialogHolder(activity)
        dialog.setContentView(view)
        view.findViewById<View>(R.id.close).setOnClickListener { dialog.dismiss() }
        view.findViewById<View>(R.id.clear_his).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.dismiss()
                try {
                    // Removes every history row. The adapter gets an empty list, not null, and the
                    // toast appears only when the adapter exists.
                    DataSupport.deleteAll(SearchHisBean::class.java)
                    if (historyAdapter != null) {
                        setHisShow(false)
                        historyAdapter!!.setData(ArrayList())
                        historyAdapter!!.notifyDataChanged()
                        ViewUtils.toast(activity, "成功清除搜索历史！")
                    }
                } catch (e: Exception) {
                }

            }

        })
        dialog.show()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.delete_his -> {
                showClearHistoryDialog()
            }
            else -> {
            }
        }
    }

    /**
     * Looks the word up in a fresh database read. The positions match the list only because every
     * adapter update uses the same newest-first order from loadHistory.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        (activity as SearchsActivity).doSearch(loadHistory()!!.get(position))
    }

    companion object {
        fun newInstance(): SearchFragment {
            return SearchFragment();
        }
    }
}
