/*
 * Shows KeyValueEntity rows as a single-choice list, each with its value text and a checkbox.
 * Tapping an unchecked row checks that entity, unchecks every other one, refreshes, and then
 * reports the position and entity to OnItemCheckListener. Tapping the row that is already checked
 * does nothing, so a tap can never clear the selection.
 */
package com.calsatro.mall.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jimiws.push.R;
import com.calsatro.mall.model.entity.KeyValueEntity;

import java.util.List;

public class KeyValueAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<KeyValueEntity> items;
    private OnItemCheckListener listener;

    public KeyValueAdapter(Context context, List<KeyValueEntity> items, OnItemCheckListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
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
        KeyValueEntity entity = items.get(position);
        KeyValueViewHolder holder;
        if (convertView == null) {
            holder = new KeyValueViewHolder();
            convertView = inflater.inflate(R.layout.adapter_refund_reason_list, null);
            holder.container = (FrameLayout) convertView.findViewById(R.id.mLayout);
            holder.title = (TextView) convertView.findViewById(R.id.mTvName);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.mCheckBox);
            convertView.setTag(holder);
        } else {
            holder = (KeyValueViewHolder) convertView.getTag();
        }
        // Only the value is shown, not the key.
        holder.title.setText(entity.getValue());
        holder.checkBox.setChecked(entity.isChecked());
        holder.container.setOnClickListener(new KeyValueClickListener(position));
        return convertView;
    }

    private class KeyValueClickListener implements View.OnClickListener {
        private int position;

        public KeyValueClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            KeyValueEntity entity = items.get(position);
            // An already checked row is ignored, with no refresh and no listener call.
            if (!entity.isChecked()) {
                for (KeyValueEntity tmp : items) {
                    // Compares by identity, so only this exact object stays checked. For example,
                    // with row 0 checked, tapping row 2 leaves row 2 true and rows 0 and 1 false.
                    if (tmp != entity) {
                        tmp.setChecked(false);
                    } else {
                        tmp.setChecked(true);
                    }
                }
                // The flags are already updated when the listener runs.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onClick(position, entity);
                }
            }
        }
    }

    public interface OnItemCheckListener {
        void onClick(int position, KeyValueEntity entity);
    }

    private static class KeyValueViewHolder {
        FrameLayout container;
        TextView title;
        CheckBox checkBox;
    }
}
