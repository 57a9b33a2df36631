package com.melmebex.taobaoer.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calsatro.mall.view.weidget.FullListView;

/**
 * The coupon part's name for a list that shows all its rows inside a scrolling view: the mall's
 * FullListView.
 */
public class ListViewForScrollView extends FullListView {
    public ListViewForScrollView(Context context) {
        super(context);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
