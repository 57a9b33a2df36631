/*
 * Shows the guide pictures in a pager and opens the main screen from a button. The adapter builds
 * each page on demand as a plain image view, and the page listener shows the enter button only
 * while the last page is selected. The enter button is the only way this code leaves the guide.
 */
package com.melmebex.taobaoer.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.jimiws.push.R

/**
 * The guide that a new install, or a new version, shows once before the main screen: a few pages
 * to swipe, the last with a button into the app.
 */
class GuideActivity : NavBarActivity() {

    /**
     * One guide page per drawable; the pager's page count and the last-page test both follow this
     * array's size.
     */
    private val pages = intArrayOf(R.mipmap.guide_1, R.mipmap.guide_2, R.mipmap.guide_3)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        val enter = findViewById<TextView>(R.id.tvEnter)
        val pager = findViewById<ViewPager>(R.id.guidePager)
        // The pager builds each page when it needs it.
        pager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = pages.size

            // The page key returned by instantiateItem is the image view itself, so the view and
            // its key are matched by identity.
            override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = ImageView(container.context)
                image.scaleType = ImageView.ScaleType.CENTER_CROP
                image.setImageResource(pages[position])
                container.addView(image)
                return image
            }

            // Removing the view here keeps the pager from stacking old pages in the container.
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Not called for the page shown at start, so before any swipe the button keeps the
            // visibility it has in the layout.
            override fun onPageSelected(position: Int) {
                enter.visibility = if (position == pages.size - 1) View.VISIBLE else View.GONE
            }
        })
        // finish takes the guide off the back stack, so Back from the main screen does not return
        // here.
        enter.setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }
}
