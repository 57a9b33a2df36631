// Stand-in for the Hyphenate customer-service kit's message row (an outside chat service, not
// rebuilt): a bubble on the right for a sent message, on the left for a received one, whose text a
// subclass sets up.
package com.hyphenate.kefu_easeui.widget.chatrow;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.Message;

public abstract class ChatRow extends LinearLayout {
    protected final Message message;
    protected final TextView bubble;

    public ChatRow(Context context, Message message, int position, BaseAdapter adapter) {
        super(context);
        this.message = message;
        boolean sent = message.direct() == Message.Direct.SEND;
        setGravity(sent ? Gravity.END : Gravity.START);
        setPadding(24, 12, 24, 12);
        bubble = new TextView(context);
        bubble.setPadding(24, 16, 24, 16);
        bubble.setBackgroundColor(sent ? Color.rgb(0xB3, 0xE5, 0xFC) : Color.rgb(0xEE, 0xEE, 0xEE));
        bubble.setTextColor(Color.BLACK);
        addView(bubble);
        onSetUpView();
    }

    /** Shows the message in the bubble. */
    protected abstract void onSetUpView();
}
