/*
 * Shows the user's favourite goods in a pull-to-refresh list with slide menus, backed by
 * GoodsModel requests that answer through onResult. initContent, run by Base1Activity on the first
 * onStart, builds the adapter over goodsList and requests page one. onResume requests page one
 * again when the shared temp data flags the collection as changed. onResult dispatches on the
 * method name in the callback bundle: list answers replace or extend goodsList, and delete answers
 * drop the entry by fav_id. Adapter callbacks open a goods detail screen or start a delete.
 */
package com.calsatro.mall.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.soquick.util.ActivityUtil;
import cn.soquick.util.JsonUtil2;
import cn.soquick.view.listview.PullToRefreshListView;
import cn.soquick.view.pulltorefreshview.OnRefreshLoadListener;
import cn.soquick.view.pulltorefreshview.Operation;

import com.google.gson.reflect.TypeToken;
import com.jimiws.push.R;
import com.calsatro.mall.data.DataList;
import com.calsatro.mall.model.GoodsModel;
import com.calsatro.mall.model.entity.GoodsEntity;
import com.calsatro.mall.view.adapter.GoodsCollectAdapter;
import com.calsatro.mall.view.weidget.MPullSlideMenuListView;
import com.melmebex.taobaoer.utils.DataHelper;
import com.melmebex.taobaoer.utils.TrackEventUtil;
import com.melmebex.taobaoer.utils.ViewUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收藏列表 
 *
 */
public class CollectListActivity extends Base1Activity implements GoodsCollectAdapter.CollectActionListener{

