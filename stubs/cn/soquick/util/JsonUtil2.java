// Stand-in for the cn.soquick library's JSON helpers (on Gson): the members that the app calls.
package cn.soquick.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtil2 {
    private static final Gson GSON = new Gson();

    public static Object fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
