/*
 * Shows a paged list of article entries in an XListView with pull-to-refresh and load-more.
 * onRefresh fetches page 0 and replaces the rows. onLoadMore fetches curPage + 1 and appends it,
 * advancing curPage only when rows arrive. Both callbacks call onLoad first to stop the list's
 * indicators. The datas list is shared with the inner adapter, which binds the title, author, view
 * count and image for each entry. A tap opens either a detail screen by id or a web page by URL.
 */
package com.melmebex.taobaoer.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jimiws.ppx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.melmebex.taobaoer.data.HttpHelper;
import com.melmebex.taobaoer.data.entity.GoodContentData;
import com.melmebex.taobaoer.data.http.UserApiV2;
import com.melmebex.taobaoer.ui.activity.GoodContentInfoActivity;
import com.melmebex.taobaoer.ui.activity.WebActivity;
import com.melmebex.taobaoer.ui.view.widget.XListView;
import com.melmebex.taobaoer.utils.Common;

import java.util.ArrayList;

public class GoodContentFragment extends Fragment implements XListView.IXListViewListener {

    /**
     * Created in onCreate, before onCreateView hands it to the list.
     */
    private MyAdpter mAdpter;

    /**
     * Shared by every row image: ban_4 is shown while loading, for an empty URI and on failure,
     * and images are cached in memory and on disk.
     */
    private DisplayImageOptions options;

    /**
     * Last page merged into the list. It is set to 0 by initList and by each successful refresh.
     */
    private int curPage;

    /**
     * Read by MyAdpter; null means no rows.
     */
    private ArrayList<GoodContentData> datas;

    private XListView mListView;

    public static GoodContentFragment create() {
        GoodContentFragment f = new GoodContentFragment();
        return f;
    }

    /**
     * Create a new instance of MyNextFragment that will be initialized
     * with the given arguments.
     */
    public static MyNextFragment newInstance(int type) {
        // Sets curType straight on the new MyNextFragment instead of passing it through arguments.
        MyNextFragment f = new MyNextFragment();

        f.curType = type;

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mAdpter = new MyAdpter();
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ban_4)
                .showImageForEmptyUri(R.mipmap.ban_4).showImageOnFail(R.mipmap.ban_4).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();

    }

    private void initList(View view){
        curPage = 0;

        mListView = (XListView) view.findViewById(R.id.listview);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setAutoLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(Common.getTime());
        mListView.setAdapter(mAdpter);
        mListView.setFooterTxt("");

        // Posted to run 100 ms later instead of being called here, so autoRefresh runs after
        // onCreateView has returned the view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.autoRefresh();
            }
        }, 100);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with a null parent, so the root layout's layout_* attributes are not applied
        // against container.
        View v = inflater.inflate(R.layout.fragment_goodcontent, null);

        initList(v);

        return v;
    }

    /**
     * Replaces the reference outright. Passing null empties the adapter.
     */
    public void updataDatas(ArrayList<GoodContentData> data){

        datas = data;

        mAdpter.notifyDataSetChanged();
    }

    /**
     * The first batch becomes the list itself, and later batches are added into that same list
     * object.
     */
    public void addDatas(ArrayList<GoodContentData> goodsData) {

        if(datas == null){
            datas = goodsData;
        }else{
            datas.addAll(goodsData);
        }

        mAdpter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Reset on success only, so load-more counts on from page 0 once the list is replaced.
        UserApiV2.goodContentList(getActivity(), 0, new HttpHelper.OnGoodContentListListener() {
            @Override
            public void onResult(int code, ArrayList<GoodContentData> datas) {

                // Runs before the code check, so the indicators stop on failed responses too.
                onLoad();

                // Any code other than 1 leaves the current rows, footer and page unchanged.
                if (code == 1) {
                    curPage = 0;

                    if (datas != null && datas.size() != 0) {

                        updataDatas(datas);
                    } else {

                        // A null or empty first page clears every row and shows the end-of-list
                        // footer.
                        updataDatas(null);

                        mListView.setFooterTxt("没有更多啦~");
                    }
                }
            }
        });
    }

    @Override
    public void onLoadMore() {

        // Example: after two successful loads curPage is 2, so this requests page 3. If page 3
        // fails or is empty, curPage stays 2 and the next attempt asks for page 3 again.
        final int page = curPage + 1;

        UserApiV2.goodContentList(getActivity(), page, new HttpHelper.OnGoodContentListListener() {

            @Override
            public void onResult(int code, ArrayList<GoodContentData> datas) {

                onLoad();

                if (code == 1) {

                    if (datas != null && datas.size() > 0) {

                        curPage = page;

                        addDatas(datas);

                    } else{

                        mListView.setFooterTxt("没有更多啦~");
                    }
                }
            }
        });
    }

    /**
     * Stops both indicators whichever one is running, and stamps the current time as the last
     * refresh.
     */
    public void onLoad() {

        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(Common.getTime());
    }

    public class MyAdpter extends BaseAdapter implements View.OnClickListener{

        @Override
        public int getCount() {
            return datas != null? datas.size(): 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the entry.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;

            // The holder is built once per inflated row and kept in the view's default tag.
            if (view == null) {

                view = LayoutInflater.from(getActivity()).inflate(R.layout.view_item_goodcontent, null);

                ViewHolder vh = new ViewHolder();
                vh.title = (TextView)view.findViewById(R.id.tvArticleTitle);
                vh.author = (TextView)view.findViewById(R.id.tvArticleAuthor);
                vh.seecount = (TextView)view.findViewById(R.id.tvArticleViewCount);
                vh.img = (ImageView) view.findViewById(R.id.ivArticlePic);

                view.setTag(vh);
            }

            ViewHolder vh = (ViewHolder) view.getTag();

            GoodContentData data =(GoodContentData) datas.get(position);

            vh.title.setText(data.getTitle());
            vh.author.setText(data.getAuthor());
            vh.seecount.setText(String.valueOf(data.getViewCount()));

            ImageLoader.getInstance().displayImage(data.getPicUrl(), vh.img, options);

            // The entry is stored under a keyed tag, apart from the holder tag, so onClick can
            // find it without a position.
            view.setTag(R.layout.view_item_goodcontent, data);
            view.setOnClickListener(this);

            return view;
        }

        @Override
        public void onClick(View v) {

            // Logged on every row tap, before the tag is checked.
            MobclickAgent.onEvent(getActivity(),"click_articles_specific");

            GoodContentData info = (GoodContentData) v.getTag(R.layout.view_item_goodcontent);

            if(info != null){
                
                // A null, empty or literal "null" URL opens GoodContentInfoActivity with the title
                // and id. Any other URL opens WebActivity with the title and url.
                if(info.getUrl() == null || info.getUrl().equals("") || info.getUrl().equals("null")){
                    
                    Intent intent = new Intent(getActivity(), GoodContentInfoActivity.class);
                    intent.putExtra("name",info.getTitle());
                    intent.putExtra("id",info.getId());
                    startActivity(intent);
                }else{

                    Intent intent =new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("title", info.getTitle());
                    intent.putExtra("url", info.getUrl());
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Holds the four child views so findViewById runs only once per inflated row.
     */
    private static class ViewHolder {
        TextView title;
        TextView author;
        TextView seecount;
        ImageView img;
    }
}
