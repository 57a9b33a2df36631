/*
 * Shows a DataList of RefundEntity rows in slide-menu layouts. Each new row sizes its left panel
 * to the screen width and gives its right panel a left margin of that width, so the right panel
 * starts just past the left one. The status text comes from refund_state and seller_state, and the
 * divider, bottom area and action button are hidden on every bind. Taps on the left panel and the
 * button reach OnRefundActionListener by view id. setListView must be called before rows are first
 * inflated, because each row's MRecyclerView receives the list view only at creation.
 */
package com.calsatro.mall.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soquick.util.ActivityUtil;
import cn.soquick.view.listview.SlideMenuLayout;
import cn.soquick.view.listview.SlideMenuListView;

import com.jimiws.push.R;
import com.calsatro.mall.data.DataList;
import com.calsatro.mall.model.entity.GoodsEntity;
import com.calsatro.mall.model.entity.RefundEntity;
import com.calsatro.mall.view.weidget.MRecyclerView;

import java.util.List;

public class RefundAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private OnRefundActionListener listener;
    /**
     * 115dp in pixels, used as a per-goods width estimate when deciding whether to show the goods
     * name.
     */
    private int rightPadding = 0;
    private int screenWidth;
    private DataList<RefundEntity> items;
    /**
     * Read only when a row is first created. Rows inflated before setListView keep a null
     * reference.
     */
    private SlideMenuListView listView;

    public RefundAdapter(Context context, DataList<RefundEntity> items, OnRefundActionListener listener) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        // Screen width is read once, at construction.
        this.screenWidth = ActivityUtil.getDisplayMetrics(context).widthPixels;
        this.rightPadding = ActivityUtil.dip2px(context, 115.0F);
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
        RefundEntity entity = items.get(position);
        RefundViewHolder holder;
        if (convertView == null) {
            holder = new RefundViewHolder();
            convertView = inflater.inflate(R.layout.adapter_refund_list, null);
            holder.leftView = (LinearLayout) convertView.findViewById(R.id.mLeftView);
            // The cast requires the left view's parent in adapter_refund_list to be a FrameLayout.
            FrameLayout.LayoutParams leftParams = (FrameLayout.LayoutParams) holder.leftView.getLayoutParams();
            leftParams.width = screenWidth;
            holder.leftView.setLayoutParams(leftParams);
            holder.rightView = (FrameLayout) convertView.findViewById(R.id.mRightView);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.rightView.getLayoutParams();
            params.setMargins(screenWidth, 0, 0, 0);
            holder.rightView.setLayoutParams(params);
            holder.storeName = (TextView) convertView.findViewById(R.id.mTvShopName);
            holder.statusText = (TextView) convertView.findViewById(R.id.mTvStatus);
            holder.recyclerView = (MRecyclerView) convertView.findViewById(R.id.mRecyclerView);
            holder.recyclerView.setSlideMenuListView(this.listView);
            holder.goodsName = (TextView) convertView.findViewById(R.id.mTvGoodsName);
            holder.orderAmount = (TextView) convertView.findViewById(R.id.mTvSum);
            holder.refundAmount = (TextView) convertView.findViewById(R.id.mTvTkMoney);
            holder.divider = convertView.findViewById(R.id.mLineView);
            holder.bottomLayout = (FrameLayout) convertView.findViewById(R.id.mLayoutBottom);
            holder.button = (Button) convertView.findViewById(R.id.mButton);
            // The layout root must be a SlideMenuLayout, or this cast throws.
            holder.slideLayout = (SlideMenuLayout) convertView;
            convertView.setTag(holder);
        } else {
            holder = (RefundViewHolder) convertView.getTag();
        }

        String goodsName = "";
        List<GoodsEntity> goodsEntities = entity.getExtend_order_goods();
        if (goodsEntities != null && goodsEntities.size() > 0) {
            // The first goods item's name, or "" when the list is null or empty.
            goodsName = goodsEntities.get(0).getGoods_name();
        }
        holder.goodsName.setText(goodsName);
        // The name is cleared when there is more than one item and they fit on screen. With a
        // 1080px screen and rightPadding 345px, 2 items give 690 < 1080 and are cleared, while 4
        // items give 1380 and keep the name.
        if (goodsEntities != null && rightPadding * goodsEntities.size() < screenWidth) {
            if (goodsEntities.size() > 1) {
                holder.goodsName.setText("");
            }
        }
        if (entity.hashCode() != holder.recyclerView.getHashCode()) {
        }
        convertView.setId(R.id.convertView);
        holder.storeName.setText(entity.getStore_name());
        holder.refundAmount.setText("¥ " + entity.getRefund_amount());
        String sellerState = entity.getSeller_state();
        String refundState = entity.getRefund_state();

        // Default text. refund_state "2" gives platform handling. refund_state "3" gives success
        // with seller_state "2" and closed with "3", and other seller values keep the default. Any
        // other refund_state also keeps the default.
        String status = "等待商家处理";
        // Reset on each bind because row views are recycled.
        holder.divider.setVisibility(View.GONE);
        holder.bottomLayout.setVisibility(View.GONE);
        holder.button.setVisibility(View.GONE);
        if ("2".equals(refundState)) {
            status = "等待平台处理";
        } else if ("3".equals(refundState)) {
            if ("2".equals(sellerState)) {
                status = "退款成功";
            } else if ("3".equals(sellerState)) {
                status = "退款关闭";
            }
        }
        holder.statusText.setText(status);
        holder.orderAmount.setText("¥ " + entity.getOrder_amount());
        // A new listener per bind captures the current position after recycling.
        holder.leftView.setOnClickListener(new RefundClickListener(position));
        holder.button.setOnClickListener(new RefundClickListener(position));
        return convertView;
    }

    public void setListView(SlideMenuListView listView) {
        this.listView = listView;
    }

    private class RefundClickListener implements View.OnClickListener {
        private int position;

        public RefundClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Only the left panel and the button ids act. Any other id is ignored.
            switch (v.getId()) {
                case R.id.mLeftView: {
                    if (listener != null) {
                        listener.onLeftClick(position);
                    }
                    break;
                }
                case R.id.mButton: {
                    if (listener != null) {
                        listener.onClick(position);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    public interface OnRefundActionListener {
        void onLeftClick(int position);

        void onClick(int position);
    }

    private static class RefundViewHolder {
        TextView goodsName;
        LinearLayout leftView;
        FrameLayout rightView;
        SlideMenuLayout slideLayout;
        MRecyclerView recyclerView;
        View divider;
        TextView storeName;
        TextView orderAmount;
        TextView refundAmount;
        TextView statusText;
        FrameLayout bottomLayout;
        Button button;
    }
}
