/*
 * Binds OrderFightGroupEntity items from a DataList to list rows, one row per entity. getView
 * inflates the row layout only when no recycled view is offered, and caches its children in a
 * FightGroupViewHolder kept as the view's tag. It then fills in the order number, goods name,
 * assemble price and count, and loads a rounded image with Picasso. Taps on the share button and
 * on the whole row both go through FightGroupClickListener. That listener switches on the tapped
 * view's id and calls onShare or onDetailClick on the FightGroupActionListener given to the
 * constructor.
 */
package com.calsatro.mall.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jimiws.push.R;
import com.squareup.picasso.Picasso;
import com.calsatro.mall.data.DataList;
import com.calsatro.mall.model.entity.OrderFightGroupEntity;
import com.melmebex.taobaoer.utils.CornerTransformation;
import com.melmebex.taobaoer.utils.ViewUtils;
import cn.soquick.util.StringHelper;

public class FightGroupOrderAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference as passed in, and read directly by getCount and getView, so a caller that
     * changes the list must call notifyDataSetChanged for the rows to follow.
     */
    private DataList<OrderFightGroupEntity> orders;
    private LayoutInflater inflater;
    /**
     * May be null; each click path checks it before calling.
     */
    private FightGroupActionListener listener;

    public FightGroupOrderAdapter(Context context, DataList<OrderFightGroupEntity> orders, FightGroupActionListener listener) {
        this.context = context;
        this.orders = orders;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }


    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when orders are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderFightGroupEntity entity = orders.get(position);
        FightGroupViewHolder holder;
        // A null convertView means there is no recycled row: the layout is inflated and each child
        // looked up once, and the holder is stored as the tag so later binds get it back through
        // getTag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_order_fight_group_list, null);
            holder = new FightGroupViewHolder();
            holder.itemLayout = convertView.findViewById(R.id.mItemLayout);
            holder.orderSnText = (TextView) convertView.findViewById(R.id.mTvOrderSn);
            holder.image = (ImageView) convertView.findViewById(R.id.mImage);
            holder.nameText = (TextView) convertView.findViewById(R.id.mTvGoodsName);
            holder.priceText = (TextView) convertView.findViewById(R.id.mTvPrice);
            holder.numText = (TextView) convertView.findViewById(R.id.mTvNum);
            holder.shareButton = (Button) convertView.findViewById(R.id.mBtnShare);
            convertView.setTag(holder);
        } else {
            holder = (FightGroupViewHolder) convertView.getTag();
        }

        // A missing or empty order number clears the text explicitly; otherwise a recycled row
        // would keep the previous order's number.
        if (!StringHelper.isEmpty(entity.getOrder_sn())) {
            holder.orderSnText.setText(entity.getOrder_sn());
        } else {
            holder.orderSnText.setText("");
        }
        // Appending "" turns a null image value into the text "null" rather than passing null to
        // load.
        String image = entity.getGoods_image() + "";
        // Both 84 and 5 are run through dip2px; the 84 result is used as both width and height for
        // CornerTransformation and the 5 result as its corner radius.
        int size = ViewUtils.Companion.dip2px(context, 84);
        float radius = ViewUtils.Companion.dip2px(context, 5);

        // With transparent placeholder and error drawables, a recycled row shows blank until the
        // new image arrives, or stays blank if loading fails, instead of the previous row's
        // picture.
        Picasso.with(context)
                .load(image)
                .placeholder(R.drawable.transparent)
                .error(R.drawable.transparent)
                .transform(new CornerTransformation(radius, size, size))
                .into(holder.image);

        holder.nameText.setText(entity.getGoods_name());
        // Concatenating with "" gives setText a String whatever type the getter returns.
        holder.priceText.setText(entity.getGoods_assemble_price() + "");
        holder.numText.setText(entity.getGoods_num() + "");

        // New listeners are made on every bind so that each carries this row's position and
        // entity; the old ones would report the order the view was last bound to.
        holder.shareButton.setOnClickListener(new FightGroupClickListener(position, entity));
        holder.itemLayout.setOnClickListener(new FightGroupClickListener(position, entity));
        return convertView;
    }


    /**
     * Captures the position and entity at bind time; one class serves both the share button and
     * the row layout by checking the tapped view's id.
     */
    private class FightGroupClickListener implements View.OnClickListener {

        private int position;
        private OrderFightGroupEntity entity;
        private String action;

        public FightGroupClickListener(int position, OrderFightGroupEntity entity) {
            this.position = position;
            this.entity = entity;
        }

        public FightGroupClickListener(int position, OrderFightGroupEntity entity, String action) {
            this.position = position;
            this.entity = entity;
            this.action = action;
        }

        @Override
        public void onClick(View v) {
            // Ids other than the two handled fall through with no effect.
            switch (v.getId()) {
                case R.id.mBtnShare:
                    if (listener != null) {
                        listener.onShare(position, entity);
                    }
                    break;
                case R.id.mItemLayout:
                    if (listener != null) {
                        listener.onDetailClick(position, entity);
                    }
                    break;
            }

        }
    }


    /**
     * Both callbacks receive the position from the bind and the entity object taken from orders.
     */
    public interface FightGroupActionListener {
        void onShare(int position, OrderFightGroupEntity entity);

        void onDetailClick(int position, OrderFightGroupEntity entity);
    }

    /**
     * Caches the findViewById results for one inflated row.
     */
    private static class FightGroupViewHolder {
        View itemLayout;
        TextView orderSnText;
        ImageView image;
        TextView nameText;
        TextView priceText;
        TextView numText;
        Button shareButton;

    }
}
