// Stand-in for the Hyphenate customer-service SDK's client (an outside chat service, not rebuilt):
// one client per run, whose chat manager keeps the conversations in memory.
package com.hyphenate.chat;

public class ChatClient {
    private static final ChatClient instance = new ChatClient();
    private final ChatManager chatManager = new ChatManager();

    public static ChatClient getInstance() {
        return instance;
    }

    public ChatManager chatManager() {
        return chatManager;
    }
}
