/*
 * Shows a list of strings as padded, centred TextViews with an optional white background and one
 * highlighted entry. selectIndex stores the highlighted position, and updateData replaces the
 * strings. Both call notifyDataSetChanged so the list binds its rows again. The background and the
 * text colour are set only in the branch that creates a new TextView.
 */
package com.melmebex.taobaoer.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.jimiws.ppx.R;
import com.melmebex.taobaoer.ui.view.vglist.CustomAdapter;
import com.melmebex.taobaoer.utils.Common;

import java.util.List;

public class SearchAdpter extends CustomAdapter {

    private List<String> list;
    private Context context;
    /**
     * -1 means nothing is selected. Any value that matches no position leaves every row in the
     * normal colour.
     */
    private int curIndex = -1;
    private boolean isNoBg;

    public SearchAdpter(Context context, List<String> list){

        this.context = context;
        this.list = list;
    }

    /**
     * Read only when a row's TextView is first created, so it has to be set before the list builds
     * its rows.
     */
    public void setNoBg(boolean noBg){
        this.isNoBg = noBg;
    }

    public void updateData(List<String> list){

        this.list = list;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null? 0 : list.size();
    }

    public void selectIndex(int index){

        curIndex = index;

        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TextView bt;

        if(convertView == null){

            bt =  new TextView(context);
            bt.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            if(!isNoBg){
                bt.setBackgroundResource(R.drawable.select_white_bnt);
            }
            // Example: with curIndex 2, a TextView created for position 2 gets color_red, and
            // those created for positions 0, 1 and 3 get color_txt_6.
            if(curIndex == -1 || curIndex != position){
                bt.setTextColor(context.getResources().getColor(R.color.color_txt_6));
            }else{
                bt.setTextColor(context.getResources().getColor(R.color.color_red));
            }
            bt.setTextSize(14);
            bt.setGravity(Gravity.CENTER);

            convertView = bt;
        }else{
            // A reused view keeps its background and colour. Only the padding and text below are
            // updated.
            bt = ((TextView)convertView);
        }

        // 8 dp on every side, passed through Common.Dp2Px on each bind.
        int dp = Common.Dp2Px(context, 8);
        bt.setPadding(dp, dp, dp, dp);

        bt.setText(list.get(position));

        return convertView;
    }
}
