package com.melmebex.taobaoer.bean;

import java.io.Serializable;

/**
 * The mall member behind the user's login: the mall's own id for the user.
 */
public class MemberInfoBean implements Serializable {
    public String m_id;
    public String user_name;
    public String member_avatar;
    public String url;

    public String getM_id() {
        return m_id;
    }
}
