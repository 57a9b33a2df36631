/*
 * Shows three coupon lists in a swipeable pager, with a row of three radio tabs and a sliding
 * indicator bar underneath. initUI sizes the bar to one third of the screen width, builds three
 * CouponListFragment pages that differ only in their "mode" argument ("0", "1", "2"), and wires
 * the pager and the tabs together. A tab click moves the pager, and a swipe checks the matching
 * radio and slides the bar. Tab index, pager position and fragment list index must stay aligned,
 * because each is used directly as an index into the others.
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
import com.calsatro.mall.view.fragment.CouponListFragment
import kotlinx.android.synthetic.main.activity_coupon_list.*
import org.json.JSONObject

/**
 * 优惠券
 */
class CouponListActivity : Base3Activity() {

    /**
     * 屏幕宽度
     */
    private var screenWidth = 0

    /**
     * 滚动条宽度
     */
    private var mScrollBarWidth = 0

    /**
     * 存放RadioButton的数组
     */
    private var mRadios = arrayOfNulls<RadioButton>(3)

    /**
     * fragment列表
     */
    private var fragments = ArrayList<Fragment>()

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The synthetic view properties read in initUI resolve against this layout, so it must be
        // set before they are touched.
        setContentView(R.layout.activity_coupon_list)
    }

    override fun initUI() {
        mRadios[0] = mRadio0
        mRadios[1] = mRadio1
        mRadios[2] = mRadio2
        // Checks the first tab so it matches the pager, which starts on page 0.
        mRadios[0]?.isChecked = true
        val dm = ActivityUtil.getDisplayMetrics(context)
        screenWidth = dm.widthPixels
        // For example, a 1080 px wide screen gives a 360 px bar, exactly one tab wide.
        mScrollBarWidth = screenWidth / 3
        var lp = mScrollBar.layoutParams as FrameLayout.LayoutParams
        lp.width = mScrollBarWidth
        mScrollBar.layoutParams = lp

        val fragment1 = CouponListFragment()
        val bundle1 = Bundle()
        bundle1.putString("mode", "0")
        fragment1.arguments = bundle1
        val fragment2 = CouponListFragment()
        val bundle2 = Bundle()
        bundle2.putString("mode", "1")
        fragment2.arguments = bundle2
        val fragment3 = CouponListFragment()
        val bundle3 = Bundle()
        bundle3.putString("mode", "2")
        fragment3.arguments = bundle3
        fragments.add(fragment1)
        fragments.add(fragment2)
        fragments.add(fragment3)

        val adapter = FragmentAdapter(this.supportFragmentManager)
        mViewPager.adapter = adapter
        // With only three pages, a limit of 3 keeps every fragment alive, so switching tabs does
        // not recreate any list.
        mViewPager.offscreenPageLimit = 3
        mViewPager.addOnPageChangeListener(PageChangeListener())
        adapter.notifyDataSetChanged()

        mRadios[0]!!.setOnClickListener(OnTabViewClickListener())
        mRadios[1]!!.setOnClickListener(OnTabViewClickListener())
        mRadios[2]!!.setOnClickListener(OnTabViewClickListener())

        mLayoutBack.setOnClickListener { finish() }

    }

    override fun onResult(respResult: Int, datas: Any, result: JSONObject?, tag: Any) {

    }

    /**
     * View点击监听器
     */
    private inner class OnTabViewClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // Dispatches by view id; an id not listed here does nothing.
            when (v!!.id) {
                R.id.mRadio0 -> {
                    mRadios[0]!!.isChecked = true
                    mViewPager.currentItem = 0
                }
                R.id.mRadio1 -> {
                    mRadios[1]!!.isChecked = true
                    mViewPager.currentItem = 1
                }
                R.id.mRadio2 -> {
                    mRadios[2]!!.isChecked = true
                    mViewPager.currentItem = 2
                }
            }
        }
    }

    /**
     * viewPager适配器
     */
    private inner class FragmentAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            // Hands back the instance built in initUI, so page order and count follow the
            // fragments list.
            return fragments.get(position)
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }

    /**
     * view改变监听器
     */
    private inner class PageChangeListener : ViewPager.OnPageChangeListener {

        override fun onPageScrollStateChanged(arg0: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // The margin follows the finger: position 1 with offset 0.5 and a 360 px bar gives 540
            // px, halfway between the second and third tabs.
            val leftMargin = ((position + positionOffset) * mScrollBarWidth).toInt()
            val lp = mScrollBar.layoutParams as FrameLayout.LayoutParams
            lp.leftMargin = leftMargin
            mScrollBar.layoutParams = lp
        }

        override fun onPageSelected(position: Int) {
            // The pager position indexes mRadios directly, so the page count must not exceed the
            // three radios.
            mRadios[position]!!.isChecked = true
        }
    }
}
