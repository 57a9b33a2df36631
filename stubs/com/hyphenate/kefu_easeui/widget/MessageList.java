// Stand-in for the Hyphenate customer-service kit's message list (an outside chat service, not
// rebuilt): a conversation's messages, each in the provider's own row where it has one, else as its
// text; a tap or long press on a message is handed on.
package com.hyphenate.kefu_easeui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.Message;
import com.hyphenate.chat.Conversation;
import com.hyphenate.kefu_easeui.provider.CustomChatRowProvider;

public class MessageList extends ListView {
    /** Told of a tap or long press on a message. */
    public interface MessageListener {
        void onBubbleClick(Message message);

        void onBubbleLongClick(Message message);
    }

    private Conversation conversation;
    private CustomChatRowProvider provider;
    private MessageListener listener;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() { return conversation == null ? 0 : conversation.getAllMessages().size(); }

        @Override
        public Message getItem(int position) { return conversation.getAllMessages().get(position); }

        @Override
        public long getItemId(int position) { return position; }

        @Override
        public int getViewTypeCount() { return provider == null ? 1 : provider.getCustomChatRowTypeCount() + 1; }

        @Override
        public int getItemViewType(int position) {
            return provider == null ? 0 : Math.max(0, provider.getCustomChatRowType(getItem(position)));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Message message = getItem(position);
            View row = getItemViewType(position) > 0 ? provider.getCustomChatRow(message, position, this) : null;
            if (row == null) {
                TextView text = new TextView(getContext());
                text.setPadding(24, 16, 24, 16);
                text.setText(describe(message));
                row = text;
            }
            row.setOnClickListener(v -> listener.onBubbleClick(message));
            row.setOnLongClickListener(v -> {
                listener.onBubbleLongClick(message);
                return true;
            });
            return row;
        }
    };

    public MessageList(Context context) {
        super(context);
    }

    private static String describe(Message message) {
        if (message.body() instanceof EMTextMessageBody) return ((EMTextMessageBody) message.body()).getMessage();
        if (message.body() instanceof EMLocationMessageBody) return ((EMLocationMessageBody) message.body()).getAddress();
        // Image, voice, file and other messages show only their type in brackets here, where the
        // kit's own list draws each of these kinds in its own row.
        return "[" + message.getType() + "]";
    }

    public void init(Conversation conversation, CustomChatRowProvider provider, MessageListener listener) {
        this.conversation = conversation;
        this.provider = provider;
        this.listener = listener;
        setAdapter(adapter);
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    /** Refreshes and shows the last message. */
    public void refreshSelectLast() {
        refresh();
        setSelection(adapter.getCount() - 1);
    }
}
