/*
 * A `GoodsPageFragment` that serves its own data requests. Both request methods call
 * `UserApi.typesList` with the same fixed arguments and differ only in the page. They hand the
 * code and goods list unchanged to the callback the page supplied. The content view is the
 * `fragment_vip` layout.
 */
package com.melmebex.taobaoer.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.jimiws.ppx.R;
import com.melmebex.taobaoer.data.HttpHelper;
import com.melmebex.taobaoer.data.entity.GoodInfoData;
import com.melmebex.taobaoer.data.http.UserApi;

import java.util.ArrayList;

public class VipFragment extends GoodsPageFragment implements GoodsPageFragment.DataRequestListener {

	public static VipFragment create() {
		VipFragment f = new VipFragment();
		// Sets the fragment as its own request listener. An instance built with the constructor
		// alone has no listener set.
		f.mRequsetListener = f;
		return f;
	}
	@Override
	public void requstStartData(int type, final GoodsPageFragment.OnDataStartResultListener listener) {
		// The first load always asks for page 0. If the callback is null, the reply is dropped.
		UserApi.typesList(getActivity(), 0L, 0, type, 11, false,null, new HttpHelper.OnTypesDataListener() {
			@Override
			public void onResult(int code, ArrayList<GoodInfoData> datas) {
				if (listener != null) {
					listener.onDataStart(code, datas);
				}
			}
		});
	}

	@Override
	public void requstMoreData(int type, int page, final GoodsPageFragment.OnDataMoreResultListener listener) {
		// Same call as the first load, except the page comes from the caller.
		UserApi.typesList(getActivity(), 0L, page, type, 11, false,null, new HttpHelper.OnTypesDataListener() {

			@Override
			public void onResult(int code, ArrayList<GoodInfoData> data) {
				if (listener != null) {
					listener.onDataMore(code, data);
				}

			}
		});
	}
	@Override
	public View getContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_vip, null);
	}
}
