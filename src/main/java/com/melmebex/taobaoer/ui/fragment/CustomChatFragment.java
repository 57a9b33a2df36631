/*
 * Adapts the helpdesk ChatFragment for this app. It registers itself as the fragment's listener,
 * gives the title bar back and clear-history actions, adds a location item to the input's extend
 * menu, and supplies a row provider for location, evaluation, order, track and form messages.
 * Activities it starts for results, namely the message context menu and the map picker, report
 * back through onActivityResult, which copies or deletes the long-pressed message, sends a picked
 * location, or passes returned text to the input box. Clearing the chat goes through a
 * confirmation dialog fragment tagged "dialogFragment".
 */
package com.melmebex.taobaoer.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.chat.Message;
import com.hyphenate.chatuidemo.ui.ContextMenuActivity;
import com.hyphenate.helpdesk.model.MessageHelper;
import com.hyphenate.kefu_easeui.provider.CustomChatRowProvider;
import com.hyphenate.kefu_easeui.recorder.MediaManager;
import com.hyphenate.kefu_easeui.ui.ChatFragment;
import com.hyphenate.kefu_easeui.util.CommonUtils;
import com.hyphenate.kefu_easeui.widget.AlertDialogFragment;
import com.hyphenate.kefu_easeui.widget.chatrow.ChatRow;
import com.jimiws.push.R;
import com.melmebex.taobaoer.ui.activity.BaiduMapActivity;
import com.melmebex.taobaoer.ui.activity.MainActivity;
import com.melmebex.taobaoer.widget.chatrow.EvaluationChatRow;
import com.melmebex.taobaoer.widget.chatrow.FormChatRow;
import com.melmebex.taobaoer.widget.chatrow.LocationChatRow;
import com.melmebex.taobaoer.widget.chatrow.OrderChatRow;
import com.melmebex.taobaoer.widget.chatrow.TrackChatRow;

public class CustomChatFragment extends ChatFragment implements ChatFragment.EaseChatFragmentListener {
    /**
     * Request code for ContextMenuActivity, whose result codes 1 and 2 are read in
     * onActivityResult.
     */
    public static final int REQUEST_CONTEXT_MENU = 13;
    /**
     * Each custom message kind has a send and a receive row type, and ChatRowTypeProvider picks
     * between them by the message's direction.
     */
    public static final int ROW_LOCATION_SEND = 1;
    public static final int ROW_LOCATION_RECEIVE = 2;
    public static final int ROW_ORDER_SEND = 3;
    public static final int ROW_ORDER_RECEIVE = 4;
    public static final int ROW_EVALUATION_SEND = 5;
    public static final int ROW_EVALUATION_RECEIVE = 6;
    public static final int ROW_TRACK_SEND = 7;
    public static final int ROW_TRACK_RECEIVE = 8;
    public static final int ROW_FORM_SEND = 9;
    public static final int ROW_FORM_RECEIVE = 10;
    public static final int ROW_TYPE_COUNT = 13;

