/*
 * Lists CartEntity items as goods rows with an image, name, price and count. Each row's child
 * views are reused through an OrderGoodsViewHolder kept as the view tag. Images load through
 * ImageUtils.loadImageWithCorners, and the type text is hidden on every bind.
 */
package com.calsatro.mall.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jimiws.push.R;
import com.calsatro.mall.model.entity.CartEntity;
import com.calsatro.mall.util.ImageUtils;

import java.util.List;

/**
 * @类作用: 商品列表
 */
public class OrderGoodsAdapter extends BaseAdapter {

    public static final int VIEW_TYPE_FIRST = 0;

    public static final int VIEW_TYPE_SECOND = 1;

    public static final int VIEW_TYPE_THIRD= 2;

    private Context context;
    /**
     * Held by reference; getCount and getView read it directly.
     */
    private List<CartEntity> goods;
    private LayoutInflater inflater;

    public OrderGoodsAdapter(Context context, List<CartEntity> goods) {
        this.context = context;
        this.goods = goods;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return goods.size();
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
        CartEntity entity = goods.get(position);
        OrderGoodsViewHolder holder;
        // The layout is inflated and its children looked up only when no recycled row is offered.
        if (convertView == null) {
            holder = new OrderGoodsViewHolder();
            convertView = inflater.inflate(R.layout.adapter_order_goods_list, null);
            holder.image = (ImageView) convertView.findViewById(R.id.mImage);
            holder.typeText = (TextView) convertView.findViewById(R.id.mTvType);
            holder.nameText = (TextView) convertView.findViewById(R.id.mTvName);
            holder.priceText = (TextView) convertView.findViewById(R.id.mTvPrice);
            holder.numText = (TextView) convertView.findViewById(R.id.mTvNumber);
            convertView.setTag(holder);
        } else {
            holder = (OrderGoodsViewHolder) convertView.getTag();
        }
        String goodsName = entity.getGoods_name();
        // Hidden on every bind, whatever the entity holds.
        holder.typeText.setVisibility(View.GONE);
        holder.nameText.setText(goodsName);
        // Appending "" turns a null URL into the text "null" before it is passed on.
        ImageUtils.loadImageWithCorners(context, entity.getGoods_image_url() + "", holder.image);
        // Concatenating with "" gives setText a String whatever type the getters return.
        holder.priceText.setText(entity.getGoods_price() + "");
        holder.numText.setText(entity.getGoods_num() + "");
        return convertView;
    }

    private static class OrderGoodsViewHolder {
        ImageView image;
        TextView typeText;
        TextView nameText;
        TextView priceText;
        TextView numText;
    }
}
