/*
 * Shows a header from fragment_header2 with a title and a share area, and exposes both to the
 * host. initViews hides the share area, and callers can reveal it through getShareLayout. As with
 * the other header, setTitle needs onCreateView to have run first.
 */
package com.calsatro.mall.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jimiws.push.R;

public class Header2Fragment extends Fragment {

	private FrameLayout headerContainer;
	private FrameLayout shareLayout;
	protected String title;
	private TextView titleView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_header2, null);
		initViews(view);

		return view;
	}

	private void initViews(View view) {
		headerContainer = (FrameLayout)view.findViewById(R.id.mLayoutHeader);
		titleView = (TextView)view.findViewById(R.id.mTvTitle);
		shareLayout = (FrameLayout)view.findViewById(R.id.mLayoutShare);
		// INVISIBLE keeps the share area's space in the layout while it is hidden.
		shareLayout.setVisibility(View.INVISIBLE);
	}

	public void setTitle(String title)
	{
		this.title = title;
		titleView.setText(title);
	}

	public FrameLayout getHeaderContainer()
	{
		return this.headerContainer;
	}

	public FrameLayout getShareLayout()
	{
		return this.shareLayout;
	}

}
