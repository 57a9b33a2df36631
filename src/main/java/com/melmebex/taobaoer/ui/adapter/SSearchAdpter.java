/*
 * Shows each string of a list as a small, single-line, centred TextView chip inside a
 * CustomAdapter-based view. updateData swaps in a new list and redraws it.
 */
package com.melmebex.taobaoer.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.jimiws.ppx.R;
import com.melmebex.taobaoer.ui.view.vglist.CustomAdapter;
import com.melmebex.taobaoer.utils.Common;

import java.util.List;

public class SSearchAdpter extends CustomAdapter {

    private List<String> list;
    private Context context;

    public SSearchAdpter(Context context, List<String> list){

        this.context = context;
        this.list = list;
    }

    public void updateData(List<String> list){

        this.list = list;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so updateData(null) shows no chips instead of failing in
        // size().
        return list == null? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the string, so callers must look the text up in their
        // own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The styling is applied only when a new TextView is built, and reused views keep it.
        if(convertView == null){

            convertView =  new TextView(context);
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            convertView.setBackgroundResource(R.drawable.shape_input_bnt);

            ((TextView)convertView).setMaxEms(10);
            ((TextView)convertView).setMaxLines(1);
            ((TextView)convertView).setEllipsize(TextUtils.TruncateAt.END);
            ((TextView)convertView).setTextSize(12);
            ((TextView)convertView).setGravity(Gravity.CENTER);
        }

        // Padding is reapplied on every bind: 5 dp top and bottom and 7 dp left and right, passed
        // through Common.Dp2Px.
        int dp = Common.Dp2Px(context, 5);
        int dp2 = Common.Dp2Px(context, 7);
        ((TextView)convertView).setPadding(dp2, dp, dp2, dp);

        ((TextView)convertView).setText(list.get(position));

        return convertView;
    }
}
