package com.calsatro.mall.net;

import org.json.JSONObject;

/**
 * The answer of a mall request: code 1 with the data object, 401 for an expired login, or another
 * code with the message; tag is what the caller gave with the request.
 */
public interface BaseMallCallback {
    void onResult(int code, Object msg, JSONObject data, Object tag);
}
