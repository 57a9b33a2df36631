/*
 * Lets the user choose a self-pickup point and submit a contact name and phone number with it.
 * Location starts in initContent, and the first fix with a non-empty address goes to getAreaInfo;
 * its reply fills cityId and areaId and loads the pickup list. The user can instead choose a
 * province, then a city, then a district in a picker dialog, driven by onSelect and the back
 * button and fed from areaListCache. Every network reply arrives at onResult, which picks a branch
 * by the "method" string in the tag Bundle. A successful save hands the address back to the
 * calling screen through setResult and then finishes.
 */
package com.calsatro.mall.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soquick.util.ActivityUtil;
import cn.soquick.util.JsonUtil;
import cn.soquick.util.NetworkUtil;
import cn.soquick.util.StringHelper;
import cn.soquick.util.ToastUtils;
import cn.soquick.view.dialog.PickerDialog;
import cn.soquick.view.listview.PullToRefreshListView;
import cn.soquick.view.pulltorefreshview.MPullListView;
import cn.soquick.view.pulltorefreshview.Operation;
import cn.soquick.view.pulltorefreshview.PullRefreshListener;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.reflect.TypeToken;
import com.jimiws.push.R;
import com.calsatro.mall.model.AddressModel;
import com.calsatro.mall.model.LocationModel;
import com.calsatro.mall.model.RegexModel;
import com.calsatro.mall.model.entity.AddressEntity;
import com.calsatro.mall.model.entity.AddressZitiEntity;
import com.calsatro.mall.model.entity.LocationEntity;
import com.calsatro.mall.model.enums.Regex;
import com.calsatro.mall.tracking.LogUtil;
import com.calsatro.mall.view.adapter.AddressZitiAdapter;
import com.calsatro.mall.view.adapter.LocationAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** 自提点地址 */
public class AddressZitiActivity extends Base1Activity implements LocationAdapter.LocationSelectListener {

	/**
	 * Created and started at the end of initContent; the null check in onDestroy covers a destroy
	 * that comes before that.
	 */
	private LocationModel locationModel;

	private PullToRefreshListView refreshListView;
	private MPullListView pullListView;
	private AddressZitiAdapter zitiAdapter;
	/**
	 * The adapter holds this same list, so it is cleared and refilled in place and never replaced.
	 */
	private List<AddressZitiEntity> zitiList = new ArrayList<AddressZitiEntity>();
	private Button clearNameButton, clearMobileButton ;
	
	private PickerDialog areaPicker;
	
	/**
	 * Replaced each time a picker level is shown, and a new LocationAdapter is built around the
	 * new list.
	 */
	private List<LocationEntity> areaList = new ArrayList<LocationEntity>();
	private LocationAdapter areaAdapter;
		
	private AddressModel addressModel;//用于请求网络获取地区列表
	
	/**
	 * Keyed by "root" for the top level, otherwise by the id of the parent area whose children the
	 * list holds.
	 */
	private Map<String, List<LocationEntity>> areaListCache = new HashMap<String, List<LocationEntity>>();//地区缓存
	
	private String provinceName, cityName, districtName;//当前省份、城市、地区名称
	
	private EditText nameEdit;
	private EditText mobileEdit;
	private TextView areaText;
	private Button saveButton;
	/**
	 * Set either from the location lookup in onResult or from onSelect at levels 2 and 3; saving
	 * needs both, and paging sends both.
	 */
	private String cityId,areaId;
	
