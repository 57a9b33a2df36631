/*
 * Abstract base for screens with a header fragment. onCreate registers the activity with the
 * application's activity manager. The first onStart finds the BaseHeader1Fragment, hands control
 * to the subclass's initContent, and then makes the header container a back button. onDestroy
 * dismisses the loading dialog and unregisters the activity, and the back key unregisters and
 * finishes it. A subclass must call setContentView in its onCreate so that the fragment lookup in
 * onStart can find R.id.mBaseHeaderFragment.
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
import com.calsatro.mall.view.fragment.BaseHeader1Fragment;
import com.melmebex.taobaoer.TaobaoerApplication;

public abstract class Base1Activity extends FragmentActivity implements BaseMallCallback {

	protected Resources resources;
	
	protected Context context = this;

	/**
	 * Makes the setup in onStart run once per instance; later onStart calls, such as after
	 * returning from another screen, skip it.
	 */
	private boolean initialized = false;
	protected FragmentManager fragmentManager;

	protected BaseHeader1Fragment headerFragment;
	protected ProgressDialog2 loadingDialog;
	public FrameLayout headerView;
	
	/**
	 * 是否点击头部标题栏返回整个Activity
	 */
	protected boolean headerClickable = true;
	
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
			headerFragment = (BaseHeader1Fragment)fragmentManager.findFragmentById(R.id.mBaseHeaderFragment);
			// Without the header fragment, initContent is never called, so a subclass layout must
			// contain R.id.mBaseHeaderFragment or its content is never set up.
			if(null != headerFragment){
				headerView = headerFragment.getHeaderContainer(); 
				initContent();
				// This check runs after initContent, so a subclass can set headerClickable to
				// false there to stop the header from closing the activity.
				if(headerClickable && null != headerView){
					headerView.setOnClickListener(new HeaderBackListener());
				}
			}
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
		// The back key is consumed: the activity is removed from the manager and finished here
		// instead of through the default back handling, and any other key returns false.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			LogUtil.log("TAG", "关闭Activity-->" + this.getClass().getName());
			TaobaoerApplication.Companion.getActivityManager().removeActivity(this);
			Base1Activity.this.finish();
			return true;
		}
		return false;
	}
	
	private class HeaderBackListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The listener is attached to the header container, so v is that container; the screen
			// closes only when the container itself carries the id mLayoutReturn.
			case R.id.mLayoutReturn:
				LogUtil.log("TAG", "关闭Activity-->" + getClass().getName());
				TaobaoerApplication.Companion.getActivityManager().removeActivityByName(getClass().getName());
				Base1Activity.this.finish();
				break;
			default:
				break;
			}
		}
	}

}
