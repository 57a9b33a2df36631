/*
 * Lists favorited goods with image, name and price in rows that slide sideways to reveal a delete
 * area. Each row is a SlideMenuLayout whose left part is made exactly screen-wide and whose right
 * part starts at the screen's right edge, so only the left part shows until the row is slid. Taps
 * on the left part call onClick with the position, and taps on the delete area call delete with
 * the goods' fav id. Each bind resets the slide state of the recycled row.
 */
package com.calsatro.mall.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soquick.util.ActivityUtil;
import cn.soquick.view.listview.SlideMenuLayout;
import cn.soquick.view.listview.SlideMenuListView;

import com.jimiws.push.R;
import com.squareup.picasso.Picasso;
import com.calsatro.mall.data.DataList;
import com.calsatro.mall.model.entity.GoodsEntity;
import com.calsatro.mall.tracking.AppConstants2;
import com.melmebex.taobaoer.utils.StringUtil;

/**
 * 商品收藏Adapter
 */
public class GoodsCollectAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private DataList<GoodsEntity> goodsSource;
    private CollectActionListener listener;

    // 屏幕宽度
    private int screenWidth;

    // 列表
    private SlideMenuListView listView;

    /**
     * The listener may be null; taps are then ignored.
     */
    public GoodsCollectAdapter(Context context, DataList<GoodsEntity> goodsList, CollectActionListener listener) {
        this.context = context;
        this.goodsSource = goodsList;
        inflater = LayoutInflater.from(context);

        // 获取手机屏幕的宽度
        screenWidth = ActivityUtil.getDisplayMetrics(context).widthPixels;

        this.listener = listener;
    }

    @Override
    public int getCount() {
        return goodsSource.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        GoodsEntity goods = goodsSource.get(position);
        ViewHolder holder = new ViewHolder();

        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.adapter_collect_list, null);

            holder.leftView = (LinearLayout) view.findViewById(R.id.mLeftView);
            // The left part fills the whole screen width.
            FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) holder.leftView.getLayoutParams();
            lp1.width = screenWidth;
            holder.leftView.setLayoutParams(lp1);

            holder.rightView = (FrameLayout) view.findViewById(R.id.mRightView);
            FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) holder.rightView.getLayoutParams();
            // A left margin equal to the screen width places the delete part just past the right
            // edge, for example starting at x=1080 on a 1080 px wide screen.
            lp2.setMargins(screenWidth, 0, 0, 0);
            holder.rightView.setLayoutParams(lp2);

            holder.goodsImage = (ImageView) view.findViewById(R.id.mGoodsImage);
            holder.nameText = (TextView) view.findViewById(R.id.mTvName);
            holder.priceText = (TextView) view.findViewById(R.id.mTvPrice);
            holder.deleteView = (LinearLayout) view.findViewById(R.id.mLayoutDel);
            // The inflated root must be a SlideMenuLayout, or this cast throws ClassCastException.
            holder.slideMenuLayout = (SlideMenuLayout) view;

            // 给每个组件设置标签
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A recycled row may have been left slid open, so it is closed before it shows another
        // item.
        holder.slideMenuLayout.reset();

        // 加载图片
        String goodsImageUrl = goods.getGoods_image_url();
        // The suffix is appended to every image URL as is, with no check for whether the URL
        // already carries it.
        goodsImageUrl += "!j300";
        Picasso.with(context).load(goodsImageUrl).into(holder.goodsImage);
        holder.nameText.setText(goods.getGoods_name());
        // The price must parse as a float: for example "12.5" is shown as CURRENCY_SYMBOL followed
        // by floatStr(12.5f). Null or non-numeric text throws.
        holder.priceText.setText(AppConstants2.CURRENCY_SYMBOL + StringUtil.INSTANCE.floatStr(Float.parseFloat(goods.getGoods_price())));

        holder.leftView.setOnClickListener(new CollectClickListener(position));
        holder.deleteView.setOnClickListener(new CollectClickListener(position));
        // The root's tap runs through the same switch, which acts only on the delete and left-part
        // ids.
        view.setOnClickListener(new CollectClickListener(position));

        return view;
    }




    /***************************************************************************
     *
     *
     *
     *                                  inner Class
     *
     *
     *
     **************************************************************************/
    public interface CollectActionListener {
        /**
         * Called with the row position when the left part is tapped.
         */
        void onClick(int position);
        /**
         * Called with the fav id of the goods whose delete area was tapped.
         */
        void delete(String favId);
    }




    private class CollectClickListener implements View.OnClickListener {
        private int position;

        public CollectClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.mLayoutDel:
                    if (listener != null) {
                        // The goods is looked up at tap time, so the id comes from whatever entry
                        // sits at that index now.
                        GoodsEntity goods = goodsSource.get(position);
                        listener.delete(goods.getFav_id());
                    }
                    break;

                case R.id.mLeftView:
                    if (listener != null) {
                        listener.onClick(position);
                    }
                    break;

                default:
                    break;
            }
        }
    }




    private static class ViewHolder {
        SlideMenuLayout slideMenuLayout;
        LinearLayout leftView;
        FrameLayout rightView;
        ImageView goodsImage;
        TextView nameText;
        TextView priceText;
        LinearLayout deleteView;
    }



    /***************************************************************************
     *
     *
     *
     *                                  public Method
     *
     *
     *
     **************************************************************************/
    public void setListView(SlideMenuListView listView) {
        this.listView = listView;
    }
}
