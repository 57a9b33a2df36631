package com.melmebex.taobaoer.ui.activity

import android.view.View
import com.melmebex.taobaoer.widget.TitleBar

/** A text button on the right of the title bar. */
class RightBntAction(private val listener: NavBarActivity.OnRightBntListener?, private val title: String,
                     private val text: String) : TitleBar.Action {
    override fun getText(): String = text

    override fun getDrawable(): Int = 0

    override fun performAction(view: View) {
        listener?.onClick(view)
    }
}

/** The share button of the title bar. */
class ShareAction(private val listener: NavBarActivity.OnBarListener?, private val text: String) : TitleBar.Action {
    override fun getText(): String = text

    override fun getDrawable(): Int = 0

    override fun performAction(view: View) {
        listener?.onClick(view.id)
    }
}

/** The refresh button of the title bar. */
class RefreshAction(private val listener: NavBarActivity.OnBarListener?, private val icon: Int) : TitleBar.Action {
    override fun getText(): String = ""

    override fun getDrawable(): Int = icon

    override fun performAction(view: View) {
        listener?.onClick(view.id)
    }
}

/** The sign-in button of the title bar. */
class SignAction(private val listener: NavBarActivity.OnBarListener?, private val icon: Int) : TitleBar.Action {
    override fun getText(): String = ""

    override fun getDrawable(): Int = icon

    override fun performAction(view: View) {
        listener?.onClick(view.id)
    }
}
