// Stand-in for the Hyphenate customer-service SDK's message helper (an outside chat service, not
// rebuilt): a text message's special kind, named by its "msgtype" attribute.
package com.hyphenate.helpdesk.model;

import com.hyphenate.chat.Message;

public class MessageHelper {
    public enum ExtMsgType { GeneralMsg, EvaluationMsg, OrderMsg, TrackMsg, FormMsg }

    public static ExtMsgType getMessageExtType(Message message) {
        String kind = message.getStringAttribute("msgtype", "");
        for (ExtMsgType type : ExtMsgType.values()) {
            if (type.name().equals(kind)) return type;
        }
        return ExtMsgType.GeneralMsg;
    }
}
