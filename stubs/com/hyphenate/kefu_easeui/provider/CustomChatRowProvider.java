// Stand-in for the Hyphenate customer-service kit's row provider (an outside chat service, not
// rebuilt): the chat screen's own rows for the messages it knows.
package com.hyphenate.kefu_easeui.provider;

import android.widget.BaseAdapter;

import com.hyphenate.chat.Message;
import com.hyphenate.kefu_easeui.widget.chatrow.ChatRow;

public interface CustomChatRowProvider {
    int getCustomChatRowTypeCount();

    /** The row type (above 0) for a message with an own row, else -1. */
    int getCustomChatRowType(Message message);

    ChatRow getCustomChatRow(Message message, int position, BaseAdapter adapter);
}
