/*
 * Puts a text header above a caller's content inside one vertical column, which is the
 * ScrollView's single child. autoRefresh sets refreshing and calls the listener once, stopRefresh
 * clears it, and update redraws the header from that flag and the stored time.
 */
package com.melmebex.taobaoer.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A scrolling page with a refresh header over the content set by setContentView. autoRefresh asks
 * the listener to refresh until stopRefresh; the header says when the last refresh ended.
 */
public class XScrollView extends ScrollView {

    public interface IXScrollViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Holds the header at index 0 and the content after it.
     */
    private final LinearLayout column;
    private final TextView header;
    private IXScrollViewListener listener;
    private boolean pullRefresh = true, refreshing;
    private String refreshTime = "";

    public XScrollView(Context context) {
        this(context, null);
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        header.setPadding(padding, padding, padding, padding);
        column.addView(header);
        addView(column);
        update();
    }

    /**
     * Everything after the header at index 0 is removed first, so a second call replaces the
     * content instead of stacking it under the first.
     */
    public void setContentView(View content) {
        while (column.getChildCount() > 1) column.removeViewAt(1);
        column.addView(content);
    }

    public void setIXScrollViewListener(IXScrollViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefresh = enable;
        update();
    }

    /** This page has no load-more footer; kept for the callers that switch it off. */
    public void setPullLoadEnable(boolean enable) {
    }

    public void setAutoLoadEnable(boolean enable) {
    }

    public void setRefreshTime(String time) {
        // A null time is stored as empty, which update reads as no time, hiding the header unless
        // a refresh runs.
        refreshTime = time == null ? "" : time;
        update();
    }

    public void autoRefresh() {
        // Returns when refresh is off or already running, so onRefresh is not called twice before
        // stopRefresh.
        if (!pullRefresh || refreshing) return;
        refreshing = true;
        update();
        if (listener != null) listener.onRefresh();
    }

    public void stopRefresh() {
        refreshing = false;
        update();
    }

    private void update() {
        header.setVisibility(pullRefresh && (refreshing || !refreshTime.isEmpty()) ? VISIBLE : GONE);
        header.setText(refreshing ? "正在刷新..." : "最后更新：" + refreshTime);
    }
}
