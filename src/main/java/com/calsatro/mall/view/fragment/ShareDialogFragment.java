/*
 * Base fragment that provides a shared progress dialog and a share sheet anchored at the bottom.
 * onCreateView sets context, resources and shareDialog and builds the sheet, so subclasses must
 * call it before using them. It returns the base Fragment's view and leaves the real root view to
 * subclasses. Every share option and the cancel button close the sheet when it is showing, and
 * onDestroy dismisses it and clears the field.
 */
package com.calsatro.mall.view.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.soquick.utils.ActivityUtil;
import cn.soquick.view.dialog.LoadingDialogHolder;
import cn.soquick.view.dialog.ProgressDialog2;

import com.jimiws.push.R;

public class ShareDialogFragment extends Fragment {

	/**
	 * Set from getActivity in onCreateView, so it is null before that call and requires the
	 * fragment to be attached.
	 */
	protected Context context;
	protected Resources resources;

	protected ProgressDialog2 shareDialog;
	protected Bundle extras = null;
	protected LoadingDialogHolder sharePopup;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		this.context = getActivity();
		resources = context.getResources();
		shareDialog = new ProgressDialog2(context);

		//创建分享界面
		View shareLayout = inflater.inflate(R.layout.view_share, null);
		//调整分享布局的宽度
		FrameLayout.LayoutParams params;
		RelativeLayout layoutBox = (RelativeLayout)shareLayout.findViewById(R.id.mLayoutBox);
		params = (FrameLayout.LayoutParams)layoutBox.getLayoutParams();
		// Stretches the sheet's box to the full screen width; its layout params must be
		// FrameLayout params for this cast.
		params.width = ActivityUtil.getDisplayMetrics(context).widthPixels;
		layoutBox.setLayoutParams(params);
		sharePopup = new LoadingDialogHolder(context, shareLayout);
		sharePopup.setGravity(Gravity.BOTTOM);


		//朋友圈
		LinearLayout layoutFriendCircle = (LinearLayout)shareLayout.findViewById(R.id.mLayoutFriendCircle);
		//微信
		LinearLayout layoutWeixin = (LinearLayout)shareLayout.findViewById(R.id.mLayoutWeixin);
		//微博
		LinearLayout layoutWeibo = (LinearLayout)shareLayout.findViewById(R.id.mLayoutWeibo);
		//取消
		Button btnCancel = (Button)shareLayout.findViewById(R.id.mBtnShareCancel);

		//绑定点击事件
		layoutFriendCircle.setOnClickListener(new ShareOptionClickListener());
		layoutWeixin.setOnClickListener(new ShareOptionClickListener());
		layoutWeibo.setOnClickListener(new ShareOptionClickListener());
		btnCancel.setOnClickListener(new ShareOptionClickListener());


		// The base Fragment returns null here, so subclasses inflate and return their own root
		// view.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Nulling the field lets the click handler's null checks skip a sheet that was already
		// dismissed if a click arrives after destruction.
		if(sharePopup != null){
			sharePopup.dismiss();
			sharePopup = null;
		}
	}


	private class ShareOptionClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			// Each option is identified by its view id, and all four branches end by cancelling
			// the sheet when it is visible.
			switch (v.getId())
			{
				case R.id.mLayoutFriendCircle: //朋友圈
				{
					if(extras != null)
					{

					}
					//关闭分享对话框
					if(sharePopup != null && sharePopup.isShowing())
					{
						sharePopup.cancel();
					}
					break;
				}
				case R.id.mLayoutWeixin: //微信
				{
					if(extras != null)
					{

					}
					//关闭分享对话框
					if(sharePopup != null && sharePopup.isShowing())
					{
						sharePopup.cancel();
					}
					break;
				}
				case R.id.mLayoutWeibo: //微博
				{
					if(extras != null)
					{

					}

					//关闭分享对话框
					if(sharePopup != null && sharePopup.isShowing())
					{
						sharePopup.cancel();
					}
					break;
				}
				case R.id.mBtnShareCancel: //取消
				{
					if(sharePopup != null && sharePopup.isShowing())
					{
						sharePopup.cancel();
					}
					break;
				}
			}
		}
	}
}
