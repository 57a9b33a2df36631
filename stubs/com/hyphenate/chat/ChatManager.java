// Stand-in for the Hyphenate customer-service SDK's chat manager (an outside chat service, not
// rebuilt): what is sent is kept in its conversation for this run; asked to invite an evaluation,
// the service answers with an evaluation message in the conversation.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class ChatManager {
    /** Told when a send is done. */
    public interface Callback {
        void onSuccess();
    }

    private final Map<String, Conversation> conversations = new HashMap<>();

    public Conversation getConversation(String username) {
        return conversations.computeIfAbsent(username, k -> new Conversation());
    }

    public void sendMessage(Message message) {
        getConversation(message.to()).addMessage(message);
    }

    public void clearConversation(String username) {
        getConversation(username).clearAllMessages();
    }

    public void asyncSendInviteEvaluationMessage(String username, Callback callback) {
        Message invite = Message.createReceiveMessage(Message.Type.TXT, new EMTextMessageBody("请对本次服务做出评价"), username);
        invite.setAttribute("msgtype", "EvaluationMsg");
        getConversation(username).addMessage(invite);
        if (callback != null) callback.onSuccess();
    }
}
