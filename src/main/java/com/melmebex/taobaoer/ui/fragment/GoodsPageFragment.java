/*
 * Hosts a tab strip over a ViewPager with one GoodsListFragment per title, and all of them share
 * the DataRequestListener given at creation. The adapter builds every list fragment up front when
 * the view is created, with the list type equal to its tab index. Selecting a page posts an
 * unforced refresh of that tab 100 ms later, and the first tab gets a forced one when the view is
 * built. setAllFragmentupdate reloads the visible tab at once and marks the others stale, so each
 * reloads when it is next shown.
 */
package com.melmebex.taobaoer.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.jimiws.ppx.R;
import com.melmebex.taobaoer.data.entity.GoodInfoData;

import java.util.ArrayList;
import java.util.List;

public class GoodsPageFragment extends Fragment {

	/**
	 * The number of titles sets the number of tabs, and each tab's index 0..length-1 becomes its
	 * list type.
	 */
	public String[] titles = { "综合", "券后", "销量", "超优惠" };

	private PagerSlidingTabStrip tabs;
	private ViewPager viewPager;
	public DataRequestListener mRequsetListener;
	private MyPagerAdapter fragmentAdpter;
	private Handler handler;
	
	public void updateTitles(String[] titles){
		this.titles = titles;
		if(tabs != null)
			tabs.notifyDataSetChanged();
	}

	public static GoodsPageFragment newInstance(DataRequestListener requsetListener) {
		GoodsPageFragment f = new GoodsPageFragment();
		f.mRequsetListener = requsetListener;

		return f;
	}
	
	
	public static GoodsPageFragment newInstance(DataRequestListener requsetListener, String[] titles) {
		GoodsPageFragment f = new GoodsPageFragment();
		f.mRequsetListener = requsetListener;
		f.titles = titles;
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		// Restored tab fragments lack their listener and type; the adapter builds fresh ones.
		if (savedInstanceState != null)
			removeRestoredPages(getChildFragmentManager());
	}

	/**
	 * executePendingTransactions makes the removal finish before onCreateView adds the adapter's
	 * fresh fragments to the same manager.
	 */
	private void removeRestoredPages(FragmentManager fm) {
		List<Fragment> old = fm.getFragments();
		// The support FragmentManager can report null when it holds no fragments.
		if (old == null)
			return;
		FragmentTransaction ft = fm.beginTransaction();
		for (Fragment f : old) {
			if (f != null)
				ft.remove(f);
		}
		ft.commit();
		fm.executePendingTransactions();
	}

	public View getContentView(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.fragment_goodspage, null);
		return v;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = getContentView(inflater);

		viewPager = (ViewPager) v.findViewById(R.id.viewPager);
		// The child manager nests the tab fragments under this fragment rather than the activity.
		fragmentAdpter = new MyPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(fragmentAdpter);

		tabs = (PagerSlidingTabStrip) v.findViewById(R.id.tabs);
		tabs.setShouldExpand(true);
		tabs.setViewPager(viewPager);
		
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				updateFragmentData(position, false);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// ViewPager does not report its initial page through onPageSelected, so tab 0 is loaded
		// explicitly, and forced.
		updateFragmentData(0, true);

		return v;
	}
	
	
	/**
	 * The delay runs on the main-thread handler and gives a freshly built tab time to create its
	 * list; refresh returns without effect if it still has none.
	 */
	public void updateFragmentData(final int position, final boolean isforce){
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				((GoodsListFragment) fragmentAdpter
						.getItem(position)).refresh(isforce);
			}
		}, 100);
	}
	
	public void setAllFragmentupdate(){
		for(int i=0; i< fragmentAdpter.getCount(); i++){
			// Only the visible tab reloads now; the rest just get the stale flag that their next
			// refresh consumes.
			if(i == viewPager.getCurrentItem())
				updateFragmentData(i, true);
			else
				((GoodsListFragment) fragmentAdpter.getItem(i)).setIsUpdate(true);
		}
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		/**
		 * The array is sized from titles when the adapter is built in onCreateView, so titles
		 * passed to newInstance must already be in place.
		 */
		private GoodsListFragment fragments[] = new GoodsListFragment[titles.length];

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
			for (int i = 0; i < titles.length; i++) {
				fragments[i] = GoodsListFragment.newInstance(i, mRequsetListener);
			}
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// The same prebuilt instances are returned each time, so updateFragmentData and the
			// pager act on the same objects.
			return fragments[position];
		}
	}

	/**
	 * The implementer fetches data for a tab type and answers through the callback; requstMoreData
	 * receives the page the list wants next, starting at 1.
	 */
	public interface DataRequestListener {
		public void requstStartData(int type,
				OnDataStartResultListener initlistResultListener);

		public void requstMoreData(int type, int page,
				OnDataMoreResultListener moreResultListener);
	}

	public interface OnDataStartResultListener {
		public void onDataStart(int code, ArrayList<GoodInfoData> datas);
	}

	public interface OnDataMoreResultListener {
		public void onDataMore(int code, ArrayList<GoodInfoData> data);
	}
}
