/*
 * Shows two tabs of downline lists in a ViewPager with a tab strip, one MyNextFragment for index 0
 * and one for index 1. Selecting a page asks that page's fragment to refresh after 100 ms, and on
 * creation the first tab refreshes with force. requstStartData and requstMoreData pass a tab
 * position and a page number to UserApi.myNextlist and hand the result to the given listener.
 */
package com.melmebex.taobaoer.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.jimiws.ppx.R;
import com.melmebex.taobaoer.data.HttpHelper;
import com.melmebex.taobaoer.data.entity.DlRewardData;
import com.melmebex.taobaoer.data.http.UserApi;
import com.melmebex.taobaoer.ui.fragment.MyNextFragment;

import java.util.ArrayList;

public class MyNextsActivity extends NavBarActivity
{

	private PagerSlidingTabStrip tabs;

	private ViewPager viewPager;
	private Handler handler;
	private MyPagerAdapter fragmentAdpter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mynext);
		setNavType("back", "我的下级", null);

		handler = new Handler();

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		fragmentAdpter = new MyPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(fragmentAdpter);

		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setShouldExpand(true);
		tabs.setViewPager(viewPager);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{

			}

			@Override
			public void onPageSelected(final int position)
			{
				updateFragmentData(position, false);
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{

			}
		});
		updateFragmentData(0, true);

	}

	/**
	 * Runs on the main thread 100 ms later through handler. The fragment comes from the adapter's
	 * stored array, so once instantiateItem has run for that position, it is the attached
	 * instance.
	 */
	public void updateFragmentData(final int position, final boolean isforce)
	{

		handler.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				MyNextFragment fragment = ((MyNextFragment) fragmentAdpter.getItem(position));
				fragment.refresh(isforce);
			}
		}, 100);

	}

	public void requstStartData(int position, final MyNextFragment.OnDataStartResultListener listener)
	{
		// Always requests page 0, while requstMoreData passes the caller's page instead. A null
		// listener means the result is dropped.
		UserApi.myNextlist(this, position, 0, new HttpHelper.OnDlRewardListener()
		{
			@Override
			public void onResult(int code, ArrayList<DlRewardData> datas)
			{
				if (listener != null)
				{
					listener.onDataStart(code, datas);
				}

				return;
			}
		});
	}

	public void requstMoreData(int position, int page, final MyNextFragment.OnDataMoreResultListener listener)
	{
		UserApi.myNextlist(this, position, page, new HttpHelper.OnDlRewardListener()
		{
			@Override
			public void onResult(int code, ArrayList<DlRewardData> datas)
			{
				if (listener != null)
				{
					listener.onDataMore(code, datas);
				}

				return;
			}
		});
	}

	public class MyPagerAdapter extends FragmentPagerAdapter
	{

		/**
		 * Its length sets both the page count and the size of the fragments array, and index i is
		 * the value passed to MyNextFragment.newInstance.
		 */
		private final String[] TITLES = { "我的下级", "我的下下级" };
		/**
		 * Fragments are built once here and replaced by the instances the manager attaches;
		 * getItem returns the stored instance.
		 */
		private MyNextFragment[] fragments = new MyNextFragment[TITLES.length];

		public MyPagerAdapter(FragmentManager fm)
		{
			super(fm);
			for (int i = 0; i < TITLES.length; i++)
			{
				fragments[i] = MyNextFragment.newInstance(i);
			}
		}

		@Override
		public CharSequence getPageTitle(int position)
		{

			return TITLES[position];
		}

		@Override
		public int getCount()
		{
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position)
		{
			return fragments[position];
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// super returns the fragment the manager already holds for this position when one
			// exists, and calls getItem only otherwise.
			MyNextFragment fragment = (MyNextFragment) super.instantiateItem(container, position);
			fragments[position] = fragment;
			return fragment;
		}

	}

}
