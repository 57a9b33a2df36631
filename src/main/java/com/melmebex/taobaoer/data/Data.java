package com.melmebex.taobaoer.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.melmebex.taobaoer.TaobaoerApplication;
import com.melmebex.taobaoer.data.entity.UserData;

/**
 * The app's shared state: the current user, and the values kept on the device between runs.
 */
public class Data {
    private static Data instance;

    private UserData user;
    private final Save save = new Save();
    private final HttpHelper http = new HttpHelper();

    public static Data getInstance() {
        if (instance == null) {
            instance = new Data();
        }
        return instance;
    }

    /** The current user; made, and loaded from the device, on first use. */
    public static UserData user() {
        Data data = getInstance();
        if (data.user == null) {
            data.user = new UserData();
        }
        return data.user;
    }

    /** The coupon part's first HTTP client (UserApi's). */
    public static HttpHelper http() {
        return getInstance().http;
    }

    public static Save save() {
        return getInstance().save;
    }

    /** Values kept on the device, by key, in the same store as SharePrenerceUtil's (the user's "myCode"). */
    public static class Save {
        private SharedPreferences prefs() {
            return TaobaoerApplication.getContext().getSharedPreferences("taobaoer", Context.MODE_PRIVATE);
        }

        public String getSaveString(String key) {
            return prefs().getString(key, "");
        }

        public boolean getSaveBool(String key) {
            return prefs().getBoolean(key, false);
        }

        public boolean getSaveBoolDefaultTrue(String key) {
            return prefs().getBoolean(key, true);
        }

        public void saveString(String key, String value) {
            prefs().edit().putString(key, value).apply();
        }

        public void saveBool(String key, boolean value) {
            prefs().edit().putBoolean(key, value).apply();
        }

        public void saveInt(String key, int value) {
            prefs().edit().putInt(key, value).apply();
        }
    }
}
