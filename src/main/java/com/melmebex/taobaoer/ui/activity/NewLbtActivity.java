/*
 * Shows a list of goods for one id passed in the launching Intent, with pull-to-refresh and
 * automatic loading. The Intent's name becomes the title, and its picture URL and text go to the
 * adapter. onRefresh reloads page 0 and replaces the adapter data; onLoadMore requests curPage + 1
 * and appends it, advancing curPage only when that page returns items. Both go through
 * UserApi.typesList with curLbtId and finish with onLoad. Activity results are also passed on to
 * ShareHelper.
 */
package com.melmebex.taobaoer.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageButton;

import com.jimiws.ppx.R;
import com.melmebex.taobaoer.data.HttpHelper;
import com.melmebex.taobaoer.data.entity.GoodInfoData;
import com.melmebex.taobaoer.data.http.UserApi;
import com.melmebex.taobaoer.ui.adapter.NewLbtListAdpter;
import com.melmebex.taobaoer.ui.fragment.GoodsPageFragment;
import com.melmebex.taobaoer.ui.view.ListScrollTopListener;
import com.melmebex.taobaoer.ui.view.ShareHelper;
import com.melmebex.taobaoer.ui.view.widget.XListView;
import com.melmebex.taobaoer.utils.Common;

import java.util.ArrayList;

public class NewLbtActivity extends NavBarActivity implements XListView.IXListViewListener
{
	private XListView mListView;
	private NewLbtListAdpter mAdpter;

	private int curPage = 0;

	protected long curLbtId;
	private String htmlTxt;
	private String imgPic;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newlbt);

		Intent intent = getIntent();

		String name = intent.getStringExtra("name");

		imgPic = intent.getStringExtra("picUrl");
		htmlTxt = intent.getStringExtra("text");
		// Defaults to 0 when the Intent has no "id" extra.
		curLbtId = intent.getLongExtra("id", 0);
		setNavType("back", name, null);

		initList();
	}

	private void initList()
	{
		curPage = 0;
		mListView = (XListView) findViewById(R.id.main_list);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setAutoLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(Common.getTime());

		mAdpter = new NewLbtListAdpter(this, imgPic, htmlTxt);
		mListView.setAdapter(mAdpter);
		mListView.setFooterTxt("");
		ImageButton toTop = (ImageButton) findViewById(R.id.toTop);

		mListView.setOnScrollListener(new ListScrollTopListener(this, toTop, mListView));

		// The first load starts 100 ms later through autoRefresh rather than through a direct call
		// to onRefresh.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (mListView != null)
				{
					mListView.autoRefresh();
				}
			}
		}, 100);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		ShareHelper.onActivityResult(NewLbtActivity.this, requestCode, resultCode, data);
	}

	public void requstStartData(int position, final GoodsPageFragment.OnDataStartResultListener listener)
	{
		// position goes in as the fourth argument to typesList with page 0, and onRefresh and
		// onLoadMore both pass position 0.
		UserApi.typesList(NewLbtActivity.this, curLbtId, 0, position, 0, true, null, new HttpHelper.OnTypesDataListener()
		{
			@Override
			public void onResult(int code, ArrayList<GoodInfoData> datas)
			{
				if (listener != null)
				{
					listener.onDataStart(code, datas);
				}

				return;
			}
		});
	}

	public void requstMoreData(int position, int page, final GoodsPageFragment.OnDataMoreResultListener listener)
	{
		UserApi.typesList(NewLbtActivity.this, curLbtId, page, position, 0, true, null, new HttpHelper.OnTypesDataListener()
		{
			@Override
			public void onResult(int code, ArrayList<GoodInfoData> datas)
			{
				if (listener != null)
				{
					listener.onDataMore(code, datas);
				}

				return;
			}
		});
	}

	@Override
	public void onRefresh()
	{
		curPage = 0;
		requstStartData(0, new GoodsPageFragment.OnDataStartResultListener()
		{
			@Override
			public void onDataStart(int code, ArrayList<GoodInfoData> datas)
			{
				onLoad();

				// Only code 1 changes the list, and any other code just ends the spinners. An
				// empty first page clears the adapter and shows the no-more footer.
				if (code == 1)
				{
					if (datas == null || datas.size() == 0)
					{
						mAdpter.updataDatas(null);
						mListView.setFooterTxt("没有更多啦~");
					} else
					{
						mAdpter.updataDatas(datas);
					}
				}
			}
		});
	}

	@Override
	public void onLoadMore()
	{
		// Computed before the request so that curPage changes only on success. For example, with
		// curPage 2 the request is for page 3, and an empty page 3 leaves curPage at 2, so the
		// next load asks for page 3 again.
		final int page = curPage + 1;

		requstMoreData(0, page, new GoodsPageFragment.OnDataMoreResultListener()
		{
			@Override
			public void onDataMore(int code, ArrayList<GoodInfoData> data)
			{
				onLoad();

				if (code == 1)
				{
					if (data == null || data.size() <= 0)
					{
						mListView.setFooterTxt("没有更多啦~");
					} else
					{
						curPage = page;
						mAdpter.addGoodsDatas(data);
					}
				}
			}
		});
	}

	/**
	 * Called for every response whatever its code, so neither the refresh nor the load-more
	 * spinner is left running.
	 */
	public void onLoad()
	{
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(Common.getTime());
	}
}
