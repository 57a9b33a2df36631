// Stand-in for the Hyphenate customer-service SDK's message (an outside chat service, not rebuilt):
// its kind, direction, body, the user on the other side and named attributes.
package com.hyphenate.chat;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Message implements Serializable {
    public enum Type { TXT, LOCATION, VOICE }

    public enum Direct { SEND, RECEIVE }

    private final String id = UUID.randomUUID().toString();
    private final Type type;
    private final Direct direct;
    private final MessageBody body;
    private final String to;
    private final Map<String, String> attributes = new HashMap<>();

    private Message(Type type, Direct direct, MessageBody body, String to) {
        this.type = type;
        this.direct = direct;
        this.body = body;
        this.to = to;
    }

    public static Message createTxtSendMessage(String content, String to) {
        return new Message(Type.TXT, Direct.SEND, new EMTextMessageBody(content), to);
    }

    public static Message createLocationSendMessage(double latitude, double longitude, String address, String to) {
        return new Message(Type.LOCATION, Direct.SEND, new EMLocationMessageBody(address, latitude, longitude), to);
    }

    /** A text asking the service for a video call. */
    public static Message createVideoInviteSendMessage(String content, String to) {
        return createTxtSendMessage(content, to);
    }

    /** A message the service sent in the conversation with {@code from}. */
    public static Message createReceiveMessage(Type type, MessageBody body, String from) {
        return new Message(type, Direct.RECEIVE, body, from);
    }

    public String messageId() { return id; }
    public Type getType() { return type; }
    public Direct direct() { return direct; }
    public MessageBody body() { return body; }
    public String to() { return to; }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public String getStringAttribute(String name, String defaultValue) {
        String value = attributes.get(name);
        return value == null ? defaultValue : value;
    }
}
