/*
 * Shows brand data from `UserApiV2.getPpData` in a list that refreshes and loads more pages. On
 * refresh, the whole `PpData` of page 0 goes to the adapter's `updateData`. Later pages append
 * only their goods list. A refresh starts on its own 100 ms after the view is built, and again
 * when the fragment is shown while the shared `Data.user()` needs-update flag is set. Each of
 * these paths clears that flag.
 */
package com.melmebex.taobaoer.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jimiws.ppx.R;
import com.melmebex.taobaoer.data.Data;
import com.melmebex.taobaoer.data.HttpHelper;
import com.melmebex.taobaoer.data.entity.GoodInfoData;
import com.melmebex.taobaoer.data.entity.PpData;
import com.melmebex.taobaoer.data.http.UserApiV2;
import com.melmebex.taobaoer.ui.adapter.PpsgListAdpter;
import com.melmebex.taobaoer.ui.view.widget.XListView;
import com.melmebex.taobaoer.utils.Common;

import java.util.ArrayList;

public class PpsgFragment extends Fragment implements XListView.IXListViewListener {
	private XListView	mListView;

	private PpsgListAdpter mAdpter;
	/**
	 * Last page that returned goods. A refresh resets it to 0.
	 */
	private int				curPage;

	public static PpsgFragment create() {
		PpsgFragment f = new PpsgFragment();
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdpter = new PpsgListAdpter(getActivity());
	}

	private void initList(View view) {
		curPage = 0;
		mListView = (XListView) view.findViewById(R.id.main_list);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setAutoLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(Common.getTime());
		mListView.setAdapter(mAdpter);
		mListView.setFooterTxt("");
		// The flag is cleared here because the delayed refresh below reloads anyway, so a show
		// event that follows does not load the same data again.
		Data.user().setNeedUpdatePPG(false);
		// The `Handler` posts to the calling thread's looper. The refresh therefore runs after
		// `onCreateView` has returned the view, 100 ms later.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mListView.autoRefresh();				
			}
		},100);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_ppsg, null);
		initList(v);
		return v;
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Reacts only when the fragment becomes visible, and only after the list exists.
		if(!hidden){
			if(Data.user().isNeedUpdatePPG()&&mListView!=null){
				mListView.autoRefresh();
				Data.user().setNeedUpdatePPG(false);
			}
		}
	}

	@Override
	public void onRefresh() {
		curPage = 0;
		// On refresh the goods-list argument of the callback is not used. The adapter takes the
		// whole `PpData`.
		UserApiV2.getPpData(getActivity(), curPage, new HttpHelper.OnPpDataListener() {

			@Override
			public void onResult(int code, PpData ppDatas, ArrayList<GoodInfoData> datas) {
				onLoad();
				if (code == 1) {
					if (ppDatas != null) {
						mAdpter.updateData(ppDatas);
						// Shows the end-of-list footer when the first page has no goods list.
						if (ppDatas == null || ppDatas.goodsList == null) {
							mListView.setFooterTxt("没有更多啦~");
						}
					}
				}
			}

		});

	}

	@Override
	public void onLoadMore() {
		// `curPage` moves only when goods come back. An empty or failed reply keeps it, so the
		// same page is asked for next time.
		final int page = curPage + 1;
		UserApiV2.getPpData(getActivity(), page, new HttpHelper.OnPpDataListener() {

			@Override
			public void onResult(int code, PpData ppDatas, ArrayList<GoodInfoData> datas) {
				onLoad();
				if (code == 1) {
					if (datas != null && datas.size() > 0) {
						curPage = page;
						mAdpter.addGoodsList(datas);
					} else {
						mListView.setFooterTxt("没有更多啦~");
					}
				}
			}

		});

	}

	/**
	 * Stops both pull indicators and stamps the refresh time.
	 */
	public void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(Common.getTime());
	}
}
