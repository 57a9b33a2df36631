/*
 * Hosts the cart fragment declared in activity_cart. onCreate sets the layout, registers the
 * activity with the application's activity manager and finds the fragment. onDestroy logs the
 * close and unregisters the activity. Activity results are passed on to the fragment, and the back
 * key finishes the activity.
 */
package com.calsatro.mall.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import cn.soquick.util.ActivityUtil;

import com.jimiws.push.R;
import com.calsatro.mall.tracking.LogUtil;
import com.calsatro.mall.view.fragment.CartFragment;
import com.melmebex.taobaoer.TaobaoerApplication;

/**
 * 购物车Activity
 *
 */
public class CartActivity extends FragmentActivity{
	
	private FragmentManager fragmentManager;
	private CartFragment cartFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityUtil.initActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart);
		
		TaobaoerApplication.Companion.getActivityManager().addActivity(this);
		
		// Must come after setContentView, because the fragment is found by its id in the inflated
		// layout.
		initFragments();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		//回到前台
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.log("TAG", "关闭Activity-->" + this.getClass().getName());
		TaobaoerApplication.Companion.getActivityManager().removeActivity(this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result to the fragment; this relies on initFragments having found it in
		// onCreate.
		cartFragment.onActivityResult(requestCode, resultCode, data);
	}
	
	private void initFragments(){
		fragmentManager = getSupportFragmentManager();
		cartFragment = (CartFragment)fragmentManager.findFragmentById(R.id.mCartFragment);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Back only finishes the activity; it is removed from the manager in onDestroy, which
			// follows finish.
			CartActivity.this.finish();
			return true;
        }else{
			return false;
		}
	}

}