	/**
	 * 0 while the province list is shown; onSelect raises it before acting, so 1, 2 and 3 mean a
	 * province, a city and a district have been chosen.
	 */
	private int areaLevel = 0;//当前地区选择等级
	/**
	 * Cleared on the first usable fix, so later location callbacks send no further lookups.
	 */
	private boolean needLocate = true;//需要定位
	/**
	 * Sent as "curpage"; onRefresh resets it to 1 and onLoadMore raises it.
	 */
	private int page =1;//当前页数
	private boolean hasMore = false;//是否更多
	/**
	 * Updated from each list reply; onLoadMore stops requesting once page reaches it.
	 */
	private int pageTotal = 0;//总页数
	/**
	 * Filled in initContent and used in onResult to fit the list's height to its content.
	 */
	private int visibleItemCount = 0;//列表可见项目数量
	private int itemHeightPx = 0;//列表项目像素高度
	private int listMaxHeightPx = 0;//列表最大高度像素
	
	/**
	 * Cache key of the list shown at each picker level, so the back button can show the previous
	 * level again without a request.
	 */
	private SparseArray<String> areaIdsByLevel = new SparseArray<String>();//各级地区ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_ziti);
	}

	@Override
	protected  void onDestroy() {
		super.onDestroy();
		if (locationModel != null) {
			locationModel.stop();
			locationModel.unRegisterLocationListener();
		}
	}

	@Override
	protected void initContent() {
		
		setHeaderTitle("");
		addressModel = new AddressModel(context);
		
		//收货人
		nameEdit = (EditText) findViewById(R.id.mEditName);
		
		//手机号码
		mobileEdit = (EditText) findViewById(R.id.mEditMobile);
		
		//收货人清除按钮
		clearNameButton = (Button) findViewById(R.id.mBtnClear1);
		
		//手机清除按钮
		clearMobileButton = (Button) findViewById(R.id.mBtnClear2);
		
		//地区
		areaText = (TextView) findViewById(R.id.mTvArea);
	
		//列表控件
		refreshListView = (PullToRefreshListView) findViewById(R.id.mPtrListView);
		pullListView = (MPullListView) refreshListView.getPullListView();
		// Pull-down refresh is off; the list grows through footer load-more, which each REFRESH
		// reply turns back on.
		refreshListView.setEnableRefresh(false);/* 禁用刷新 */
		
		//保存按钮
		saveButton = (Button) findViewById(R.id.mBtnSave);
		
		//列表适配器
		zitiAdapter = new AddressZitiAdapter(context, zitiList);
		pullListView.setAdapter(zitiAdapter);
		zitiAdapter.notifyDataSetChanged();//通知更新界面
		
		//地区选择对话框
		areaPicker = new PickerDialog(context);
		areaPicker.setItemHeight(ActivityUtil.dip2px(context, 58.0F));
		//设置标题
		areaPicker.setTitleText("");
		//返回上一级按钮事件
		areaPicker.getBackButton().setOnClickListener(new ClickHandler());
		// Hidden at the top level because there is no level above provinces.
		areaPicker.getBackButton().setVisibility(View.INVISIBLE);

		//列表适配器
		areaAdapter = new LocationAdapter(context, areaList, this);
		areaAdapter.notifyDataSetChanged();//通知更新界面
		
		//设置ListView最大高度,显示完整列表项目
		int screenHeight	= ActivityUtil.getDisplayMetrics(context).heightPixels;// 屏幕高度像素
		int toolbar 		= ActivityUtil.getStatusBarHeight(AddressZitiActivity.this);
		int header			= (int)resources.getDimension(R.dimen.height_header1);//页头高度
		int spacing1		= ActivityUtil.dip2px(context, 215.0F);//间距高度
		int spacing2		= ActivityUtil.dip2px(context, 120.0F);//间距高度
		itemHeightPx		= ActivityUtil.dip2px(context, 60.0F);//项目高度
		// Space left for the list. Example: a 1920 px screen with a 60 px status bar, a 150 px
		// header and density 3 gives 1920-60-150-645-360 = 705 px; with 180 px items,
		// visibleItemCount = 705/180 = 3 by integer division.
		listMaxHeightPx		= screenHeight - toolbar - header - spacing1 - spacing2;
		visibleItemCount	= listMaxHeightPx/itemHeightPx;
				
		headerClickable = false;
		// ClickHandler switches on the view id, so every clickable view can have its own instance
		// of the same class.
		headerView.setOnClickListener(new ClickHandler());
		refreshListView.setOnRefreshLoadListener(new RefreshHandler());
		clearNameButton.setOnClickListener(new ClickHandler());
		clearMobileButton.setOnClickListener(new ClickHandler());
		areaText.setOnClickListener(new ClickHandler());
		saveButton.setOnClickListener(new ClickHandler());
		
		locationModel = new LocationModel(context);
		locationModel.setOnLocationListener(new LocationListener());
		// Fixes arrive at LocationListener.onLocationChanged.
		locationModel.start();
	}

	@Override
	public void onResult(int code, Object message, JSONObject json, Object tag) {
		try {
			JSONObject jsonObj = null;
			
			// A tag that is not a Bundle, or a missing "method" string, ends in the catch at the
			// bottom, and the reply is dropped.
			Bundle bundle = (Bundle)tag;
			String method = bundle.getString("method");
			if("getAreaList".equals(method)){
				if(code == 1){
					
					//缓存地区列表
					String respCode = bundle.getString("respCode");
					
					jsonObj = json;
					
					JSONArray array = jsonObj.getJSONArray("area_list");
					areaList = (List<LocationEntity>)addressModel.fromJson(method, array.toString());
					areaListCache.put(respCode, areaList);
					
					// areaLevel is the level already chosen when the request went out. The reply
					// records its key for that level and clears the keys below it, so back never
					// shows a stale child list.
					switch (areaLevel) {
					case 0:
						areaPicker.setTitleText("");
						areaIdsByLevel.put(0, respCode);
						//清空下面的区域缓存
						areaIdsByLevel.put(1, "");
						areaIdsByLevel.put(2, "");
						areaPicker.getBackButton().setVisibility(View.INVISIBLE);
						break;
					case 1:
						areaPicker.setTitleText("");
						areaIdsByLevel.put(1, respCode);
						//清空下面的区域缓存
						areaIdsByLevel.put(2, "");
						areaPicker.getBackButton().setVisibility(View.VISIBLE);
						break;
					case 2:
						areaPicker.setTitleText("");
						areaIdsByLevel.put(3, respCode);
						areaPicker.getBackButton().setVisibility(View.VISIBLE);
						break;
					default:
						break;
					}

					//更新城市列表显示
					areaAdapter = new LocationAdapter(context, areaList, this);
					areaPicker.setAdapter(areaAdapter);
					areaAdapter.notifyDataSetChanged();
					areaPicker.show();
				}
			}else if("addZitiArea".equals(method)){
				// The loading dialog is dismissed before the result code is checked, so a failed
				// save also closes it.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.cancel();
				}
				if(code == 1){
					ToastUtils.show(context, "自提地址添加成功", 1);
					//跳转回订单确认页
					jsonObj = json;
					if(jsonObj != null){
						// The entity built in saveZitiAddress, which now gets the id the server
						// assigned.
						AddressEntity address = (AddressEntity)bundle.getSerializable("address");
						address.setAddress_id(jsonObj.getString("address_id"));
						
						Intent intent = new Intent(context, SubmitOrderActivity.class);
						//店铺名称
						intent.putExtra("storeName", bundle.getString("storeName"));
						//地址
						intent.putExtra("address", address);
						// -1 is RESULT_OK, so the caller takes the address from the intent.
						AddressZitiActivity.this.setResult(-1, intent);
						finish();
					}
				}
			}else if("getAreaInfo".equals(method)){
				if(code == 1){
					if (json != null) {
						jsonObj = json;
						if (jsonObj != null) {
							JSONObject areaInfo = jsonObj.getJSONObject("area_info");
							if(areaInfo != null){
								cityId = areaInfo.getString("city_id");
								areaId = areaInfo.getString("area_id");
									
								//定位结果
								String province = bundle.getString("province");
								String city = bundle.getString("city");
								String area = bundle.getString("area");
									
								//更新地区显示
								areaText.setText(province + " " + city + " " + area);
								
								//获取自提点列表
								loadZitiList(cityId, areaId, Operation.REFRESH);
							}
						}
					}
				}else{
					ToastUtils.show(context, "", 0);
				}
				
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.cancel();
				}
			}else if ("getAddressZitiList".equals(method)) {
				String operation = bundle.getString("operation");
				// hasMore and pageTotal are overwritten only when the reply holds both keys;
				// otherwise the previous values stay.
				if (!json.isNull("hasmore") && !json.isNull("page_total")) {
					this.hasMore = json.getBoolean("hasmore");
					this.pageTotal = json.getInt("page_total");
				}
				// On REFRESH the list is emptied, load-more is allowed again and the selection is
				// reset, so the old selected index cannot point into the new list.
				if (operation.equals(Operation.REFRESH.name())) {
					zitiList.clear();
					refreshListView.setEnableLoad(true);
					zitiAdapter.clearSelection();
				}
				if (code == 1) {
					JSONObject jsonObject = json;
					JSONArray array = jsonObject.getJSONArray("delivery_list");
					
					// A failed or empty reply adds nothing; after a REFRESH that leaves the list
					// empty.
					if (array != null && array.length() >0) {
						Type type = new TypeToken<AddressZitiEntity[]>() {}.getType();
						AddressZitiEntity[] zitiEntities = (AddressZitiEntity[]) JsonUtil.fromJson(array.toString(), type);
						if (zitiEntities != null && zitiEntities.length > 0) {
							for (int i = 0; i < zitiEntities.length; i++) {
								AddressZitiEntity storeInfo = zitiEntities[i];
								zitiList.add(storeInfo);
							}
						}
					}
				}
				
				//刷新结束
				if (operation.equals(Operation.REFRESH.name())) {
					refreshListView.stopRefresh();
					refreshListView.stopLoad();
				}else {
					refreshListView.stopLoad();
					// Load-more is turned off once the server reports that no pages remain.
					if (!hasMore) {
						refreshListView.setEnableLoad(false);
					}
				}
				
				// Shorter lists are sized to fit and longer ones are capped. Example: 2 items ×
				// 180 px = 360 px; 5 items is more than 3 visible, so the height is 705 px.
				int listHeight = zitiList.size()>visibleItemCount?listMaxHeightPx:zitiList.size()*itemHeightPx;
				//更新ListView高度
				RelativeLayout.LayoutParams objPram = (RelativeLayout.LayoutParams)refreshListView.getLayoutParams();
				objPram.height = listHeight;
				refreshListView.setLayoutParams(objPram);
				
				zitiAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**点击事件*/
	private class ClickHandler implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mIvBak:
				Intent intent = new Intent(context, SubmitOrderActivity.class);
				// The header's back button leaves with RESULT_CANCELED, and the caller gets no
				// address.
				setResult(RESULT_CANCELED, intent);
				finish();
				break;
			case R.id.mTvArea://选择地区按钮事件
				// Opening the picker always starts again from the province level.
				areaLevel = 0;
				areaPicker.setTitleText("");
				
				if(!NetworkUtil.isNetworkAvailable(context)){
					ToastUtils.show(context, "", 0);
					return;
				}
				
				// The root list is requested only on the first open; that reply shows the picker
				// from onResult, and later opens use the cache.
				if(areaListCache.get("root") == null){
					addressModel.getAreaList(null, "root", AddressZitiActivity.this);
				}else{
					areaList = areaListCache.get("root");
					areaAdapter = new LocationAdapter(context, areaList, AddressZitiActivity.this);
					areaPicker.getBackButton().setVisibility(View.INVISIBLE);
					areaPicker.setAdapter(areaAdapter);
					areaAdapter.notifyDataSetChanged();
					areaPicker.show();
				}
				
				break;
			case R.id.mButton: {//城市选择对话框返回上一级按钮事件
				String title = "";
				// Steps one level up; from level 1 this returns to the root list, which has no
				// back button.
				switch (areaLevel) {
				case 1:
					areaLevel--;
					areaPicker.getBackButton().setVisibility(View.INVISIBLE);
					break;
				case 2:
					areaLevel--;
					break;
				default:
					break;
				}
				// Key stored for this level by onResult or onSelect, used to restore its list from
				// the cache.
				String areaId = areaIdsByLevel.get(areaLevel);
				areaList = areaListCache.get(areaId);
				//更新地区列表显示
				areaAdapter = new LocationAdapter(context, areaList, AddressZitiActivity.this);
				areaPicker.setTitleText(title);
				areaPicker.setAdapter(areaAdapter);
				areaAdapter.notifyDataSetChanged();
				areaPicker.show();
				
				break;
			}
			case R.id.mBtnSave:
				// Checks run in order: name, phone present, phone format, area chosen, then a
				// pickup point selected. Only the first failure is shown.
				if (StringHelper.isEmpty(nameEdit.getText().toString())) {
					ToastUtils.show(context, "收货人姓名不能为空", 0);
				}else if (StringHelper.isEmpty(mobileEdit.getText().toString())) {
					ToastUtils.show(context, "手机号码不能为空", 0);
				}else if (!RegexModel.regex(mobileEdit.getText().toString(), Regex.MOBILE)) {
					ToastUtils.show(context, "手机号码格式不正确", 0);
				}else if(StringHelper.isEmpty(areaId) || StringHelper.isEmpty(cityId)){
					ToastUtils.show(context, "所在地区不能为空", 0);
				}else {
					AddressZitiEntity addressZitiEntity = null;
					int selectedPosition = zitiAdapter.getSelectedPosition();
					// -1 means nothing is selected; the size check guards against an index left
					// over from an earlier, longer list.
					if (zitiList.size()>selectedPosition && selectedPosition!=-1) {
						addressZitiEntity = zitiList.get(selectedPosition);
					}
					if (selectedPosition != -1 && addressZitiEntity != null) {
						//提交自提点地址
						saveZitiAddress(zitiList.get(selectedPosition), nameEdit.getText().toString(), mobileEdit.getText().toString());
					}else{
						ToastUtils.show(context, "请选择自提点", 0);
					}
				}
				break;
			case R.id.mBtnClear1://清空
				nameEdit.setText("");
				nameEdit.requestFocus();
				break;
			case R.id.mBtnClear2:
				mobileEdit.setText("");
				mobileEdit.requestFocus();
				break;	
			default:
				break;
			}
		}
	}
	
	private class RefreshHandler implements PullRefreshListener {

		@Override
		public void onPulling(float percent, boolean over, boolean header) {
		}

		@Override
		public void onMoving(float percent, float event, int action) {
		}

		@Override
		public void onHeaderChanged(int state) {

		}

		@Override
		public void onFooterChanged(int state) {

		}

		@Override
		public void onRefresh() {
			LogUtil.log("", "");
			page = 1;
			loadZitiList(cityId, areaId, Operation.REFRESH);
		}

		@Override
		public void onLoadMore() {
			LogUtil.log("", "");
			if (page < pageTotal) {
				page++;
				loadZitiList(cityId, areaId, Operation.LOAD);
			}
		}
	}
	
	/**保存自提点地址*/
	private void saveZitiAddress(AddressZitiEntity addressZitiEntity, String trueName, String phone){
		// Dismissed in the "addZitiArea" branch of onResult.
		loadingDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("true_name", nameEdit.getText().toString());//联系人姓名
		params.put("mob_phone", mobileEdit.getText().toString());//收货人联系电话
		params.put("dlyp_id", addressZitiEntity.getDlyp_id());
		
		Bundle bundle = new Bundle();
		AddressEntity entity = new AddressEntity();
		// The returned address uses the pickup point's own area info and street address, not the
		// area chosen in the picker.
		entity.setArea_info(addressZitiEntity.getDlyp_area_info());
		entity.setTrue_name(trueName);
		entity.setMob_phone(phone);
		entity.setAddress(addressZitiEntity.getDlyp_address());
		bundle.putSerializable("address", entity);
		
		addressModel.addZitiArea(params, bundle, this);
	}
	
	/**获取自提点列表*/
	private void loadZitiList(String cityid, String areaid,  Operation o) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("city_id", cityid);//城市ID
		params.put("area_id", areaid);//地区ID
		// "page" carries the page size, 20 items, and "curpage" the page index.
		params.put("page", "20");//每页显示条数
		params.put("curpage", String.valueOf(page));//当前页码
		Bundle bundle = new Bundle();
		// The operation name travels in the tag, so onResult knows whether to replace the list or
		// append to it.
		bundle.putString("operation", o.name());
		addressModel.getAddressZitiList(params, bundle, this);
	}
	
	public class LocationListener implements AMapLocationListener{

		@Override
		public void onLocationChanged(AMapLocation aLocation) {
			//当前定位完成自动停止定位
			if (!StringHelper.isEmpty(aLocation.getAddress()) && needLocate) {
				needLocate = false;
				locationModel.stop();
				
				//定位结果
				String province = aLocation.getProvince();
				String city = aLocation.getCity();
				String area = aLocation.getDistrict();
				String street = aLocation.getStreet();
				String streetNumber = aLocation.getStreetNum();
								
				Map<String, String> params = new HashMap<String, String>();
				// Only city and district are sent to the lookup; province and street go in the
				// Bundle for display in onResult.
				params.put("city", city);
				params.put("area", area);
				
				Bundle bundle = new Bundle();
				bundle.putString("province", province);
				bundle.putString("city", city);
				bundle.putString("area", area);
				bundle.putString("street", street);
				bundle.putString("streetNumber", streetNumber);

				addressModel.getAreaInfo(params, bundle, AddressZitiActivity.this);
			}
		}	
	}

	@Override
	public void onSelect(LocationEntity location) {
		// 设置当前等级
		areaLevel++;
		String title = "";
		switch (areaLevel) {
		case 1:
			/*省*/
			provinceName = location.getArea_name();
			areaPicker.getBackButton().setVisibility(View.VISIBLE);
			break;
		case 2:
			/*市*/
			cityName = location.getArea_name();
			cityId = location.getArea_id();
			areaPicker.getBackButton().setVisibility(View.VISIBLE);
			break;
		// Choosing a district ends picking: the area is shown, the list is refreshed, the dialog
		// is closed, and the early return skips any child-list lookup.
		case 3:
			/*区*/
			districtName = location.getArea_name();
			areaId = location.getArea_id();
			
			//显示地区
			areaText.setText(provinceName + " " + cityName + " " + districtName);
			//获取自提点列表
			loadZitiList(cityId, areaId, Operation.REFRESH);
			areaPicker.getBackButton().setVisibility(View.INVISIBLE);
			
			//隐藏地区对话框
			areaPicker.cancel();
			return;
		}
		// This local variable hides the areaId field; it holds the id of the chosen entry and is
		// the cache key of its children.
		String areaId = location.getArea_id();
		
		//查找缓存,避免重复请求网络
		if(areaListCache.get(areaId) == null){
			addressModel.getAreaList(areaId, areaId, AddressZitiActivity.this);
			//隐藏地区对话框
			areaPicker.cancel();
		}else{
			areaIdsByLevel.put(areaLevel, areaId);
			areaList = areaListCache.get(areaId);
			//更新城市列表显示
			areaAdapter = new LocationAdapter(context, areaList, AddressZitiActivity.this);
			areaPicker.setTitleText(title);
			areaPicker.setAdapter(areaAdapter);
			areaAdapter.notifyDataSetChanged();
			areaPicker.show();
		}
	}
	
}
