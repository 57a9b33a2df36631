// Stand-in for the Hyphenate chat kit's message menu (an outside chat service, not rebuilt): for the
// "message" handed in, copy (a text only) and delete, answered as result codes 1 and 2.
package com.hyphenate.chatuidemo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hyphenate.chat.Message;

import java.util.ArrayList;
import java.util.List;

public class ContextMenuActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Message message = (Message) getIntent().getSerializableExtra("message");
        final List<String> items = new ArrayList<>();
        if (message.getType() == Message.Type.TXT) items.add("复制");
        items.add("删除");
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(items.get(position).equals("复制") ? 1 : 2);
            finish();
        });
        setContentView(list);
    }
}
