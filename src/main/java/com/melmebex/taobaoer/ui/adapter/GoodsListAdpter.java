/*
 * Binds a list of goods to a list view, two goods per row. Data comes in through updataDatas,
 * which replaces the list, or addGoodsDatas, which appends to it; both refresh the view. getCount
 * turns the item count into a row count, and getView maps row N to items 2N and 2N+1, reusing
 * recycled rows through a ViewHolder and passing both items to setDatas. Each clickable child
 * holds its current goods object or video URL in its tag. The adapter is the single click listener
 * and picks share, detail screen or video playback from the tag type and the view class.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jimiws.ppx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melmebex.taobaoer.data.Data;
import com.melmebex.taobaoer.data.entity.GoodInfoData;
import com.melmebex.taobaoer.ui.activity.GoodsDetailActivity;
import com.melmebex.taobaoer.utils.ViewUtils;
import com.melmebex.taobaoer.utils.Common;
import com.melmebex.taobaoer.utils.StringUtil;

import java.util.ArrayList;

public class GoodsListAdpter extends BaseAdapter implements View.OnClickListener {

	private ArrayList<GoodInfoData> goods;
	private LayoutInflater factory;
	private Context context;
	/**
	 * Built once in the constructor and shared by every image load; the same placeholder covers
	 * loading, empty URI and failure, and images are cached in memory and on disk.
	 */
	private DisplayImageOptions options;

	public GoodsListAdpter(Context context) {
		factory = LayoutInflater.from(context);
		this.context = context;

		options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.default_loading)
				.showImageForEmptyUri(R.mipmap.default_loading).showImageOnFail(R.mipmap.default_loading).cacheInMemory(true)

				.cacheOnDisk(true).considerExifParams(true).build();
	}

	/**
	 * Keeps the caller's list reference rather than a copy; passing null makes getCount return 0.
	 */
	public void updataDatas(ArrayList<GoodInfoData> goodsData) {
		this.goods = goodsData;
		notifyDataSetChanged();
	}

	/**
	 * When no list is held yet, the passed list itself is adopted, so later appends change that
	 * same list object.
	 */
	public void addGoodsDatas(ArrayList<GoodInfoData> goodsData) {
		if (goods == null)
			goods = goodsData;
		else
			goods.addAll(goodsData);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (goods == null)
			return 0;
		// two goods per row
		boolean dy = goods.size()%2 == 0;
		// Rounds up for an odd count, e.g. 5 goods gives 5/2 = 2 plus 1 for the odd item, so 3
		// rows, the last holding a single item.
		int cnt = goods.size()/2;
		if(!dy) cnt++;
		return cnt;
	}

	@Override
	public Object getItem(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodInfoData data = null;
		GoodInfoData data1 = null;
		
		// Row position 2 with 5 goods gives curIndex 4, so data is goods[4]; index 5 is not below
		// 5, so data1 stays null and setDatas hides the second slot.
		int curIndex = position * 2;
		if (curIndex < goods.size()) {
			data = goods.get(curIndex);
			if (curIndex + 1 < goods.size()) {
				data1 = goods.get(curIndex + 1);
			}
		}
		
		// A row is inflated only when there is no recycled view or the recycled view has no
		// holder, so the findViewById lookups run once per inflated row.
		if (convertView == null || convertView.getTag() == null) {
			View view = factory.inflate(R.layout.view_item_goods, null);
			ViewHolder vh = new ViewHolder();
			vh.imageView = (ImageView) view.findViewById(R.id.img);
			vh.name = (TextView) view.findViewById(R.id.name);
			vh.price = (TextView) view.findViewById(R.id.price);
			vh.qudao = (TextView) view.findViewById(R.id.qudao);
			vh.renqi = (TextView) view.findViewById(R.id.renqi);
			vh.quanjine = (TextView) view.findViewById(R.id.quanjine);
			vh.toShare = (TextView) view.findViewById(R.id.toShare);
			vh.play = (ImageView)view.findViewById(R.id.play);
			vh.getInfo = (TextView)view.findViewById(R.id.get_info);
			
			vh.imageView1 = (ImageView) view.findViewById(R.id.img1);
			vh.name1 = (TextView) view.findViewById(R.id.name1);
			vh.price1 = (TextView) view.findViewById(R.id.price1);
			vh.qudao1 = (TextView) view.findViewById(R.id.qudao1);
			vh.renqi1 = (TextView) view.findViewById(R.id.renqi1);
			vh.quanjine1 = (TextView) view.findViewById(R.id.quanjine1);
			vh.toShare1 = (TextView) view.findViewById(R.id.toShare1);
			vh.play1 = (ImageView)view.findViewById(R.id.play1);
			vh.getInfo1 = (TextView)view.findViewById(R.id.get_info1);
			
			vh.fir_item = (RelativeLayout)view.findViewById(R.id.first_item);
			vh.sec_item = (RelativeLayout)view.findViewById(R.id.sec_item);
			
			// The adapter listens on both item containers, both share buttons and both play icons;
			// onClick tells them apart by tag and view type.
			vh.fir_item.setOnClickListener(this);
			vh.sec_item.setOnClickListener(this);
			vh.toShare.setOnClickListener(this);
			vh.toShare1.setOnClickListener(this);
			vh.play.setOnClickListener(this);
			vh.play1.setOnClickListener(this);
			
			vh.fir_item.setTag(data);
			vh.sec_item.setTag(data1);
			vh.toShare.setTag(data);
			vh.toShare1.setTag(data1);
			
			view.setTag(vh);
			convertView = view;
			setDatas(vh,data,data1);
		} else {
			ViewHolder vh = (ViewHolder) convertView.getTag();
			// Recycled rows keep the tags of the goods they last showed, so the tags are reset on
			// every bind; otherwise a click would act on the previous goods.
			vh.fir_item.setTag(data);
			vh.sec_item.setTag(data1);
			vh.toShare.setTag(data);
			vh.toShare1.setTag(data1);
			
			setDatas(vh,data,data1);
		}

		return convertView;
	}
	
	/**
	 * Fills the left slot from data and the right slot from data1. Every branch sets visibility
	 * both ways, because a recycled row may still show state from other goods.
	 */
	public void setDatas(ViewHolder vh,GoodInfoData data,GoodInfoData data1){
		if(data != null){
			ImageLoader.getInstance().displayImage(data.getImg_url(), vh.imageView, options);
			vh.name.setText("      " + data.getName());
			// The price is shown only for goods with a positive iid; otherwise it is made
			// invisible.
			if (data.getIid() > 0) {
				vh.price.setVisibility(View.VISIBLE);
				vh.price.setText(StringUtil.floatStr(data.getPrice()));
			} else
				vh.price.setVisibility(View.INVISIBLE);
			// The selected state is true only when isTmail is false, so any state-dependent
			// styling on the view separates the two cases.
			if (data.isTmail())
				vh.qudao.setSelected(false);
			else
				vh.qudao.setSelected(true);

			vh.renqi.setText(String.format("已售%s", data.getRenqi()));
			
			// A zero coupon value shows the "no coupon" text instead of a zero amount.
			if (data.getCoupon_value() == 0) {
				vh.quanjine.setText("无券");
			} else {
				vh.quanjine.setText(String.format("券%d元", data.getCoupon_value()));
			}
			if(data.getVideoUrl() != null){
				vh.play.setVisibility(View.VISIBLE);
				// The play icon carries the video URL as a String tag, and onClick routes that tag
				// to video playback.
				vh.play.setTag(data.getVideoUrl());
			}else {
				vh.play.setVisibility(View.INVISIBLE);
			}
			
			//计算预计赚钱
			if(Data.user().isLogin()) {
				// The commission rate times the user percent is divided by 1,000,000, then
				// multiplied by the price. For example, rate 1500 and percent 400 give 600000 /
				// 1e6 = 0.6, and at price 10 that shows 6.00.
				float userYonjin =(data.getCommission_rate()*Data.user().getUserPercent()/1000000f) * data.getPrice();
				if(userYonjin > 0){
					vh.getInfo.setVisibility(View.VISIBLE);
					vh.getInfo.setText(String.format("预估分享赚￥%.2f", userYonjin));
				}else{
					vh.getInfo.setVisibility(View.INVISIBLE);
				}
			}else {
				vh.getInfo.setVisibility(View.INVISIBLE);
			}
			
			// With an odd count, the last row has no second item, so that slot is hidden but still
			// keeps its space.
			if(data1 == null){
				vh.sec_item.setVisibility(View.INVISIBLE);
			}else {
				vh.sec_item.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(data1.getImg_url(), vh.imageView1, options);
				vh.name1.setText("      " + data1.getName());
				if (data1.getIid() > 0) {
					vh.price1.setVisibility(View.VISIBLE);
					vh.price1.setText(StringUtil.floatStr(data1.getPrice()));
				} else
					vh.price1.setVisibility(View.INVISIBLE);
				if (data1.isTmail())
					vh.qudao1.setSelected(false);
				else
					vh.qudao1.setSelected(true);

				vh.renqi1.setText(String.format("已售%s", data1.getRenqi()));
				
				if (data1.getCoupon_value() == 0) {
					vh.quanjine1.setText("无券");
				} else {
					vh.quanjine1.setText(String.format("券%d元", data1.getCoupon_value()));
				}
				
				if(data1.getVideoUrl() != null){
					vh.play1.setVisibility(View.VISIBLE);
					vh.play1.setTag(data1.getVideoUrl());
				}else {
					vh.play1.setVisibility(View.INVISIBLE);
				}
				
				//计算预计赚钱
				if(Data.user().isLogin()) {
					float userYonjin =(data1.getCommission_rate()*Data.user().getUserPercent()/1000000f) * data1.getPrice();
					if(userYonjin>0){
						vh.getInfo1.setVisibility(View.VISIBLE);
						vh.getInfo1.setText(String.format("预估分享赚￥%.2f", userYonjin));
					}else{
						vh.getInfo1.setVisibility(View.INVISIBLE);
					}
				}else {
					vh.getInfo1.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		GoodInfoData data = null;
		String tmp = null;
		// Item containers and share buttons are tagged with a GoodInfoData object and play icons
		// with a URL String; any other tag, or a null tag, leaves both locals null and the click
		// does nothing.
		Object obj = v.getTag();
		if(obj instanceof GoodInfoData) {
			data = (GoodInfoData)obj;
		}else if(obj instanceof String) {
			tmp = (String)obj;
		}
		
		if(data != null){
			// Share buttons are TextViews and item containers are RelativeLayouts, so the view
			// class decides between sharing and opening the detail screen.
			if(v instanceof TextView){ //分享
				if(!Data.user().isLogin()){
					// The Activity casts require the adapter to have been built with an Activity
					// context.
					Common.toLogin((Activity) context);
				}else{
					Common.showQuickShare((Activity)context, String.valueOf(data.getIid()));
				}
			}else {//商品详情
				Intent intent = new Intent(context, GoodsDetailActivity.class);
				// The whole goods object is passed as an extra under the key "data".
				intent.putExtra("data", data);
				context.startActivity(intent);
			}
		}else if(tmp != null) {
			ViewUtils.toPlayVideo((Activity)context,tmp);
		}
	}

	/**
	 * Holds both slots' child views for one row; fields ending in 1 belong to the right-hand item.
	 */
	private static class ViewHolder {
		RelativeLayout fir_item,sec_item;
		TextView name, qudao, price, toShare;
		TextView renqi, quanjine,  getInfo;
		ImageView imageView,play;
		
		TextView name1, qudao1, price1, toShare1;
		TextView renqi1, quanjine1,  getInfo1;
		ImageView imageView1,play1;
	}
}
