/*
 * An adapter that shows one row per order, with the image, title, highlighted status, order and
 * settlement times, order number, paid amount and earned amount. The list is replaced by
 * updataDatas or extended by addGoodsDatas, and each call refreshes the views. Rows are recycled
 * through a holder stored in the view tag.
 */
package com.melmebex.taobaoer.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jimiws.ppx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melmebex.taobaoer.data.entity.DlOrderData;
import com.melmebex.taobaoer.utils.Common;
import com.melmebex.taobaoer.utils.StringUtil;

import java.util.ArrayList;

public class OrderListAdpter extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater factory = null;//视图容器
    private DisplayImageOptions options;
    private ArrayList<DlOrderData> orders;
    private Context context;

    public OrderListAdpter(Context context){
        factory = LayoutInflater.from(context);
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.default_loading)
                .showImageForEmptyUri(R.mipmap.default_loading)
                .showImageOnFail(R.mipmap.default_loading)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    /**
     * The reference is stored as given, and null is allowed, which makes getCount return 0.
     */
    public void updataDatas(ArrayList<DlOrderData> goodsData) {
        this.orders = goodsData;
        this.notifyDataSetChanged();
    }

    /**
     * With no list yet, the passed list becomes the backing list. Otherwise goodsData must not be
     * null, because addAll is called with it.
     */
    public void addGoodsDatas(ArrayList<DlOrderData> goodsData) {
        if (orders == null) {
            this.orders = goodsData;
        } else {
            orders.addAll(goodsData);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getItemId, this returns the order object itself.
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DlOrderData data = orders.get(position);
        // A recycled row reuses its holder, and only the data is rebound.
        if (convertView != null && convertView.getTag() != null) {
            ViewHolder vh = (ViewHolder) convertView.getTag();
            setDatas(vh, data);
        } else {
            convertView = factory.inflate(R.layout.view_item_dlorder, null);
            ViewHolder vh = new ViewHolder();
            vh.img = (ImageView) convertView.findViewById(R.id.img);
            vh.title = (TextView) convertView.findViewById(R.id.titles);
            vh.status = (TextView) convertView.findViewById(R.id.status);
            vh.createTime = (TextView) convertView.findViewById(R.id.create);
            vh.finishTime = (TextView) convertView.findViewById(R.id.finish);
            vh.orderNum = (TextView) convertView.findViewById(R.id.ordernum);
            vh.pay = (TextView) convertView.findViewById(R.id.pay);
            vh.get = (TextView) convertView.findViewById(R.id.get);
            convertView.setTag(vh);

            setDatas(vh, data);

        }

        return convertView;
    }

    public void setDatas(ViewHolder vh, DlOrderData data) {
        if (data != null) {
            ImageLoader.getInstance().displayImage(data.getImg(), vh.img, options);
            vh.title.setText(data.getTitle());
            String str = String.format("订单状态：%s", data.getStatus());
            // Passes the full text, the status substring and an opaque ARGB color to
            // Common.setSpecTxt.
            Common.setSpecTxt(vh.status, str, data.getStatus(), 0xfff74c4c);
            vh.createTime.setText(String.format("下单时间：%s", data.getCreateTime()));
            String js = data.getFinishTime();
            // A null or empty finish time is shown as "未结算".
            if (js == null || js.equals("")) {
                js = "未结算";
            }
            vh.finishTime.setText(String.format("结算时间：%s", js));
            vh.orderNum.setText(String.format("订单号：%s", data.getOrderNum()));
            // Both amounts go through StringUtil.floatStr and are prefixed with ￥.
            vh.pay.setText(String.format("￥%s", StringUtil.floatStr(data.getPayMoney())));
            vh.get.setText(String.format("￥%s", StringUtil.floatStr(data.getShouyiMoney())));
        }
    }
    /**
     * Empty. The shown code registers this adapter as a listener on no view.
     */
    @Override
    public void onClick(View v) {
    }

    private static class ViewHolder {
        ImageView img;
        TextView title;
        TextView status;
        TextView createTime;
        TextView orderNum;
        TextView finishTime;
        TextView pay;
        TextView get;
    }
}
