/*
 * Builds the wholesale mall home screen: a horizontal strip of tab views kept in step with a
 * ViewPager of fragments, plus header buttons for search, the side drawer, favorites and picture
 * search. The fixed tab and its home fragment are built first. A channel request then adds one tab
 * and one MallChannelFragment per channel. The tab's index in mTabViews always equals its page
 * index in fragments. lastPos is shared by tab clicks and page swipes, and both paths call
 * scrollToTab to bring the chosen tab into view. Picked or captured images come back through
 * onActivityResult and open the picture-search list.
 */
package com.calsatro.mall.view.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import cn.soquick.utils.ActivityUtil
import cn.soquick.utils.JsonUtil2
import cn.soquick.utils.StringHelper
import cn.soquick.tools.album.AlbumActivity
import cn.soquick.tools.album.AlbumEntity
import cn.soquick.tools.album.view.AlbumMenuWindow
import com.google.gson.reflect.TypeToken
import com.jimiws.push.R
import com.calsatro.mall.controller.activity.CollectListActivity
import com.calsatro.mall.controller.activity.GoodsSearchPictrueListActivity
import com.calsatro.mall.model.HomeModel
import com.calsatro.mall.model.entity.ChannelEntity
import com.calsatro.mall.net.BaseMallCallback
import com.melmebex.taobaoer.ui.activity.SearchsActivity
import com.melmebex.taobaoer.utils.Common
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import com.melmebex.taobaoer.utils.ViewUtils
import java.lang.reflect.Type
import org.json.JSONArray
import org.json.JSONObject

/**
 * 批发商城首页
 */
class MallIndexFragment : BaseFragment() {
    /**
     * Root view inflated in onCreateView. Every view lookup goes through it, so those lookups do
     * nothing until it is set.
     */
    private var mView: View? = null
    private var adapter: FragmentAdapter? = null
    private var mCartTimerFragment: CartTimerFragment? = null
    private var mallHomeFragment: MallHomeFragment? = null
    private var mAlbumMenuWindow: AlbumMenuWindow? = null
    /**
     * Index of the highlighted tab. It starts at 0 to match the fixed tab that addFixedTabView
     * marks checked.
     */
    private var lastPos = 0
    /**
     * Screen width in pixels, captured once in initUI. scrollToTab uses it as the visible width of
     * the tab strip.
     */
    private var mScrollViewWidth = 0
    private var homeModel: HomeModel? = null
    /**
     * Pager pages. Index 0 is the home fragment and later indices are channel fragments, in the
     * same order as the keys of mTabViews.
     */
    private var fragments: ArrayList<Fragment> = ArrayList()
    /**
     * Tab views keyed by tab position, so key i, child i of mLayoutTabs and fragments[i] belong to
     * the same tab.
     */
    private var mTabViews = SparseArray<View>()

    /**
     * Fixed tabs that come before the channel tabs. Channel tab indices are offset by its size,
     * which is 1.
     */
    private val TABS = arrayOf("推荐")

