/*
 * Shows the withdrawal history as a paged pull-to-refresh list under a three-column header.
 * onCreate makes this activity the XListView's listener and starts an automatic refresh 100 ms
 * later. onRefresh fetches page 0 and replaces the rows, and onLoadMore fetches the next page and
 * appends it. Both result callbacks first call onLoad to stop the list's indicators, and
 * updateDatas is where dlRewardDatas changes and the adapter is told to redraw.
 */
package com.melmebex.taobaoer.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jimiws.ppx.R;
import com.melmebex.taobaoer.data.HttpHelper;
import com.melmebex.taobaoer.data.entity.TxHisData;
import com.melmebex.taobaoer.data.http.UserApi;
import com.melmebex.taobaoer.ui.view.widget.XListView;
import com.melmebex.taobaoer.utils.Common;
import com.melmebex.taobaoer.utils.StringUtil;

import java.util.ArrayList;

public class TxHisActivity extends NavBarActivity implements XListView.IXListViewListener {

    /**
     * Rows shown by the adapter. Stays null until the first non-empty refresh, is replaced by each
     * later refresh and is extended by load-more.
     */
    private ArrayList<TxHisData> dlRewardDatas;
    /**
     * Index of the last page that loaded rows. Reset to 0 on refresh and advanced only when a
     * later page returns data.
     */
    private int page;
    private XListView mListView;
    private MyAdpter adpter;
    /**
     * Holds the three text views of a row so a recycled row skips findViewById.
     */
    private static class ViewHolder {
        TextView time;
        TextView jine;
        TextView status;
    }

    public class MyAdpter extends BaseAdapter {

        @Override
        public int getCount() {
            // Gives 0 while nothing has loaded, so the list is empty before the first response.
            int cnt = 0;
            if (dlRewardDatas != null && dlRewardDatas.size() > 0) {
                cnt = dlRewardDatas.size();
            }
            return cnt;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder = null;
            // A row is inflated and its views looked up only when there is no view to recycle. In
            // both cases the holder is then read back from the tag.
            if (view == null) {
                view = LayoutInflater.from(TxHisActivity.this).inflate(R.layout.view_item_dlreward, null);
                holder = new ViewHolder();
                holder.time = (TextView) view.findViewById(R.id.phone);
                holder.jine = (TextView) view.findViewById(R.id.name);
                holder.status = (TextView) view.findViewById(R.id.money);
                view.setTag(holder);
            }
            holder = (ViewHolder) view.getTag();
            TxHisData data = dlRewardDatas.get(position);
            holder.time.setText(data.getTime());
            holder.jine.setText(StringUtil.floatStr(data.getMoney()) + "元");
            holder.status.setText(data.getStatus());
            return view;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dailireward);
        TextView txt1 = (TextView) findViewById(R.id.txt1);
        TextView txt2 = (TextView) findViewById(R.id.txt2);
        TextView txt3 = (TextView) findViewById(R.id.txt3);
        txt1.setText("提现时间");
        txt2.setText("金额");
        txt3.setText("状态");
        setNavType("back", "提现记录", null);
        mListView = (XListView) findViewById(R.id.listview);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setAutoLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(Common.getTime());
        adpter = new MyAdpter();
        mListView.setAdapter(adpter);
        mListView.setFooterTxt("");
        // autoRefresh is posted with a delay rather than called directly, so it runs after
        // onCreate has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.autoRefresh();
            }
        }, 100);
    }

    /**
     * With isAdd true and rows already present, the new rows are appended. Otherwise the given
     * list object itself becomes the data.
     */
    public void updateDatas(ArrayList<TxHisData> datas, boolean isAdd) {
        if (dlRewardDatas != null && isAdd) {
            dlRewardDatas.addAll(datas);
        } else {
            dlRewardDatas = datas;
        }
        adpter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Resetting the page before the request makes a later load-more ask for page 1.
        page = 0;
        UserApi.txHisList(this, page, new HttpHelper.OnTxHisListener() {
            @Override
            public void onResult(final int code, final ArrayList<TxHisData> datas) {
                onLoad();
                // Only code 1 changes the list. An empty page keeps the current rows and shows the
                // end-of-list footer, and any other code only stops the indicators.
                if (code == 1) {
                    if (datas != null && datas.size() > 0) {
                        updateDatas(datas, false);
                    } else {
                        mListView.setFooterTxt("没有更多啦~");
                    }
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // The next page is held in tmp and written to page only on a non-empty result, so a failed
        // or empty load retries the same page. Example: after page 2 has loaded, tmp is 3; if page
        // 3 comes back empty, page stays 2.
        final int tmp = page + 1;
        UserApi.txHisList(this, tmp, new HttpHelper.OnTxHisListener() {
            @Override
            public void onResult(final int code, final ArrayList<TxHisData> datas) {
                onLoad();
                if (code == 1) {
                    if (datas != null && datas.size() > 0) {
                        page = tmp;
                        updateDatas(datas, true);
                    } else {
                        mListView.setFooterTxt("没有更多啦~");
                    }
                }
            }
        });
    }

    /**
     * Runs first in every result callback, whatever the code, so the spinners stop even when a
     * request fails.
     */
    public void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(Common.getTime());
    }
}
