/*
 * Renders an order's goods as compact rows with a rounded image, name, spec line, price and count,
 * and sets no click handling. OrderAdapter builds one of these for each order row it binds. Rows
 * are reused through a HorizontalGoodsViewHolder stored as the view tag. The spec line comes from
 * sorting the spec map's keys with HorizontalGoodsSpecComparator and joining their values with
 * semicolons.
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
 * @类作用: 订单中的商品列表
 */
public class HorizontalGoodsAdapter extends BaseAdapter {

    private Context context;
    private List<GoodsEntity> goods = new ArrayList<>();
    private LayoutInflater inflater;

    public HorizontalGoodsAdapter(Context context, List<GoodsEntity> goods) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Held by reference; OrderAdapter passes each order's extend_order_goods list here.
        this.goods = goods;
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
        HorizontalGoodsViewHolder holder;
        // Children are looked up only when a new row is inflated; recycled rows return the cached
        // holder from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_order_goods_horizontal_list, null);
            holder = new HorizontalGoodsViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.mImage);
            holder.nameText = (TextView) convertView.findViewById(R.id.mTvGoodsName);
            holder.typeText = (TextView) convertView.findViewById(R.id.mTvType);
            holder.specText = (TextView) convertView.findViewById(R.id.mTvSpec);
            holder.priceText = (TextView) convertView.findViewById(R.id.mTvPrice);
            holder.numText = (TextView) convertView.findViewById(R.id.mTvNum);
            convertView.setTag(holder);
        } else {
            holder = (HorizontalGoodsViewHolder) convertView.getTag();
        }
        // Appending "" turns a null URL into the text "null" before it reaches Picasso.
        String image = entity.getGoods_image_url() + "";

        int size = ViewUtils.Companion.dip2px(context, 84);
        float radius = ViewUtils.Companion.dip2px(context, 5);

        // The transparent placeholder and error drawables replace the image left over from a
        // recycled row.
        Picasso.with(context)
                .load(image)
                .placeholder(R.drawable.transparent)
                .error(R.drawable.transparent)
                .transform(new CornerTransformation(radius, size, size))
                .into(holder.image);

        holder.nameText.setText(entity.getGoods_name());
        // Keys must be Integers for the comparator, and values must be Strings for the cast below,
        // or ClassCastException is thrown.
        Map goods_spec = entity.getGoods_spec();
        // An empty or null map hides the spec line; the VISIBLE call in this branch undoes that on
        // a recycled row.
        if (goods_spec != null && !goods_spec.isEmpty()) {
            holder.specText.setVisibility(View.VISIBLE);
            List keys = new ArrayList<>(goods_spec.keySet());
            Collections.sort(keys, new HorizontalGoodsSpecComparator());
            StringBuilder specName = new StringBuilder();
            // Values are appended in sorted key order with separators only between them; three
            // values a, b and c give "a;b;c".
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

        entity.getGoods_image();
        return convertView;
    }

    /**
     * Same ordering as the comparator in GoodsDetailAdapter: compare(5, 2) gives -1, compare(0, 4)
     * gives 1, and compare(2, 2) gives 0, which leaves the two keys in their current order because
     * Collections.sort is stable.
     */
    class HorizontalGoodsSpecComparator implements Comparator<Integer> {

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
     * Caches the findViewById results for one inflated row.
     */
    private static class HorizontalGoodsViewHolder {
        ImageView image;
        TextView nameText;
        TextView typeText;
        TextView specText;
        TextView priceText;
        TextView numText;
    }
}
