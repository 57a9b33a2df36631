/*
 * Shows a back-to-top button while the user scrolls a list upward, and hides it when the user
 * scrolls downward or reaches the first row. Clicking the button jumps to the first item. The
 * scroll-state callback sets a flag so that onScroll reacts only to user-driven movement, and
 * onScroll compares the first visible index with the index it stored last time.
 */
package com.melmebex.taobaoer.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageButton;
import android.widget.ListView;

/**
 * 用于列表滚动回顶部的监听器
 */
public class ListScrollTopListener implements OnScrollListener, View.OnClickListener {
    /**
     * Set only during touch scroll or fling, so onScroll ignores moves that happen while the list
     * is idle.
     */
    private boolean scrollFlag = false;                 // 标记是否滑动
    private int lastVisibleItemPosition = 0;            // 标记上次滑动位置

    private Context context;
    private ListView listView;
    private ImageButton toTopBnt;

    public ListScrollTopListener(Context context, ImageButton ib, ListView listView) {
        this.context = context;
        this.toTopBnt = ib;
        this.listView = listView;

        toTopBnt.setOnClickListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                scrollFlag = false;
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                scrollFlag = true;
                break;
            case OnScrollListener.SCROLL_STATE_FLING:
                scrollFlag = true;
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollFlag) {
            // Moving the first row from 5 to 7 hides the button, and moving from 7 to 3 shows it.
            // An unchanged index leaves visibility as it is, and row 0 always hides it.
            if (firstVisibleItem > lastVisibleItemPosition || firstVisibleItem == 0) {
                toTopBnt.setVisibility(View.INVISIBLE);
            } else if (firstVisibleItem < lastVisibleItemPosition) {
                toTopBnt.setVisibility(View.VISIBLE);
            }
            // Updated only while the flag is set, so the baseline is the position from the last
            // user scroll.
            lastVisibleItemPosition = firstVisibleItem;
        }
    }

    private void setListViewPos(int pos) {
        // Hidden before jumping, because onScroll ignores an idle jump and the button would
        // otherwise stay shown at the top.
        toTopBnt.setVisibility(View.INVISIBLE);
        listView.setSelection(pos);
    }

    @Override
    public void onClick(View v) {
        setListViewPos(0);
    }
}
