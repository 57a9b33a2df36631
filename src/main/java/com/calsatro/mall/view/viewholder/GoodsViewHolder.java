/*
 * Caches the thumbnail, title, price and cart icon views of a goods item, so a RecyclerView
 * adapter looks them up once per item view rather than on every bind.
 */
package com.calsatro.mall.view.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jimiws.push.R;

public class GoodsViewHolder extends RecyclerView.ViewHolder
{
	public ImageView thumbnail; //图片区域
	public TextView titleText; //标题
	public TextView priceText; //价格
	public ImageView cartIcon; //加入购物车

	public GoodsViewHolder(View itemView) {
		super(itemView);

		this.thumbnail = (ImageView)itemView.findViewById(R.id.ivThumbnail);
		this.titleText = (TextView) itemView.findViewById(R.id.tvTitle);
		this.priceText = (TextView)itemView.findViewById(R.id.mTvMoney);
		this.cartIcon = (ImageView) itemView.findViewById(R.id.mIvCart);
	}
}
