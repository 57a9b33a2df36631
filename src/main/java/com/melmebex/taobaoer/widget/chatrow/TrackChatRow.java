/*
 * Shows one text chat message in a row, its inherited bubble reading the label "[足迹]" and then the
 * message's text.
 */
package com.melmebex.taobaoer.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.Message;
import com.hyphenate.kefu_easeui.widget.chatrow.ChatRow;

/** A goods the user looked at, shown in the chat. */
public class TrackChatRow extends ChatRow {
    public TrackChatRow(Context context, Message message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onSetUpView() {
        // A message whose body is not a text body makes this cast throw.
        bubble.setText("[足迹] " + ((EMTextMessageBody) message.body()).getMessage());
    }
}
