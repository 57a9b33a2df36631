package com.melmebex.taobaoer.ui.view.vglist;

import android.view.View;
import android.widget.AdapterView;

/** A tap on an item of a CustomListView; the list is no AdapterView, so parent is null. */
public interface OnItemClickListener {
    void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
