/*
 * Shows each key-value entity as a row with the key in one text view and the value in another,
 * reusing rows through a ViewHolder.
 */
package com.calsatro.mall.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jimiws.push.R;
import com.calsatro.mall.model.entity.KeyValueEntity;

import java.util.ArrayList;

/**
 * 键1:值1 键2:值2 ... 键N:值N
 */
public class KeyValueAdapter2 extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<KeyValueEntity> entries;

    /**
     * The list is kept by reference, and changes to it appear after notifyDataSetChanged.
     */
    public KeyValueAdapter2(Context context, ArrayList<KeyValueEntity> entries) {
        this.context = context;
        this.entries = entries;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        KeyValueEntity entry = entries.get(position);
        ViewHolder holder = null;

        if (view == null) {
            // Rows are inflated only when no recycled view is passed in.
            view = inflater.inflate(R.layout.adapter_key_value_list, null);

            holder = new ViewHolder();
            holder.keyText = (TextView) view.findViewById(R.id.mTvName);
            holder.valueText = (TextView) view.findViewById(R.id.mTvValue);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Both texts are set on every bind, so recycled rows never keep a previous entry's key or
        // value.
        holder.keyText.setText(entry.getKey());
        holder.valueText.setText(entry.getValue());

        return view;
    }




    private static class ViewHolder {
        TextView keyText;
        TextView valueText;
    }
}
