/*
 * Shows order lists in four status tabs on a ViewPager with a PagerSlidingTabStrip, all filtered
 * by one type chosen in a RadioGroup. The time and status extras pick the starting filter and tab.
 * Each OrderListFragment asks for data through requstStartData and requstMoreData, which call
 * dlOrderList with the shared curType. Changing the filter force-refreshes the visible tab after
 * 100 ms and flags the other tabs. Swiping to a tab refreshes it without force, but only once the
 * first filter selection has cleared isFirstSele.
 */
package com.melmebex.taobaoer.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.jimiws.ppx.R;
import com.melmebex.taobaoer.data.HttpHelper;
import com.melmebex.taobaoer.data.entity.DlOrderData;
import com.melmebex.taobaoer.data.http.UserApi;
import com.melmebex.taobaoer.ui.fragment.OrderListFragment;

import java.util.ArrayList;

public class MyDlOrderActivity extends NavBarActivity{
	private RadioGroup radioGroup;
	private int curType;
	private ViewPager viewPager;
	private PagerSlidingTabStrip tabs;
	private MyPagerAdapter fragmentAdpter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dlorder);
		setNavType("back", "我的订单(每10分钟同步一次)", null);
		curType=getIntent().getIntExtra("time", 0);
		int statusType=getIntent().getIntExtra("status", 0);
		// handler must exist before the listeners below can reach updateFragmentData.
		handler=new Handler();
		radioGroup=(RadioGroup) findViewById(R.id.topType);
		viewPager=(ViewPager) findViewById(R.id.viewPager);
		fragmentAdpter=new MyPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(fragmentAdpter);
		tabs=(PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setShouldExpand(true);
		tabs.setViewPager(viewPager);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// An unmatched checkedId leaves curType unchanged.
				int type=curType;
				if(checkedId==R.id.type1){
                  curType=0;
				}else if(checkedId==R.id.type2)
					curType=2;
				else if(checkedId==R.id.type3)
					curType=3;
				else if(checkedId==R.id.type4)
					curType=4;
				// The first selection updates every tab even if curType did not change.
				if(type!=curType||isFirstSele){
					setAllFragmentupdate();
					isFirstSele=false;
				}
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
			}
			
			@Override
			public void onPageSelected(int position) {
			    // Before the first filter selection, page changes such as setCurrentItem below
			    // trigger no refresh.
			    if(!isFirstSele)	updateFragmentData(position,false);
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		// Runs while isFirstSele is still true, so the selected tab is loaded by the forced update
		// that a radio selection triggers.
		viewPager.setCurrentItem(statusType);
		// Only 0, 2, 3 and 4 check a button; any other time value checks none, so isFirstSele
		// stays true and tab swipes do not refresh until the user picks a filter.
		if(curType==0){
			radioGroup.check(R.id.type1);
		}else if(curType==2){
			radioGroup.check(R.id.type2);
		}else if(curType==3){
			radioGroup.check(R.id.type3);
		}else if(curType==4){
			radioGroup.check(R.id.type4);
		}	
	}

	private boolean isFirstSele=true;
	public class MyPagerAdapter extends FragmentPagerAdapter{
        private final String[] TITLES = { "全部", "付款","结算","失败"};
		private OrderListFragment[] fragments;
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
			 // Each tab's fragment is created here, and instantiateItem replaces it with any instance
			 // the fragment manager restored. getItem returns the held instance, which lets
			 // updateFragmentData cast it and call refresh on it.
			 fragments = new OrderListFragment[TITLES.length];
			 for(int i=0;i<TITLES.length;i++){
				 fragments[i]=OrderListFragment.newInstance(i);
			 }
		}
		@Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
		
		@Override
		public int getCount() {
			return TITLES.length;
		}
		
		@Override
		public Fragment getItem(int position) {
			return fragments[position];
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object item = super.instantiateItem(container, position);
			fragments[position] = (OrderListFragment) item;
			return item;
		}
		
	}
	
	private Handler handler;
	/**
	 * The refresh runs 100 ms later on handler; position must be below getCount, and isforce is
	 * passed to the fragment unchanged.
	 */
	public void updateFragmentData(final int position,final boolean isforce){
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				((OrderListFragment)fragmentAdpter.getItem(position)).refresh(isforce);
			}
		},100);
		
	}
	
	// tab index 0 is sent as 0, every other tab index is sent shifted by one
	public void requstStartData(int startId, final OrderListFragment.OnDataStartResultListener listener) {
		// The first page is requested as 0; for example startId 3 is sent as 4.
		UserApi.dlOrderList(this, 0, startId==0?0:startId+1, curType, new HttpHelper.OnDlOrderListener() {
				@Override
				public void onResult(int code, ArrayList<DlOrderData> datas) {
					if(listener!=null)listener.onDataStart(code, datas);
				}
		});

		
	}


	public void requstMoreData(int startId,int curPage, final OrderListFragment.OnDataMoreResultListener listener) {
		// Later pages pass the fragment's curPage with the same startId mapping and the current
		// curType.
		UserApi.dlOrderList(this, curPage, startId==0?0:startId+1, curType, new HttpHelper.OnDlOrderListener() {
			@Override
			public void onResult(int code, ArrayList<DlOrderData> datas) {
				if(listener!=null)listener.onDataMore(code, datas);
			}
	  });
	
		
	}

	/**
	 * Only the visible tab reloads now; the others are just marked with setIsUpdate(true).
	 */
	public void setAllFragmentupdate(){
		for(int i=0;i<fragmentAdpter.getCount();i++){
			if(i==viewPager.getCurrentItem()){
				updateFragmentData(i,true);
			}else{
				((OrderListFragment)fragmentAdpter.getItem(i)).setIsUpdate(true);
			}
		}
	    
	}
}
