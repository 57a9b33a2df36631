// Stand-in for the game library's API client (an outside game server, not rebuilt): a login gives
// the login id as the uid ("r" 0), or "r" 1 without one; a uid's money is its balance, which starts
// at 0.00 as nothing here plays the game. Answers are told on the main thread.
package com.evmerex.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.Map;

public class ApiClient {
    private static final ApiClient instance = new ApiClient();

    public static ApiClient getInstance(Context context) {
        return instance;
    }

    public void login(Map<String, String> params, ApiCallback callback) {
        String loginId = params.get("login_id");
        answer(callback, loginId == null ? "{\"r\":1}" : "{\"r\":0,\"uid\":" + JSONObject.quote(loginId) + "}");
    }

    public void queryMoney(Map<String, String> params, ApiCallback callback) {
        answer(callback, params.get("uid") == null ? "{\"r\":1}" : "{\"r\":0,\"result\":{\"money\":\"0.00\"}}");
    }

    private static void answer(final ApiCallback callback, final String json) {
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onSuccess(json);
            callback.onFinished();
        });
    }
}
