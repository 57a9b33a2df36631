package com.melmebex.taobaoer.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.Message;
import com.hyphenate.kefu_easeui.widget.chatrow.ChatRow;

/** A location in the chat: its address; a tap shows it on the map. */
public class LocationChatRow extends ChatRow {
    public LocationChatRow(Context context, Message message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onSetUpView() {
        bubble.setText("[位置] " + ((EMLocationMessageBody) message.body()).getAddress());
    }
}
