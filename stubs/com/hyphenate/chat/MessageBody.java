// Stand-in for the Hyphenate customer-service SDK's message body (an outside chat service, not
// rebuilt): what a message carries.
package com.hyphenate.chat;

import java.io.Serializable;

public abstract class MessageBody implements Serializable {
}