    /**
     * Request codes for the map picker and for text input. Both results are handled only when the
     * result code is RESULT_OK.
     */
    private static final int REQUEST_PICK_LOCATION = 11;
    private static final int REQUEST_INPUT_TEXT = 12;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void setUpView() {
        // The fragment acts as its own EaseChatFragmentListener and is registered before the
        // superclass setup runs. The avatar, bubble, extend-menu and row-provider overrides below
        // implement that interface.
        setChatFragmentListener(CustomChatFragment.this);
        super.setUpView();

        // 设置标题栏左上角back按钮
        titleBar.setLeftImageResource(R.drawable.hd_icon_title_back);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When CommonUtils.isSingleActivity reports true, MainActivity is launched before
                // the host activity finishes. In either case the host activity finishes.
                if (CommonUtils.isSingleActivity(getActivity())) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                }
                getActivity().finish();
            }
        });
        // 设置标题栏右上角相对应的项
        titleBar.setRightImageResource(R.drawable.hd_chat_delete_icon);
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearChatDialog();
            }
        });
    }

    private final static int MENU_ITEM_VIDEO_INVITE = 13;
    private final static int MENU_ITEM_EVALUATION = 14;
    private final static int MENU_ITEM_LOCATION = 11;
    private final static int MENU_ITEM_INPUT = 12;

    /**
     * Only one dialog with the tag "dialogFragment" is kept. Any existing one is removed in the
     * same transaction that is then handed to show for the new dialog.
     */
    private void showClearChatDialog() {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment frag = getActivity().getSupportFragmentManager().findFragmentByTag("dialogFragment");
        if (frag != null) {
            ft.remove(frag);
        }
        final AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setTitleText(getString(R.string.prompt));
        dialog.setContentText(getString(R.string.Whether_to_empty_all_chats));
        dialog.setupLeftButton(null, null);
        dialog.setupRightBtn(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming clears the stored conversation with toChatUsername, refreshes the
                // list so the removed messages disappear, closes the dialog and releases
                // MediaManager.
                ChatClient.getInstance().chatManager().clearConversation(toChatUsername);
                messageList.refresh();
                dialog.dismiss();
                MediaManager.release();
            }
        });
        dialog.show(ft, "dialogFragment");
    }

    @Override
    public void onAvatarClick(String username) {
    }             //user avatar click event

    @Override
    public boolean onMessageBubbleClick(Message message) {
        // Only location messages are handled here, by opening BaiduMapActivity at the message's
        // latitude, longitude and address. Any other message type returns false.
        boolean handled = false;
        //消息框点击事件，如需覆盖，return true
        if (message.getType() == Message.Type.LOCATION) {
            EMLocationMessageBody body = (EMLocationMessageBody) message.body();
            Intent intent = new Intent(getActivity(), BaiduMapActivity.class);
            intent.putExtra("latitude", body.getLatitude());
            intent.putExtra("longitude", body.getLongitude());
            intent.putExtra("address", body.getAddress());
            startActivity(intent);  //显示消息对应的地理位置
            handled = true;
        }
        return handled;
    }

    @Override
    public void onMessageBubbleLongClick(Message message) {
        // The long-pressed message goes to ContextMenuActivity as the "message" extra, and the
        // chosen action comes back in onActivityResult under REQUEST_CONTEXT_MENU.
        startActivityForResult(new Intent(getActivity(), ContextMenuActivity.class).putExtra("message", message), REQUEST_CONTEXT_MENU);
    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        // The location item starts the map picker, whose result is later sent as a location
        // message. Evaluation invites are sent with no callback, and unknown ids do nothing. The
        // method returns false for every item.
        switch (itemId) {
            case MENU_ITEM_LOCATION:
                startActivityForResult(new Intent(getActivity(), BaiduMapActivity.class), REQUEST_PICK_LOCATION);
                break;
            case MENU_ITEM_VIDEO_INVITE:
                sendVideoInvite();
                break;
            case MENU_ITEM_EVALUATION:
                ChatClient.getInstance().chatManager().asyncSendInviteEvaluationMessage(toChatUsername, null);
                break;
            default:
                break;
        }
        return false;
    }

    private void sendVideoInvite() {
        // Closes the extend menu panel, then sends a video invite message with the localized
        // invite text to the current chat partner through the chat manager.
        inputMenu.hideExtendMenuContainer();
        Message invite = Message.createVideoInviteSendMessage(getString(R.string.em_chat_invite_video_call), toChatUsername);
        ChatClient.getInstance().chatManager().sendMessage(invite);
    }

    @Override
    public CustomChatRowProvider onSetCustomChatRowProvider() {
        return new ChatRowTypeProvider();
    }

    @Override
    protected void registerExtendMenuItem() {
        super.registerExtendMenuItem();
        // Adds the location item after the superclass's items, using MENU_ITEM_LOCATION as its
        // item id, which is the value onExtendMenuItemClick switches on.
        inputMenu.registerExtendMenuItem(R.string.attach_location, R.drawable.hd_chat_location_selector,
                MENU_ITEM_LOCATION, R.id.chat_menu_map, extendMenuItemClickListener);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Context-menu results use the custom codes 1 and 2. Since Activity.RESULT_OK is -1, these
        // codes never enter the RESULT_OK block below, so the two blocks stay separate.
        if (requestCode == REQUEST_CONTEXT_MENU) {
            switch (resultCode) {
                case 1: // 复制消息
                    EMTextMessageBody textMessageBody = (EMTextMessageBody) contextMenuMessage.body();
                    clipboard.setText(textMessageBody.getMessage());
                    break;
                case 2: // 删除消息
                    // A voice message's local audio is released from MediaManager before the
                    // message is removed from the conversation and the list is refreshed.
                    if (contextMenuMessage.getType() == Message.Type.VOICE) {
                        EMVoiceMessageBody body = (EMVoiceMessageBody) contextMenuMessage.body();
                        MediaManager.release(body.getLocalUrl());
                    }
                    conversation.removeMessage(contextMenuMessage.messageId());
                    messageList.refresh();
                    break;
                default:
                    break;
            }
        }
        if (resultCode == Activity.RESULT_OK) {
            // it is a location
            if (requestCode == REQUEST_PICK_LOCATION) {
                // Missing coordinates default to 0. The location is sent only when the returned
                // address is non-null and non-empty; otherwise a toast reports that no location
                // was obtained.
                double latitude = data.getDoubleExtra("latitude", 0);
                double longitude = data.getDoubleExtra("longitude", 0);
                String locationAddress = data.getStringExtra("address");
                if (locationAddress != null && !locationAddress.equals("")) {
                    sendLocationMessage(latitude, longitude, locationAddress, toChatUsername);
                } else {
                    Toast.makeText(getActivity(), R.string.unable_to_get_loaction, Toast.LENGTH_SHORT).show();
                }

            } else if (requestCode == REQUEST_INPUT_TEXT) {
                String content = data.getStringExtra("content");
                // Non-empty returned text is passed to inputMenu.setInputMessage, and empty or
                // missing text is ignored.
                if (!TextUtils.isEmpty(content)) {
                    inputMenu.setInputMessage(content);
                }
            } else if (requestCode == 5) {
                messageList.refresh();
            }
        }

    }

    @Override
    public void onMessageSent() {
        // Refreshes the message list through refreshSelectLast after each sent message.
        messageList.refreshSelectLast();
    }

    /**
     * chat row provider
     */
    private final class ChatRowTypeProvider implements CustomChatRowProvider {
        @Override
        public int getCustomChatRowTypeCount() {
            return ROW_TYPE_COUNT;
        }

        @Override
        public int getCustomChatRowType(Message message) {
            // Location messages, and text messages whose MessageHelper ext type is evaluation,
            // order, track or form, map to a row type chosen by direction. For example, a received
            // order message yields ROW_ORDER_RECEIVE, which is 4, and a sent one yields
            // ROW_ORDER_SEND, which is 3. Everything else yields -1.
            if (message.getType() == Message.Type.LOCATION) {
                return message.direct() == Message.Direct.RECEIVE ? ROW_LOCATION_RECEIVE : ROW_LOCATION_SEND;
            } else if (message.getType() == Message.Type.TXT) {
                switch (MessageHelper.getMessageExtType(message)) {
                    case EvaluationMsg:
                        return message.direct() == Message.Direct.RECEIVE ? ROW_EVALUATION_RECEIVE : ROW_EVALUATION_SEND;
                    case OrderMsg:
                        return message.direct() == Message.Direct.RECEIVE ? ROW_ORDER_RECEIVE : ROW_ORDER_SEND;
                    case TrackMsg:
                        return message.direct() == Message.Direct.RECEIVE ? ROW_TRACK_RECEIVE : ROW_TRACK_SEND;
                    case FormMsg:
                        return message.direct() == Message.Direct.RECEIVE ? ROW_FORM_RECEIVE : ROW_FORM_SEND;
                    default:
                        return -1;
                }
            }
            return -1;
        }

        @Override
        public ChatRow getCustomChatRow(Message message, int position, BaseAdapter adapter) {
            // Mirrors getCustomChatRowType branch for branch and builds the matching row view, so
            // messages given -1 there get null here. A new message kind has to be added to both
            // methods.
            if (message.getType() == Message.Type.LOCATION) {
                return new LocationChatRow(getActivity(), message, position, adapter);
            } else if (message.getType() == Message.Type.TXT) {
                switch (MessageHelper.getMessageExtType(message)) {
                    case EvaluationMsg:
                        return new EvaluationChatRow(getActivity(), message, position, adapter);
                    case OrderMsg:
                        return new OrderChatRow(getActivity(), message, position, adapter);
                    case TrackMsg:
                        return new TrackChatRow(getActivity(), message, position, adapter);
                    case FormMsg:
                        return new FormChatRow(getActivity(), message, position, adapter);
                    default:
                        return null;
                }
            }
            return null;
        }

    }

}