    /**
     * Results other than RESULT_OK are ignored. Code 1000 reads the file held by the album menu
     * window, and code 1001 reads the first image returned by the album picker.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1000) {
                if (mAlbumMenuWindow != null) {
                    val file = mAlbumMenuWindow?.getFile()
                    if (file != null) {
                        jumpSearchPictureGoodsList(file.path)
                    }
                }
            } else if (requestCode == 1001) {
                // The album picker is opened with max_number_photo set to 1, so only the first
                // entry is read.
                val files: ArrayList<AlbumEntity> = data?.getSerializableExtra("images") as ArrayList<AlbumEntity>
                if (files != null && !StringHelper.isEmpty(files[0].path)) {
                    jumpSearchPictureGoodsList(files[0].path)
                }
            }
        }
    }

    /**
     * initUI must run after inflation because each of its lookups goes through mView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        mView = inflater.inflate(R.layout.fragment_mall_index, container, false)
        initUI()
        return mView
    }

    private fun initUI() {
        // Created before requestChannels, which is the only place it is used.
        homeModel = HomeModel(context)
        mView?.findViewById<RelativeLayout>(R.id.mLayoutSearch)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                //跳转搜索页
                val intent = Intent(activity, SearchsActivity::class.java)
                intent.putExtra("isMall", true)
                startActivity(intent)
            }
        })

        mScrollViewWidth = ActivityUtil.getDisplayMetrics(context).widthPixels
        //添加固定分类
        addFixedTabView()

        // The child manager nests the pager fragments and the cart timer fragment inside this
        // fragment's lifecycle.
        val manager = childFragmentManager
        adapter = FragmentAdapter(manager)
        mView?.findViewById<ViewPager>(R.id.mViewPager)?.adapter = adapter
        mView?.findViewById<ViewPager>(R.id.mViewPager)?.addOnPageChangeListener(PageChangeListener())
        adapter?.notifyDataSetChanged()

        // Puts CartTimerFragment into mLayoutFragment and adds that change to the back stack.
        // commitAllowingStateLoss commits even if instance state has already been saved.
        val transaction = manager.beginTransaction()
        transaction.addToBackStack(null)
        mCartTimerFragment = CartTimerFragment()
        transaction.replace(R.id.mLayoutFragment, mCartTimerFragment)
        transaction.commitAllowingStateLoss()

        // One listener class serves all three views and picks its action by view id.
        mView?.findViewById<LinearLayout>(R.id.mMallLeftLayout)?.setOnClickListener(OnSearchViewClickListener())
        mView?.findViewById<LinearLayout>(R.id.mMallRightLayout)?.setOnClickListener(OnSearchViewClickListener())
        mView?.findViewById<ImageView>(R.id.mIvMallCamera)?.setOnClickListener(OnSearchViewClickListener())

        //渲染分类信息
        requestChannels()
    }

    /**
     * 获取分类
     */
    private fun requestChannels() {
        // Status 1 means success, and any other status leaves the tabs unchanged. If channel_list
        // is missing or is not an array, channelEntity stays null and loadTabData only clears the
        // old channel tabs.
        homeModel?.getChannelList(object : BaseMallCallback {
            @SuppressLint("SetTextI18n")
            override fun onResult(mallJsonStatus: Int, datas: Any, jsonObject: JSONObject?, tag: Any) {
                try {
                    if (mallJsonStatus == 1) {
                        var channelEntity: ArrayList<ChannelEntity>? = null
                        if (jsonObject != null && jsonObject.has("channel_list") && jsonObject["channel_list"] is JSONArray) {
                            val type = object : TypeToken<ArrayList<ChannelEntity>>() {}.type as Type
                            val entity = JsonUtil2.fromJson(jsonObject.getJSONArray("channel_list").toString(), type)
                            channelEntity = entity as ArrayList<ChannelEntity>
                        }

                        //首页商品数量
                        if (jsonObject != null && jsonObject.has("special_num")) {
                            val goodsNum: String = jsonObject.getString("special_num")
                            if (mTabViews != null && mTabViews.size() > 0) {
                                if (!StringHelper.isEmpty(goodsNum) && goodsNum.toInt() > 0) {
                                    mTabViews.get(0).findViewById<CheckBox>(R.id.mTabCheckBoxNum).setText("" + goodsNum)
                                    mTabViews.get(0).findViewById<CheckBox>(R.id.mTabCheckBoxNum).setVisibility(View.VISIBLE)
                                } else {
                                    mTabViews.get(0).findViewById<CheckBox>(R.id.mTabCheckBoxNum).setText("" + 0)
                                    mTabViews.get(0).findViewById<CheckBox>(R.id.mTabCheckBoxNum).setVisibility(View.GONE)
                                }
                            }
                        }

                        //添加动态分类
                        loadTabData(channelEntity)
                    }
                } catch (ignored: Exception) {

                }
            }
        })
    }

