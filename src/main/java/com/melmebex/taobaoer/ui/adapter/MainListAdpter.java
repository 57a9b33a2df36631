/*
 * Backs a two-column home-screen list. Row 0 is a single header view holding a banner carousel, up
 * to ten category circles taken from Data.user(), and five block images. Every later row shows two
 * goods side by side. updataDatas replaces the banners, goods and blocks; addGoodsDatas appends
 * goods. getView builds the header once, then binds goods rows through a ViewHolder and setDatas.
 * The adapter is also the click listener for every view it wires, routing by view id or by the
 * object stored in a view's tag. startCycle and pauseCycle let the host start and pause the
 * carousel.
 */
package com.melmebex.taobaoer.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jimiws.ppx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.melmebex.taobaoer.data.Data;
import com.melmebex.taobaoer.data.entity.BannerData;
import com.melmebex.taobaoer.data.entity.CircleTypeData;
import com.melmebex.taobaoer.data.entity.GoodInfoData;
import com.melmebex.taobaoer.data.entity.LeftTypeData;
import com.melmebex.taobaoer.data.entity.MainData;
import com.melmebex.taobaoer.ui.activity.GoodsActivity;
import com.melmebex.taobaoer.ui.activity.GoodsDetailActivity;
import com.melmebex.taobaoer.ui.activity.NewLbtActivity;
import com.melmebex.taobaoer.ui.activity.SuperCateActivity;
import com.melmebex.taobaoer.ui.activity.TypesActivity;
import com.melmebex.taobaoer.ui.activity.WebActivity;
import com.melmebex.taobaoer.utils.ViewUtils;
import com.melmebex.taobaoer.ui.view.bannerview1.ImageCycleView;
import com.melmebex.taobaoer.utils.Common;
import com.melmebex.taobaoer.utils.StringUtil;

import java.util.ArrayList;

public class MainListAdpter extends BaseAdapter implements View.OnClickListener {
	private LayoutInflater factory;
	private ImageCycleView banner;
	private Context context;
	/**
	 * Set when updataDatas receives a non-empty banner list. getView's header branch clears it
	 * after reloading the banner, so each new banner set is applied once.
	 */
	private boolean isUpdateBanner = false;
	
	/**
	 * Inflated on the first request for position 0 and returned for every later one. Its
	 * categories and blocks are bound only at that first inflation; afterwards only the banner is
	 * refreshed, through isUpdateBanner.
	 */
	private View topContentView;
	private ArrayList<BannerData> banners;
	private ArrayList<GoodInfoData> goods;
	private ArrayList<CircleTypeData> bkTypeData;
	/**
	 * Shared loading, empty-URI and failure placeholder plus memory and disk caching, used for
	 * goods pictures, category icons and block images.
	 */
	private DisplayImageOptions options;
	
