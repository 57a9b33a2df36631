/*
 * Shows one text chat message in a row, its inherited bubble reading the label "[订单]" and then the
 * message's text.
 */
package com.melmebex.taobaoer.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.Message;
import com.hyphenate.kefu_easeui.widget.chatrow.ChatRow;

/** An order shown in the chat. */
public class OrderChatRow extends ChatRow {
    public OrderChatRow(Context context, Message message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onSetUpView() {
        // The cast requires a text body; any other body type throws.
        bubble.setText("[订单] " + ((EMTextMessageBody) message.body()).getMessage());
    }
}
