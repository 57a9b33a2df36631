/*
 * Non-abstract base that builds two dialogs in onCreate. The first is a loading dialog inflated
 * from view_loading. The second is a share sheet from view_share, stretched to the screen width
 * and anchored to the bottom. Each of the sheet's three target rows and its cancel button
 * dispatches by view id through ShareDialogClickListener, and every path cancels the sheet if it
 * is showing. onDestroy dismisses both dialogs and clears the share dialog reference.
 */
package com.calsatro.mall.controller.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.soquick.util.ActivityUtil;
import cn.soquick.view.dialog.LoadingDialogHolder;

import com.jimiws.push.R;

/**
 * 基本Activity
 *
 */
public class BaseFragmentActivity extends FragmentActivity {
	
	protected Context context = this;
	protected Resources resources;
	
	/**
	 * Read only by the share click handlers; nothing in this class assigns it, so it stays null
	 * unless a subclass sets it.
	 */
	protected Bundle extras = null;
	protected LayoutInflater layoutInflater;
	protected LoadingDialogHolder loadingDialog, shareDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityUtil.initActivity(this);
		super.onCreate(savedInstanceState);
		resources = context.getResources();
		layoutInflater = LayoutInflater.from(context);
		// Inflated without a parent; the dialog holder receives the view and its style.
		View dialogView = layoutInflater.inflate(R.layout.view_loading, null);
		loadingDialog = new LoadingDialogHolder(context, R.style.mdialog_loading, dialogView);
        View shareView = layoutInflater.inflate(R.layout.view_share, null);
        
        RelativeLayout shareBox = (RelativeLayout) shareView.findViewById(R.id.mLayoutBox);
        // The cast assumes that mLayoutBox's parent in view_share is a FrameLayout; any other
        // parent type makes it throw ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) shareBox.getLayoutParams();
        // Uses the full display width in pixels, for example 1080 on a 1080-pixel-wide screen, so
        // the bottom sheet spans edge to edge.
        params.width = ActivityUtil.getDisplayMetrics(context).widthPixels;
        shareBox.setLayoutParams(params);
        
        // Built without a style argument, unlike the loading dialog above.
        shareDialog = new LoadingDialogHolder(context, shareView);
        shareDialog.setGravity(Gravity.BOTTOM);
        
        LinearLayout friendCircleLayout = (LinearLayout)shareView.findViewById(R.id.mLayoutFriendCircle);
        LinearLayout weixinLayout = (LinearLayout)shareView.findViewById(R.id.mLayoutWeixin);
        LinearLayout weiboLayout = (LinearLayout)shareView.findViewById(R.id.mLayoutWeibo);
        Button cancelButton = (Button)shareView.findViewById(R.id.mBtnShareCancel);
        
        // The three share rows and the cancel button send clicks to the same id switch below.
        friendCircleLayout.setOnClickListener(new ShareDialogClickListener());
        weixinLayout.setOnClickListener(new ShareDialogClickListener());
        weiboLayout.setOnClickListener(new ShareDialogClickListener());
        cancelButton.setOnClickListener(new ShareDialogClickListener());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		if (shareDialog != null) {
			shareDialog.dismiss();
			// Cleared after dismissal so a late click handler sees null and skips cancel.
			shareDialog = null;
		}
	}
	
	private class ShareDialogClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mLayoutFriendCircle:
				if(extras != null){
					//TODO 朋友圈被点击了
					
				}
				// cancel is issued only when the sheet is visible; the null check covers clicks
				// after onDestroy.
				if(shareDialog != null && shareDialog.isShowing()){
					shareDialog.cancel();
				}
				break;
			case R.id.mLayoutWeixin:
				if(extras != null){
					//TODO 微信被点击了
					
				}
				if(shareDialog != null && shareDialog.isShowing()){
					shareDialog.cancel();
				}
				break;
			case R.id.mLayoutWeibo:
				if(extras != null){
					//TODO 微博被点击了
					
				}
				if(shareDialog != null && shareDialog.isShowing()){
					shareDialog.cancel();
				}
				break;
			case R.id.mBtnShareCancel:
				if(shareDialog != null && shareDialog.isShowing()){
					shareDialog.cancel();
				}
				break;
			default:
				break;
			}
		}
	}
	
}
