/*
 * Shows a store map: a Baidu MapView centered on a fixed coordinate at zoom 17, with one marker at
 * that same point. The SDK is set up before the layout is inflated, and the activity forwards its
 * resume, pause and destroy calls to the MapView. Both the on-screen back icon and the hardware
 * back key close the screen. onResult receives network replies, and its only branch is for
 * "getAreaList".
 */
package com.calsatro.mall.controller.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.jimiws.push.R;
import com.calsatro.mall.net.BaseMallCallback;
import com.melmebex.taobaoer.TaobaoerApplication;
import cn.soquick.util.ActivityUtil;

import org.json.JSONObject;

/** 门店地图 */
public class BaiduMapActivity extends Activity implements BaseMallCallback {

	private Context context	= this;
	
	private ImageView backButton;
	//地图显示
	private MapView mapView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityUtil.initWindow(this);
		super.onCreate(savedInstanceState);
		
		//在使用SDK各组件之前初始化context信息,传入ApplicationContext
		//注意该方法要在setContentView方法之前实现
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_baidu_map);
		
		TaobaoerApplication.Companion.getInstance().register(this);
		
		initMap();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The MapView must get each lifecycle call its activity gets; without it the map keeps
		// running while the screen is paused.
		mapView.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
	
	protected void initMap(){
		backButton = (ImageView)findViewById(R.id.mIvBack);
		
		//百度地图
		mapView = (MapView)findViewById(R.id.mBaiduMapView);
		//获取地图控制器
		BaiduMap map = mapView.getMap();
		//地图坐标点
		LatLng point = new LatLng(23.140861, 113.310766);
		MapStatus mapStatus = new MapStatus.Builder().target(point).zoom(17.0F).build();
		//设置新的地图状态
		map.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
		
		BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_baidumap_store_mark);
		// The marker is placed at the same point the camera centers on, so it starts in the middle
		// of the view.
		MarkerOptions option = new MarkerOptions().position(point).icon(bd);
		
		map.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				return false;
			}
		});
		
		map.addOverlay(option);
		
		//返回
		backButton.setOnClickListener(new BackClickListener());

	}
	
	/** 返回监听器 */
	private class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mIvBack://返回按钮事件
				finish();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 网络请求回调
	 */
	@Override
	public void onResult(int code, Object message, JSONObject json, Object tag) {
		try {
			Bundle bundle = (Bundle)tag;
			String method = bundle.getString("method");
			if("getAreaList".equals(method)){
				if(code == 1){
					// A message that is not a JSONObject throws ClassCastException, which the
					// catch below prints and swallows.
					json = (JSONObject)message;
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Other keys return false, which marks them unhandled; they are not passed to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return false;
	}

}
