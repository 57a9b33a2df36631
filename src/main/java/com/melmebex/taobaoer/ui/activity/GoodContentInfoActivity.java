/*
 * Shows a paged list of goods for the content id passed in the launching intent, using a
 * pull-to-refresh XListView. onCreate reads the title and id, then initList wires the list and
 * schedules autoRefresh. onRefresh fetches page 0 and replaces the adapter's goods, while
 * onLoadMore fetches curPage+1 and appends them. Both response handlers call onLoad first to stop
 * the list's refresh and load-more states, and curPage advances only when a page returns goods.
 * Share results arriving through onActivityResult are handed to ShareHelper.
 */
package com.melmebex.taobaoer.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageButton;

import com.jimiws.ppx.R;
import com.melmebex.taobaoer.data.HttpHelper;
import com.melmebex.taobaoer.data.entity.GoodContentData;
import com.melmebex.taobaoer.data.http.UserApiV2;
import com.melmebex.taobaoer.ui.adapter.NewLbtListAdpter;
import com.melmebex.taobaoer.ui.view.ListScrollTopListener;
import com.melmebex.taobaoer.ui.view.ShareHelper;
import com.melmebex.taobaoer.ui.view.widget.XListView;
import com.melmebex.taobaoer.utils.Common;

public class GoodContentInfoActivity extends NavBarActivity implements XListView.IXListViewListener{
	protected long curId;
    private int curPage=0;
	private XListView mListView;
	private NewLbtListAdpter mAdpter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newlbt);
		Intent intent=getIntent();
		String title=intent.getStringExtra("name");
        // A missing id extra gives 0, which is still sent to goodContentInfo.
        curId=intent.getLongExtra("id",0);
		setNavType("back",title,null);
		 initList();
	}
	 private void initList(){
	    	curPage=0;
			mListView = (XListView) findViewById(R.id.main_list);
			mListView.setPullRefreshEnable(true);
			mListView.setPullLoadEnable(true);
			mListView.setAutoLoadEnable(true);
			mListView.setXListViewListener(this);
			mListView.setRefreshTime(Common.getTime());
			mListView.setFooterTxt("");
		 // This placeholder adapter starts with null data and is not kept in mAdpter, so the first
		 // successful response with data builds and keeps a new adapter.
		 NewLbtListAdpter sub=new NewLbtListAdpter(this,null);
			mListView.setAdapter(sub);
			ImageButton toTop=(ImageButton) findViewById(R.id.toTop);
			mListView.setOnScrollListener(new ListScrollTopListener(this, toTop, mListView));
			// autoRefresh runs 100 ms later from the main thread's queue, after onCreate has
			// returned.
			new  Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mListView.autoRefresh();
				}
			},100);
	    }
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	 @Override
     protected void onActivityResult(final int requestCode, final int resultCode, final Intent dataIntent) {
      super.onActivityResult(requestCode, resultCode, dataIntent);
      ShareHelper.onActivityResult(this, requestCode, resultCode, dataIntent);
	}
	 @Override
		public void onRefresh() {
		 curPage=0;
		 UserApiV2.goodContentInfo(this, curId,curPage, new HttpHelper.OnGoodContentInfoListener() {
			
			@Override
			public void onResult(int code, GoodContentData datas) {
				onLoad();
				if(code==1){
					// A success code with null data clears any existing adapter and shows the
					// end-of-list footer; any code other than 1 only stops the spinners.
					if(datas==null){
						if(mAdpter!=null)mAdpter.updataDatas(null);
						mListView.setFooterTxt("没有更多啦~");
					}
					else{
					    if(mAdpter==null){
					    NewLbtListAdpter sub=new NewLbtListAdpter(GoodContentInfoActivity.this,datas);
						mListView.setAdapter(sub);
						mAdpter=sub;
					    }
					    mAdpter.updataDatas(datas.getGoods());
					}
				}
			}
		});
		}

		@Override
		public void onLoadMore() {
		 // curPage is not changed until a non-empty page arrives, so an empty or failed load asks
		 // for the same page again: with curPage 2 this requests 3, and after an empty reply the
		 // next load-more requests 3 again.
		 final int page=curPage+1;
		 UserApiV2.goodContentInfo(this, curId,page, new HttpHelper.OnGoodContentInfoListener() {
			@Override
			public void onResult(int code, GoodContentData data) {
				onLoad();
				if(code==1){
				if(data!=null&&data.getGoods()!=null&&data.getGoods().size()>0){
					curPage=page;
					if(mAdpter==null){
					    NewLbtListAdpter sub=new NewLbtListAdpter(GoodContentInfoActivity.this,data);
						mListView.setAdapter(sub);
						mAdpter=sub;
					    }
					mAdpter.addGoodsDatas(data.getGoods());
				}else{
					mListView.setFooterTxt("没有更多啦~");
				}
				}else{
					mListView.setFooterTxt("没有更多啦~");
				}
				
			}
			
		});
		}
		
		public void onLoad() {
			mListView.stopRefresh();
			mListView.stopLoadMore();
			mListView.setRefreshTime(Common.getTime());
		}
		
}
