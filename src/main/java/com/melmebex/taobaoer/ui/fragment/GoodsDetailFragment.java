/*
 * Shows one product's detail page, starting from the summary item handed to newInstance and then
 * filling in richer server data. onCreateView binds the views, restores the favourite checkbox
 * from the local LitePal table by iid, and sets up the lower web view. After a 100 ms delay it
 * requests the full detail and the coupon data. The detail result refreshes the text, the banner
 * and a row of similar items. The coupon result drives the income labels by member level and the
 * link the coupon button opens.
 */
package com.melmebex.taobaoer.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jimiws.ppx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melmebex.taobaoer.data.Constant;
import com.melmebex.taobaoer.data.Data;
import com.melmebex.taobaoer.data.HttpHelper;
import com.melmebex.taobaoer.data.entity.BannerData;
import com.melmebex.taobaoer.data.entity.CouponData;
import com.melmebex.taobaoer.data.entity.GoodInfoData;
import com.melmebex.taobaoer.data.entity.GoodsDetailData;
import com.melmebex.taobaoer.data.http.UserApi;
import com.melmebex.taobaoer.ui.activity.GoodsDetailActivity;
import com.melmebex.taobaoer.ui.activity.ShareActivity;
import com.melmebex.taobaoer.ui.activity.WebActivity;
import com.melmebex.taobaoer.ui.view.DrawCenterCheckBox;
import com.melmebex.taobaoer.ui.view.ScrollViewContainer;
import com.melmebex.taobaoer.utils.TbHelper;
import com.melmebex.taobaoer.utils.ViewUtils;
import com.melmebex.taobaoer.ui.view.bannerview1.ImageCycleView;
import com.melmebex.taobaoer.utils.Common;
import com.melmebex.taobaoer.utils.StringUtil;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.SaveCallback;

