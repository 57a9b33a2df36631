/*
 * Shows a two-page screen in which each page is a SpeckillListFragment given a "mode" argument of
 * "0" or "1", and the pages are held in a ViewPager. Tapping a radio button moves the pager to its
 * page. Swiping the pager checks the matching radio button. A half-screen-wide bar slides under
 * the tabs, following the scroll offset. initUI reads the synthetic view references, so the layout
 * must already be set by onCreate.
 */
package com.calsatro.mall.controller.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioButton
import cn.soquick.util.ActivityUtil
import com.jimiws.push.R
import com.calsatro.mall.view.fragment.SpeckillListFragment
import kotlinx.android.synthetic.main.activity_spekill_list.*
import org.json.JSONObject

class SpeckillListActivity : Base3Activity() {
    /**
     * Slot index equals page position, since onPageSelected indexes this array directly with the
     * pager position.
     */
    private var mRadios = arrayOfNulls<RadioButton>(2)
    private var screenWidth: Int = 0
    private var mScrollBarWidth: Int = 0
    private var fragments = ArrayList<Fragment>()

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_spekill_list)
    }

    override fun initUI() { 
        mRadios[0] = mRadio0
        mRadios[1] = mRadio1

        screenWidth = ActivityUtil.getDisplayMetrics(context).widthPixels// 获取分辨率宽度

        // The bar spans one tab out of two. For example, on a 1080 px wide screen it is 540 px.
        mScrollBarWidth = screenWidth / 2
        val lp = mScrollBar.layoutParams as FrameLayout.LayoutParams
        lp.width = mScrollBarWidth
        mScrollBar.layoutParams = lp

        val fragment0 = SpeckillListFragment()
        val args0 = Bundle()
        args0.putString("mode", "0")
        fragment0.arguments = args0

        val fragment1 = SpeckillListFragment()
        val args1 = Bundle()
        args1.putString("mode", "1")
        fragment1.arguments = args1

        fragments.add(fragment0)
        fragments.add(fragment1)

        val fragmentManager = this.supportFragmentManager
        val fragmentAdapter = FragmentAdapter(fragmentManager)
        mViewPager.adapter = fragmentAdapter
        mViewPager.addOnPageChangeListener(PageChangeListener())
        fragmentAdapter.notifyDataSetChanged()

        // Both buttons get their own listener instance of the same class, which picks the page by
        // view id.
        mRadios[0]!!.setOnClickListener(OnTabViewClickListener())
        mRadios[1]!!.setOnClickListener(OnTabViewClickListener())

        mLayoutBack.setOnClickListener {
            finish()
        }
    }

    override fun onResult(respResult: Int, datas: Any, result: JSONObject?, tag: Any) {

    }

    private inner class OnTabViewClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // A view id other than the two radio ids is ignored.
            when (v!!.id) {
                R.id.mRadio0 -> {
                    mRadios[0]!!.isChecked = true
                    mViewPager.currentItem = 0
                }
                R.id.mRadio1 -> {
                    mRadios[1]!!.isChecked = true
                    mViewPager.currentItem = 1
                }
            }
        }
    }

    private inner class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(arg0: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // Move the indicator bar along with the page offset
            val start = ((position + positionOffset) * mScrollBarWidth).toInt()
            // Worked example with a 540 px bar: position 0 and offset 0.5 give a left margin of
            // 270. Settling on page 1 gives 540, which puts the bar under the second tab.
            val lp = mScrollBar.layoutParams as FrameLayout.LayoutParams
            lp.leftMargin = start
            mScrollBar.layoutParams = lp
        }

        override fun onPageSelected(position: Int) {
            // Positions are 0 or 1 here, matching the two radio slots.
            mRadios[position]!!.isChecked = true
        }
    }

    private inner class FragmentAdapter constructor(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            // Returns the instance stored in fragments, so a page that is asked for again gets the
            // same fragment object.
            return fragments.get(position)
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }
}
