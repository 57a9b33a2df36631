// Stand-in for the Hyphenate chat kit's contact (an outside chat service, not rebuilt): a contact's
// chat account, name and picture.
package com.hyphenate.chatuidemo.domain;

import java.io.Serializable;

public class Users implements Serializable {
    public String imUsername;
    public String nickName;
    public String avatar;
}
