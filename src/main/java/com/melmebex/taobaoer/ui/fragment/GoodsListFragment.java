/*
 * Shows one tab's paged list of goods in a pull-to-refresh list and hands every fetch to the
 * DataRequestListener given at creation, passing curType so the owner knows which list is wanted.
 * A pull-down or autoRefresh goes back to page 0 and replaces the adapter contents. Load-more asks
 * for curPage + 1, and the result is appended. The owning pager calls refresh(), and setIsUpdate
 * marks the tab stale so that its next refresh reloads it.
 */
package com.melmebex.taobaoer.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.jimiws.ppx.R;
import com.melmebex.taobaoer.data.entity.GoodInfoData;
import com.melmebex.taobaoer.ui.adapter.GoodsListAdpter;
import com.melmebex.taobaoer.ui.view.ListScrollTopListener;
import com.melmebex.taobaoer.utils.ViewUtils;
import com.melmebex.taobaoer.ui.view.widget.XListView;
import com.melmebex.taobaoer.utils.Common;

import java.util.ArrayList;

public class GoodsListFragment extends Fragment implements XListView.IXListViewListener {
	int curType;

	XListView mListView;
	public GoodsPageFragment.DataRequestListener mRequsetListener;
	GoodsListAdpter mAdpter;
	int curPage;
	private boolean isUpdate = false;



	/**
	 * Fields are set directly rather than through arguments, so only an instance built here
	 * carries the listener and type.
	 */
	public static GoodsListFragment newInstance(int type,
			GoodsPageFragment.DataRequestListener requsetListener) {
		GoodsListFragment f = new GoodsListFragment();
		f.mRequsetListener = requsetListener;
		f.curType = type;
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The adapter is made once per fragment instance, so its rows outlive a recreated view;
		// initList only reattaches it.
		mAdpter = new GoodsListAdpter(getActivity());
	}

	private void initList(View view) {
		curPage = 0;

		mListView = (XListView) view.findViewById(R.id.listview);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setAutoLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(Common.getTime());
		mListView.setAdapter(mAdpter);
		mListView.setFooterTxt("");
		
		ImageButton toTop = (ImageButton) view.findViewById(R.id.toTop);
		mListView.setOnScrollListener(new ListScrollTopListener(getActivity(), toTop, mListView));

	}

	public void refresh(boolean isForce) {
		// The pager posts refresh calls that can arrive before onCreateView has run, so with no
		// list yet the call does nothing.
		if (mListView == null) { return; }
		
		// A forced or stale tab always reloads; otherwise only an empty one does, so swiping back
		// to a loaded tab keeps its rows.
		if(isForce || isUpdate){
			mListView.autoRefresh();
		}else if (mAdpter != null && mAdpter.getCount() <= 0) {
			mListView.autoRefresh();
		}
		
		if(isUpdate){
			isUpdate = false;
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_goodslist, null);
		initList(v);

		return v;
	}

	@Override
	public void onRefresh() {
		curPage = 0;
		if (mRequsetListener != null)
			mRequsetListener.requstStartData(curType,
					new GoodsPageFragment.OnDataStartResultListener() {

						@Override
						public void onDataStart(int code,
								ArrayList<GoodInfoData> datas) {
							// The spinners are stopped before the code is checked, so they also
							// stop on failure.
							onLoad();
							if (code == 1) {
								if (datas != null && datas.size() != 0) {
									mAdpter.updataDatas(datas);
								} else {
									// A successful but empty reply clears the list and shows the
									// end-of-list footer.
									mAdpter.updataDatas(null);
									mListView.setFooterTxt("没有更多啦~");
								}
							} else if (code == 101) {
								ViewUtils.showToast(getActivity(),
										"亲，没有找到相关的宝贝哟");
							}
						}
					});
	}

	@Override
	public void onLoadMore() {
		final int page = curPage + 1;
		if (mRequsetListener != null)
			mRequsetListener.requstMoreData(curType, page,
					new GoodsPageFragment.OnDataMoreResultListener() {

						@Override
						public void onDataMore(int code, ArrayList<GoodInfoData> data) {
							onLoad();

							if (code == 1) {
								if (data != null && data.size() > 0) {
									// curPage advances only on a non-empty page: with curPage 2,
									// page 3 is asked for; if it is empty, curPage stays 2 and the
									// next load asks for 3 again.
									curPage = page;
									mAdpter.addGoodsDatas(data);
								} else {
									mListView.setFooterTxt("没有更多啦~");
								}
							}
						}
					});
	}

	public void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(Common.getTime());
	}

	public void setIsUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}
}