	public MainListAdpter(Context context) {
		factory = LayoutInflater.from(context);
		this.context = context;
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.mipmap.default_loading)
		.showImageForEmptyUri(R.mipmap.default_loading)
		.showImageOnFail(R.mipmap.default_loading)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
	}
	
	/**
	 * Needs both the banner view, which getView assigns, and a non-empty banner list. It therefore
	 * runs from getView, not from updataDatas, which may be called before the header exists.
	 */
	private void initBanner() {
		if(banner != null && banners != null && banners.size() > 0) {
			banner.setImageResources(banners, mAdCycleViewListener, 0);
			banner.startImageCycle();
		}
	}
	
	public void startCycle() {
		if(banner != null) banner.startImageCycle();
	}
	
	public void pauseCycle() {
		if(banner != null) banner.pushImageCycle();
	}
	
	/**
	 * data must be non-null. An empty or null banner list keeps the previous banners, and a null
	 * goods or block list keeps the previous one. An empty goods list replaces the old one,
	 * leaving only the header row.
	 */
	public void updataDatas(MainData data) {
		if(data.getBanners() != null && data.getBanners().size() > 0) {
			banners = data.getBanners();
			isUpdateBanner = true;
		}
		if(data.getGoods() != null) {
			goods = data.getGoods();
		}
		if(data.getBkTyps() != null) {
			bkTypeData = data.getBkTyps();
		}
		notifyDataSetChanged();
	}
	
	/**
	 * When goods is still null, the incoming list object itself is adopted, so later appends grow
	 * that same list. Otherwise the new page is appended, which requires data.getGoods() to be
	 * non-null.
	 */
	public void addGoodsDatas(MainData data) {
		if(goods == null) {
			goods = data.getGoods();
		} else {
			goods.addAll(data.getGoods());
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Examples: null goods gives 0, so even the header is not shown. Four goods give 4/2+1 = 3,
	 * and five goods give 5/2+2 = 4, the last row holding a single item.
	 */
	@Override
	public int getCount() {
		// header row plus one row per pair of goods
		return goods == null ? 0 : (goods.size() % 2 == 0 ? goods.size() / 2 + 1 : goods.size() / 2 + 2);
	}

	@Override
	public Object getItem(int position) {
		// Returns the position number itself, not a data object; getView reads goods directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Type 0 is the header and type 1 is a goods row. Together with the count of 2 in
		// getViewTypeCount, this keeps the ListView from recycling the header as a goods row.
		return position == 0 ? 0 : 1;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Fields without a suffix belong to the left cell and fields ending in 1 to the right cell.
	 */
	private static class ViewHolder {
		ImageView imageView;
		TextView name, price,qudao, renqi, quanjine,toShare;
		ImageView play;
		TextView getInfo;
		ImageView imageView1;
		TextView name1, price1,qudao1, renqi1, quanjine1,toShare1;
		ImageView play1;
		TextView getInfo1;
		RelativeLayout fir_item,sec_item;
	}
	
	/**
	 * Passed to the carousel in initBanner; it handles banner taps and loads banner images.
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(BannerData info, int position, View imageView) {
			MobclickAgent.onEvent(context, "click_banner");
			if (info != null){
				
				// A non-empty URL other than the literal text "null" opens WebActivity. Otherwise,
				// non-empty text opens NewLbtActivity. Failing both, GoodsActivity opens with the
				// banner's data id.
				if (info.getUrl() != null && !info.getUrl().equals("") && !info.getUrl().equals("null")) {
					Intent intent = new Intent(context,WebActivity.class);
					intent.putExtra("title", info.getName());
					intent.putExtra("url", info.getUrl());
					context.startActivity(intent);
				}else if (info.getText() != null && !info.getText().equals("") && !info.getText().equals("null")) {
					Intent intent = new Intent(context,NewLbtActivity.class);
					intent.putExtra("id",info.getData_id());
					intent.putExtra("name", info.getName());
					intent.putExtra("picUrl", info.getImgUrl());
					intent.putExtra("text", info.getText());
					context.startActivity(intent);
				}else{
					Intent intent = new Intent(context,
							GoodsActivity.class);
					intent.putExtra("id",info.getData_id());
					intent.putExtra("name", info.getName());
					context.startActivity(intent);
				}
			}
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			// Builds a fresh option set on every call, with its own ban_4 placeholder instead of
			// the shared options.
			ImageLoader.getInstance().displayImage(imageURL, imageView,
					new DisplayImageOptions.Builder()
					.showImageOnLoading(R.mipmap.ban_4)
					.showImageForEmptyUri(R.mipmap.ban_4)
					.showImageOnFail(R.mipmap.ban_4).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true).build());
		}
	};
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		int itemType = getItemViewType(position);
		if(itemType == 0) {
			if(topContentView == null) {
				topContentView = factory.inflate(R.layout.view_centerinfo, null);
				banner = (ImageCycleView) topContentView.findViewById(R.id.viewflow);
				
				// 分类
				if (Data.user().getLeftTypeDatas() != null
						&& Data.user().getLeftTypeDatas().size() > 0) {
					int circleCount = Data.user()
							.getLeftTypeDatas().size();
					// The three arrays are matched by index: circle i holds image i and text i.
					// Circles beyond the category count are set to GONE, and categories past the
					// tenth get no circle. When the category list is null or empty, this block is
					// skipped and the circles keep their layout state.
					int[] typeIds = new int[] { R.id.circle1,
							R.id.circle2, R.id.circle3, R.id.circle4,
							R.id.circle5, R.id.circle6, R.id.circle7,
							R.id.circle8, R.id.circle9, R.id.circle10 };
					int[] typeimgIds = new int[] { R.id.cirimg1,
							R.id.cirimg2, R.id.cirimg3, R.id.cirimg4,
							R.id.cirimg5, R.id.cirimg6, R.id.cirimg7,
							R.id.cirimg8, R.id.cirimg9, R.id.cirimg10 };
					int[] typeTextIds = new int[] { R.id.cirtext1,
							R.id.cirtext2, R.id.cirtext3, R.id.cirtext4,
							R.id.cirtext5, R.id.cirtext6, R.id.cirtext7,
							R.id.cirtext8, R.id.cirtext9, R.id.cirtext10 };

					for (int i = 0; i < typeIds.length; i++) {
						LinearLayout circle = (LinearLayout) topContentView
								.findViewById(typeIds[i]);
						if (circleCount > i) {
							circle.setVisibility(View.VISIBLE);
							// The click comes back to onClick, which maps the circle id to the
							// same index i in the category list.
							circle.setOnClickListener(this);
							ImageView topImg = (ImageView) circle
									.findViewById(typeimgIds[i]);
							TextView titletext = (TextView) circle
									.findViewById(typeTextIds[i]);
							LeftTypeData typeData = (LeftTypeData) Data
									.user()
									.getLeftTypeDatas().get(i);
							titletext.setText(typeData.getName());
							ImageLoader.getInstance()
									.displayImage(typeData.getIcon(),
											topImg, options);
						} else {
							circle.setVisibility(View.GONE);
						}
					}
				}
				
				
				//中间
				if (bkTypeData != null && bkTypeData.size() == 5) {
					ImageView jhs = (ImageView) topContentView
							.findViewById(R.id.item1);
					jhs.setOnClickListener(this);
					ImageView tqg = (ImageView) topContentView
							.findViewById(R.id.item2);
					tqg.setOnClickListener(this);
					ImageView bkd = (ImageView) topContentView
							.findViewById(R.id.item3);
					bkd.setOnClickListener(this);
					ImageView deq = (ImageView) topContentView
							.findViewById(R.id.item4);
					deq.setOnClickListener(this);
					ImageView deq1 = (ImageView) topContentView
							.findViewById(R.id.item5);
					deq1.setOnClickListener(this);
					ImageLoader.getInstance().displayImage(
							bkTypeData.get(0).getImgUrl(), jhs,
							options);
					ImageLoader.getInstance().displayImage(
							bkTypeData.get(1).getImgUrl(), tqg,
							options);
					ImageLoader.getInstance().displayImage(
							bkTypeData.get(2).getImgUrl(), bkd,
							options);
					ImageLoader.getInstance().displayImage(
							bkTypeData.get(3).getImgUrl(), deq,
							options);
					ImageLoader.getInstance().displayImage(
							bkTypeData.get(4).getImgUrl(), deq1,
							options);
				}
				initBanner();
			} else {
				// Reuses the existing header but reloads the carousel when updataDatas delivered
				// new banners. The flag is cleared first so later redraws of the header do not
				// restart the carousel.
				if(isUpdateBanner) {
					isUpdateBanner = false;
					initBanner();
				}
			}
			return topContentView;
		} else {
			GoodInfoData data = null;
			GoodInfoData data1 = null;
			// Goods row n shows items 2(n-1) and 2(n-1)+1. For example, position 3 maps to indices
			// 4 and 5. With five goods, position 3 gets item 4 and leaves data1 null.
			int curIndex = (position - 1) * 2;
			if(curIndex < goods.size()) {
				data = goods.get(curIndex);
				if(curIndex + 1 < goods.size()) {
					data1 = goods.get(curIndex + 1);
				}
			}
			
			// Any view without a ViewHolder tag is inflated fresh.
			if (convertView == null || convertView.getTag() == null) {
				convertView = factory.inflate(R.layout.view_item_goods,null);
				ViewHolder vh = new ViewHolder();
				vh.imageView = (ImageView) convertView.findViewById(R.id.img);
				vh.name = (TextView) convertView.findViewById(R.id.name);
				vh.price = (TextView) convertView.findViewById(R.id.price);
				vh.qudao = (TextView) convertView.findViewById(R.id.qudao);
				vh.renqi = (TextView) convertView.findViewById(R.id.renqi);
				vh.quanjine = (TextView) convertView.findViewById(R.id.quanjine);
				vh.toShare = (TextView) convertView.findViewById(R.id.toShare);
				vh.play = (ImageView) convertView.findViewById(R.id.play);
				vh.getInfo = (TextView) convertView.findViewById(R.id.get_info);
				
				vh.imageView1 = (ImageView) convertView.findViewById(R.id.img1);
				vh.name1 = (TextView) convertView.findViewById(R.id.name1);
				vh.price1 = (TextView) convertView.findViewById(R.id.price1);
				vh.qudao1 = (TextView) convertView.findViewById(R.id.qudao1);
				vh.renqi1 = (TextView) convertView.findViewById(R.id.renqi1);
				vh.quanjine1 = (TextView) convertView.findViewById(R.id.quanjine1);
				vh.toShare1 = (TextView) convertView.findViewById(R.id.toShare1);
				vh.play1 = (ImageView) convertView.findViewById(R.id.play1);
				vh.getInfo1 = (TextView) convertView.findViewById(R.id.get_info1);
				
				vh.fir_item = (RelativeLayout) convertView .findViewById(R.id.first_item);
				vh.sec_item = (RelativeLayout) convertView .findViewById(R.id.sec_item);
				
				// Listeners are attached once per inflated row. The tags set below are refreshed
				// on every bind, so a click always reads the item currently shown.
				vh.fir_item.setOnClickListener(this);
				vh.sec_item.setOnClickListener(this);
				vh.toShare.setOnClickListener(this);
				vh.toShare1.setOnClickListener(this);
				vh.play.setOnClickListener(this);
				vh.play1.setOnClickListener(this);
				
				// Cells and share buttons carry the GoodInfoData that onClick opens or shares. The
				// play buttons get their video URL tag in setDatas.
				vh.fir_item.setTag(data);
				vh.sec_item.setTag(data1);
				vh.toShare.setTag(data);
				vh.toShare1.setTag(data1);

				convertView.setTag(vh);

				setDatas(vh, data, data1);
				
			} else {
				ViewHolder vh = (ViewHolder) convertView.getTag();

				vh.fir_item .setTag(data);
				vh.sec_item .setTag(data1);
				vh.toShare .setTag(data);
				vh.toShare1 .setTag(data1);

				setDatas(vh, data, data1);
			}
			
			return convertView;
		}
	}
	
	/**
	 * When data is null, nothing is rebound and a recycled row keeps its old content. When data1
	 * is null, the right cell becomes INVISIBLE, keeping its space in the row.
	 */
	public void setDatas(ViewHolder vh,GoodInfoData data,GoodInfoData data1){
		if(data != null ) {
			ImageLoader.getInstance().displayImage(data.getImg_url(),vh.imageView, options);
			vh.name.setText("      " + data.getName());
			// The price is shown only for items whose iid is positive.
			if (data.getIid()>0) {
				vh.price.setVisibility(View.VISIBLE);
				vh.price.setText(StringUtil.floatStr(data.getPrice()));
			}else{
				vh.price.setVisibility(View.INVISIBLE);
			}
			
			// The selected state is false for Tmall items and true for all others.
			if(data.isTmail()){
				vh.qudao.setSelected(false);
			}else{
				vh.qudao.setSelected(true);
			}
			
			vh.renqi.setText(String.format("已售%s",data.getRenqi()));
			// A coupon value of 0 shows the "no coupon" text; any other value is printed as whole
			// yuan.
			if (data.getCoupon_value() == 0) {
				vh.quanjine.setText("无券");
			}else{
				vh.quanjine.setText(String.format("券%d元",data.getCoupon_value()));
			}
			
			//视频
			if (data.getVideoUrl() != null) {
				vh.play.setVisibility(View.VISIBLE);
				vh.play.setTag(data.getVideoUrl());
			}else{
				vh.play.setVisibility(View.INVISIBLE);
			}
			
			if(Data.user().isLogin()){
				// The estimate is commission rate × user percent ÷ 1,000,000 × price. For example,
				// rate 2000, percent 500 and price 10 give 2000×500/1,000,000×10 = 10, shown as
				// 10.00. The line is hidden when the result is not positive or the user is logged
				// out.
				float userYonjin = data.getCommission_rate()
						* Data.user()
								.getUserPercent()
						/ 1000000f
						* data.getPrice();
				if (userYonjin > 0) {
					vh.getInfo.setVisibility(View.VISIBLE);
					vh.getInfo.setText(String.format(
							"预估分享赚￥%.2f",
							userYonjin));
				} else {
					vh.getInfo.setVisibility(View.INVISIBLE);
				}
			}else{
				vh.getInfo.setVisibility(View.INVISIBLE);
			}

			// The right cell repeats the left cell's binding rules for data1.
			if(data1 == null) {
				vh.sec_item.setVisibility(View.INVISIBLE);
			} else {
				vh.sec_item.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(data1.getImg_url(),vh.imageView1, options);
				vh.name1.setText("      " + data1.getName());
				if (data1.getIid()>0) {
					vh.price1.setVisibility(View.VISIBLE);
					vh.price1.setText(StringUtil.floatStr(data1.getPrice()));
				}else{
					vh.price1.setVisibility(View.INVISIBLE);
				}
				
				if(data1.isTmail()){
					vh.qudao1.setSelected(false);
				}else{
					vh.qudao1.setSelected(true);
				}
				
				vh.renqi1.setText(String.format("已售%s",data1.getRenqi()));
				if (data1.getCoupon_value() == 0) {
					vh.quanjine1.setText("无券");
				}else{
					vh.quanjine1.setText(String.format("券%d元",data1.getCoupon_value()));
				}
				
				//视频
				if (data1.getVideoUrl() != null) {
					vh.play1.setVisibility(View.VISIBLE);
					vh.play1.setTag(data1.getVideoUrl());
				}else{
					vh.play1.setVisibility(View.INVISIBLE);
				}
				
				if(Data.user().isLogin()){
					float userYonjin = data1.getCommission_rate()
							* Data.user()
									.getUserPercent()
							/ 1000000f
							* data1.getPrice();
					if (userYonjin > 0) {
						vh.getInfo1.setVisibility(View.VISIBLE);
						vh.getInfo1.setText(String.format(
								"预估分享赚￥%.2f",
								userYonjin));
					} else {
						vh.getInfo1.setVisibility(View.INVISIBLE);
					}
				}else{
					vh.getInfo1.setVisibility(View.INVISIBLE);
				}
				
			}

		}
	}
	
	/**
	 * An id of -1 opens SuperCateActivity without extras. Any other id opens TypesActivity with
	 * the category's name and id.
	 */
	public void onClickType(LeftTypeData data){
		if (data.getId() == -1) {
			Intent intent = new Intent();
			intent.setClass(context, SuperCateActivity.class);
			context.startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.setClass(context, TypesActivity.class);
			intent.putExtra("name", data.getName());
			intent.putExtra("id", data.getId());
			context.startActivity(intent);
		}
	}
	
	public void onClickCircle(CircleTypeData data){
		// Without a usable link, GoodsActivity opens with id -100 minus the type; type 3, for
		// example, gives -103 as a long. With a link, WebActivity opens unless the block requires
		// login and the user is logged out, in which case an error dialog is shown.
		if (data.getLink() == null || data.getLink().equals("") || data.getLink().equals("null")) {
			Intent intent = new Intent();
			intent.setClass(context, GoodsActivity.class);
			intent.putExtra("name", data.getTitle());
			intent.putExtra("id", (long) (-100 - data.getType()));
			context.startActivity(intent);
		} else {
			if (!data.isNeedLogin() || Data.user().isLogin()) {
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra("title",data.getTitle());
				intent.putExtra("url", data.getLink());
				context.startActivity(intent);
			} else {
				String tmp = String.format("需要登录合伙人系统后才能使用%s哦!在个人中心-左上角设置-注册合伙人完成注册并登陆后再来尝试吧！",data.getTitle());
				ViewUtils.showErrorDailog(context, tmp, null);
			}
		}
	}

	
	@Override
	public void onClick(View v) {
		
		// Category circles are matched first, and the loop index selects the same category entry
		// bound in getView. Every circle except circle10 is reported through umEventClass. Circles
		// beyond the category count are GONE and cannot be tapped.
		if (Data.user().getLeftTypeDatas() != null&& Data.user().getLeftTypeDatas().size() > 0) {
			int[] typeIds = new int[] { R.id.circle1,
					R.id.circle2, R.id.circle3, R.id.circle4,
					R.id.circle5, R.id.circle6, R.id.circle7,
					R.id.circle8, R.id.circle9, R.id.circle10 };
			for(int i=0;i<typeIds.length;i++){
				if (v.getId() == typeIds[i]) {
						if(v.getId() != R.id.circle10){
							Common.umEventClass(context,v.getId());
						}
						LeftTypeData data = (LeftTypeData) Data.user().getLeftTypeDatas().get(i);
						onClickType(data);
						return;
				}
			}
		}
		// Each block logs the same event and then checks the list size before reading its entry.
		if (v.getId() == R.id.item1) {
			MobclickAgent.onEvent(context, "click_block");
			if (bkTypeData != null && bkTypeData.size() > 0) {
				CircleTypeData data = bkTypeData.get(0);
				onClickCircle(data);
			}
		}else if (v.getId() == R.id.item2) {
			MobclickAgent.onEvent(context, "click_block");
			if (bkTypeData != null && bkTypeData.size() > 1) {
				CircleTypeData data = bkTypeData.get(1);
				onClickCircle(data);
			}
		}else if (v.getId() == R.id.item3) {
			MobclickAgent.onEvent(context, "click_block");
			if (bkTypeData != null && bkTypeData.size() > 2) {
				CircleTypeData data = bkTypeData.get(2);
				onClickCircle(data);
			}
		}else if (v.getId() == R.id.item4) {
			MobclickAgent.onEvent(context, "click_block");
			if (bkTypeData != null && bkTypeData.size() > 3) {
				CircleTypeData data = bkTypeData.get(3);
				onClickCircle(data);
			}
		}else if (v.getId() == R.id.item5) {
			MobclickAgent.onEvent(context, "click_block");
			if (bkTypeData != null && bkTypeData.size() > 4) {
				CircleTypeData data = bkTypeData.get(4);
				onClickCircle(data);
			}
		} else {
			// Anything else is routed by its tag. A GoodInfoData tag on a TextView, which is a
			// share button, starts sharing. A GoodInfoData tag on a cell opens the detail screen.
			// A String tag, from a play button, plays that video. A null tag does nothing.
			Object tag = v.getTag();
			if(tag instanceof GoodInfoData) {
				GoodInfoData data = (GoodInfoData) tag;
				if(data != null ){
					if(v instanceof TextView){
						if(!Data.user().isLogin()){
							// The casts to Activity here and below require the adapter to have
							// been built with an Activity context.
							Common.toLogin((Activity) context);
						}else{
							MobclickAgent.onEvent(context, "click_shareout");
							Common.showQuickShare((Activity)context, String.valueOf(data.getIid()));
						}
					}else{
						Intent intent = new Intent();
						intent.setClass(context, GoodsDetailActivity.class);
						intent.putExtra("data", data);
						context.startActivity(intent);
					}
				}
			} else if(tag instanceof String) {
				String tmp = (String) tag;
				ViewUtils.toPlayVideo((Activity)context, tmp);
			}
		}
	}

}
