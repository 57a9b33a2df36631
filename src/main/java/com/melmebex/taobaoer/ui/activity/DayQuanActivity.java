/*
 * Shows a paged list backed by QuanListAdpter inside a pull-to-refresh XListView. onRefresh
 * fetches page 0 and replaces the adapter's data. onLoadMore fetches curPage + 1 and appends the
 * results. Both end in onLoad, which stops the indicators and picks the footer text based on
 * whether the page held at least 5 items. The first refresh is posted 50 ms after onCreate.
 */
package com.melmebex.taobaoer.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageButton;

import com.jimiws.ppx.R;
import com.melmebex.taobaoer.data.HttpHelper;
import com.melmebex.taobaoer.data.entity.DayQuanData;
import com.melmebex.taobaoer.data.http.UserApi;
import com.melmebex.taobaoer.ui.adapter.QuanListAdpter;
import com.melmebex.taobaoer.ui.view.ListScrollTopListener;
import com.melmebex.taobaoer.ui.view.widget.XListView;
import com.melmebex.taobaoer.utils.Common;

import java.util.ArrayList;

public class DayQuanActivity extends NavBarActivity implements XListView.IXListViewListener {
    private XListView xListView;
    private QuanListAdpter adpter;
    /**
     * Index of the last page loaded; onRefresh resets it to 0.
     */
    private int curPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dayqaun);
        setNavType("back", "每日发圈", null);

        xListView = (XListView) findViewById(R.id.listview);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        xListView.setAutoLoadEnable(false);
        xListView.setXListViewListener(this);
        xListView.setRefreshTime(Common.getTime());
        adpter = new QuanListAdpter(this);
        xListView.setAdapter(adpter);
        xListView.setFooterTxt("");

        final ImageButton img = (ImageButton) findViewById(R.id.toTop);
        xListView.setOnScrollListener(new ListScrollTopListener(this, img, xListView));
        // Posting the call makes autoRefresh run after onCreate has returned rather than inside
        // it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                xListView.autoRefresh();
            }
        }, 50);
    }

    @Override
    public void onRefresh() {
        curPage = 0;
        UserApi.dayQuan(this, curPage, new HttpHelper.OnDayQuanListener() {
            @Override
            public void onResult(int state, ArrayList<DayQuanData> dayQuanDatas) {
                if (state == 1) {
                    adpter.updataDatas(dayQuanDatas);
                    // Five or more items count as a full page. For example, 5 items keep the "load
                    // more" footer, while 3 items show "no more".
                    if (dayQuanDatas != null && dayQuanDatas.size() >= 5) {
                        onLoad(1);
                    } else {
                        onLoad(0);
                    }
                } else {
                    // A failed state still shows the "load more" footer, so the user can pull
                    // again to retry.
                    onLoad(1);
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // The next page is held in a local variable, and curPage is advanced only inside the
        // answer, so a failed request retries the same page.
        final int page = curPage + 1;
        UserApi.dayQuan(this, page, new HttpHelper.OnDayQuanListener() {
            @Override
            public void onResult(int state, ArrayList<DayQuanData> dayQuanDatas) {
                if (state == 1) {
                    adpter.addGoodsDatas(dayQuanDatas);
                    if (dayQuanDatas != null && dayQuanDatas.size() >= 5) {
                        curPage = page;
                        onLoad(1);
                    } else {
                        onLoad(0);
                        // A short but non-null page still advances curPage, while null leaves it
                        // unchanged. For example, with curPage 2, a request for page 3 that
                        // returns 2 items sets curPage to 3 and shows "no more".
                        if (dayQuanDatas != null)
                            curPage = page;
                    }
                } else {
                    onLoad(1);
                }
            }
        });
    }

    /**
     * isMore 1 means more may follow; any other value shows the end-of-list footer.
     */
    public void onLoad(int isMore) {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime(Common.getTime());
        if (isMore == 1) {
            xListView.setFooterTxt("上拉加载更多~");
        } else {
            xListView.setFooterTxt("没有更多啦~");
        }
    }
}
