// Stand-in for the Hyphenate chat kit's preferences: the contact list, kept for the run.
package com.hyphenate.chatuidemo.utils;

import com.hyphenate.chatuidemo.domain.ContactListAction;

public class PreferenceManager {
    private static final PreferenceManager instance = new PreferenceManager();
    private ContactListAction contactListData;

    public static PreferenceManager getInstance() {
        return instance;
    }

    public ContactListAction getContactListData() {
        return contactListData;
    }

    public void setContactListData(ContactListAction contactListData) {
        this.contactListData = contactListData;
    }
}
