/*
 * Wraps a ListView with a text header and a text footer, both redrawn by update from the flags and
 * texts. autoRefresh, a tap on the footer or scrolling to the end start a request through the
 * listener. The request's flag stays set until stopRefresh or stopLoadMore, so triggers in between
 * do nothing, and a load never starts while a refresh runs.
 */
package com.melmebex.taobaoer.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with a refresh header and a load-more footer. autoRefresh asks the listener to refresh
 * (the header says when the last refresh ended); the footer, tapped or (with auto load) reached
 * by scrolling, asks it for more. Each request runs until stopRefresh / stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final TextView header;
    private final TextView footer;
    private IXListViewListener listener;
    private boolean pullRefresh = true, pullLoad = true, autoLoad = true;
    private boolean refreshing, loading;
    private String refreshTime = "";
    /**
     * Scrolling can start a load only while this holds the default text; a tap on the footer works
     * with any text.
     */
    private String footerText = "查看更多";

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setPadding(padding, padding, padding, padding);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(padding, padding, padding, padding);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        // Passing false keeps header and footer from being enabled list items, so taps on them are
        // not item clicks.
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
        setOnScrollListener(this);
        // Draws the start state: with no refresh time yet the header is gone, and the default text
        // shows the footer.
        update();
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefresh = enable;
        update();
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoad = enable;
        update();
    }

    public void setAutoLoadEnable(boolean enable) {
        autoLoad = enable;
    }

    public void setRefreshTime(String time) {
        refreshTime = time == null ? "" : time;
        update();
    }

    /** The footer's words when it is not loading; empty hides it. */
    public void setFooterTxt(String text) {
        footerText = text == null ? "" : text;
        update();
    }

    public void autoRefresh() {
        // A second call during a refresh returns here, so the listener hears one onRefresh per
        // stopRefresh.
        if (!pullRefresh || refreshing) return;
        refreshing = true;
        // Putting the default text back lets scrolling start loads again after a caller hid or
        // renamed the footer.
        footerText = "查看更多";
        update();
        if (listener != null) listener.onRefresh();
    }

    private void loadMore() {
        if (!pullLoad || loading || refreshing) return;
        loading = true;
        update();
        if (listener != null) listener.onLoadMore();
    }

    public void stopRefresh() {
        refreshing = false;
        update();
    }

    public void stopLoadMore() {
        loading = false;
        update();
    }

    private void update() {
        // Example: with refresh on, no refresh running and no time set, the header is gone; after
        // setRefreshTime gives a time, it shows that time.
        header.setVisibility(pullRefresh && (refreshing || !refreshTime.isEmpty()) ? VISIBLE : GONE);
        header.setText(refreshing ? "正在刷新..." : "最后更新：" + refreshTime);
        footer.setVisibility(pullLoad && (loading || !footerText.isEmpty()) ? VISIBLE : GONE);
        footer.setText(loading ? "正在加载..." : footerText);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The footer came into view after the rows: with auto load, ask for more.
        if (autoLoad && totalItemCount > 2 && firstVisibleItem + visibleItemCount >= totalItemCount
                && footerText.equals("查看更多")) {
            loadMore();
        }
    }
}
