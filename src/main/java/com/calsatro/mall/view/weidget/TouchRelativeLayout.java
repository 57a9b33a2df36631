/*
 * Overrides setPressed so that the press state also drives the layout's alpha, dimming the layout
 * and its children together.
 */
package com.calsatro.mall.view.weidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A layout that dims while it is pressed.
 */
public class TouchRelativeLayout extends RelativeLayout {
    public TouchRelativeLayout(Context context) {
        super(context);
    }

    public TouchRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Pressed draws at 0.6 opacity; releasing restores full opacity 1.
        setAlpha(pressed ? 0.6f : 1f);
    }
}
