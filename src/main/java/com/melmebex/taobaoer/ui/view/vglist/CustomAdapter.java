package com.melmebex.taobaoer.ui.view.vglist;

import android.widget.BaseAdapter;

/** The items of a CustomListView; notifyDataSetChanged lays them out again. */
public abstract class CustomAdapter extends BaseAdapter {
}