    /**
     * 添加固定tab
     */
    private fun addFixedTabView() {
        // Clears the strip so it is rebuilt from the fixed tabs only.
        mView?.findViewById<LinearLayout>(R.id.mLayoutTabs)?.removeAllViews()
        for (i in TABS.indices) {
            val view = View.inflate(context, R.layout.adapter_mall_tab_item, null)
            view?.findViewById<CheckBox>(R.id.mTabCheckBox)?.text = TABS[0]
            view?.findViewById<CheckBox>(R.id.mTabCheckBox)?.isChecked = true
            view?.findViewById<CheckBox>(R.id.mTabCheckBoxNum)?.isChecked = true
            view?.findViewById<CheckBox>(R.id.mTabCheckBoxNum)?.text = ""
            view?.findViewById<CheckBox>(R.id.mTabCheckBoxNum)?.visibility = View.GONE
            view?.findViewById<View>(R.id.mBottomLine)?.visibility = View.VISIBLE

            // Sizes the underline to the label's width at 14sp. For example, a label measuring
            // 56px gets a 56px underline.
            val textSize = ViewUtils.sp2px(context, 14f)
            val paint = Paint()
            paint.textSize = textSize
            val textWidth = paint.measureText(TABS[0])
            val line = view.findViewById<View>(R.id.mBottomLine).getLayoutParams() as RelativeLayout.LayoutParams
            line.width = textWidth.toInt()
            view.findViewById<View>(R.id.mBottomLine).requestLayout()

            view.setOnClickListener(OnTabClickListener(0))
            mTabViews.put(i, view)
            mView?.findViewById<LinearLayout>(R.id.mLayoutTabs)?.addView(view)

            // Only the first fixed tab creates a page. Its fragment is kept in mallHomeFragment as
            // well as in the list.
            if (i == 0) {
                mallHomeFragment = MallHomeFragment()
                fragments.add(mallHomeFragment!!)
            }
        }
    }

    /**
     * 加载动态分类
     */
    private fun loadTabData(channelEntity: ArrayList<ChannelEntity>?) {
        // Removes channel tab views from the last one down to index 1, so each removal leaves the
        // lower indices unshifted. The fixed tab at index 0 stays. The childCount check skips
        // indices already gone.
        for (i in mTabViews.size() - 1 downTo 1) {
            mView?.findViewById<LinearLayout>(R.id.mLayoutTabs)?.let { if (i < it.childCount) it.removeViewAt(i) }
        }
        // Trims pages back to the home fragment. Notifying here lets the pager drop stale channel
        // pages before new ones are added.
        fragments.subList(1, fragments.size).clear()
        adapter?.notifyDataSetChanged()

        if (channelEntity != null && channelEntity.isNotEmpty()) {
            for (i in channelEntity.indices) {
                val entity = channelEntity[i]
                val view = View.inflate(context, R.layout.adapter_mall_tab_item, null)
                view?.findViewById<CheckBox>(R.id.mTabCheckBox)?.text = entity.channel_name

                // The dot marks a tab not yet opened. It is hidden once the tab is selected,
                // whether by click or by swipe.
                view?.findViewById<View>(R.id.mPointView)?.visibility = View.VISIBLE

                // The badge is shown only when special_num parses to more than 0. For example, "5"
                // shows 5, and "0" or an empty value hides it.
                if (!StringHelper.isEmpty(entity.special_num) && entity.special_num!!.toInt() > 0) {
                    view?.findViewById<CheckBox>(R.id.mTabCheckBoxNum)?.text = entity.special_num
                    view?.findViewById<CheckBox>(R.id.mTabCheckBoxNum)?.visibility = View.VISIBLE
                } else {
                    view?.findViewById<CheckBox>(R.id.mTabCheckBoxNum)?.text = ""
                    view?.findViewById<CheckBox>(R.id.mTabCheckBoxNum)?.visibility = View.GONE
                }

                // The offset keeps indices aligned. With one fixed tab, channel 0 gets key 1, the
                // same index its fragment gets in fragments.
                mTabViews.put(TABS.size + i, view)

                val textSize = ViewUtils.sp2px(context, 14f)
                val paint = Paint()
                paint.textSize = textSize
                val textWidth = paint.measureText(entity.channel_name)
                val line = view.findViewById<View>(R.id.mBottomLine).getLayoutParams() as RelativeLayout.LayoutParams
                line.width = textWidth.toInt()
                view.findViewById<View>(R.id.mBottomLine).requestLayout()

                view.setOnClickListener(OnTabClickListener(TABS.size + i))
                mView?.findViewById<LinearLayout>(R.id.mLayoutTabs)?.addView(view)

                // Each channel page receives its channel_content as the special_id argument.
                val fragment = MallChannelFragment()
                val bundle = Bundle()
                bundle.putString("special_id", entity.channel_content)
                fragment.arguments = bundle
                fragments.add(fragment)
            }
        }

        // Rebuilds the pages from the new list and returns the pager to the home page.
        adapter?.notifyDataSetChanged()
        mView?.findViewById<ViewPager>(R.id.mViewPager)?.currentItem = 0
    }