	private PullToRefreshListView refreshListView;
	private GoodsCollectAdapter adapter;
	private MPullSlideMenuListView listView;
	private TextView emptyView;
	/**
	 * Entries are stored with put keyed by fav_id, and deletes remove them by that key, while
	 * onClick reads them by position; the same list backs the adapter.
	 */
	private DataList<GoodsEntity> goodsList = new DataList<GoodsEntity>();
	private GoodsModel goodsModel;
	private int page = 1;
	/**
	 * Taken from the server's hasmore flag; a load response with false turns off load-more.
	 */
	private boolean hasMore = false;
	/**
	 * Taken from page_total in list responses; load-more asks for a page only while page is below
	 * it.
	 */
	private int pageTotal = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_list);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before the request, so one change triggers one reload.
		if(DataHelper.Companion.getTempData().isNeedUpdateMallCollectList()){
			DataHelper.Companion.getTempData().setNeedUpdateMallCollectList(false);
			page = 1;
			requestCollectList(Operation.REFRESH);
		}
	}
	
	@Override
	protected void initContent() {
		setHeaderTitle("我的关注");
		
		goodsModel = new GoodsModel(context);
		refreshListView = (PullToRefreshListView) findViewById(R.id.mPtrListView);
		listView = (MPullSlideMenuListView) refreshListView.getPullListView();
		// The value passed is 120 dp converted to pixels, for example 360 at a density of 3.
		listView.setDistance(ActivityUtil.dpToPx(context, 120.0F));
		emptyView = (TextView) findViewById(R.id.mCollectListEmptyView);
		adapter = new GoodsCollectAdapter(context, goodsList, this);
		adapter.setListView(listView);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		refreshListView.setOnRefreshLoadListener(new RefreshLoadListener());
		
		requestCollectList(Operation.REFRESH);
	}
	
	@Override
	public void onResult(int resultCode, Object returnObject,
			JSONObject controller, Object callbackParam) {
		try {
			Bundle bundle = (Bundle)callbackParam;
			String method = bundle.getString("method");
			
			if("getCollectList".equals(method)){
				String operation = bundle.getString("operation");
				
				// Both keys must be non-null; otherwise hasMore and pageTotal keep their earlier
				// values.
				if(!controller.isNull("hasmore") && !controller.isNull("page_total")) {
					hasMore = controller.getBoolean("hasmore");
					pageTotal = controller.getInt("page_total");
				}
				
				if(resultCode == 1){
					// A present but non-array value adds nothing and, unlike a failed result,
					// leaves the old entries in place on refresh.
					if (controller.get("favorites_list") instanceof JSONArray) {
						JSONArray array = controller.getJSONArray("favorites_list");
						Type type = new TypeToken<GoodsEntity[]>(){}.getType();
						GoodsEntity[] goodsList = (GoodsEntity[]) JsonUtil2.fromJson(array.toString(), type);
						if (null != goodsList) {
							// A refresh replaces the list, an empty one too; a load appends to it.
							if(operation.equals(Operation.REFRESH.name())){
								this.goodsList.clear();
								// Load-more is enabled again on a refresh, because an earlier load
								// may have turned it off.
								refreshListView.setEnableLoad(true);
							}
							
							for(GoodsEntity goods : goodsList) {
								this.goodsList.put(goods.getFav_id(), goods);
							}
						}
					}
				}else{
					// A failed refresh also empties the list, so the empty view shows below.
					if(operation.equals(Operation.REFRESH.name())){
						this.goodsList.clear();
						refreshListView.setEnableLoad(true);
					}
				}
				
				// A refresh stops both indicators and toggles the empty view; a load leaves the
				// empty view alone and turns load-more off once the server reports no more pages.
				if(operation.equals(Operation.REFRESH.name())){
					refreshListView.stopRefresh();
					refreshListView.stopLoad();
					
					if(this.goodsList.size() <= 0) {
						emptyView.setVisibility(View.VISIBLE);
					}else {
						emptyView.setVisibility(View.GONE);
					}
				}else{
					refreshListView.stopLoad();
					
					if(!hasMore){
						refreshListView.setEnableLoad(false);
					}
				}
				
				adapter.notifyDataSetChanged();
			}else if("deleteCollect".equals(method)){
				if(resultCode == 1){
					String favId = bundle.getString("fav_id");
					// The fav_id comes from the bundle built in delete, so the entry that was
					// asked for is the one removed.
					this.goodsList.remove(favId);
					adapter.notifyDataSetChanged();
					ViewUtils.Companion.toast(context, "删除成功");
				}else{
					ViewUtils.Companion.toast(context, "删除失败");
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	private class RefreshLoadListener implements OnRefreshLoadListener{
		@Override
		public void onRefresh() {
			page = 1;
			requestCollectList(Operation.REFRESH);
		}
		
		@Override
		public void onLoadMore() {
			// The page is incremented before the request; for example, page 2 with pageTotal 3
			// asks for curpage 3.
			if(page < pageTotal){
				page++;
				requestCollectList(Operation.LOAD);
			}
		}
		
		@Override
		public void onPull(float pull, boolean firstVisible, boolean lastVisisble) {
		}
		@Override
		public void onPullRelease(int which) {
		}
		@Override
		public void onPullDistance(float delta, float total, int which) {
		}
		@Override
		public void onStateChange(int state) {
		}
	}
	
	private void requestCollectList(Operation operation){
		Map<String, String> headers = new HashMap<String, String>();
		// page is the page size, fixed at 10 items; curpage is the 1-based page number. Both are
		// passed as the first argument of getCollectList.
		headers.put("page", "10");
		headers.put("curpage", "" + page);
		Bundle bundle = new Bundle();
		// Page and operation travel in the callback bundle so that onResult can tell a refresh
		// from a load.
		bundle.putInt("curpage", page);
		bundle.putString("operation", operation.name());
		
		goodsModel.getCollectList(headers, bundle, this);
	}
	
	@Override
	public void onClick(int position) {
		// Guards the index, so a click on a position past the end of the list does nothing.
		if (this.goodsList.size() > position) {
			String goodsId = this.goodsList.get(position).getGoods_id();
			Intent intent = new Intent(context, GoodsDetailActivity.class);
			intent.putExtra("goods_id", goodsId);
			startActivity(intent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			TrackEventUtil.clickSku(goodsId);
		}
	}

	@Override
	public void delete(String favId) {
		Bundle bundle = new Bundle();
		// The fav_id is kept in the bundle so onResult can remove the same entry when the delete
		// succeeds.
		bundle.putString("fav_id", favId);
		
		goodsModel.deleteCollect(favId, bundle, this);
	}


}
