/*
 * Home screen: it shows MainData (goods plus category entries) in a pull-to-refresh list, taken
 * from the cached temp main data when present, otherwise from UserApi.mainData. A successful first
 * load also stores the category entries on the user data and, on a background thread, saves a
 * start picture to a file. Refresh reloads page 0, and load-more asks for curPage + 1. While the
 * fragment is shown or hidden it pauses or resumes the adapter's cycle, matches the daily button
 * to the login state, and reloads once if the user data flags the main page as needing it.
 */
package com.melmebex.taobaoer.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.jimiws.ppx.R;
import com.umeng.analytics.MobclickAgent;
import com.melmebex.taobaoer.data.Constant;
import com.melmebex.taobaoer.data.Data;
import com.melmebex.taobaoer.data.HttpHelper;
import com.melmebex.taobaoer.data.entity.LeftTypeData;
import com.melmebex.taobaoer.data.entity.MainData;
import com.melmebex.taobaoer.data.http.UserApi;
import com.melmebex.taobaoer.ui.activity.DayQuanActivity;
import com.melmebex.taobaoer.ui.activity.MainActivity;
import com.melmebex.taobaoer.ui.activity.TypesActivity;
import com.melmebex.taobaoer.ui.activity.WebActivity;
import com.melmebex.taobaoer.ui.adapter.MainListAdpter;
import com.melmebex.taobaoer.ui.view.ListScrollTopListener;
import com.melmebex.taobaoer.ui.view.Loading;
import com.melmebex.taobaoer.ui.view.ShareHelper;
import com.melmebex.taobaoer.ui.view.widget.XListView;
import com.melmebex.taobaoer.utils.Common;

import java.io.File;
import java.io.FileOutputStream;

public class MainFragment extends Fragment implements XListView.IXListViewListener, View.OnClickListener {

	private MainListAdpter mAdpter;
	private XListView mListView;
	private int curPage;
	private ImageButton dayQuan;

	public static MainFragment create() {
		MainFragment home = new MainFragment();
		return home;
	}

