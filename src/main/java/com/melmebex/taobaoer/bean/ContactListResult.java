package com.melmebex.taobaoer.bean;

import com.hyphenate.chatuidemo.domain.Users;

import java.io.Serializable;
import java.util.List;

/**
 * The user's chat contacts, in groups by their kind.
 */
public class ContactListResult extends BaseBean {
    public ResponData d;

    public static class ResponData implements Serializable {
        public List<Group> l;
    }

    public static class Group implements Serializable {
        public String type;
        public List<Users> users;
    }
}
