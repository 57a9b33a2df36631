// Stand-in for the Hyphenate customer-service kit's input menu (an outside chat service, not
// rebuilt): a text field with a send button, and a "+" that opens the extend menu's items below.
package com.hyphenate.kefu_easeui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Only a text field, a send button and a "+" extend menu are built here; the kit's own input menu
 * also offers voice and emoji input, which this class leaves out.
 */
public class ChatInputMenu extends LinearLayout {
    /** Told of a tap on an extend menu item. */
    public interface ExtendMenuItemClickListener {
        void onClick(int itemId, View view);
    }

    /** Told of a text to send. */
    public interface SendListener {
        void onSend(String content);
    }

    private final EditText input;
    private final LinearLayout extendMenu;
    private SendListener sendListener;

    public ChatInputMenu(Context context) {
        super(context);
        setOrientation(VERTICAL);
        extendMenu = new LinearLayout(context);
        extendMenu.setVisibility(GONE);
        LinearLayout bar = new LinearLayout(context);
        input = new EditText(context);
        bar.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button more = new Button(context);
        more.setText("+");
        more.setOnClickListener(v -> extendMenu.setVisibility(extendMenu.getVisibility() == VISIBLE ? GONE : VISIBLE));
        bar.addView(more);
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(v -> {
            String content = input.getText().toString().trim();
            if (content.isEmpty() || sendListener == null) return;
            input.setText("");
            sendListener.onSend(content);
        });
        bar.addView(send);
        addView(bar);
        addView(extendMenu);
    }

    public void setSendListener(SendListener listener) {
        sendListener = listener;
    }

    public void registerExtendMenuItem(int nameRes, int drawableRes, final int itemId, int viewId,
                                       final ExtendMenuItemClickListener listener) {
        TextView item = new TextView(getContext());
        item.setId(viewId);
        item.setGravity(Gravity.CENTER);
        item.setPadding(24, 16, 24, 16);
        item.setText(nameRes);
        item.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
        item.setOnClickListener(v -> listener.onClick(itemId, v));
        extendMenu.addView(item);
    }

    public void hideExtendMenuContainer() {
        extendMenu.setVisibility(GONE);
    }

    public void setInputMessage(String content) {
        input.setText(content);
    }
}
