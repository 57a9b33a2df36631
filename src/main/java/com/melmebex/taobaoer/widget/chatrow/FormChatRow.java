/*
 * Shows one text chat message in a row, its inherited bubble reading the label "[表单]" and then the
 * message's text.
 */
package com.melmebex.taobaoer.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.Message;
import com.hyphenate.kefu_easeui.widget.chatrow.ChatRow;

/** A form the service asks the user to fill in. */
public class FormChatRow extends ChatRow {
    public FormChatRow(Context context, Message message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onSetUpView() {
        // A message whose body is not a text body makes this cast throw.
        bubble.setText("[表单] " + ((EMTextMessageBody) message.body()).getMessage());
    }
}
