/*
 * Builds the search screen from two sources: past queries, read from the local LitePal
 * `SearchHisData` table, and hot keywords, fetched through `UserApi.search_keys`. Tapping an entry
 * in either list calls `startSearch` on the host `SearchsActivity`. `saveHistory` adds a row
 * unless the query matches the last one saved. `clearHistory` deletes every row. Both then reload
 * or empty the history adapter and switch between the list and its empty-state text.
 */
package com.melmebex.taobaoer.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jimiws.ppx.R;
import com.melmebex.taobaoer.data.HttpHelper;
import com.melmebex.taobaoer.data.entity.SearchHisData;
import com.melmebex.taobaoer.data.http.UserApi;
import com.melmebex.taobaoer.ui.activity.SearchsActivity;
import com.melmebex.taobaoer.ui.adapter.SSearchAdpter;
import com.melmebex.taobaoer.utils.ViewUtils;
import com.melmebex.taobaoer.ui.view.vglist.CustomListView;
import com.melmebex.taobaoer.ui.view.vglist.OnItemClickListener;
import com.melmebex.taobaoer.utils.Common;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class SearchFragment extends Fragment implements View.OnClickListener, OnItemClickListener {

	private TextView		his_none;
	private TextView		hot_none;

	private ProgressBar		bar;
	private CustomListView	his_list;
	private CustomListView	hot_list;
	private SSearchAdpter	hisAdpter;

	public static SearchFragment newInstance() {
		SearchFragment searchFragment = new SearchFragment();

		return searchFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	public void initView(View v) {
		ImageView delete = (ImageView) v.findViewById(R.id.delete_his);
		delete.setOnClickListener(this);
		his_list = (CustomListView) v.findViewById(R.id.his_content);
		hot_list = (CustomListView) v.findViewById(R.id.hot_content);
		his_none = (TextView) v.findViewById(R.id.his_none);
		hot_none = (TextView) v.findViewById(R.id.hot_none);
		// The hot placeholder stays hidden while the progress bar runs. The callback shows it only
		// on failure or an empty key list.
		hot_none.setVisibility(View.INVISIBLE);
		bar = (ProgressBar) v.findViewById(R.id.progress);
		ArrayList<String> hiss = getSaveHis();
		hisAdpter = new SSearchAdpter(getActivity(), hiss);
		his_list.setDividerHeight(Common.Dp2Px(getActivity(), 10));
		his_list.setDividerWidth(Common.Dp2Px(getActivity(), 15));
		his_list.setAdapter(hisAdpter);
		// `getSaveHis` returns null when there are no rows, so a null result shows the
		// empty-history text.
		setHisShow(hiss != null);
		his_list.setOnItemClickListener(this);
		UserApi.search_keys(getActivity(), new HttpHelper.OnSearchKeysListener() {

			@Override
			public void onResult(int code, final ArrayList<String> keys) {
				bar.setVisibility(View.INVISIBLE);
				if (code == 1 && keys != null && keys.size() > 0) {
					// The reply can come after the fragment has left its activity. The null check
					// skips building the adapter in that case.
					if (getActivity() != null) {
						hot_none.setVisibility(View.INVISIBLE);
						SSearchAdpter adapter = new SSearchAdpter(getActivity(), keys);
						hot_list.setDividerHeight(Common.Dp2Px(getActivity(), 10));
						hot_list.setDividerWidth(Common.Dp2Px(getActivity(), 15));
						hot_list.setAdapter(adapter);
						hot_list.setOnItemClickListener(new OnItemClickListener() {
							// `i` indexes the `keys` list captured from this reply, which is the
							// list the adapter shows.
							@Override
							public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
								((SearchsActivity) getActivity()).startSearch(keys.get(i));
							}
						});
					}
				} else {
					if (hot_none != null) {
						hot_none.setVisibility(View.VISIBLE);

					}
				}
			}
		});

	}

	/**
	 * `INVISIBLE` keeps the hidden view's space in the layout, so the screen does not shift when
	 * the state flips.
	 */
	public void setHisShow(boolean isShow) {
		if (!isShow) {
			his_list.setVisibility(View.INVISIBLE);
			his_none.setVisibility(View.VISIBLE);
		} else {
			his_list.setVisibility(View.VISIBLE);
			his_none.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_search, null);
		initView(v);
		return v;
	}

	/**
	 * Reads searchTxt from the newest 100 rows at most and returns them newest first.
	 * Returns null when there are none.
	 */
	public ArrayList<String> getSaveHis() {
		ArrayList<String> list = null;
		// Ordering by descending id puts the newest row first. Only the `searchTxt` column is
		// loaded.
		List<SearchHisData> mDestList = DataSupport.select("searchTxt").order("id desc").limit(100).find(SearchHisData.class);
		if (mDestList != null && mDestList.size() > 0) {
			list = new ArrayList<String>();
			for (int i = 0; i < mDestList.size(); i++) {
				list.add(mDestList.get(i).getSearchTxt());
			}

		}
		return list;
	}

	public void saveHistory(String item) {
		try {
			// `findLast` gives the most recently saved row, so only repeats in a row are skipped.
			// Searching "shoes", "shoes" stores one row, while "shoes", "bag", "shoes" stores
			// three.
			SearchHisData data = DataSupport.findLast(SearchHisData.class);
			if (data == null || data.getSearchTxt() == null || !data.getSearchTxt().equals(item)) {
				SearchHisData searchHisData = new SearchHisData();
				searchHisData.setSeachTime(String.valueOf(System.currentTimeMillis()));
				searchHisData.setSearchTxt(item);
				searchHisData.save();
				setHisShow(true);
				// Reloads from the database rather than adding to the adapter, so the display
				// keeps the same order and 100-row cap as `getSaveHis`.
				hisAdpter.updateData(getSaveHis());
				hisAdpter.notifyDataSetChanged();
			}
		} catch (Exception e) {
		}
	}

	public void clearHistory() {
		try {
			// The rows are deleted even before the view exists. The adapter check then skips the
			// UI update and the toast.
			DataSupport.deleteAll(SearchHisData.class);
			if (hisAdpter != null) {
				setHisShow(false);
				hisAdpter.updateData(null);
				hisAdpter.notifyDataSetChanged();
				ViewUtils.showToast(getActivity(), "成功清除搜索历史！");
			}
		} catch (Exception e) {
		}
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.delete_his) {
			clearHistory();
		}
	}

	/**
	 * `position` indexes a fresh `getSaveHis` read. Its order matches the adapter, because the
	 * adapter is filled from the same query.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		((SearchsActivity) getActivity()).startSearch(getSaveHis().get(position));
	}
}
