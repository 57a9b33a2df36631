// Stand-in for the Hyphenate customer-service SDK's text body (an outside chat service, not rebuilt).
package com.hyphenate.chat;

public class EMTextMessageBody extends MessageBody {
    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() { return message; }
}
