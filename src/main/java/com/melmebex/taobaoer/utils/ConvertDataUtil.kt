package com.melmebex.taobaoer.utils

import com.melmebex.taobaoer.bean.ContactListResult

/**
 * The user's contacts as the chat screens list them.
 */
object ConvertDataUtil {
    /** The contacts of the last list that came from the server. */
    val contacts = ArrayList<ContactListResult.Contact>()

    @JvmStatic
    fun listToArray(list: List<ContactListResult.Contact>?): Array<ContactListResult.Contact> {
        contacts.clear()
        if (list != null) contacts.addAll(list)
        return contacts.toTypedArray()
    }
}
