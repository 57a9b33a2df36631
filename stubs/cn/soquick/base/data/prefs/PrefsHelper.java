// Stand-in for the cn.soquick library's stored numbers: one preferences file that all its helpers share.
package cn.soquick.base.data.prefs;

import android.content.Context;

public class PrefsHelper {
    private static final String NAME = "soquick_prefs";

    public static void putInt(Context context, String key, int value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static void saveInt(Context context, String key, int value) {
        putInt(context, key, value);
    }
}
