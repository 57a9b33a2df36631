/*
 * Shows a list of GoodsEntity rows with a rounded image loaded by Picasso, name, spec text, price
 * with a yuan sign, quantity and a checkbox. Spec maps are flattened by sorting their Integer keys
 * in descending order and joining the values with ";". Rows are reused through a view holder in
 * the row tag. The check area is set GONE on every bind, and its listener toggles the entity's
 * checked flag and refreshes the list.
 */
package com.calsatro.mall.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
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

public class GoodsAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<GoodsEntity> items;

    public GoodsAdapter(Context context, List<GoodsEntity> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsEntity entity = items.get(position);
        GoodsViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_order_goods_refund_list, null);
            holder = new GoodsViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.mImage);
            holder.name = (TextView) convertView.findViewById(R.id.mTvGoodsName);
            holder.type = (TextView) convertView.findViewById(R.id.mTvType);
            holder.spec = (TextView) convertView.findViewById(R.id.mTvSpec);
            holder.price = (TextView) convertView.findViewById(R.id.mTvPrice);
            holder.count = (TextView) convertView.findViewById(R.id.mTvCount);
            holder.checkLayout = (FrameLayout) convertView.findViewById(R.id.mLayoutCheck);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.mCheckBox);
            convertView.setTag(holder);
        } else {
            holder = (GoodsViewHolder) convertView.getTag();
        }
        String url = entity.getGoods_image_url();
        // 84dp in pixels serves as both the width and height given to the corner transformation,
        // with a 5dp corner radius.
        int height = ViewUtils.Companion.dip2px(context, 84.0F);
        float r = ViewUtils.Companion.dip2px(context, 5.0F);
        // Picasso loads asynchronously, and a new request is made on each bind of a recycled row.
        Picasso.with(context).load(url).transform(new CornerTransformation(r, height, height)).into(holder.image);

        holder.name.setText(entity.getGoods_name());
        // A raw map: its keys must be Integer and its values String, or the comparator or the cast
        // below throws ClassCastException.
        Map spec = entity.getGoods_spec();
        if (spec != null && !spec.isEmpty()) {
            holder.spec.setVisibility(View.VISIBLE);
            // For example, {1:"Red", 2:"XL"} sorts to keys [2, 1] and shows "XL;Red".
            List<Integer> keys = new ArrayList<Integer>(spec.keySet());
            Collections.sort(keys, new SpecKeyComparator());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < keys.size(); i++) {
                sb.append((String) spec.get(keys.get(i)));
                // The separator goes only between entries, so there is no trailing ";".
                if (i != keys.size() - 1) {
                    sb.append(";");
                }
            }
            holder.spec.setText(sb.toString());
        } else {
            holder.spec.setVisibility(View.GONE);
        }
        boolean isChecked = entity.isChecked();
        holder.checkBox.setChecked(isChecked);
        holder.price.setText("¥" + entity.getGoods_price());
        holder.count.setText("x" + entity.getGoods_num());

        // The check area is hidden on every bind, whatever the entity's checked state.
        holder.checkLayout.setVisibility(View.GONE);
        holder.checkLayout.setOnClickListener(new GoodsCheckClickListener(position));
        return convertView;
    }

    /**
     * A raw comparator over Integer keys that puts larger keys first and returns 0 for equal ones.
     */
    class SpecKeyComparator implements Comparator {
        public int compareDesc(Integer i1, Integer i2) {
            // Unboxing means a null key throws NullPointerException.
            if (i1 > i2)
                return -1;
            else if (i1 < i2)
                return 1;
            else
                return 0;
        }

        @Override
        public int compare(Object object1, Object object2) {
            Integer test1 = (Integer) object1;
            Integer test2 = (Integer) object2;
            return compareDesc(test1, test2);
        }
    }

    private class GoodsCheckClickListener implements View.OnClickListener {
        private int position;

        public GoodsCheckClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            GoodsEntity entity = items.get(position);
            // Flips the flag on the shared entity, then refreshes so the checkbox redraws.
            entity.setChecked(!entity.isChecked());
            notifyDataSetChanged();
        }
    }

    private static class GoodsViewHolder {
        ImageView image;
        TextView spec;
        TextView name;
        TextView type;
        TextView price;
        TextView count;
        FrameLayout checkLayout;
        CheckBox checkBox;
    }
}
