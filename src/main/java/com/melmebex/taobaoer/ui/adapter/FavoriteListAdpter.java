/*
 * Adapts favorite goods into a list that shows two goods per row. getCount rounds half the goods
 * count up, and getView maps row n to goods 2n and 2n+1, which setDatas binds into a left and a
 * right card. The adapter handles its own clicks. Cards and their share and delete buttons carry
 * their GoodInfoData as tag, and play icons carry a video URL string, so onClick dispatches on the
 * tag's type and the view id. A delete removes the stored record by iid and asks the hosting
 * FavoriteActivity to reset its list.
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
import com.melmebex.taobaoer.ui.activity.FavoriteActivity;
import com.melmebex.taobaoer.ui.activity.GoodsDetailActivity;
import com.melmebex.taobaoer.utils.ViewUtils;
import com.melmebex.taobaoer.utils.Common;
import com.melmebex.taobaoer.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class FavoriteListAdpter extends BaseAdapter implements View.OnClickListener{

	private LayoutInflater factory;
	private Context context;
	private List<GoodInfoData> goods;

	/**
	 * Options shared by every image. The loading drawable is used while loading, for empty URIs
	 * and on failure, and images are cached in memory and on disk.
	 */
	private DisplayImageOptions options;

	/**
	 * onClick casts context to Activity, and for deletes to FavoriteActivity, so delete clicks
	 * need a FavoriteActivity here.
	 */
	public FavoriteListAdpter(Context context, List<GoodInfoData> goods) {

		factory = LayoutInflater.from(context);
		this.context = context;
		this.goods = goods;

		options = new DisplayImageOptions.Builder()
				// resource or drawable
				.showImageOnLoading(R.mipmap.default_loading)
				.showImageForEmptyUri(R.mipmap.default_loading)
				.showImageOnFail(R.mipmap.default_loading)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();
	}

	/**
	 * Replaces the list reference and redraws.
	 */
	public void updataDatas(List<GoodInfoData> goodsData) {
		goods = goodsData;
		notifyDataSetChanged();
	}

	/**
	 * Appends to the current list, or takes over the given list when none exists yet.
	 */
	public void addGoodsDatas(ArrayList<GoodInfoData> goodsData) {
		if (goods == null) {
			goods = goodsData;
		} else {
			goods.addAll(goodsData);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int cnt;
		if (goods == null) {
			cnt = 0;
		} else {
			// Rows = size / 2 rounded up. Example: 5 goods give 2 + 1 = 3 rows, the last with only
			// a left card; 4 goods give 2 rows.
			cnt = goods.size() / 2;
			boolean single = goods.size() % 2 == 0;
			if (!single) {
				cnt++;
			}
		}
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
		View view = null;
		GoodInfoData data = null;
		GoodInfoData data1 = null;
		// Row p covers goods 2p and 2p+1, and data1 stays null when the left item is the last one.
		// Example: with 5 goods, row 2 gets index 4 and no right item.
		int curIndex = position * 2;
		if (curIndex < goods.size()) {
			data = goods.get(curIndex);
			if (curIndex + 1 < goods.size()) {
				data1 = goods.get(curIndex + 1);
			}
		}
		// A recycled view without a holder tag is not reused; a fresh row is inflated instead.
		if (convertView == null || convertView.getTag() == null) {
			view = factory.inflate(R.layout.view_item_favorite, null);
			ViewHolder viewHolder = new ViewHolder() ;
			viewHolder.imageView = (ImageView)view.findViewById(R.id.img);
			viewHolder.name = (TextView)view.findViewById(R.id.name) ;
			viewHolder.price = (TextView)view.findViewById(R.id.price) ;
			viewHolder.qudao = (TextView)view.findViewById(R.id.qudao) ;
			viewHolder.renqi = (TextView)view.findViewById(R.id.renqi) ;
			viewHolder.quanjine = (TextView)view.findViewById(R.id.quanjine);
			viewHolder.toShare = (TextView)view.findViewById(R.id.toShare);
			viewHolder.toDelete = (TextView) view.findViewById(R.id.toDelete);
			viewHolder.play=(ImageView)view.findViewById(R.id.play);
			viewHolder.getInfo = (TextView)view.findViewById(R.id.get_info);
			
			viewHolder.imageView1 = (ImageView)view.findViewById(R.id.img1);
			viewHolder.name1 = (TextView)view.findViewById(R.id.name1) ;
			viewHolder.price1 = (TextView)view.findViewById(R.id.price1) ;
			viewHolder.qudao1 = (TextView)view.findViewById(R.id.qudao1) ;
			viewHolder.renqi1 = (TextView)view.findViewById(R.id.renqi1) ;
			viewHolder.quanjine1 = (TextView)view.findViewById(R.id.quanjine1);
			viewHolder.toShare1 = (TextView)view.findViewById(R.id.toShare1);
			viewHolder.toDelete1 = (TextView) view.findViewById(R.id.toDelete1);
			viewHolder.play1=(ImageView)view.findViewById(R.id.play1);
			viewHolder.getInfo1 = (TextView)view.findViewById(R.id.get_info1);
			viewHolder.fir_item = (RelativeLayout)view.findViewById(R.id.first_item);
			viewHolder.sec_item = (RelativeLayout)view.findViewById(R.id.sec_item);

			// Listeners are attached once at inflation. Recycling changes only the tags, and the
			// tags are how onClick knows which goods a row now shows.
			viewHolder.fir_item.setOnClickListener(this);
			viewHolder.sec_item.setOnClickListener(this);
			viewHolder.toShare.setOnClickListener(this);
			viewHolder.toShare1.setOnClickListener(this);
			viewHolder.toDelete.setOnClickListener(this);
			viewHolder.toDelete1.setOnClickListener(this);
			viewHolder.play.setOnClickListener(this);
			viewHolder.play1.setOnClickListener(this);
			viewHolder.fir_item.setTag(data);
			viewHolder.sec_item.setTag(data1);
			viewHolder.toShare.setTag(data);
			viewHolder.toShare1.setTag(data1);
			viewHolder.toDelete.setTag(data);
			viewHolder.toDelete1.setTag(data1);
			view.setTag(viewHolder);
			setDatas(viewHolder, data, data1);
			return view;
		} else {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			// A recycled row gets fresh tags so its clicks act on the goods now bound to it.
			holder.fir_item.setTag(data);
			holder.sec_item.setTag(data1);
			holder.toShare.setTag(data);
			holder.toShare1.setTag(data1);
			holder.toDelete.setTag(data);
			holder.toDelete1.setTag(data1);
			setDatas(holder, data, data1);
		}
		return convertView;
	}
	
	/**
	 * Binds the left card from data and the right card from data1. Nothing is bound when data is
	 * null, and a null data1 hides the right card.
	 */
	public void setDatas(ViewHolder holder, final GoodInfoData data, final GoodInfoData data1) {
		if (data != null) {
			ImageLoader.getInstance().displayImage(data.getImg_url(), holder.imageView,options);
			holder.name.setText("      "+data.getName());
			// The price shows only for goods with a positive iid. Otherwise it is made INVISIBLE,
			// so it still takes up its space.
			if (data.getIid() > 0) {
				holder.price.setVisibility(View.VISIBLE);
				holder.price.setText(StringUtil.floatStr(data.getPrice()));
			} else {
				holder.price.setVisibility(View.INVISIBLE);
			}
			// qudao is shown through its selected state: unselected when isTmail is true, selected
			// otherwise.
			if (data.isTmail()) {
				holder.qudao.setSelected(false);
			} else {
				holder.qudao.setSelected(true);
			}
			holder.renqi.setText(String.format("已售%s", data.getRenqi()));
			// A coupon value of 0 shows the no-coupon text. Any other value is formatted with %d
			// as a whole amount.
			if (data.getCoupon_value() == 0) {
				holder.quanjine.setText("没有可用券");
			} else {
				holder.quanjine.setText(String.format("券%d元", data.getCoupon_value()));
			}
			// The play icon's tag is the video URL string, which onClick passes to
			// ViewUtils.toPlayVideo.
			if (data.getVideoUrl()!=null) {
				holder.play.setVisibility(View.VISIBLE);
				holder.play.setTag(data.getVideoUrl());
			} else {
				holder.play.setVisibility(View.INVISIBLE);
			}

			if (Data.user().isLogin()) {
				// Estimate = commission rate × user percent / 1,000,000 × price. Example: rate
				// 2000, percent 500 and price 10 give 2000 × 500 / 1,000,000 × 10 = 10, shown as
				// ￥10.00.
				float userYonjin = data.getCommission_rate() * Data.user().getUserPercent() / 1000000f * data.getPrice();
				// The estimate is hidden when the user is logged out or when it is zero or
				// negative.
				if (userYonjin > 0) {
					holder.getInfo.setVisibility(View.VISIBLE);
					holder.getInfo.setText(String.format("预估分享赚￥%.2f", userYonjin));
				} else {
					holder.getInfo.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.getInfo.setVisibility(View.INVISIBLE);
			}

			// The right card repeats the left card's rules using the fields ending in 1.
			if (data1 == null) {
				holder.sec_item.setVisibility(View.INVISIBLE);
			} else {
				holder.sec_item.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(data1.getImg_url(), holder.imageView1,options);
				holder.name1.setText("      "+data1.getName());
				if (data1.getIid() > 0) {
					holder.price1.setVisibility(View.VISIBLE);
					holder.price1.setText(StringUtil.floatStr(data1.getPrice()));
				} else {
					holder.price1.setVisibility(View.INVISIBLE);
				}
				if (data1.isTmail()) {
					holder.qudao1.setSelected(false);
				} else {
					holder.qudao1.setSelected(true);
				}
				holder.renqi1.setText(String.format("已售%s", data1.getRenqi()));
				if (data1.getCoupon_value() == 0) {
					holder.quanjine1.setText("没有可用券");
				} else {
					holder.quanjine1.setText(String.format("券%d元", data1.getCoupon_value()));
				}
				if (data1.getVideoUrl()!=null) {
					holder.play1.setVisibility(View.VISIBLE);
					holder.play1.setTag(data1.getVideoUrl());
				} else {
					holder.play1.setVisibility(View.INVISIBLE);
				}

				if (Data.user().isLogin()) {
					float userYonjin = data1.getCommission_rate() * Data.user().getUserPercent() / 1000000f * data1.getPrice();
					if (userYonjin > 0) {
						holder.getInfo1.setVisibility(View.VISIBLE);
						holder.getInfo1.setText(String.format("预估分享赚￥%.2f", userYonjin));
					} else {
						holder.getInfo1.setVisibility(View.INVISIBLE);
					}
				} else {
					holder.getInfo1.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	/**
	 * Fields without a 1 belong to the left card and those ending in 1 to the right card. fir_item
	 * and sec_item are the two card containers.
	 */
	private static class ViewHolder{
		ImageView imageView;
		TextView name;
		TextView price;
		TextView qudao;
		TextView renqi;
		TextView quanjine;
		TextView toShare;
		TextView toDelete;
		ImageView play;
		TextView getInfo;

		ImageView imageView1;
		TextView name1;
		TextView price1;
		TextView qudao1;
		TextView renqi1;
		TextView quanjine1;
		TextView toShare1;
		TextView toDelete1;
		ImageView play1;
		TextView getInfo1;
		RelativeLayout fir_item;
		RelativeLayout sec_item;
	}


	@Override
	public void onClick(View v) {
		// The tag's type decides the action. A null tag, as on the empty right card of a one-item
		// row, matches neither check, so the click does nothing.
		Object obj = v.getTag();
			if (obj instanceof GoodInfoData){
			final GoodInfoData data = (GoodInfoData) obj;
			if (data != null) {
				// Sharing needs a login, so a logged-out user is sent to the login screen instead.
				if (v.getId() == R.id.toShare || v.getId() == R.id.toShare1) {
					if (!Data.user().isLogin()) {
						Common.toLogin((Activity)context);
					} else {
						Common.showQuickShare((Activity)context, String.valueOf(data.getIid()));
					}
				} else if (v.getId() == R.id.toDelete || v.getId() == R.id.toDelete1) {
					// Deletes every stored favorite with this iid, then the activity resets its
					// list.
					DataSupport.deleteAll(GoodInfoData.class, "iid = ?", String.valueOf(data.getIid()));
					((FavoriteActivity) context).resetList();
				} else {
					// Any other view tagged with goods, which here means a card, opens the detail
					// screen with the goods passed as the "data" extra.
					Intent intent = new Intent(context, GoodsDetailActivity.class);
					intent.putExtra("data", data);
					context.startActivity(intent);
				}
			}
		}
		else if (obj instanceof String){
			String tmp = (String) obj;
			ViewUtils.toPlayVideo((Activity)context,tmp);
		}
	}
}
