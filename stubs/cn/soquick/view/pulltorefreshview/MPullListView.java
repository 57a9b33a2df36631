// Stand-in for the cn.soquick library's pullable list: a ListView that tells when it is scrolled
// to its top or bottom.
package cn.soquick.view.pulltorefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class MPullListView extends ListView implements Pullable {
    private OnContentViewScrollListener contentViewScrollListener;
    private OnRefreshLoadListener refreshLoadListener;

    public MPullListView(Context context) {
        this(context, null);
    }

    public MPullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                View firstView = getChildAt(0);
                if (refreshLoadListener != null && firstView != null) {
                    refreshLoadListener.onContentScroll(firstView.getTop(), canPullDown(), canPullUp());
                }
                if (contentViewScrollListener != null && total > 0 && first + visible >= total && canPullUp()) {
                    contentViewScrollListener.onScrollBottom();
                }
            }
        });
    }

    @Override
    public boolean canPullDown() {
        View first = getChildAt(0);
        return getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= 0);
    }

    @Override
    public boolean canPullUp() {
        View last = getChildAt(getChildCount() - 1);
        return getAdapter() != null && getLastVisiblePosition() == getAdapter().getCount() - 1
                && (last == null || last.getBottom() <= getHeight());
    }

    @Override
    public void moveToBottom() {
        if (getAdapter() != null) setSelection(getAdapter().getCount() - 1);
    }

    @Override
    public void setOnContentViewScrollListener(OnContentViewScrollListener listener) {
        contentViewScrollListener = listener;
    }

    @Override
    public void setOnRefreshLoadListener(OnRefreshLoadListener listener) {
        refreshLoadListener = listener;
    }
}
