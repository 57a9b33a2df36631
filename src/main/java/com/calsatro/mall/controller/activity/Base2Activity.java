/*
 * Abstract base for screens whose header fragment also supplies a body container. The first
 * onStart finds the Header2Fragment and takes its header and share-layout containers. It then
 * makes the header a back button and calls initContent. onCreate registers the activity with the
 * application's activity manager; onDestroy and the back key unregister it. The layout must
 * contain R.id.mBaseHeaderFragment as a Header2Fragment, because onStart uses the fragment and its
 * header container without null checks.
 */
package com.calsatro.mall.controller.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import cn.soquick.util.ActivityUtil;
import cn.soquick.view.dialog.ProgressDialog2;

import com.jimiws.push.R;
import com.calsatro.mall.net.BaseMallCallback;
import com.calsatro.mall.tracking.LogUtil;
import com.calsatro.mall.view.fragment.Header2Fragment;
import com.melmebex.taobaoer.TaobaoerApplication;

public abstract class Base2Activity extends FragmentActivity implements BaseMallCallback {

	protected Resources resources;
	
	protected Context context = this;

	/**
	 * Makes the setup in onStart run once; later starts after returning to the screen skip it.
	 */
	private boolean initialized = false;
	protected FragmentManager fragmentManager;

	protected Header2Fragment headerFragment;

	protected ProgressDialog2 loadingDialog;
	/**
	 * Filled from the header fragment's getShareLayout before initContent runs, so subclasses can
	 * add their content to it there.
	 */
	protected FrameLayout bodyView; 
	private FrameLayout headerView; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityUtil.initActivity(this);
		super.onCreate(savedInstanceState);
		TaobaoerApplication.Companion.getActivityManager().addActivity(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if(!initialized){
			resources = context.getResources();
			initialized = true;
			loadingDialog = new ProgressDialog2(context);
			
			fragmentManager = getSupportFragmentManager();
			headerFragment = (Header2Fragment)fragmentManager.findFragmentById(R.id.mBaseHeaderFragment);
			headerView = headerFragment.getHeaderContainer();
			bodyView = headerFragment.getShareLayout();
			
			// The listener is set before initContent, so a subclass can replace it inside
			// initContent.
			headerView.setOnClickListener(new HeaderCancelListener());
			
			initContent();
		}
	}
	
	protected abstract void initContent();
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		TaobaoerApplication.Companion.getActivityManager().removeActivity(this);
	}
	
	public void setHeaderTitle(String title){
		if(null != headerFragment){
			headerFragment.setTitle(title);
		}
	}
	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and finishes the activity after unregistering it; any other key
		// returns false.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			LogUtil.log("TAG", "关闭Activity-->" + this.getClass().getName());
			TaobaoerApplication.Companion.getActivityManager().removeActivity(this);
			Base2Activity.this.finish();
			return true;
		}
		return false;
	}
	
	private class HeaderCancelListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Only finish() is called here; the activity is removed from the manager later, in
			// onDestroy.
			case R.id.mLayoutReturn:
				Base2Activity.this.finish();
				break;
			default:
				break;
			}
		}
	}

}
