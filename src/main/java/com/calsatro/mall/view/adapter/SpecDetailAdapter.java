/*
 * Shows the options of one spec as radio buttons whose enabled and checked state mirror each
 * entity's click and check flags. A tap on an enabled option's frame stores the row position in
 * selectedIndex and reports the entity's own index and the row position to SpecSelectListener. The
 * adapter changes no entity flag itself, so the checked state shown changes only after the caller
 * updates the entities and redraws. getView also sets selectedIndex whenever it binds a checked,
 * enabled row.
 */
package com.calsatro.mall.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import cn.soquick.util.ActivityUtil;

import com.jimiws.push.R;
import com.calsatro.mall.model.entity.SpecDetailEntity;

import java.util.List;

/**
 * 规格化选择列表
 */
public class SpecDetailAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<SpecDetailEntity> specs;
    private SpecSelectListener listener;
    /**
     * -1 until a checked, enabled row is bound or an enabled option is tapped.
     */
    private int selectedIndex = -1;

    // 外边距
    private int itemPadding = 0;

    /**
     * The listener may be null; taps still update selectedIndex.
     */
    public SpecDetailAdapter(Context context, List<SpecDetailEntity> specDetails, SpecSelectListener listener) {
        this.context = context;
        this.specs = specDetails;
        inflater = LayoutInflater.from(context);
        this.listener = listener;

        itemPadding = ActivityUtil.toPx(context, 10.0f);
    }


    @Override
    public int getCount() {
        return specs.size();
    }

    @Override
    public Object getItem(int position) {
        return specs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        SpecDetailEntity sd = specs.get(position);

        if (view == null) {
            holder = new ViewHolder();

            view = inflater.inflate(R.layout.adapter_goods_detail_radio, null);
            holder.radioButton = (RadioButton) view.findViewById(R.id.mRadio);
            holder.itemLayout = (FrameLayout) view.findViewById(R.id.mSpecItem);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.radioButton.setText(sd.getName());

        // 如果是可点击的
        if (sd.isClick()) {
            // An option that cannot be clicked is shown disabled and unchecked even if its check
            // flag is set.
            if (sd.isCheck()) {
                holder.radioButton.setEnabled(true);
                holder.radioButton.setChecked(true);
                // The value depends on which rows happen to be bound: if several entities are
                // checked, the one bound last wins.
                selectedIndex = position;
            } else {
                holder.radioButton.setEnabled(true);
                holder.radioButton.setChecked(false);
            }
        } else {
            holder.radioButton.setEnabled(false);
            holder.radioButton.setChecked(false);
        }

        // The listener is attached to the surrounding frame, not to the radio button, and is
        // replaced on each bind to carry the current position.
        holder.itemLayout.setOnClickListener(new SpecClickListener(position));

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
    public interface SpecSelectListener {
        void onClick(int newIndex, int oldIndex);
    }

    private class SpecClickListener implements View.OnClickListener {
        private int position;

        public SpecClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Taps on options that cannot be clicked are ignored.
            if (specs.get(position).isClick()) {
                SpecDetailEntity se = specs.get(position);
                selectedIndex = position;

                if (listener != null) {
                    // The first argument is the entity's own index value and the second is the row
                    // position in this list.
                    listener.onClick(se.getIndex(), position);
                }
            }
        }
    }




    /**
     * Holds the row's frame and radio button so recycled rows skip the lookups.
     */
    private static class ViewHolder{
        FrameLayout itemLayout;
        RadioButton radioButton;
    }

}
