// Stand-in for the Hyphenate customer-service kit's chat screen (an outside chat service, not
// rebuilt): the conversation with the "userId" argument from the client's chat manager, under a
// title bar, with the message list and the input menu; what is typed is sent into the conversation.
package com.hyphenate.kefu_easeui.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Conversation;
import com.hyphenate.chat.Message;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.kefu_easeui.provider.CustomChatRowProvider;
import com.hyphenate.kefu_easeui.widget.ChatInputMenu;
import com.hyphenate.kefu_easeui.widget.MessageList;

public class ChatFragment extends Fragment {
    /** The screen's taps and sends, for the fragment that uses it. */
    public interface EaseChatFragmentListener {
        void onAvatarClick(String username);

        /** True when the tap is handled. */
        boolean onMessageBubbleClick(Message message);

        void onMessageBubbleLongClick(Message message);

        /** True when the tap is handled. */
        boolean onExtendMenuItemClick(int itemId, View view);

        CustomChatRowProvider onSetCustomChatRowProvider();

        void onMessageSent();
    }

    protected EaseTitleBar titleBar;
    protected MessageList messageList;
    protected ChatInputMenu inputMenu;
    protected Conversation conversation;
    protected ClipboardManager clipboard;
    protected String toChatUsername;
    /** The message last long-pressed. */
    protected Message contextMenuMessage;
    protected ChatInputMenu.ExtendMenuItemClickListener extendMenuItemClickListener;
    private EaseChatFragmentListener chatFragmentListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new EaseTitleBar(getActivity(), null);
        root.addView(titleBar);
        messageList = new MessageList(getActivity());
        root.addView(messageList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        inputMenu = new ChatInputMenu(getActivity());
        root.addView(inputMenu);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        toChatUsername = getArguments().getString("userId");
        conversation = ChatClient.getInstance().chatManager().getConversation(toChatUsername);
        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        setUpView();
    }

    protected void setUpView() {
        titleBar.setTitle(toChatUsername);
        extendMenuItemClickListener = (itemId, view) -> chatFragmentListener.onExtendMenuItemClick(itemId, view);
        registerExtendMenuItem();
        messageList.init(conversation, chatFragmentListener.onSetCustomChatRowProvider(), new MessageList.MessageListener() {
            @Override
            public void onBubbleClick(Message message) {
                chatFragmentListener.onMessageBubbleClick(message);
            }

            @Override
            public void onBubbleLongClick(Message message) {
                contextMenuMessage = message;
                chatFragmentListener.onMessageBubbleLongClick(message);
            }
        });
        inputMenu.setSendListener(content -> send(Message.createTxtSendMessage(content, toChatUsername)));
    }

    /** Adds the extend menu's items; the kit itself adds none. */
    protected void registerExtendMenuItem() {
    }

    public void setChatFragmentListener(EaseChatFragmentListener listener) {
        chatFragmentListener = listener;
    }

    protected void sendLocationMessage(double latitude, double longitude, String address, String to) {
        send(Message.createLocationSendMessage(latitude, longitude, address, to));
    }

    private void send(Message message) {
        ChatClient.getInstance().chatManager().sendMessage(message);
        chatFragmentListener.onMessageSent();
    }
}
