/*
 * Fills mRadioGroupContent with one equal-width text tab per label in names, first tab selected;
 * tapping a tab selects it and deselects every other child.
 */
package com.melmebex.taobaoer.ui.activity

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.jimiws.ppx.R
import com.melmebex.taobaoer.utils.ViewUtils

class ATest : Activity() {
    internal var mRadioGroupContent: LinearLayout? = null

    private fun initTabColumn() {

        // Clearing first stops repeated calls from stacking duplicate tabs.
        mRadioGroupContent!!.removeAllViews()
        val count = names.size

        val status_titles = names

        // Each tab takes an equal share of the screen width
        val params = LinearLayout.LayoutParams(
            ViewUtils.getDisplayMetrics(this).widthPixels
                    / status_titles.size, LinearLayout.LayoutParams.MATCH_PARENT
        )
        for (i in 0 until count) {
            val local = View.inflate(this, R.layout.tab_top_explosive, null) as TextView
            local.setText(status_titles[i])
            // Only the tapped tab stays selected
            local.setOnClickListener { v ->
                val count = mRadioGroupContent!!.childCount
                for (i in 0 until count) {
                    val view = mRadioGroupContent!!.getChildAt(i)
                    // Identity comparison, so tapping the already selected tab leaves it selected.
                    view.isSelected = view === v
                }
            }
            if (i == 0) {
                local.isSelected = true
            }
            // Index i keeps tab order matching names; four labels on a 1080-pixel-wide screen give
            // 270-pixel tabs.
            mRadioGroupContent!!.addView(local, i, params)
        }

    }

    /**
     * The array size sets both the tab count and the width divisor.
     */
    private val names = arrayOf("未付款", "未消费", "已消费", "退款")
}
