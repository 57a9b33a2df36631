// Stand-in for the Hyphenate chat kit's contact list adapter: groups of contacts by name, filtered
// by a part of a contact's name.
package com.hyphenate.chatuidemo.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.hyphenate.chatuidemo.domain.Users;

import java.util.ArrayList;
import java.util.List;

public class FriendAdapter extends BaseExpandableListAdapter implements Filterable {
    private final Context context;
    private List<String> group = new ArrayList<>();
    private List<List<Users>> buddy = new ArrayList<>();
    private List<List<Users>> shown = buddy;

    public FriendAdapter(Context context) {
        this.context = context;
    }

    public List<String> getGroup() {
        return group;
    }

    public void setGroup(List<String> group) {
        this.group = group;
    }

    public List<List<Users>> getBuddy() {
        return buddy;
    }

    public void setBuddy(List<List<Users>> buddy) {
        this.buddy = buddy;
        this.shown = buddy;
    }

    @Override
    public int getGroupCount() {
        return group.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return shown.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return shown.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView view = row(convertView);
        view.setTypeface(null, Typeface.BOLD);
        view.setText(group.get(groupPosition));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView view = row(convertView);
        view.setText(shown.get(groupPosition).get(childPosition).nickName);
        return view;
    }

    private TextView row(View convertView) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setPadding(48, 24, 24, 24);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                List<List<Users>> found = new ArrayList<>();
                for (List<Users> users : buddy) {
                    List<Users> kept = new ArrayList<>();
                    for (Users user : users) {
                        if (text == null || String.valueOf(user.nickName).contains(text)) kept.add(user);
                    }
                    found.add(kept);
                }
                FilterResults results = new FilterResults();
                results.values = found;
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence text, FilterResults results) {
                shown = (List<List<Users>>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
