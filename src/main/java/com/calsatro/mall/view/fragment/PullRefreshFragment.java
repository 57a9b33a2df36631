/*
 * Base class for fragments that show a paged pull-to-refresh list. On the first onActivityCreated,
 * it takes the subclass's content view, finds its PullToRefreshListView and registers itself as
 * the refresh and load listener. It then lets the subclass set up its views and, if the subclass
 * asks, loads the first page. After that, pull events drive loadData: a refresh starts from page
 * 1, and load-more asks for the next page while pageIndex is below totalPages. Only subclasses can
 * update totalPages.
 */
package com.calsatro.mall.view.fragment;

import android.os.Bundle;
import android.view.View;

import cn.soquick.view.listview.PullToRefreshListView;
import cn.soquick.view.pulltorefreshview.MPullListView;
import cn.soquick.view.pulltorefreshview.OnRefreshLoadListener;
import cn.soquick.view.pulltorefreshview.Operation;

import com.jimiws.push.R;
import com.calsatro.mall.net.BaseMallCallback;

/**
 * 拉动刷新
 *
 */
public abstract class PullRefreshFragment extends ShareDialogFragment implements OnRefreshLoadListener, BaseMallCallback {

    protected int pageIndex = 1;
    protected boolean loading = false;
    protected int totalPages = 0;

    private boolean initialized = false;//是否已经加载完毕
    private View rootView;

    protected PullToRefreshListView listView;
    protected MPullListView pullListView;


    protected abstract View createContentView();//创建内容视图

    protected abstract boolean shouldLoadOnStart();//是否需要开始的时候加载数据

    protected abstract void setupViews();// 设置视图

    protected abstract void loadData(Operation operation);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The flag limits setup and the first load to one run per fragment instance, even if
        // onActivityCreated is called again.
        if (!initialized)
        {
            initialized = true;

            rootView = createContentView();
            // createContentView must return a view that contains mPtrListView. listView is set
            // before setupViews, so subclasses can use it there.
            listView = (PullToRefreshListView)rootView.findViewById(R.id.mPtrListView);
            pullListView = (MPullListView)listView.getPullListView();
            listView.setOnRefreshLoadListener(this);

            setupViews();

            //加载数据
            if(shouldLoadOnStart())
            {
                loadData(Operation.REFRESH);
            }
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadData(Operation.REFRESH);
    }

    @Override
    public void onLoadMore() {
        // While totalPages is still 0, load-more requests nothing.
        if (pageIndex < totalPages) {
            pageIndex++;
            loadData(Operation.LOAD);
        }
    }

    @Override
    public void onPullPercent(float percentage, boolean isUp, boolean isDone) {

    }

    @Override
    public void onPullOffset(float angle, float totalHeight, int action) {

    }

    @Override
    public void onPullEnd(int action) {

    }

    @Override
    public void onPullStart(int which) {

    }
}
