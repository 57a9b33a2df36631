// Stand-in for the Hyphenate chat kit's contact list: the groups' names and each group's contacts.
package com.hyphenate.chatuidemo.domain;

import java.util.List;

public class ContactListAction {
    public final List<String> group;
    public final List<List<Users>> friend;

    public ContactListAction(List<String> group, List<List<Users>> friend) {
        this.group = group;
        this.friend = friend;
    }
}
