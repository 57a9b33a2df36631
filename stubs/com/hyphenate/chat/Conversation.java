// Stand-in for the Hyphenate customer-service SDK's conversation (an outside chat service, not
// rebuilt): its messages in the order they came.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
    private final List<Message> messages = new ArrayList<>();

    public List<Message> getAllMessages() {
        return messages;
    }

    void addMessage(Message message) {
        messages.add(message);
    }

    public void removeMessage(String messageId) {
        messages.removeIf(m -> m.messageId().equals(messageId));
    }

    void clearAllMessages() {
        messages.clear();
    }
}
