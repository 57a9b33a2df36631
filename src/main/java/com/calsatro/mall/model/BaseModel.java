package com.calsatro.mall.model;

import android.content.Context;
import android.os.Bundle;

import com.calsatro.mall.net.ApiClient;
import com.calsatro.mall.net.BaseMallCallback;
import com.calsatro.mall.tracking.AppConstants2;
import com.melmebex.taobaoer.utils.SharePrenerceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

/**
 * A mall model sends its requests through ApiClient to "index.php?act=..&op=.." on the mall server.
 * The tag that goes back to the callback is a Bundle that names the model method in "method".
 */
public class BaseModel {
    protected final Context context;
    protected final ApiClient client;

    public BaseModel(Context context) {
        this.context = context;
        this.client = ApiClient.getInstance(context);
    }

    protected static String url(String act, String op) {
        return AppConstants2.BASE_URL_WITH_VERSION + "&act=" + act + "&op=" + op;
    }

    /** The caller's tag as a Bundle that names the method; another tag is kept under "tag". */
    protected static Bundle tag(String method, Object tag) {
        Bundle bundle = tag instanceof Bundle ? (Bundle) tag : new Bundle();
        if (tag != null && !(tag instanceof Bundle)) {
            bundle.putString("respCode", String.valueOf(tag));
        }
        bundle.putString("method", method);
        return bundle;
    }

    protected static HashMap<String, String> params(Map<String, ?> map) {
        HashMap<String, String> params = new HashMap<>();
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                params.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
        return params;
    }

    protected static HashMap<String, String> params(String... keysAndValues) {
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1] == null ? "" : keysAndValues[i + 1]);
        }
        return params;
    }

    /** A read with the login token. */
    protected void get(String method, String act, String op, Map<String, ?> params, Object tag, BaseMallCallback callback) {
        client.getWithToken(url(act, op), params(params), tag(method, tag), callback);
    }

    /** A change, sent as a form with the login token. */
    protected void post(String method, String act, String op, Map<String, ?> params, Object tag, BaseMallCallback callback) {
        HashMap<String, String> form = params(params);
        form.put("token", SharePrenerceUtil.INSTANCE.getStrData(context, "token"));
        form.put("client", "android");
        client.postForm(url(act, op), form, tag(method, tag), callback);
    }

    /** A change with files. */
    protected void upload(String method, String act, String op, Map<String, ?> params, List<MultipartBody.Part> parts,
                          Object tag, BaseMallCallback callback) {
        client.upload(url(act, op), params(params), parts, tag(method, tag), callback);
    }
}