    /**
     * Holds the tab index fixed when the tab view is built, so a click selects that index.
     */
    private inner class OnTabClickListener(var position: Int) : View.OnClickListener {
        override fun onClick(v: View?) {
            onTabChecked(this.position)
        }
    }

    //点击分类切换页面
    private fun onTabChecked(position: Int) {
        if (lastPos != position) {
            mTabViews.get(lastPos).findViewById<CheckBox>(R.id.mTabCheckBox).setChecked(false)
            mTabViews.get(lastPos).findViewById<CheckBox>(R.id.mTabCheckBoxNum).setChecked(false)
            mTabViews.get(lastPos).findViewById<View>(R.id.mBottomLine)?.visibility = View.GONE
            mTabViews.get(position).findViewById<CheckBox>(R.id.mTabCheckBox).setChecked(true)
            mTabViews.get(position).findViewById<CheckBox>(R.id.mTabCheckBoxNum).setChecked(true)
            mTabViews.get(position).findViewById<View>(R.id.mBottomLine)?.visibility = View.VISIBLE
            mTabViews.get(position).findViewById<View>(R.id.mPointView)?.visibility = View.GONE
            //滚动导航定位
            scrollToTab(position)
            //单击分类对应切换View
            mView?.findViewById<ViewPager>(R.id.mViewPager)?.currentItem = position
        }
        lastPos = position
    }

    /**
     * 滑动分类列表
     */
    private fun scrollToTab(position: Int) {
        val textSize = ViewUtils.sp2px(context, 14f)
        val textSizeNum = ViewUtils.sp2px(context, 11f)
        val callLeftRightWidth = ViewUtils.dip2px(context, 29f)
        val callMiddleWidth = ViewUtils.dip2px(context, 6f)

        val paint1 = Paint()
        paint1.textSize = textSize
        val paint2 = Paint()
        paint2.textSize = textSizeNum

        // Requires mScrollView to exist in the inflated layout; the !! throws otherwise.
        val startX = mView?.findViewById<HorizontalScrollView>(R.id.mScrollView)?.scrollX!!
        var scrollWidth = 0
        var viewWidth = 0
        for (i in 0..position) {
            val textWidth = paint1.measureText(mTabViews.get(i).findViewById<CheckBox>(R.id.mTabCheckBox).text.toString())
            val markNum = paint2.measureText(mTabViews.get(i).findViewById<CheckBox>(R.id.mTabCheckBoxNum).getText().toString())
            // 数量角标隐藏时不计算间距
            val middleWidth = if (mTabViews.get(i).findViewById<CheckBox>(R.id.mTabCheckBoxNum).getVisibility() == View.GONE) 0 else callMiddleWidth
            scrollWidth += textWidth.toInt() + markNum.toInt() + callLeftRightWidth + middleWidth
            if (i == position) {
                viewWidth = textWidth.toInt() + markNum.toInt() + callLeftRightWidth + middleWidth
            }
        }
        // Right case, with a 1080px screen, scrollX 0 and 200px tabs: position 6 gives a right
        // edge of 1400, which is past 1080, so the strip scrolls to 320 to align the tab with the
        // right edge. Left case, with scrollX 600: position 1 gives a left edge of 400-200=200,
        // which is below 600, so the strip scrolls to 200. A tab already fully visible causes no
        // scroll.
        if (scrollWidth > startX && mScrollViewWidth + startX < scrollWidth) {//向右
            val moveX = scrollWidth - mScrollViewWidth
            mView?.findViewById<HorizontalScrollView>(R.id.mScrollView)?.scrollTo(moveX, 0)
        } else if (scrollWidth - viewWidth < startX) {//向左
            val moveX = scrollWidth - viewWidth
            mView?.findViewById<HorizontalScrollView>(R.id.mScrollView)?.scrollTo(moveX, 0)
        }
    }

