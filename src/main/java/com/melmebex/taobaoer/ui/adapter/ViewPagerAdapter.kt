/*
 * Pages a fixed list of views. Each page is added to the ViewPager when instantiated and removed
 * when destroyed, and the view itself is the page key. The last page's enter image saves the hasIn
 * flag, opens MainActivity and finishes the host.
 */
package com.melmebex.taobaoer.ui.adapter

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import com.jimiws.push.R
import com.melmebex.taobaoer.ui.activity.MainActivity
import com.melmebex.taobaoer.utils.SharePrenerceUtil

/**
* ViewPager 适配
 */

class ViewPagerAdapter(private val views: List<View>?, private val activity: Activity) : PagerAdapter() {

    override fun getCount(): Int {
        // A null list shows no pages.
        return views?.size ?: 0
    }

    override fun destroyItem(container: View, position: Int, `object`: Any) {
        (container as ViewPager).removeView(views!![position])
    }

    override fun startUpdate(container: View) {

    }

    /**
     * The returned view doubles as the key that isViewFromObject compares by identity.
     */
    override fun instantiateItem(container: View, position: Int): Any {
        (container as ViewPager).addView(views!![position], 0)

        // Only the last page gets the click handler, e.g. position 2 of three views; the lookup
        // runs over the whole pager.
        if (position == views.size - 1) {
            val view = container.findViewById<View>(R.id.enter) as ImageView
            view.setOnClickListener {
                SharePrenerceUtil.saveBolData(activity, "hasIn", true)
                goHome()
            }
        }
        return views[position]

    }

    private fun goHome() {
        // 跳转
        val intent = Intent(activity, MainActivity::class.java)
        activity.startActivity(intent)
        // Finishing the host keeps Back from MainActivity from returning here.
        activity.finish()
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun finishUpdate(container: View) {
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
    }

    /**
     * Nothing is saved, so restoreState has nothing to read.
     */
    override fun saveState(): Parcelable? {
        return null
    }
}
