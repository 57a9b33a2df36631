// Stand-in for the Hyphenate chat kit's conversation list (an outside chat service, not rebuilt):
// the conversations of this run's chat screens, each with its last message, filtered by the words
// of a search box; a conversation opens its chat.
package com.hyphenate.chatuidemo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConversationListFragment extends Fragment {
    private final List<String> users = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private String query = "";

    public void setEditTextWather(EditText search) {
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                query = s.toString();
                refresh();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getContext());
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(getContext(), ChatActivity.class).putExtra("userId", users.get(position)));
            }
        });
        refresh();
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public void refresh() {
        if (adapter == null) return;
        users.clear();
        rows.clear();
        for (Map.Entry<String, List<String>> chat : ChatActivity.sent.entrySet()) {
            List<String> messages = chat.getValue();
            String row = chat.getKey() + "：" + (messages.isEmpty() ? "" : messages.get(messages.size() - 1));
            if (!messages.isEmpty() && row.contains(query)) {
                users.add(chat.getKey());
                rows.add(row);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
