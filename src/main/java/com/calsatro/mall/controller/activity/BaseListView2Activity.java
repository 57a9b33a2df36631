/*
 * Abstract paging list screen on top of Base2Activity. The first onStart binds the pull-to-refresh
 * list and registers this activity as its listener before Base2Activity's own setup and
 * initContent run. Every onStart then reloads from page one through loadData. onRefresh resets
 * page to 1, and onLoadMore advances page only while it is below pageTotal, which the subclass
 * sets from its responses. The pull and state callbacks are left empty.
 */
package com.calsatro.mall.controller.activity;

import android.os.Bundle;

import cn.soquick.view.listview.PullToRefreshListView;
import cn.soquick.view.pulltorefreshview.MPullListView;
import cn.soquick.view.pulltorefreshview.OnRefreshLoadListener;
import cn.soquick.view.pulltorefreshview.Operation;

import com.jimiws.push.R;
import com.melmebex.taobaoer.TaobaoerApplication;

public abstract class BaseListView2Activity extends Base2Activity implements OnRefreshLoadListener{

	protected PullToRefreshListView refreshListView;
	protected MPullListView pullListView;
	protected int page = 1;
	protected boolean loading = false;
	protected int pageTotal = 0;
	
	private boolean initialized3 = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TaobaoerApplication.Companion.getActivityManager().addActivity(this);
	}
	
	@Override
	protected void onStart() {
		// Binding happens before super.onStart, so the list exists when initContent runs inside
		// Base2Activity.onStart.
		if(!initialized3){
			initialized3 = true;
			refreshListView = (PullToRefreshListView) findViewById(R.id.mPtrListView);
			pullListView = (MPullListView) refreshListView.getPullListView();
			refreshListView.setOnRefreshLoadListener(this);
		}
		super.onStart();
		
		// Runs on every onStart from page one, not only on the first start.
		page = 1;
		loadData(Operation.REFRESH);
	}
	
	@Override
	public void onRefresh() {
		page = 1;
		loadData(Operation.REFRESH);
	}
	@Override
	public void onLoadMore() {
		// The page is incremented before loadData, so loadData reads the page to fetch; for
		// example, page 2 with pageTotal 2 stops any further loading.
		if(page < pageTotal){
			page++;
			loadData(Operation.LOAD);
		}
	}
	
	@Override
	public void onPull(float pull, boolean firstVisible,
			boolean lastVisisble) {
	}
	@Override
	public void onPullRelease(int which) {
	}
	@Override
	public void onPullDistance(float delta, float total, int which) {
	}
	@Override
	public void onStateChange(int state) {
	}

	/**
	 * 加载数据,子类必须实现该方法
	 */
	public abstract void loadData(Operation operation);
	
}
