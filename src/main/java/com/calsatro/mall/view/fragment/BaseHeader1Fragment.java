/*
 * Shows a header bar with a back button and a title inflated from fragment_header1, and exposes
 * those views so the host can fill them or wire them up. The view fields are set only in
 * onCreateView, so setTitle and the getters depend on it having run.
 */
package com.calsatro.mall.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jimiws.push.R;

/**
 * 使用Header1的Fragment
 */
public class BaseHeader1Fragment extends Fragment {

	private FrameLayout headerContainer;
	private ImageView backButton;
	protected String title;
	private TextView titleView;

	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		this.rootView = inflater.inflate(R.layout.fragment_header1, null);
		initViews();

		return rootView;
	}

	/**
	 * 构建视图
	 */
	private void initViews() {
		headerContainer = (FrameLayout)rootView.findViewById(R.id.mLayoutHeader);
		backButton = (ImageView)rootView.findViewById(R.id.mIvBack);
		titleView = (TextView)rootView.findViewById(R.id.mTvTitle);
	}

	public void setTitle(String title)
	{
		this.title = title;
		// Before onCreateView, titleView is still null and this call throws.
		titleView.setText(title);
	}

	public FrameLayout getHeaderContainer()
	{
		return this.headerContainer;
	}

	public ImageView getBackButton()
	{
		return this.backButton;
	}
}
