/*
 * Shows one type of order records in a pull-to-refresh list that can also load more pages. It does
 * not fetch the data itself: `onRefresh` and `onLoadMore` cast the host activity to
 * `MyDlOrderActivity` and ask it for data, and the activity answers through the two nested
 * listener interfaces. `curPage` holds the last page that returned rows. The `isUpdate` flag is
 * set from outside through `setIsUpdate`, and the next `refresh(false)` call uses it and clears
 * it.
 */
package com.melmebex.taobaoer.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jimiws.ppx.R;
import com.melmebex.taobaoer.data.entity.DlOrderData;
import com.melmebex.taobaoer.ui.activity.MyDlOrderActivity;
import com.melmebex.taobaoer.ui.adapter.OrderListAdpter;
import com.melmebex.taobaoer.ui.view.widget.XListView;
import com.melmebex.taobaoer.utils.Common;

import java.util.ArrayList;

public class OrderListFragment extends Fragment implements XListView.IXListViewListener {
	OrderListAdpter							mAdpter;
	XListView								mListView;
	/**
	 * Reset to 0 on every refresh, and raised only after a load-more page comes back with rows.
	 */
	int										curPage;
	int curType;
	private boolean isUpdate=false;

	public interface OnDataStartResultListener {
		public void onDataStart(int code, ArrayList<DlOrderData> datas);
	}

	public interface OnDataMoreResultListener {
		public void onDataMore(int code, ArrayList<DlOrderData> data);
	}

	/**
	 * The type is kept in the arguments as well as in the field. A fragment that the framework
	 * rebuilds with its no-argument constructor gets its type back in `onCreate` from the
	 * arguments.
	 */
	public static OrderListFragment newInstance(int type) {
		OrderListFragment f = new OrderListFragment();
		f.curType=type;
		Bundle args = new Bundle();
		args.putInt("type", type);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			curType = getArguments().getInt("type", curType);
		}
		mAdpter = new OrderListAdpter(getActivity());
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
		
	}
	
	/**
	 * Does nothing until `onCreateView` has built the list. Without force or the update flag, it
	 * reloads only when the adapter is empty. For example, with both false and 5 rows shown,
	 * nothing happens.
	 */
	public void refresh(boolean isForce){
		if(mListView==null)
			return;
		if(isForce||isUpdate){
			mListView.autoRefresh();
		}else{
			if(mAdpter!=null&&mAdpter.getCount()<=0){
				mListView.autoRefresh();
			}
		}
		// The flag is cleared only once a list exists, so a call made before the view is built
		// leaves it set for a later call.
		if(isUpdate){
			isUpdate=false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_goodslist, null);
		initList(v);
		return v;
	}

	@Override
	public void onRefresh() {
		// The host activity must be a `MyDlOrderActivity`, or the cast throws.
		curPage = 0;
		((MyDlOrderActivity)getActivity()).requstStartData(curType, new OnDataStartResultListener() {
					@Override
					public void onDataStart(int code, ArrayList<DlOrderData> datas) {
						// Stops the indicators first, so they stop for any result code.
						onLoad();
						if (code == 1) {
							if (datas != null && datas.size() != 0) {
								mAdpter.updataDatas(datas);
							} else {
								mAdpter.updataDatas(null);
								mListView.setFooterTxt("没有更多啦~");
							}
						}
					}
				});
	}

	@Override
	public void onLoadMore() {
		// The next page is asked for, but `curPage` moves only on success. From page 2, an empty
		// or failed reply to page 3 keeps 2, so the next load-more asks for 3 again.
		final int page = curPage + 1;
		((MyDlOrderActivity)getActivity()).requstMoreData(curType, page, new OnDataMoreResultListener() {
					@Override
					public void onDataMore(int code, ArrayList<DlOrderData> data) {
						onLoad();
						if (code == 1) {
							if (data != null && data.size() > 0) {
								curPage = page;
								mAdpter.addGoodsDatas(data);
							} else {
								mListView.setFooterTxt("没有更多啦~");
							}
						}
					}
				});
	}

	/**
	 * Called by both result callbacks to end whichever pull gesture started the request.
	 */
	public void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(Common.getTime());
	}

	public void setIsUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
		
	}
}
