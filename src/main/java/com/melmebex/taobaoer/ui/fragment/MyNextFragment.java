/*
 * Shows one paged list of DlRewardData records (name, phone and money per row) in a
 * pull-to-refresh list, and sends every fetch to the hosting activity, which must be a
 * MyNextsActivity because getActivity() is cast to it. The type is stored in both the field and
 * the arguments, and onCreate reads it back so that a recreated fragment keeps it. updateDatas
 * replaces or extends dlRewardDatas, which the inner adapter reads directly. refresh and the stale
 * flag behave as in the goods list: forced or stale always reloads, otherwise only an empty list
 * does.
 */
package com.melmebex.taobaoer.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jimiws.ppx.R;
import com.melmebex.taobaoer.data.entity.DlRewardData;
import com.melmebex.taobaoer.ui.activity.MyNextsActivity;
import com.melmebex.taobaoer.ui.view.widget.XListView;
import com.melmebex.taobaoer.utils.Common;
import com.melmebex.taobaoer.utils.StringUtil;

import java.util.ArrayList;

public class MyNextFragment extends Fragment implements XListView.IXListViewListener{
	int curType;

	XListView mListView;
	MyAdpter mAdpter;
	int curPage;

	private boolean isUpdate = false;
	private ArrayList<DlRewardData> dlRewardDatas;



	public static MyNextFragment newInstance(int type) {
		MyNextFragment f = new MyNextFragment();
		f.curType = type;
		Bundle args = new Bundle();
		args.putInt("type", type);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// The field value is the fallback when the key is absent.
			curType = getArguments().getInt("type", curType);
		}

		mAdpter = new MyAdpter();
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

	public void refresh(boolean isForce) {
		// A call that arrives before onCreateView does nothing.
		if (mListView == null) { return; }
		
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
		View v = inflater.inflate(R.layout.fragment_mynext, null);
		initList(v);

		return v;
	}
	
	
	/**
	 * Appends only when a list already exists and isAdd is true; otherwise the given list, even
	 * null, replaces it, and null empties the adapter. With 10 rows, isAdd and 5 new gives 15;
	 * with no list, isAdd makes the 5-item list itself the backing list.
	 */
	public void updateDatas(ArrayList<DlRewardData> datas, boolean isAdd){
		if(dlRewardDatas != null && isAdd)
			dlRewardDatas.addAll(datas);
		else
			dlRewardDatas = datas;
		
		mAdpter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		curPage = 0;
					
				((MyNextsActivity)getActivity()).requstStartData(curType,
					new OnDataStartResultListener() {

						@Override
						public void onDataStart(int code,
								ArrayList<DlRewardData> datas) {
							onLoad();
							if (code == 1) {
								if (datas != null && datas.size() != 0) {
									updateDatas(datas, false);
								} else {
									// A successful but empty reply clears the rows and shows the
									// end-of-list footer.
									updateDatas(null, false);
									mListView.setFooterTxt("没有更多啦~");
								}
							}
						}
					});
	}

	@Override
	public void onLoadMore() {
		final int page = curPage + 1;
				((MyNextsActivity)getActivity()).requstMoreData(curType, page,
					new OnDataMoreResultListener() {

						@Override
						public void onDataMore(int code, ArrayList<DlRewardData> data) {
							onLoad();

							if (code == 1) {
								if (data != null && data.size() > 0) {
									// curPage advances only on a non-empty page, so an empty reply
									// lets the same page be asked for again.
									curPage = page;
									updateDatas(data, true);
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
	
	
	/**
	 * Reads the fragment's dlRewardDatas at each call, so notifyDataSetChanged in updateDatas is
	 * enough to redraw; getItem returns the position, not the record.
	 */
	public class MyAdpter extends BaseAdapter {

		@Override
		public int getCount() {
			return dlRewardDatas == null || dlRewardDatas.size() <= 0 ? 0 : dlRewardDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Only a newly inflated row gets a ViewHolder; reused rows take theirs from the tag.
			if (view == null) {
				view = (LayoutInflater.from(getActivity()).inflate(
						R.layout.view_item_dlreward, null));
				ViewHolder vh = new ViewHolder();
				vh.name = (TextView) view.findViewById(R.id.name);
				vh.phone = (TextView) view.findViewById(R.id.phone);
				vh.money = (TextView) view.findViewById(R.id.money);
				view.setTag(vh);
			}

			ViewHolder vh = (ViewHolder) view.getTag();
			DlRewardData data = dlRewardDatas.get(position);
			vh.phone.setText(StringUtil.getEncodePhone(data.getPhone()));
			
			String tmp = data.getName();
			// An empty name, or the literal text "null", shows the placeholder "暂无" instead.
			if (tmp == null || tmp.equals("") || tmp.equals("null")) {
				vh.name.setText("暂无");
			}else{
				vh.name.setText(tmp);
			}
			
			// The amount is formatted by StringUtil.floatStr and followed by the yuan sign "元".
			vh.money.setText(StringUtil.floatStr(data.getMoney()) + "元");
			return view;
		}
	}

	private static class ViewHolder {
		TextView name;
		TextView phone;
		TextView money;
	}

	public interface OnDataStartResultListener {
		public void onDataStart(int code, ArrayList<DlRewardData> datas);
	}

	public interface OnDataMoreResultListener {
		public void onDataMore(int code, ArrayList<DlRewardData> data);
	}
	
}
