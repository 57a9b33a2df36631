/*
 * Base activity that styles a shared title bar found in the subclass layout and reports resume and
 * pause to the analytics agent. The bar is looked up lazily and cached; setTitle and setNavType go
 * through that lookup, but addRightBnt reads the cached field directly. setNavType resets the bar
 * and applies one of several preset layouts chosen by a tag string. Back buttons call
 * onTopBackClick, which subclasses may override.
 */
package com.melmebex.taobaoer.ui.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jimiws.push.R
import com.umeng.analytics.MobclickAgent
import com.melmebex.taobaoer.utils.Common
import com.melmebex.taobaoer.widget.TitleBar

/**
 * 具有标题栏的Actiivty
 */
abstract class NavBarActivity : SupportActivity() {

    private var titleBar: TitleBar? = null        //标题栏
    private var contentRootView: ViewGroup? = null    //根视图容器
    /**
     * Last title given to setTitle or setNavType; setNavType stores it even when it is null.
     */
    @JvmField
    var curTitle: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Finds the bar on the first call and caches it. The cast throws if the layout has no
     * R.id.title_bar, so call it only after setContentView.
     */
    fun getTitleBar(): TitleBar {
        if (titleBar == null) {
            titleBar = findViewById<View>(R.id.title_bar) as TitleBar
        }
        return titleBar as TitleBar
    }

    fun setTitle(str: String) {
        curTitle = str
        getTitleBar().title = str
    }

    /**
     * Reads the cached bar, so getTitleBar, setTitle or setNavType must have run first. Returns
     * the view that addAction created, cast to TextView.
     */
    fun addRightBnt(title: String, lisenter: OnRightBntListener?): TextView {
        return titleBar!!.addAction(RightBntAction(lisenter, title, title)) as TextView
    }

    /**
     * 通用调用接口：
     *
     * @param tag            back_share:返回键和分享，隐藏栏：不显示任何东西
     */
    fun setNavType(tag: String, title: String?, lisenter: OnBarListener?) {
        var typeStr = tag
        this.curTitle = title
        val bar = getTitleBar()
        // Every tag starts from this common state: visible, non-immersive, banner background and
        // white action text. Each branch below may then change the background, title colour and
        // actions.
        bar.isImmersive = false

        bar.visibility = View.VISIBLE
        bar.setBackgroundResource(R.drawable.mine_banner_bg)

        // -0x1 is the ARGB int 0xFFFFFFFF, which is opaque white.
        bar.actionTextColor = -0x1

        bar.resetBar()
        bar.centerFull = false
        // The title colour is set to white only when a title is given; a null title leaves the
        // bar's current title text.
        if ("back" == typeStr) {
            bar.customTitle = null
            if (title != null) {
                bar.title = title
                bar.titleColor = -0x1
            }

            bar.leftImageResource = R.mipmap.back
            bar.leftText = ""
            bar.setLeftClickListener { onTopBackClick() }
        } else if ("back_share" == typeStr) {
            bar.customTitle = null
            if (title != null) {
                bar.title = title
                bar.titleColor = -0x1
            }

            bar.leftImageResource = R.mipmap.back
            bar.leftText = ""
            bar.setLeftClickListener { onTopBackClick() }
            bar.addAction(ShareAction(lisenter, "分享"))
        } else if ("back_shuaxin" == typeStr) {
            // The light variants (back_shuaxin, back_white, back_sign) replace the banner with
            // white and use a dark title colour and the back1 icon.
            bar.setBackgroundColor(-0x1)

            bar.customTitle = null
            if (title != null) {
                bar.title = title
            }
            bar.titleColor = resources.getColor(R.color.color_txt_3)

            bar.leftImageResource = R.mipmap.back1
            bar.leftText = ""
            bar.setLeftClickListener { onTopBackClick() }
            bar.addAction(RefreshAction(lisenter, R.mipmap.ic_refresh))

        } else if ("back_white" == typeStr) {

            bar.setBackgroundColor(-0x1)

            bar.customTitle = null
            if (title != null) {
                bar.title = title
            }
            bar.titleColor = resources.getColor(R.color.color_txt_3)

            bar.leftImageResource = R.mipmap.back1
            bar.leftText = ""
            bar.setLeftClickListener { onTopBackClick() }

        } else if ("user" == typeStr || "none" == typeStr) {
            // "user" and "none" only hide the bar, although curTitle was still updated above.
            bar.visibility = View.GONE
        } else if ("back_sign" == typeStr) {
            bar.setBackgroundColor(-0x1)

            bar.customTitle = null
            if (title != null) {
                bar.title = title
            }
            bar.titleColor = resources.getColor(R.color.color_txt_3)

            bar.leftImageResource = R.mipmap.back1
            bar.leftText = ""
            bar.setLeftClickListener { onTopBackClick() }
            bar.addAction(SignAction(lisenter, R.mipmap.icon_sign))

        } else {
            // Any other tag lands here. The title is set even when null, there is no left icon
            // (resource 0) and no left click listener is set.
            bar.customTitle = null
            bar.title = title

            bar.titleColor = -0x1

            bar.leftImageResource = 0
            bar.leftText = ""
        }


    }

    /**
     * The default back action just finishes the activity.
     */
    open fun onTopBackClick() {
        finish()
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)

        // StartActivity, GuideActivity and IMActivity skip this check. Every other subclass calls
        // showSearchContentIfNeed on each resume.
        if (this is StartActivity || this is GuideActivity || this is IMActivity) {

        } else {
            Common.showSearchContentIfNeed(this)
        }
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
    }

    /**
     * Uses add, so repeated calls stack fragments in id_content. commitAllowingStateLoss lets the
     * commit run after state is saved, but then the fragment may be missing after a restore.
     */
    fun addContentFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
                .add(R.id.id_content, fragment)
                .commitAllowingStateLoss()
    }

    interface OnRightBntListener {
        fun onClick(view: View)
    }

    /**
     * Receives an int id from the share, refresh and sign actions built in setNavType.
     */
    interface OnBarListener {
        fun onClick(id: Int)
    }
}
