/*
 * Renders participant slots, each showing either a buyer's circular avatar or an empty placeholder
 * with a plus icon. A view style of 0 selects the large size set and any other value selects the
 * small one. A non-empty buyer id selects the avatar, otherwise the placeholder is shown. The
 * creator tag appears only on filled slots whose creator flag is 1. Pixel sizes are converted from
 * dp once in the constructor and reused on every bind.
 */
package com.calsatro.mall.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soquick.util.ActivityUtil;
import cn.soquick.util.StringHelper;

import com.jimiws.push.R;
import com.squareup.picasso.Picasso;
import com.calsatro.mall.model.entity.BuyerEntity;
import com.melmebex.taobaoer.utils.CircleTransformation;

import java.util.List;

/**
 * 购买者Adapter
 */
public class BuyerAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<BuyerEntity> buyers;
    /**
     * Sizes in px for large slots, derived from dp in the constructor.
     */
    private int bigAvatarSize = 0;
    private int smallAvatarSize = 0;
    private int bigMarkWidth = 0;
    private int bigMarkHeight = 0;

    /**
     * Sizes in px for small slots.
     */
    private int smallMarkWidth = 0;
    private int smallMarkHeight = 0;

    public BuyerAdapter(Context context, List<BuyerEntity> buyers) {
        this.context = context;
        this.buyers = buyers;
        inflater = LayoutInflater.from(context);

        // At a density of 2, 54.5 dp comes to about 109 px, with the exact figure depending on how
        // ActivityUtil.toPx rounds.
        bigAvatarSize = ActivityUtil.toPx(context, 54.5f);
        smallAvatarSize = ActivityUtil.toPx(context, 40.9f);

        bigMarkWidth = ActivityUtil.toPx(context, 21.5f);
        bigMarkHeight = ActivityUtil.toPx(context, 23f);

        smallMarkWidth = ActivityUtil.toPx(context, 16.1f);
        smallMarkHeight = ActivityUtil.toPx(context, 17.2f);
    }


    @Override
    public int getCount() {
        return this.buyers.size();
    }

    @Override
    public Object getItem(int position) {
        return this.buyers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        BuyerEntity buyer = buyers.get(position);

        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.adapter_goods_detail_buyer_list, null);

            holder.itemLayout = (FrameLayout) view.findViewById(R.id.mLayoutBox);
            holder.creatorTag = (TextView) view.findViewById(R.id.mTag);
            holder.avatarView = (ImageView) view.findViewById(R.id.mImageAvatar);
            holder.emptyIcon = (ImageView) view.findViewById(R.id.mIcon);
            holder.placeholderView = (View) view.findViewById(R.id.mViewBottom);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The tag is hidden up front because a recycled row may still show it from an earlier
        // creator slot.
        holder.creatorTag.setVisibility(View.GONE);

        // 如果是大图标
        if (buyer.getViewStyle() == 0) {
            // 设置宽度
            FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) holder.itemLayout.getLayoutParams();
            // The existing LayoutParams are changed in place, so requestLayout is needed for the
            // new size to take effect.
            lp1.width = bigAvatarSize;
            lp1.height = bigAvatarSize;

            holder.itemLayout.requestLayout();

            // 设置设置图片
            FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) holder.emptyIcon.getLayoutParams();
            lp2.width = bigMarkWidth;
            lp2.height = bigMarkHeight;
            holder.emptyIcon.requestLayout();

            // 如果购买人ID不为空
            if (!StringHelper.isEmpty(buyer.getBuyer_id())) {
                // 加载购买者头像
                holder.avatarView.setVisibility(View.VISIBLE);
                // Filled slots hide both the plus icon and the filler view; each bind sets all
                // three visibilities so recycled rows carry nothing over.
                holder.emptyIcon.setVisibility(View.GONE);
                holder.placeholderView.setVisibility(View.GONE);

                if (buyer.getIsCreator() == 1) {
                    holder.creatorTag.setVisibility(View.VISIBLE);
                } else {
                    holder.creatorTag.setVisibility(View.GONE);
                }

                Picasso.with(context).load(buyer.getBuyer_avatar()).transform(new CircleTransformation()).into(holder.avatarView);

            } else {
                // Empty slots show the plus icon and filler in place of the avatar.
                holder.avatarView.setVisibility(View.GONE);
                holder.emptyIcon.setVisibility(View.VISIBLE);
                holder.placeholderView.setVisibility(View.VISIBLE);
            }

            // 如果是小标签
        } else {
            // 设置宽度
            FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) holder.itemLayout.getLayoutParams();
            // Same steps as the large branch, using the small sizes.
            lp1.width = smallAvatarSize;
            lp1.height = smallAvatarSize;
            holder.itemLayout.requestLayout();

            // 设置设置图片
            FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) holder.emptyIcon.getLayoutParams();
            lp2.width = smallMarkWidth;
            lp2.height = smallMarkHeight;
            holder.emptyIcon.requestLayout();

            // 如果购买人ID不为空
            if (!StringHelper.isEmpty(buyer.getBuyer_id())) {
                // 加载购买者头像
                holder.avatarView.setVisibility(View.VISIBLE);
                holder.emptyIcon.setVisibility(View.GONE);
                holder.placeholderView.setVisibility(View.GONE);


                if (buyer.getIsCreator() == 1) {
                    holder.creatorTag.setVisibility(View.VISIBLE);
                } else {
                    holder.creatorTag.setVisibility(View.GONE);
                }

                Picasso.with(context).load(buyer.getBuyer_avatar()).transform(new CircleTransformation()).into(holder.avatarView);

            } else {
                holder.avatarView.setVisibility(View.GONE);
                holder.emptyIcon.setVisibility(View.VISIBLE);
                holder.placeholderView.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }




    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        FrameLayout itemLayout;   // 边框外层,主要用于修改宽高
        TextView creatorTag;
        ImageView avatarView;     // 头像
        ImageView emptyIcon;      // +图标
        View placeholderView;     // 填充控件,用于填充空位子
    }
}
