package com.melmebex.taobaoer.utils

import com.hyphenate.chatuidemo.domain.ContactListAction
import com.hyphenate.chatuidemo.domain.Users
import com.hyphenate.chatuidemo.utils.PreferenceManager
import com.melmebex.taobaoer.bean.ContactListResult

/**
 * The user's contacts as the chat kit lists them.
 */
object ConvertDataUtil {
    /** The server's groups as the chat kit's contact list (each group's name, and its contacts), kept there. */
    @JvmStatic
    fun listToArray(list: List<ContactListResult.Group>?): ContactListAction {
        val groups = list ?: emptyList()
        val action = ContactListAction(groups.map { it.type.toString() }, groups.map { it.users ?: emptyList<Users>() })
        PreferenceManager.getInstance().contactListData = action
        return action
    }
}
