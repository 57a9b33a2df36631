package com.melmebex.taobaoer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The user's chat contacts.
 */
public class ContactListResult extends BaseBean {
    public ResponData d;

    public static class ResponData implements Serializable {
        public List<Contact> l;
    }

    public static class Contact implements Serializable {
        public String id;
        public String name;
        public String nickName;
        public String avatar;
        public String imUser;
    }
}
