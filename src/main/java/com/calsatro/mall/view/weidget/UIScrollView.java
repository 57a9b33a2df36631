/*
 * Hooks ScrollView's onScrollChanged after the superclass has handled it and forwards the offsets
 * to at most one listener; a later setter call replaces the earlier listener, and null turns
 * reporting off.
 */
package com.calsatro.mall.view.weidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that tells a listener each scroll position, with the one before it.
 */
public class UIScrollView extends ScrollView {

    public interface OnUIScrollChangeListener {
        /**
         * startX and startY receive the previous offsets (oldl, oldt), not the position where a
         * scroll gesture began.
         */
        void onScrollChanged(View target, int scrollX, int scrollY, int startX, int startY);
    }

    private OnUIScrollChangeListener listener;

    public UIScrollView(Context context) {
        super(context);
    }

    public UIScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnUIScrollChangeListener(OnUIScrollChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, the view still scrolls; only the report is skipped.
        if (listener != null) {
            listener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
