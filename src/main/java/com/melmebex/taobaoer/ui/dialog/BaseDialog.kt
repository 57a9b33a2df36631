/*
 * Gives dialogs the WheelDialog style and wraps the view from the subclass's contentView() in an
 * inflated FrameLayout when the dialog is created. With alignBottom, the window is pinned to the
 * bottom-left corner with an animation, and the content is stretched so equal margins remain on
 * both sides.
 */
package com.melmebex.taobaoer.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.jimiws.push.R

abstract class BaseDialog @JvmOverloads constructor(context: Context?,
                                                    private var alignBottom: Boolean = false)
    : Dialog(context, R.style.WheelDialog) {

    init {
        if (alignBottom) {
            val params = window!!.attributes
            params.gravity = Gravity.BOTTOM or Gravity.LEFT
            params.y = 5
            params.x = 5
            // Applying the changed params pushes the new gravity and offsets to the window.
            onWindowAttributesChanged(params)
            window!!.setWindowAnimations(R.style.DialogAnim)
        }
    }

    protected abstract fun contentView(): View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = layoutInflater.inflate(R.layout.dialog_base_layout, null) as FrameLayout
        val contentView = contentView()

        if (alignBottom) {
            // displayMetrics gives the full screen width in pixels.
            contentView.minimumWidth = context.resources.displayMetrics.widthPixels - 10
        }

        root.addView(contentView)
        setContentView(root)
    }
}
