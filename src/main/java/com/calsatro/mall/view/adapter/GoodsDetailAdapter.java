/*
 * Shows the goods of one order as rows, each with a rounded image, name, spec line, price and
 * count. getView reuses rows through a GoodsDetailViewHolder stored as the view tag. It builds the
 * spec line by sorting the keys of the entity's spec map with GoodsSpecComparator and joining the
 * matching values with semicolons. A GoodsDetailClickListener set on the row layout forwards taps
 * to the GoodsDetailListener.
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
import com.squareup.picasso.Picasso;
import com.calsatro.mall.model.entity.GoodsEntity;
import com.melmebex.taobaoer.utils.CornerTransformation;
import com.melmebex.taobaoer.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * @类作用: 订单详情页中的商品列表
 */
public class GoodsDetailAdapter extends BaseAdapter {

    private Context context;
    private List<GoodsEntity> goods = new ArrayList<>();
    private int displayMode;
    private LayoutInflater inflater;
    private GoodsDetailListener listener;

    public GoodsDetailAdapter(Context context, List<GoodsEntity> goods, int displayMode, GoodsDetailListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Held by reference; getCount and getView read this list directly.
        this.goods = goods;
        this.displayMode = displayMode;
        this.listener = listener;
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
        GoodsEntity entity = goods.get(position);
        GoodsDetailViewHolder holder;
        // Inflates and looks up the children only when no recycled row is offered; otherwise the
        // holder comes back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_order_detail_goods_list, null);
            holder = new GoodsDetailViewHolder();
            holder.itemLayout = convertView.findViewById(R.id.mItemLayout);
            holder.image = (ImageView) convertView.findViewById(R.id.mImage);
            holder.nameText = (TextView) convertView.findViewById(R.id.mTvGoodsName);
            holder.typeText = (TextView) convertView.findViewById(R.id.mTvType);
            holder.specText = (TextView) convertView.findViewById(R.id.mTvSpec);
            holder.priceText = (TextView) convertView.findViewById(R.id.mTvPrice);
            holder.numText = (TextView) convertView.findViewById(R.id.mTvNum);
            holder.refundText = (TextView) convertView.findViewById(R.id.mTvRefund);
            convertView.setTag(holder);
        } else {
            holder = (GoodsDetailViewHolder) convertView.getTag();
        }
        // The URL is passed to Picasso as returned, so a null value reaches load as null.
        String image = entity.getGoods_image_url();

        int size = ViewUtils.Companion.dip2px(context, 84);
        float radius = ViewUtils.Companion.dip2px(context, 5);

        // Transparent placeholder and error drawables keep a recycled row from showing the
        // previous goods' picture while loading or after a failure.
        Picasso.with(context)
                .load(image)
                .placeholder(R.drawable.transparent)
                .error(R.drawable.transparent)
                .transform(new CornerTransformation(radius, size, size))
                .into(holder.image);

        holder.nameText.setText(entity.getGoods_name());
        // Raw Map: keys are sorted by a Comparator of Integer and values are cast to String, so
        // each key must be an Integer and each value a String, or the sort or the cast throws
        // ClassCastException.
        Map goods_spec = entity.getGoods_spec();
        // A null or empty map hides the spec line; the VISIBLE call in this branch restores it on
        // a row recycled from goods that had no spec.
        if (goods_spec != null && !goods_spec.isEmpty()) {
            holder.specText.setVisibility(View.VISIBLE);
            List keys = new ArrayList<>(goods_spec.keySet());
            Collections.sort(keys, new GoodsSpecComparator());
            StringBuilder specName = new StringBuilder();
            // Joins values in sorted key order with no trailing separator; two keys whose values
            // are "Red" and "L" give "Red;L".
            for (int i = 0; i < keys.size(); i++) {
                Object key = keys.get(i);
                specName.append((String) goods_spec.get(key));
                if (i != keys.size() - 1) {
                    specName.append(";");
                }
            }
            holder.specText.setText(specName.toString());
        } else {
            holder.specText.setVisibility(View.GONE);
        }

        // Concatenating with "" gives setText a String whatever type the getters return.
        holder.priceText.setText(entity.getGoods_price() + "");
        holder.numText.setText(entity.getGoods_num() + "");

        // Hidden on every bind, whatever the entity holds.
        holder.refundText.setVisibility(View.GONE);

        // A new listener on each bind holds this row's entity rather than one from an earlier
        // binding of the recycled view.
        holder.itemLayout.setOnClickListener(new GoodsDetailClickListener(entity));
        return convertView;
    }


    private class GoodsDetailClickListener implements View.OnClickListener {

        private GoodsEntity goods;

        public GoodsDetailClickListener(GoodsEntity goods) {
            this.goods = goods;
        }

        @Override
        public void onClick(View v) {
            // With no listener a tap does nothing.
            if (listener != null) {
                switch (v.getId()) {
                    case R.id.mTvRefund:
                        listener.onRefundClick(goods);
                        break;
                    case R.id.mItemLayout:
                        listener.onGoodsClick(goods);
                        break;
                }
            }

        }
    }

    /**
     * Orders the spec keys: compareSpecCount returns -1 when the first key is larger, otherwise 1
     * when the first key is below 2, otherwise 0. For example, compare(3, 1) gives -1 so 3 goes
     * before 1, compare(1, 3) gives 1 so 1 goes after 3, and compare(2, 3) gives 0.
     */
    class GoodsSpecComparator implements Comparator<Integer> {

        @Override
        public int compare(Integer o1, Integer o2) {
            return compareSpecCount(o1, o2);

        }

        public int compareSpecCount(Integer user, Integer constraint) {
            if (user > constraint) {
                return -1;
            } else if (user < 2) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Implemented by the screen hosting the list; both callbacks receive the entity captured at
     * bind time.
     */
    public interface GoodsDetailListener {
        void onRefundClick(GoodsEntity goods);

        void onGoodsClick(GoodsEntity goods);
    }


    /**
     * Caches the findViewById results for one inflated row.
     */
    private static class GoodsDetailViewHolder {
        View itemLayout;
        ImageView image;
        TextView nameText;
        TextView typeText;
        TextView specText;
        TextView priceText;
        TextView numText;
        TextView refundText;
    }
}
