/*
 * Binds orders to rows that show the order number, a nested goods list, the amount and up to two
 * action buttons chosen by the order's state code. Each bind first makes the buttons, divider and
 * bottom line visible. A chain of checks on order_state then hides views, or sets button labels
 * and OrderButtonClickListener instances tagged with an action string. OrderButtonClickListener
 * switches on the tapped view's id and then on that string to pick an OrderActionListener
 * callback, while a row tap calls onItemClick. The goods of each order are shown through a new
 * HorizontalGoodsAdapter built on every bind.
 */
package com.calsatro.mall.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.jimiws.push.R;
import com.calsatro.mall.data.DataList;
import com.calsatro.mall.model.entity.GoodsEntity;
import com.calsatro.mall.model.entity.OrderEntity;
import com.calsatro.mall.view.weidget.FullListView;
import cn.soquick.util.StringHelper;

import java.util.List;

public class OrderAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference; getCount and getView read it directly.
     */
    private DataList<OrderEntity> items;
    private LayoutInflater inflater;
    /**
     * May be null; each callback is guarded.
     */
    private OrderActionListener listener;

    public OrderAdapter(Context context, DataList<OrderEntity> items, OrderActionListener listener) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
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
        OrderEntity entity = items.get(position);
        OrderViewHolder holder;
        // Inflation and child lookup happen only when no recycled row is offered; the holder is
        // otherwise read back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_order_list, null);
            holder = new OrderViewHolder();
            holder.itemLayout = convertView.findViewById(R.id.mItemLayout);
            holder.orderSnText = (TextView) convertView.findViewById(R.id.mTvOrderSn);
            holder.stateText = (TextView) convertView.findViewById(R.id.mTvState);
            holder.goodsList = (FullListView) convertView.findViewById(R.id.mGoodsList);
            holder.amountText = (TextView) convertView.findViewById(R.id.mTvAmount);
            holder.bottomLine = convertView.findViewById(R.id.mBottomLineView);
            holder.dividerView = convertView.findViewById(R.id.mDividerView);
            holder.primaryButton = (Button) convertView.findViewById(R.id.mButton);
            holder.secondaryButton = (Button) convertView.findViewById(R.id.mButton2);
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }

        // A new HorizontalGoodsAdapter on every bind makes the nested list show this order's goods
        // even when the row was recycled from another order.
        List<GoodsEntity> extend_order_goods = entity.getExtend_order_goods();
        HorizontalGoodsAdapter adapter = new HorizontalGoodsAdapter(context, extend_order_goods);
        holder.goodsList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // A missing or empty number clears the text so that a recycled row does not keep the
        // previous order's number.
        if (!StringHelper.isEmpty(entity.getOrder_sn())) {
            holder.orderSnText.setText(entity.getOrder_sn());
        } else {
            holder.orderSnText.setText("");
        }
        // Starts empty, and an unknown state code leaves it empty, so the state text is always
        // overwritten on rebind.
        String stateName = "";
        String order_state = entity.getOrder_state();
        // The enabled flag comes from the entity and is applied before and regardless of the state
        // checks.
        holder.primaryButton.setEnabled(entity.isEnable());

        // Reset to visible before the state checks, because a recycled row may carry GONE from a
        // state such as "0", "20" or "40"; each branch then hides only what it needs.
        holder.primaryButton.setVisibility(View.VISIBLE);
        holder.secondaryButton.setVisibility(View.VISIBLE);
        holder.bottomLine.setVisibility(View.VISIBLE);
        holder.dividerView.setVisibility(View.VISIBLE);

        // Codes are compared as strings with the literal first, so null or any value outside "0",
        // "10", "20", "30" and "40" matches none of them and keeps every reset view visible.
        if ("0".equals(order_state)) {
            stateName = "";
            holder.bottomLine.setVisibility(View.GONE);
            holder.dividerView.setVisibility(View.GONE);
        } else if ("10".equals(order_state)) {
            stateName = "";
            holder.primaryButton.setText("");
            holder.secondaryButton.setText("");
            holder.primaryButton.setOnClickListener(new OrderButtonClickListener(position, entity, "cancel"));
            holder.secondaryButton.setOnClickListener(new OrderButtonClickListener(position, entity, "pay"));
        } else if ("20".equals(order_state)) {
            stateName = "";
            holder.bottomLine.setVisibility(View.GONE);
            holder.dividerView.setVisibility(View.GONE);
        } else if ("30".equals(order_state)) {
            stateName = "";
            holder.primaryButton.setText("");
            holder.secondaryButton.setText("");
            holder.primaryButton.setOnClickListener(new OrderButtonClickListener(position, entity, "confirmReceive"));
            holder.secondaryButton.setOnClickListener(new OrderButtonClickListener(position, entity, "lookExpress"));
        } else if ("40".equals(order_state)) {
            stateName = "";
            holder.primaryButton.setVisibility(View.GONE);
            String evaluation_state = entity.getEvaluation_state();
            if ("1".equals(evaluation_state)) {
                holder.secondaryButton.setText("");
                holder.secondaryButton.setOnClickListener(new OrderButtonClickListener(position, entity, "lookComment"));
            } else if ("0".equals(evaluation_state)) {
                holder.secondaryButton.setText("");
                holder.secondaryButton.setOnClickListener(new OrderButtonClickListener(position, entity, "comment"));
            }
        }


        holder.stateText.setText(stateName);
        // Concatenating with "" gives setText a String whatever type the amount getter returns.
        holder.amountText.setText(entity.getOrder_amount() + "");

        // The two-argument constructor leaves action null, and the mItemLayout case never reads
        // it.
        holder.itemLayout.setOnClickListener(new OrderButtonClickListener(position, entity));
        return convertView;
    }

    /**
     * Carries the position, entity and action chosen at bind time. A tap is routed by view id
     * first and by action second, so an action only works on the button checked for it: for
     * example, "pay" is matched only under mButton2.
     */
    private class OrderButtonClickListener implements View.OnClickListener {

        private int position;
        private OrderEntity entity;
        private String action;

        public OrderButtonClickListener(int position, OrderEntity entity) {
            this.position = position;
            this.entity = entity;
        }

        public OrderButtonClickListener(int position, OrderEntity entity, String action) {
            this.position = position;
            this.entity = entity;
            this.action = action;
        }

        @Override
        public void onClick(View v) {
            // An unmatched action or an unknown id ends with no callback.
            switch (v.getId()) {
                case R.id.mButton:
                    if (listener != null) {
                        if ("cancel".equals(action)) {
                            listener.cancel(position, entity);
                        } else if ("confirmReceive".equals(action)) {
                            listener.onConfirmReceive(position, entity);
                        }
                    }
                    break;
                case R.id.mButton2:
                    if (listener != null) {
                        if ("pay".equals(action)) {
                            // Only onPay also receives the tapped view.
                            listener.onPay(v, position, entity);
                        } else if ("lookExpress".equals(action)) {
                            listener.onLookExpress(position, entity);
                        } else if ("comment".equals(action)) {
                            listener.onComment(position, entity);
                        } else if ("lookComment".equals(action)) {
                            listener.onLookComment(position, entity);
                        }
                    }
                    break;
                case R.id.mItemLayout:
                    if (listener != null) {
                        listener.onItemClick(position, entity);
                    }
                    break;
            }

        }
    }


    /**
     * Callbacks receive the position from the bind and the entity taken from items.
     */
    public interface OrderActionListener {
        void cancel(int position, OrderEntity item);

        void onPay(View view, int position, OrderEntity item);

        void onConfirmReceive(int position, OrderEntity item);

        void onLookExpress(int position, OrderEntity item);

        void onComment(int position, OrderEntity item);

        void onLookComment(int position, OrderEntity item);

        void onItemClick(int position, OrderEntity item);
    }

    /**
     * Caches the findViewById results for one inflated order row.
     */
    private static class OrderViewHolder {
        View itemLayout;
        TextView orderSnText;
        TextView stateText;
        FullListView goodsList;
        TextView amountText;
        Button primaryButton;
        Button secondaryButton;
        View dividerView;
        View bottomLine;
    }
}
