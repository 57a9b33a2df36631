/*
 * Lifecycle plumbing for screens without a header. onCreate registers the activity with the
 * application's activity manager. Each instance gets one initUI call, on its first onStart.
 * onDestroy dismisses the loading dialog and unregisters the activity. The back key unregisters
 * and finishes the activity itself and reports the event as handled.
 */
package com.calsatro.mall.controller.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import cn.soquick.util.ActivityUtil;
import cn.soquick.view.dialog.ProgressDialog2;

import com.jimiws.push.R;
import com.calsatro.mall.net.BaseMallCallback;
import com.calsatro.mall.tracking.LogUtil;
import com.melmebex.taobaoer.TaobaoerApplication;

/**
 * Base for screens with no header fragment. The only shared setup is resources, the loading dialog
 * and a single initUI call.
 */
public abstract class Base3Activity extends FragmentActivity implements BaseMallCallback {

	protected Resources resources;
	
	protected Context context = this;

	/**
	 * Set on the first onStart, so returning to the screen does not build a second loading dialog
	 * or call initUI again.
	 */
	private boolean initialized = false;

	protected ProgressDialog2 loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityUtil.initActivity(this);
		super.onCreate(savedInstanceState);
		
		TaobaoerApplication.Companion.getActivityManager().addActivity(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs once, on the first onStart, so initUI sees the layout the subclass set in
		// onCreate.
		if(!initialized){
			resources = context.getResources();
			initialized = true;
			// The dialog is created before initUI, so subclasses can use loadingDialog inside
			// initUI.
			loadingDialog = new ProgressDialog2(context);
			
			initUI();
		}
	}
	
	protected abstract void initUI();
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers an activity destroyed before its first onStart, when the dialog
		// was never created.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		
		TaobaoerApplication.Companion.getActivityManager().removeActivity(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back removes the activity from the manager and finishes it directly, returning true so
		// default handling is skipped; other keys return false.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			LogUtil.log("TAG", "关闭Activity-->" + this.getClass().getName());
			TaobaoerApplication.Companion.getActivityManager().removeActivity(this);
			Base3Activity.this.finish();
			return true;
		}
		return false;
	}
	
	private class BackClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mLayoutReturn:
				Base3Activity.this.finish();
				break;
			default:
				break;
			}
		}
	}

}