    private inner class PageChangeListener : ViewPager.OnPageChangeListener{
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        /**
         * Handles swipes as well as clicks that change the page. It rewrites the highlight of
         * every tab, so the strip matches the page however the change began, and then updates
         * lastPos.
         */
        override fun onPageSelected(position: Int) {
            for (i in 0 until mTabViews.size()) {
                if (position === i) {
                    mTabViews.get(i).findViewById<CheckBox>(R.id.mTabCheckBox).setChecked(true)
                    mTabViews.get(i).findViewById<CheckBox>(R.id.mTabCheckBoxNum).setChecked(true)
                    mTabViews.get(i).findViewById<View>(R.id.mBottomLine)?.visibility = View.VISIBLE
                } else {
                    mTabViews.get(i).findViewById<CheckBox>(R.id.mTabCheckBox).setChecked(false)
                    mTabViews.get(i).findViewById<CheckBox>(R.id.mTabCheckBoxNum).setChecked(false)
                    mTabViews.get(i).findViewById<View>(R.id.mBottomLine)?.visibility = View.GONE
                }
            }
            lastPos = position
            mTabViews.get(position).findViewById<View>(R.id.mPointView)?.visibility = View.GONE
            //滑动分类列表
            scrollToTab(position)
        }

        override fun onPageScrollStateChanged(state: Int) {

        }
    }

    /**
     * Reads the shared fragments list directly, so changes to that list take effect on the next
     * notifyDataSetChanged.
     */
    private inner class FragmentAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        /**
         * Reporting every page as gone makes each notifyDataSetChanged rebuild all pages. This is
         * what lets a channel reload replace the old channel fragments.
         */
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }

        /**
         * Page 0 is never handed to the state adapter for destruction, so the home fragment stays
         * attached when swiped out of range.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            if (position == 0) {//第一个fragment不销毁
                return
            }
            super.destroyItem(container, position, obj)
        }
    }

    inner class OnSearchViewClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.mMallLeftLayout -> {
                    //打开侧滑
                    val intent = Intent("com.calsatro.mall.main")
                    intent.putExtra("cmd", "open.drawer") //打开侧滑菜单
                    context?.sendBroadcast(intent)
                }

                R.id.mMallRightLayout -> {//收藏
                    // Opens favorites only when the saved isLogin flag is true. Otherwise it
                    // starts login with request code 100.
                    if (SharePrenerceUtil.getBolData(context, "isLogin")) {
                        val intent = Intent(context, CollectListActivity::class.java)
                        context?.startActivity(intent)
                    } else {
                        Common.toLogin(activity, 100)
                    }
                }

                R.id.mIvMallCamera, R.id.mIvCamera -> {//拍照
                    // The menu window is built on first use and then reused, so its listener is
                    // set only once.
                    if (null == mAlbumMenuWindow) {
                        mAlbumMenuWindow = AlbumMenuWindow(context)
                        mAlbumMenuWindow?.setOnMenuClickListener(object : AlbumMenuWindow.OnMenuClickListener {
                            override fun onCameraSelected() {

                            }

                            override fun onAlbumSelected() {
                                // Limits the album picker to one photo. The result comes back
                                // under request code 1001.
                                val intent = Intent(context, AlbumActivity::class.java)
                                intent.putExtra("max_number_photo", 1)
                                (context as Activity).startActivityForResult(intent, 1001)
                            }
                        })
                    }
                    mAlbumMenuWindow?.show()
                }
            }
        }
    }

    /**
     * Passes the image path to the picture-search list under the path extra.
     */
    private fun jumpSearchPictureGoodsList(path: String) {
        val intent = Intent(context, GoodsSearchPictrueListActivity::class.java)
        intent.putExtra("path", path)
        context?.startActivity(intent)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