	private void initList(View view) {
		curPage = 0;

		mListView = (XListView) view.findViewById(R.id.main_list);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setAutoLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(Common.getTime());
		mAdpter = new MainListAdpter(getActivity());
		mListView.setAdapter(mAdpter);
		mListView.setFooterTxt("");
		// The list stays invisible until reqMain delivers the first data.
		mListView.setVisibility(View.INVISIBLE);
		
		
		ImageView search = (ImageView)view.findViewById(R.id.search);
		search.setOnClickListener(this);
		
		dayQuan = (ImageButton) view.findViewById(R.id.day_quan);
		dayQuan.setOnClickListener(this);
		if(Data.user().isLogin()){
			dayQuan.setVisibility(View.VISIBLE);
		}else{
			dayQuan.setVisibility(View.GONE);
		}
		
		ImageButton toTop = (ImageButton) view.findViewById(R.id.toTop);
		mListView.setOnScrollListener(new ListScrollTopListener(getActivity(), toTop, mListView));
		
		// The view has just been built and will be filled by reqMain, so the pending reload flag
		// checked in onHiddenChanged is cleared.
		Data.user().setNeedUpdateMain(false);
		
		 Common.guideShow(getActivity(), search, R.drawable.search, "searchs", null);
	}
	
	
	/**
	 * The old file is deleted first, so when no picture URL is set the file is left absent. Any
	 * failure during compress or flush, including a bitmap that failed to decode, leaves written
	 * false and deletes the partial file. Every exception is printed and swallowed.
	 */
	public void downloadLodingPic(){
		 new Thread(new Runnable() {
			
			@Override
			public void run() {
				// A fragment no longer attached has no context for the file path, so the thread
				// quits; the check happens only once, at start.
				if(getActivity() == null ) return;
				try{
					 File file = ShareHelper.getZddFile(getActivity(), "zdd_start_pic.jpg");
					 if(file.exists()){
						 file.delete();
					 }
					 
					 if(Data.user().getLoadingPicUrl() != null){
						 BitmapFactory.Options options=new BitmapFactory.Options();
						 options.inJustDecodeBounds=false;
						 Bitmap bitmap= BitmapFactory.decodeStream(ShareHelper.getImageStream(Data.user().getLoadingPicUrl()),null,options);
					     FileOutputStream outStream=new FileOutputStream(file);
					     boolean written = false;
					     try{
					    	 bitmap.compress(Bitmap.CompressFormat.JPEG,100,outStream);
					    	 outStream.flush();
					    	 written = true;
					     }finally{
					    	 outStream.close();
					    	 if(!written) file.delete();
					     }
					 }
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}).start();
	 }
	
	
	 /**
	  * Cached data wins and skips the network entirely. isAnimate decides whether the root view is
	  * passed to UserApi.mainData or null. On failure Loading.LoadNone gets a click handler that
	  * calls reqMain again with the same flag.
	  */
	 public void reqMain(final boolean isAnimate){
		 MainData data = Data.getInstance().getTempMainData();
		 if(data != null){
			 mListView.setVisibility(View.VISIBLE);
			 mAdpter.updataDatas(data);
			 Data.user().setLeftTypeDatas(data.getTypeDatas());
			 downloadLodingPic();
			 return;
		 }
		
		 
		 final MainActivity ma = (MainActivity)getActivity();
		 UserApi.mainData(ma, isAnimate?(ViewGroup)getView():null, 0, new HttpHelper.onMainResultListener() {
			
			@Override
			public void onResult(int code, MainData data) {
				// Success needs both code 1 and non-null data; anything else shows the empty/retry
				// view.
				if(code == 1 && data != null){
					 mListView.setVisibility(View.VISIBLE);
					mAdpter.updataDatas(data);
					Data.user().setLeftTypeDatas(data.getTypeDatas());
					 downloadLodingPic();
				}else{
					Loading.LoadNone(ma, (ViewGroup)getView(), new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							reqMain(isAnimate);
						}
					});
				}
				
			}
		});
	 }
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_main, null);
		initList(v);

		return v;
	}

	@Override
	public void onRefresh() {
		// Clears any loading view over the root before a pull-to-refresh starts.
		Loading.finish((ViewGroup)getView());
		curPage = 0;
		UserApi.mainData(getActivity(), null, 0, new HttpHelper.onMainResultListener() {
			
			@Override
			public void onResult(int code, MainData data) {
				// The rows are replaced only on success, but onLoad below always runs, so the
				// spinner ends either way.
				if(code == 1 && data != null){
					Loading.removeNoneIfNeed((ViewGroup)getView());
					mAdpter.updataDatas(data);
				}
				
				onLoad();
			}
		});
	}

	@Override
	public void onLoadMore() {
		final int page = curPage + 1;
		UserApi.mainData(getActivity(), null, page, new HttpHelper.onMainResultListener() {
			
			@Override
			public void onResult(int code, MainData data) {
				onLoad();
				if(code == 1){
					// Only a page with a non-empty goods list is appended and advances curPage; an
					// empty one shows the end-of-list footer and leaves curPage as it was.
					if(data != null && data.getGoods() != null && data.getGoods().size() > 0){
						mAdpter.addGoodsDatas(data);
						curPage = page;
					}else{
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

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The login state or the main-update flag may change while this fragment is hidden, so
		// both are rechecked each time it is shown; the flag is cleared after one autoRefresh.
		if(hidden){
			if(mAdpter!=null)mAdpter.pauseCycle();
		}else{
			if(mAdpter!=null)mAdpter.startCycle();
			if(Data.user().isLogin()){
				dayQuan.setVisibility(View.VISIBLE);
			}else{
				dayQuan.setVisibility(View.GONE);
			}
			
			if(Data.user().isNeedUpdateMain() && mListView != null){
				mListView.autoRefresh();
				Data.user().setNeedUpdateMain(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.day_quan){
			Intent intent = new Intent(getActivity(), DayQuanActivity.class);
			startActivity(intent);
			
			MobclickAgent.onEvent(getActivity(), "click_dailypost");
		}else if(v.getId() == R.id.live){
			if(!Data.user().isLogin()){
				Common.toLogin(getActivity());
			}else{
				toLive();
			}
		}else if(v.getId() == R.id.search){
			MainActivity mainActivity = ((MainActivity)getActivity());
			if(mainActivity != null){
				mainActivity.clickMainTopBnt(1);
			}
			
			MobclickAgent.onEvent(getActivity(), "click_serach");
		}else{
			// Views with no matched id open a category screen when their tag is a LeftTypeData,
			// passing its name and id.
			Object tag = v.getTag();
			if(tag instanceof LeftTypeData){
				LeftTypeData data = (LeftTypeData)tag;
				Intent intent = new Intent();
				intent.setClass(getActivity(), TypesActivity.class);
				intent.putExtra("name", data.getName());
				intent.putExtra("id", data.getId());
				getActivity().startActivity(intent);
			}
		}
	}
	
	
	/**
	 * The URL is Constant.url_live followed by the user's code, then passed through
	 * HttpHelper.getSignUrl before it is opened in WebActivity.
	 */
	public void toLive(){
		String url = Constant.url_live + Data.user().getEnaleCode();
		url = HttpHelper.getSignUrl(url);
		Intent intent = new Intent(getActivity(), WebActivity.class);
		intent.putExtra("title", "白菜直播好物");
		intent.putExtra("url", url);
		startActivity(intent);
	}
}
