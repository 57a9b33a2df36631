/*
 * Lists invitation rewards in a pull-to-refresh XListView through the inner MyAdpter, which reads
 * the activity's dlRewardDatas field directly. onRefresh fetches page 0 and replaces that list.
 * onLoadMore fetches page + 1 and appends it, advancing page only when rows came back. An empty
 * answer leaves the rows in place and only sets the end-of-list footer. The first refresh is
 * posted 100 ms after onCreate.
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
import com.melmebex.taobaoer.data.entity.DlRewardData;
import com.melmebex.taobaoer.data.http.UserApi;
import com.melmebex.taobaoer.ui.view.widget.XListView;
import com.melmebex.taobaoer.utils.Common;
import com.melmebex.taobaoer.utils.StringUtil;

import java.util.ArrayList;

public class DlRewardActivity extends NavBarActivity implements XListView.IXListViewListener {
    private XListView mListView;

    /**
     * Null until the first non-empty answer arrives; after that it is replaced on refresh and
     * extended on load more.
     */
    private ArrayList<DlRewardData> dlRewardDatas;
    private MyAdpter adpter;

    /**
     * Last page loaded; reset to 0 by onRefresh.
     */
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dailireward);
        setNavType("back", "我的邀请奖励", null);

        mListView = (XListView) findViewById(R.id.listview);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setAutoLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(Common.getTime());

        adpter = new MyAdpter();
        mListView.setAdapter(adpter);
        mListView.setFooterTxt("");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.autoRefresh();
            }
        }, 100);
    }

    public class MyAdpter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null or empty list yields zero rows, so getView is not asked for any position.
            return dlRewardDatas != null && dlRewardDatas.size() > 0 ?dlRewardDatas.size():0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the reward record.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder vh;
            // A recycled row already carries its ViewHolder as a tag. Both branches read the
            // holder back from the tag below.
            if (convertView == null) {
                view = LayoutInflater.from(DlRewardActivity.this)
                        .inflate(R.layout.view_item_dlreward, null);
                vh = new ViewHolder();

                vh.name = (TextView) view.findViewById(R.id.name);
                vh.phone = (TextView) view.findViewById(R.id.phone);
                vh.money = (TextView) view.findViewById(R.id.money);

                view.setTag(vh);
            } else {
                view = convertView;
            }

            vh = (ViewHolder) view.getTag();
            DlRewardData data = dlRewardDatas.get(position);

            vh.phone.setText(StringUtil.getEncodePhone(data.getPhone()));

            String tmp = data.getName();
            // A missing name, whether null, "" or the text "null", shows a placeholder.
            if(tmp == null || tmp.equals("") || tmp.equals("null")){
                vh.name.setText("暂无");
            }else {
                vh.name.setText(tmp);
            }
            // The amount goes through StringUtil.floatStr and is followed by the yuan unit.
            vh.money.setText(StringUtil.floatStr(data.getMoney())+"元");
            return view;
        }
    }

    /**
     * New rows are appended only when a list already exists and isAdd is true; otherwise the
     * incoming list replaces the field. For example, with the field still null and isAdd true, the
     * answer simply becomes the list.
     */
    public void updateDatas(ArrayList<DlRewardData> datas, boolean isAdd) {
        if(dlRewardDatas != null && isAdd){
            dlRewardDatas.addAll(datas);
        }else {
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
        page = 0;
        UserApi.dlRewardlist(DlRewardActivity.this, page, new HttpHelper.OnDlRewardListener() {
            @Override
            public void onResult(int state, ArrayList<DlRewardData> dlRewardDatas) {
                // The indicators are stopped before state is checked, so they stop on every
                // answer, including failures.
                onLoad();
                if(state == 1){
                    // An empty refresh answer does not clear the old rows; only the footer
                    // changes.
                    if(dlRewardDatas != null && dlRewardDatas.size()>0){
                        updateDatas(dlRewardDatas, false);
                    }else {
                        mListView.setFooterTxt("没有更多啦~");
                    }
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Example: with page 0, page 1 is requested. Four rows set page to 1 and are appended,
        // while no rows leave page at 0 and show "no more".
        final int tmp = page + 1;
        UserApi.dlRewardlist(DlRewardActivity.this, tmp, new HttpHelper.OnDlRewardListener() {
            @Override
            public void onResult(int state,final ArrayList<DlRewardData> dlRewardDatas) {
                onLoad();
                if(state == 1) {
                    if (dlRewardDatas != null && dlRewardDatas.size() > 0) {
                        page = tmp;
                        updateDatas(dlRewardDatas, true);
                    } else {
                        mListView.setFooterTxt("没有更多啦~");
                    }
                }
            }
        });
    }

    /**
     * Leaves the footer text untouched; the callbacks set it when no rows came back.
     */
    public void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(Common.getTime());
    }

    /**
     * Keeps a row's three text views so a recycled row skips the findViewById lookups.
     */
    private static class ViewHolder {
        TextView phone;
        TextView name;
        TextView money;
    }
}
