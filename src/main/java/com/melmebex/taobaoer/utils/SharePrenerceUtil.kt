/*
 * Keeps the app's values in one private preferences file and stores beans in it as Gson JSON text.
 * With a null context each getter returns its default (empty text, false or 0) and each saver does
 * nothing. Writes go through apply, so reads see them at once while the file is written later.
 */
package com.melmebex.taobaoer.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.melmebex.taobaoer.bean.HomeBean
import com.melmebex.taobaoer.bean.UserBean

/**
 * The app's stored values: one preferences file, read and written by key.
 */
object SharePrenerceUtil {
    private const val NAME = "taobaoer"
    private val gson = Gson()

    private fun prefs(context: Context?): SharedPreferences? =
            context?.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    fun getStrData(context: Context?, key: String): String = prefs(context)?.getString(key, "") ?: ""

    fun saveStrData(context: Context?, key: String, value: String?) {
        // A null value is stored as empty text, which the getters and fromJson read as no value.
        prefs(context)?.edit()?.putString(key, value ?: "")?.apply()
    }

    fun getBolData(context: Context?, key: String): Boolean = prefs(context)?.getBoolean(key, false) ?: false

    fun saveBolData(context: Context?, key: String, value: Boolean) {
        prefs(context)?.edit()?.putBoolean(key, value)?.apply()
    }

    fun getIntData(context: Context?, key: String): Int = prefs(context)?.getInt(key, 0) ?: 0

    fun saveIntData(context: Context?, key: String, value: Int) {
        prefs(context)?.edit()?.putInt(key, value)?.apply()
    }

    fun getLongData(context: Context?, key: String): Long = prefs(context)?.getLong(key, 0L) ?: 0L

    fun saveLongData(context: Context?, key: String, value: Long) {
        prefs(context)?.edit()?.putLong(key, value)?.apply()
    }

    fun saveFloatData(context: Context?, key: String, value: Float) {
        prefs(context)?.edit()?.putFloat(key, value)?.apply()
    }

    /**
     * Removes one key; its getter then returns the default.
     */
    fun clear(context: Context?, key: String) {
        prefs(context)?.edit()?.remove(key)?.apply()
    }

    /** Removes every stored value. */
    fun clearAll(context: Context?) {
        prefs(context)?.edit()?.clear()?.apply()
    }

    fun getUserData(context: Context?, key: String): UserBean? = fromJson(getStrData(context, key), UserBean::class.java)

    /**
     * Gson writes a null bean as the text null, which fromJson later turns back into null.
     */
    fun saveUserData(context: Context?, key: String, bean: UserBean?) = saveStrData(context, key, gson.toJson(bean))

    fun getHomeData(context: Context?, key: String): HomeBean? = fromJson(getStrData(context, key), HomeBean::class.java)

    fun saveHomeData(context: Context?, key: String, bean: HomeBean?) = saveStrData(context, key, gson.toJson(bean))

    /**
     * Empty text or JSON that does not parse gives null instead of an exception.
     */
    private fun <T> fromJson(json: String, type: Class<T>): T? =
            if (json.isEmpty()) null else try {
                gson.fromJson(json, type)
            } catch (e: Exception) {
                null
            }
}
