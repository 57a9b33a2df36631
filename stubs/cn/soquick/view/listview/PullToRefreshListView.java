// Stand-in for the cn.soquick library's pull-to-refresh list: a swipe-refresh container around
// the list that the layout puts in it (a plain pullable list when it puts none). Pulling down
// asks for a refresh; reaching the bottom asks for the next page while loading is enabled.
package cn.soquick.view.listview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import cn.soquick.view.pulltorefreshview.MPullListView;
import cn.soquick.view.pulltorefreshview.OnRefreshLoadListener;
import cn.soquick.view.pulltorefreshview.Pullable;

public class PullToRefreshListView extends SwipeRefreshLayout {
    private OnRefreshLoadListener listener;
    private boolean enableLoad = true;
    private boolean loading;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(() -> {
            if (listener != null) listener.onRefresh();
        });
    }

    /** The list inside; one is made when the layout gives none. */
    public ListView getPullListView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ListView) return (ListView) child;
        }
        MPullListView list = new MPullListView(getContext());
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return list;
    }

    public void setOnRefreshLoadListener(OnRefreshLoadListener listener) {
        this.listener = listener;
        ListView list = getPullListView();
        if (list instanceof Pullable) {
            ((Pullable) list).setOnRefreshLoadListener(listener);
            ((Pullable) list).setOnContentViewScrollListener(() -> {
                if (enableLoad && !loading && !isRefreshing() && this.listener != null) {
                    loading = true;
                    this.listener.onLoadMore();
                }
            });
        }
    }

    public void setEnableLoad(boolean enable) {
        enableLoad = enable;
    }

    public void setEnableRefresh(boolean enable) {
        setEnabled(enable);
    }

    public void refreshComplete() {
        setRefreshing(false);
    }

    public void stopRefresh() {
        setRefreshing(false);
    }

    public void loadComplete() {
        loading = false;
    }

    public void stopLoadMore() {
        loading = false;
    }

    public void stopLoad() {
        loading = false;
    }
}
