/*
 * Lists open group-buy entries, each showing the buyer's avatar and name, a line with the
 * remaining count and time, and a join button. getView fills recycled rows through a ViewHolder.
 * Each button tap is forwarded to the AssembleClickListener given at construction, together with
 * the row position and the entity at that position.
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

import cn.soquick.util.StringHelper;

import com.jimiws.push.R;
import com.squareup.picasso.Picasso;
import com.calsatro.mall.model.entity.AssembleEntity;
import com.calsatro.mall.util.TimeFormat;

import java.util.List;

/**
 * 当前拼团列表
 */
public class AssembleAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<AssembleEntity> assembles;
    private AssembleClickListener listener;


    /**
     * The listener may be null, in which case button taps do nothing.
     */
    public AssembleAdapter(Context context, List<AssembleEntity> assembleList, AssembleClickListener listener) {
        this.context = context;
        this.assembles = assembleList;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }


    @Override
    public int getCount() {
        return assembles.size();
    }

    @Override
    public Object getItem(int position) {
        return assembles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        AssembleEntity assemble = assembles.get(position);

        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.adapter_goods_detail_assemble_list, null);

            holder.avatarView = (ImageView) view.findViewById(R.id.mGoodsImage);
            holder.buyerNameText = (TextView) view.findViewById(R.id.mTvName);
            holder.surplusText = (TextView) view.findViewById(R.id.mTvSurplus);
            holder.pinButton = (Button) view.findViewById(R.id.mBtnPin);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Picasso loads the avatar asynchronously. Calling into() again on a recycled ImageView
        // replaces the earlier request for that view.
        Picasso.with(context).load(assemble.getBuyer_avatar()).into(holder.avatarView);
        holder.buyerNameText.setText((assemble.getBuyer_name()));

        // 剩余
        StringBuilder sb = new StringBuilder();
        // With a surplus number of 3 and mode "0" the text starts "还差3件"; with any other mode it
        // starts "还差3人".
        sb.append("还差")
                .append(assemble.getGoods_assemble_surplus_number());

        // The mode is compared as a string, so any value other than "0", including null, gives the
        // "人" unit.
        if ("0".equals(assemble.getGoods_assemble_mode())) {
            sb.append("件");
        } else {
            sb.append("人");
        }

        if (!StringHelper.isEmpty(assemble.getSurplus_time())) {
            // The surplus time must be numeric text; Long.parseLong throws NumberFormatException
            // for anything else, which would abort the bind.
            sb.append(" 距结束" + TimeFormat.format(Long.parseLong(assemble.getSurplus_time())));
        }

        holder.surplusText.setText(sb.toString());
        // The listener is replaced on every bind so a recycled button reports the current row's
        // position.
        holder.pinButton.setOnClickListener(new AssembleButtonListener(position));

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

    public interface AssembleClickListener {
        /**
         * position is the row index, and assemble is the entity found at that index when the tap
         * happens.
         */
        void onClick(View view, int position, AssembleEntity assemble);
    }


    /**
     * 立即拼团监听器
     */
    private class AssembleButtonListener implements View.OnClickListener {
        private int position;

        public AssembleButtonListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // The entity is looked up at tap time, so if the list changed after binding, the
                // callback receives whatever sits at that index now.
                listener.onClick(view, position, assembles.get(position));
            }
        }
    }



    private static class ViewHolder {
        ImageView avatarView;
        TextView buyerNameText;
        TextView surplusText;
        Button pinButton;
    }
}
