package com.melmebex.taobaoer.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jimiws.ppx.R;

public class GoodsImgFragment extends Fragment {
	private WebView webView;
	
	private boolean isLoadImg = false;
	
	private boolean isPageFinished = false;
	
	private long pendingItemId = 0;
	
	public static GoodsImgFragment newInstance(){
		GoodsImgFragment f = new GoodsImgFragment();
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public void initWebView(){
		WebSettings s = webView.getSettings();
		s.setDefaultTextEncodingName("UTF-8");
		s.setJavaScriptEnabled(true);
		s.setUseWideViewPort(true);
		s.setCacheMode(WebSettings.LOAD_DEFAULT); // 根据cache-control决定是否从网络上取数据。
		s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		s.setLoadWithOverviewMode(true);
		s.setAppCacheEnabled(true);//是否使用缓存
		s.setDomStorageEnabled(true);//开启 DOM storage API 功能
		
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if(view != webView) {
					return;
				}
				isPageFinished = true;
				loadImgs(pendingItemId);
			}
			});
		// The local page loads first; loadImgs later calls its getiteminfo function with the item
		// id.
		webView.loadUrl("file:///android_asset/image_detail.html");
	}
	
	public void loadImgs(long itemId){
		// The call happens at most once per created view. If no item id is known, the view is not
		// yet created or the page has not finished loading, nothing is sent and the flag stays false;
		// the id is kept and sent once the page finishes, so a later call can still load.
		if(!isLoadImg) {
			if(itemId != 0) {
				pendingItemId = itemId;
			}
			if(pendingItemId != 0 && webView != null && isPageFinished){
				webView.loadUrl(String.format("javascript:getiteminfo('%s')",String.valueOf(pendingItemId)));
				isLoadImg = true;
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_goodsimg, null);
		webView = (WebView)v.findViewById(R.id.webview);
		isLoadImg = false;
		isPageFinished = false;
		initWebView();
		return v;
	}
	
}
