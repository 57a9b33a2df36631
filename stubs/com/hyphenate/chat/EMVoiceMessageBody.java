// Stand-in for the Hyphenate customer-service SDK's voice body (an outside chat service, not
// rebuilt): the recorded file's path.
package com.hyphenate.chat;

public class EMVoiceMessageBody extends MessageBody {
    private final String localUrl;

    public EMVoiceMessageBody(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getLocalUrl() { return localUrl; }
}
