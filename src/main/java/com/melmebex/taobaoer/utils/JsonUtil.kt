package com.melmebex.taobaoer.utils

import com.google.gson.Gson
import com.google.gson.JsonParser

/**
 * JSON to the app's beans, with Gson. Text that does not parse gives null, or adds nothing.
 */
object JsonUtil {
    private val gson = Gson()

    @JvmStatic
    fun <T> jsonToBean(json: String?, type: Class<T>): T? = try {
        if (json.isNullOrEmpty()) null else gson.fromJson(json, type)
    } catch (e: Exception) {
        null
    }

    /** Adds each element of the JSON array to list, as the given type. */
    @JvmStatic
    fun <T> json2List(type: Class<T>, list: MutableList<T>?, json: String?) {
        if (list == null || json.isNullOrEmpty()) return
        try {
            for (element in JsonParser.parseString(json).asJsonArray) {
                list.add(gson.fromJson(element, type))
            }
        } catch (e: Exception) {
        }
    }
}
