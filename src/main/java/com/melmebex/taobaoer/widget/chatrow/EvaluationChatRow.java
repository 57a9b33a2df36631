/*
 * Shows one text chat message in a row: the inherited bubble reads the label "[评价]" followed by
 * the message's text.
 */
package com.melmebex.taobaoer.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.Message;
import com.hyphenate.kefu_easeui.widget.chatrow.ChatRow;

/** The service's invitation to rate this chat, or the rating sent. */
public class EvaluationChatRow extends ChatRow {
    public EvaluationChatRow(Context context, Message message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onSetUpView() {
        // The body is cast to a text body, so a message with any other body type throws here.
        bubble.setText("[评价] " + ((EMTextMessageBody) message.body()).getMessage());
    }
}
