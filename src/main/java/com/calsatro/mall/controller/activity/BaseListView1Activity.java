/*
 * Abstract paging list screen on top of Base1Activity. The first onStart binds the pull-to-refresh
 * list and the go-to-top button and registers this activity as the list's refresh and load
 * listener. Base1Activity's onStart then runs initContent. Every onStart reloads page one through
 * the subclass's loadData. Refresh resets page to 1, load-more advances page while it is below
 * pageTotal, and onPull shows the go-to-top button only while neither end of the list is visible.
 */
package com.calsatro.mall.controller.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import cn.soquick.view.listview.PullToRefreshListView;
import cn.soquick.view.pulltorefreshview.MPullListView;
import cn.soquick.view.pulltorefreshview.OnRefreshLoadListener;
import cn.soquick.view.pulltorefreshview.Operation;

import com.jimiws.push.R;

public abstract class BaseListView1Activity extends Base1Activity implements OnRefreshLoadListener{

	protected PullToRefreshListView refreshListView;
	protected MPullListView pullListView;
	private FrameLayout goTopView;
	protected int page = 1;
	protected boolean loading = false;
	/**
	 * The subclass sets this from its responses; while it stays 0, onLoadMore never loads, because
	 * the check 1 < 0 is false.
	 */
	protected int pageTotal = 0;
	
	private boolean initialized2 = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onStart() {
		// Views are bound before super.onStart, so they already exist when Base1Activity's first
		// onStart calls initContent; the subclass must therefore set its layout in onCreate.
		if(!initialized2){
			initialized2 = true;
			refreshListView = (PullToRefreshListView) findViewById(R.id.mPtrListView);
			goTopView = (FrameLayout) findViewById(R.id.mLayoutGoTop);
			pullListView = (MPullListView) refreshListView.getPullListView();
			refreshListView.setOnRefreshLoadListener(this);
			
			goTopView.setOnClickListener(new GoTopClickListener());
		}
		super.onStart();
		
		// Reloads on every onStart, including a return from another screen. page is reset to the
		// first page before the reload.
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
		// For example, with pageTotal 3, load-more requests page 2, then page 3, and then stops.
		if(page < pageTotal){
			page++;
			loadData(Operation.LOAD);
		}
	}
	
	@Override
	public void onPull(float pull, boolean firstVisible,
			boolean lastVisisble) {
		if(goTopView != null){
			// Hidden at either end of the list, for example at the top where the button has no
			// use.
			if(!firstVisible && !lastVisisble){
				goTopView.setVisibility(View.VISIBLE);
			}else{
				goTopView.setVisibility(View.INVISIBLE);
			}
		}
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
	
	private class GoTopClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mLayoutGoTop:
				// Jumps straight to the first row without scrolling.
				pullListView.setSelection(0);
				break;
			default:
				break;
			}
		}
	}
	
}