public class GoodsDetailFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

	private ImageCycleView bannerView; 
	private TextView titleView,priceView,oldPriceView,quanView,xlView,tjliView,
	shengView,shouyi,sy_top,sy_bom;
	private ImageView quesImgView;
	
	private LinearLayout hsvLikeView,tjlyLayout,huiyuan_info;
	
	/**
	 * Summary item set by newInstance; its iid keys the favourite record, the coupon request and
	 * the script call in the web page.
	 */
	public GoodInfoData info;
	/**
	 * Full server detail, null until requestGoods succeeds; when present, its price feeds the
	 * income figures and its images are preferred when sharing.
	 */
	private GoodsDetailData detailData;
	/**
	 * Last coupon result that came back with data; once set, tapping the coupon button opens its
	 * link directly instead of asking the server again.
	 */
	private CouponData curCouponData;
	/**
	 * Ensures the page script getiteminfo is sent at most once for this fragment instance.
	 */
	private boolean isLoadImg = false;
	
	public static GoodsDetailFragment newInstance(GoodInfoData infoData){
		GoodsDetailFragment f  = new GoodsDetailFragment();
		f.info = infoData;
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_goodsdetail, null);
		
		// The play button is shown and wired only when the item carries a video URL; onClick
		// checks the URL again before playing.
		if(info != null && info.getVideoUrl() != null){
			ImageView play = (ImageView)v.findViewById(R.id.play);
			play.setVisibility(View.VISIBLE);
			play.setOnClickListener(this);
		}
		
		bannerView = (ImageCycleView)v.findViewById(R.id.viewflow);
		
		titleView = (TextView)v.findViewById(R.id.title);
		priceView = (TextView)v.findViewById(R.id.price_txt);
		oldPriceView = (TextView)v.findViewById(R.id.oldprice_txt);
		oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		quanView = (TextView)v.findViewById(R.id.quan_txt);
		xlView = (TextView)v.findViewById(R.id.xl_txt);
		tjliView = (TextView)v.findViewById(R.id.tjli_txt);
		hsvLikeView = (LinearLayout)v.findViewById(R.id.sclView);
		tjlyLayout = (LinearLayout)v.findViewById(R.id.tjli);
		shengView = (TextView)v.findViewById(R.id.sheng);
		shouyi = (TextView)v.findViewById(R.id.shouyi);
		shouyi.setOnClickListener(this);
		huiyuan_info = (LinearLayout)v.findViewById(R.id.huiyuan_info);
		sy_top = (TextView)v.findViewById(R.id.sy_top);
		sy_bom = (TextView)v.findViewById(R.id.sy_bom);
		// Level 1 members see the level 0 figure in sy_bom (see updateShouyiInfo), drawn struck
		// through.
		if(Data.user().getMember_level() == 1){
			sy_bom.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
		quesImgView = (ImageView)v.findViewById(R.id.ques);
		quesImgView.setOnClickListener(this);
		
		// Stays hidden until coupon data arrives and updateShouyiInfo shows it for member level 0
		// or 1.
		huiyuan_info.setVisibility(View.GONE);
		if(Data.user().isLogin()){
			shouyi.setVisibility(View.VISIBLE);
		}else{
			shouyi.setVisibility(View.GONE);
		}
		
		DrawCenterCheckBox centerCheckBox = (DrawCenterCheckBox)v.findViewById(R.id.savegoods);
		
		centerCheckBox.setOnCheckedChangeListener(this);
		boolean isExist = false;
		// Any exception from the lookup leaves isExist false, so the box starts unchecked.
		try{
			isExist = DataSupport.isExist(GoodInfoData.class,"iid = ?" ,String.valueOf(info.getIid()));
		}catch(Exception e){
			e.printStackTrace();
		}
		// The listener is already attached, so checking here runs onCheckedChanged, which re-saves
		// the record asynchronously; its callback reads the tag set just below.
		centerCheckBox.setChecked(isExist);
		// marks the initial check state so that no toast is shown for it
		if(isExist){
			centerCheckBox.setTag("first");
		}
		
		TextView toShare = (TextView)v.findViewById(R.id.toshare);
		toShare.setOnClickListener(this);
		
		LinearLayout lingquan = (LinearLayout)v.findViewById(R.id.lingquan);
		lingquan.setOnClickListener(this);
		
		initSvGroup(v);
		
		initWithGoodsInfoData();
		return v;
	}
	
	/**
	 * Loads the local page into the lower web view and links the scroll container to the host
	 * activity. State 2 shows the activity's top title and state 1 hides it. The first time the
	 * second view loads, the page's getiteminfo function is called with the item iid.
	 */
	public void initSvGroup(View v){
		final WebView webView = (WebView)v.findViewById(R.id.webview);
		WebSettings s = webView.getSettings();
		s.setJavaScriptEnabled(true);
		s.setUseWideViewPort(true);
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link opens inside this same WebView rather than in another app.
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl("file:///android_asset/image_detail.html");
		
		ScrollViewContainer  scrollViewContainer= (ScrollViewContainer)v.findViewById(R.id.svgroup);
		
		if(scrollViewContainer != null){
			
			scrollViewContainer.setOnShowViewListerner(new ScrollViewContainer.OnShowViewListerner(){

				@Override
				public void onShowViewListerner(int state) {
					// getActivity is null once the fragment is detached; otherwise the host is
					// cast to GoodsDetailActivity.
					GoodsDetailActivity activity = (GoodsDetailActivity)getActivity();
					if(activity != null){
						if(state == 2){
							activity.setTopTitle(true);
						}else if(state == 1){
							activity.setTopTitle(false);
						}
					}
				}
			});
			
			scrollViewContainer.setOnLoadSecondViewLister(new ScrollViewContainer.OnLoadSecondViewLister(){

				@Override
				public void onLoadSecondViewListerner() {
					if(info != null && webView != null && !isLoadImg){
						isLoadImg = true;
						webView.loadUrl(String.format("javascript:getiteminfo('%s')",String.valueOf(info.getIid())));
					}
				}
			});
		}
	}
	
	/**
	 * Fills the views from the summary item only. The banner is set only if it has no images yet.
	 * A reason equal to the text "null" counts as missing and hides the reason row. The server
	 * requests are then posted for later.
	 */
	public void initWithGoodsInfoData(){
		if(info != null){
			if(info.getImg_url() != null&& !bannerView.isHasDatas()){
				ArrayList<BannerData>  arr = new  ArrayList<BannerData>();
				arr.add(BannerData.onlyImg(info.getImg_url()));
				bannerView.setImageResources(arr, mAdCycleViewListener,1);
			}
			
			titleView.setText(info.getName());
			priceView.setText(StringUtil.floatStr(info.getPrice()));
			oldPriceView.setText("在售价："+StringUtil.floatStr(info.getOld_price()));
			quanView.setText(String.valueOf(info.getCoupon_value())+"元");
			xlView.setText("销量："+info.getRenqi());
			if(info.getReason() != null && !info.getReason().equals("") && !info.getReason().equals("null")){
				tjlyLayout.setVisibility(View.VISIBLE);
				tjliView.setText(info.getReason());
				tjliView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						Common.copyText(getActivity(), info.getReason());
						ViewUtils.showToast(getActivity(), "推荐理由已复制！");
						return true;
					}
				});
			}else{
				tjlyLayout.setVisibility(View.GONE);
			}
			shengView.setText("省￥"+info.getCoupon_value());
			
			// The Handler is created on the main thread, so both requests start there 100 ms
			// later, after onCreateView has returned the view.
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					requestGoods();
					getCouponRequest(null);
				}
			}, 100);
		}
		
	}
	
	/**
	 * A sqlId of -1 means the item is fetched by its own data through tbdetailData; any other
	 * value is fetched by sqlId. Code 102 shows an error dialog that closes the activity when
	 * confirmed. Code 1 stores the detail and refreshes the views. Other codes are ignored.
	 */
	public void requestGoods(){
		if(info.getSqlId() == -1){
			UserApi.tbdetailData(getActivity(), info, new HttpHelper.OnDetailDataListener(){
				@Override
				public void onResult(int code, GoodsDetailData data, String msg) {
					if (code == 102) {
						ViewUtils.showErrorDailog(getActivity(), msg,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										getActivity().finish();
									}
								});
					} else if (code == 1 && getActivity() != null) {
						detailData = data;
						updateWithGoodsDetailData(detailData);
					}
				}
			});
		}else{
			UserApi.detailData(getActivity(), info.getSqlId(), new HttpHelper.OnDetailDataListener(){
				@Override
				public void onResult(int code, GoodsDetailData data, String msg) {
					if (code == 102) {
						ViewUtils.showErrorDailog(getActivity(), msg,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										getActivity().finish();
									}
								});
					} else if (code == 1) {
						detailData = data;
						updateWithGoodsDetailData(detailData);
					}
				}
			});	
		}
	}
	
	/**
	 * Banner clicks do nothing. Each image loads through Universal Image Loader, cached in memory
	 * and on disk, with the same placeholder shown while loading, for an empty URL and on failure.
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
		@Override
		public void onImageClick(BannerData info, int position, View imageView) {
		}
		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.mipmap.ban_4)
			.showImageForEmptyUri(R.mipmap.ban_4) 
			.showImageOnFail(R.mipmap.ban_4) 
			.cacheInMemory(true) 
			.cacheOnDisk(true) 
			.considerExifParams(true) 
			.build(); 
			ImageLoader.getInstance().displayImage(imageURL, imageView, options);
		}
	};
	
	/**
	 * A non-null dialog marks a request the user started. On success it is dismissed and the
	 * coupon link opens. On failure a toast is shown. Without a dialog, success only updates the
	 * income labels and failure turns shouyi into a retry prompt; tapping shouyi calls this again.
	 * With no user code or no item it only dismisses the dialog.
	 */
	public void getCouponRequest(final Dialog dialog){
		if(Data.user().getMyCode() == null ||info == null){
			if(dialog != null){
				dialog.dismiss();
			}
			return;
		}
		
		UserApi.getCoupon(getActivity(), String.valueOf(info.getIid()), new HttpHelper.OnGetCouponListener(){
			@Override
			public void onResult(int code, CouponData data) {
				// Results that arrive after the fragment is detached are dropped.
				if(getActivity() == null){
					return ;
				}
				if (code == 1) {
					if(data != null){
						curCouponData = data;
						updateShouyiInfo(curCouponData);
						if(dialog != null){
							dialog.dismiss();
							TbHelper.toTbUrlPage(getActivity(), curCouponData.getEhyUrl());
						}
					}else if(dialog != null){
						ViewUtils.showToast(getActivity(), "领券失败，请重新尝试领取！");
						dialog.dismiss();
					}
				}else{
					if(dialog != null){
						ViewUtils.showToast(getActivity(), "领券失败，请重新尝试领取！");
						dialog.dismiss();
					}else{
						shouyi.setText("计算出错啦，点我刷新！");
					}
				}
			}
		});
	}
	
	/**
	 * Works only for a logged-in user. The base price is the detail price when loaded, otherwise
	 * the summary price. Levels 0 and 1 show the two-line box with their own rate on top and the
	 * other level's rate below; any other level shows one line using getDailiRate. Example: level
	 * 1, rate1 0.3, price 39.9 gives 0.3*39.9 = 11.97, shown with two decimals.
	 */
	public void updateShouyiInfo(CouponData data){
		if(Data.user().isLogin()){
			int level = Data.user().getMember_level();
			float tmp = info.getPrice();
			if(detailData != null){
				tmp = detailData.getPrice();
			}
			
			if(level == 0){
				shouyi.setVisibility(View.GONE);
				huiyuan_info.setVisibility(View.VISIBLE);
				String topStr = String.format("%s预估收益¥%.02f", data.getDailiRate_level0_str(),data.getDailiRate_level0() * tmp);
				sy_top.setText(topStr);
				
				String bomStr = String.format("%s收益¥%.02f", data.getDailiRate_level1_str(),data.getDailiRate_level1() * tmp);
				sy_bom.setText(bomStr);
			}else if(level == 1){
				shouyi.setVisibility(View.GONE);
				huiyuan_info.setVisibility(View.VISIBLE);
				String topStr = String.format("%s收益¥%.02f", data.getDailiRate_level1_str(),data.getDailiRate_level1() * tmp);
				sy_top.setText(topStr);
				
				String bomStr = String.format("%s预估收益¥%.02f", data.getDailiRate_level0_str(),data.getDailiRate_level0() * tmp);
				sy_bom.setText(bomStr);
			}else{
				huiyuan_info.setVisibility(View.GONE);
				shouyi.setVisibility(View.VISIBLE);
				shouyi.setText(String.format("预计收益：%.02f元", data.getDailiRate() * tmp));
			}
		}
	}
	
	/**
	 * The banner is rebuilt from the detail pictures with the summary image moved or added to the
	 * front. Finding an existing copy relies on BannerData equality. Each similar item is inflated
	 * into hsvLikeView with its data as the tag, so a tap reaches the tag branch of onClick.
	 */
	public void updateWithGoodsDetailData(final GoodsDetailData detail){
		if(detail != null){
			if(detail.getPic_urls() != null && detail.getPic_urls().size() > 0){
				BannerData bannerData = BannerData.onlyImg(info.getImg_url());
				if(detail.getPic_urls().contains(bannerData)){
					detail.getPic_urls().remove(bannerData);
				}
				detail.getPic_urls().add(0, bannerData);
				bannerView.setImageResources(detail.getPic_urls(), mAdCycleViewListener,1);
			}
			
			titleView.setText(detail.getName());
			priceView.setText(StringUtil.floatStr(detail.getPrice()));
			oldPriceView.setText("在售价："+StringUtil.floatStr(detail.getOld_price()));
			quanView.setText(String.valueOf(detail.getCoupon_value())+"元");
			xlView.setText("销量："+detail.getRenqi());
			shengView.setText("省￥"+detail.getCoupon_value());
			// As in initWithGoodsInfoData, the text "null" counts as no reason.
			if(detail.getReason() != null && !detail.getReason().equals("") && !detail.getReason().equals("null")){
				tjlyLayout.setVisibility(View.VISIBLE);
				tjliView.setText(detail.getReason());
				
				tjliView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						Common.copyText(getActivity(), detail.getReason());
						ViewUtils.showToast(getActivity(), "推荐理由已复制！");
						return true;
					}
				});
			}
			
			if(detail.getLikeDatas()!= null && detail.getLikeDatas().size() > 0){
				for(int i=0;i<detail.getLikeDatas().size();i++){
					// This local variable hides the field of the same name for the rest of the
					// loop.
					GoodInfoData info = detail.getLikeDatas().get(i);
					View view = View.inflate(getActivity(), R.layout.view_item_like, null);
					RelativeLayout itemBg = (RelativeLayout)view.findViewById(R.id.first_item);
					itemBg.setTag(info);
					itemBg.setOnClickListener(this);
					ImageView img = (ImageView)view.findViewById(R.id.img);
					TextView name = (TextView)view.findViewById(R.id.name);
					TextView price = (TextView)view.findViewById(R.id.price);
					DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.mipmap.default_loading)
					.showImageForEmptyUri(R.mipmap.default_loading) 
					.showImageOnFail(R.mipmap.default_loading) 
					.cacheInMemory(true) 
					.cacheOnDisk(true) 
					.considerExifParams(true) 
					.build(); 
					hsvLikeView.addView(view);
					ImageLoader.getInstance().displayImage(info.getImg_url(), img, options);
					name.setText(info.getName());
					price.setText(StringUtil.floatStr(info.getPrice()));
				}
			}
		}
	}
	
	/**
	 * Shows a waiting dialog and passes it to getCouponRequest, which dismisses it when the result
	 * returns or when it returns early.
	 */
	public void loadCouponRequestShow(){
		final Dialog dialog = ViewUtils.buildWating(getActivity(), "正在拼命查找链接");
		dialog.show();
		getCouponRequest(dialog);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.toshare){
			if(!Data.user().isLogin()){
				Common.toLogin(getActivity());
				return ;
			}
			// && binds tighter than ||, so this reads as "summary has images, or detail has
			// images". The detail list is used when it is non-empty, otherwise the summary list.
			if(info != null && info.getGoodsImg() != null || detailData != null && detailData.getGoodsImgs() != null ){
				
				Intent intent = new Intent(getActivity(),ShareActivity.class);
				if(detailData != null && detailData.getGoodsImgs() != null && detailData.getGoodsImgs().size() > 0){
					intent.putStringArrayListExtra("imgs", detailData.getGoodsImgs());
				}else{
					intent.putStringArrayListExtra("imgs", info.getGoodsImg());
				}
				intent.putExtra("data", info);
				startActivity(intent);
			}
			
		} else if(v.getId() == R.id.lingquan){
			if(!Data.user().isLogin()){
				Common.toLogin(getActivity());
				return ;
			}
			
			// The first tap fetches the coupon with a waiting dialog and opens the link on
			// success; later taps reuse the stored result.
			if(curCouponData == null){
				loadCouponRequestShow();
			}else{
				TbHelper.toTbUrlPage(getActivity(), curCouponData.getEhyUrl());
			}
			
		} else if (v.getId() == R.id.shouyi) {
			getCouponRequest(null);
		} else if (v.getId() == R.id.play) {
			if(info != null && info.getVideoUrl() != null){
				ViewUtils.toPlayVideo(getActivity(), info.getVideoUrl());
			}
		}else if (v.getId() == R.id.ques) {
			// The membership page URL is the base constant plus the user's code, signed by
			// HttpHelper before it is opened in WebActivity.
			String url = Constant.url_huiyuan + Data.user().getEnaleCode();
			url = HttpHelper.getSignUrl(url);
			Intent intent = new Intent(getActivity(),WebActivity.class);
			intent.putExtra("title", "");
			intent.putExtra("url", url);
			startActivity(intent);
		} else {
			// Only the similar-item views carry a GoodInfoData tag; each opens a new detail screen
			// for that item.
			Object obj = v.getTag();
			if(obj instanceof GoodInfoData){
				GoodInfoData data = (GoodInfoData)obj;
				if(data != null){
					Intent intent = new Intent();
					intent.setClass(getActivity(), GoodsDetailActivity.class);
					intent.putExtra("data", data);
					getActivity().startActivity(intent);
				}
			}
		}
	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
		if(info != null){
			if(isChecked){
				info.saveOrUpdateAsync("iid = ?", String.valueOf(info.getIid())).listen(new SaveCallback() {
					@Override
					public void onFinish(boolean success) {
						if(getActivity() != null){
							String tmp = (String)buttonView.getTag();
							boolean isFirst = "first".equals(tmp);
							if(success){
								if(!isFirst){
									ViewUtils.showToast(getActivity(), "收藏成功");
								}else{
									// Clearing the tag means only the restored initial state goes
									// without a toast.
									buttonView.setTag("");
								}
							}else{
								if(!isFirst){
									ViewUtils.showToast(getActivity(), "收藏失败");
								}else{
									buttonView.setTag("");
								}
							}
						}
					}
				});
			}else{
				DataSupport.deleteAll(GoodInfoData.class,"iid = ?" ,String.valueOf(info.getIid()));
				String tmp = (String)buttonView.getTag();
				boolean isFirst = "first".equals(tmp);
				if(!isFirst){
					ViewUtils.showToast(getActivity(), "取消收藏");
				}else{
					buttonView.setTag("");
				}
			}
		}
	}
}
