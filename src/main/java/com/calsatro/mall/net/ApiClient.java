/*
 * Wraps a Retrofit ApiService in a process-wide singleton and turns each call into an RxJava chain
 * that runs on the io scheduler and, except for getBytesNoExtra, delivers on the main thread.
 * initService must run before any request, because every request method silently does nothing
 * while service is null. JSON requests feed the body to JsonCallback, which reports a result code,
 * message and JSONObject to BaseMallCallback and broadcasts a login intent on code 401. Byte
 * requests go through BytesCallback to HttpCallback. getKeFu and postBean hand the stream straight
 * to a BaseDsCallback. Token calls put the stored token and a client marker on the URL query
 * rather than in the logged params.
 */
package com.calsatro.mall.net;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.soquick.util.JsonUtil2;
import cn.soquick.util.StringHelper;

import com.calsatro.mall.model.entity.KeFuEntity;
import com.calsatro.mall.util.LogUtils;
import com.melmebex.taobaoer.bean.BaseBean;
import com.melmebex.taobaoer.utils.SharePrenerceUtil;
import com.melmebex.taobaoer.utils.UtilsKt;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络访问请求客户端
 */
public class ApiClient {

    /**
     * 全局上下文
     */
    private static Context appContext;

    /**
     * Created lazily under the class lock by getInstance. Later calls return the same object and
     * ignore the context they pass.
     */
    private static ApiClient instance = null;
    /**
     * Null until initService runs. Each request method checks it and then neither sends anything
     * nor calls the callback.
     */
    private ApiService service = null;

    private ApiClient(Context context) {
        // The field is static, so this context is shared by the inner callbacks for token lookup
        // and the 401 broadcast.
        appContext = context;
    }

    /**
     * 获取单例 ApiClient 对象
     */
    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            // Passing getApplicationContext means the static field holds the application-wide
            // context rather than the caller's component.
            instance = new ApiClient(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Must be called before any request. Calling it again replaces the service used by later
     * requests.
     */
    public void initService(Retrofit retrofit) {
        this.service = retrofit.create(ApiService.class);
    }

    /**
     * 请求 url，返回结果按 json 解析
     */
    public void get(String url, Object extra, BaseMallCallback callback) {
        LogUtils.log("PPX-LOG", url);
        if (service != null) {
            service.get(url)
                    .subscribeOn(Schedulers.io())//请求在新的线程中执行
                    .unsubscribeOn(Schedulers.io())//取消订阅也在新的线程中执行
                    .observeOn(AndroidSchedulers.mainThread())//最后在主线程中执行
                    .subscribe(new JsonCallback(callback, extra));
        }
    }

    /**
     * 带参数请求，返回结果按 json 解析
     */
    public void getWithParams(String url, Map<String, String> params, Object extra, BaseMallCallback callback) {
        // Only the log line has the query appended. The request passes params separately to
        // service.get.
        LogUtils.log("PPX-LOG", url + StringHelper.toQuery(params));
        if (service != null) {
            service.get(url, params)
                    .subscribeOn(Schedulers.io())//请求在新的线程中执行
                    .unsubscribeOn(Schedulers.io())//取消订阅也在新的线程中执行
                    .observeOn(AndroidSchedulers.mainThread())//最后在主线程中执行
                    .subscribe(new JsonCallback(callback, extra));
        }
    }

    /**
     * 带 token 参数请求，返回结果按 json 解析
     */
    public void getWithToken(String url, Map<String, String> params, Object extra, BaseMallCallback callback) {
        // token参数
        HashMap<String, String> menu = new HashMap();
        // The token comes from shared preferences under key "token" and goes on the URL, not into
        // params.
        menu.put("token", SharePrenerceUtil.INSTANCE.getStrData(appContext, "token"));
        menu.put("client", "android");
        String requestUrl = url + StringHelper.toQuery(menu);
        // 日志中不输出 token
        LogUtils.log("PPX-LOG", url + JsonUtil2.toJson(params));
        if (service != null) {
            service.getWithToken(requestUrl, params)
                    .subscribeOn(Schedulers.io())//请求在新的线程中执行
                    .unsubscribeOn(Schedulers.io())//取消订阅也在新的线程中执行
                    .observeOn(AndroidSchedulers.mainThread())//最后在主线程中执行
                    .subscribe(new JsonCallback(callback, extra));
        }
    }

    /**
     * 表单参数请求，参数值以 text/plain 提交
     */
    public void postForm(String url, HashMap<String, String> params, Object extra, BaseMallCallback callback) {
        // Each value becomes a text/plain part, and a null or empty value is sent as "". For
        // example, {"a": null} yields part a with body "". A null params map sends an empty part
        // map.
        HashMap<String, RequestBody> map = new HashMap<>();
        if (params != null) {
            if (params != null && !params.isEmpty()) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String value = StringHelper.isEmpty(entry.getValue()) ? "" : entry.getValue();
                    map.put(entry.getKey(), RequestBody.create(MediaType.parse("text/plain"), value));
                }
            }
        }
        // Logs the caller's params as given, so null values appear as null here even though they
        // were sent as "".
        LogUtils.log("PPX-LOG", url + JsonUtil2.toJson(params));
        if (service != null) {
            service.postForm(url, map)
                    .subscribeOn(Schedulers.io())//请求在新的线程中执行
                    .unsubscribeOn(Schedulers.io())//取消订阅也在新的线程中执行
                    .observeOn(AndroidSchedulers.mainThread())//最后在主线程中执行
                    .subscribe(new JsonCallback(callback, extra));
        }
    }

    /**
     * 上传文件，附带 token 参数
     */
    public void upload(String url, Map<String, String> params, List<MultipartBody.Part> parts, Object extra, BaseMallCallback callback) {
        // token参数
        HashMap<String, String> menu = new HashMap();
        menu.put("token", SharePrenerceUtil.INSTANCE.getStrData(appContext, "token"));
        menu.put("client", "android");
        String requestUrl = url + StringHelper.toQuery(menu);
        // String 参数
        HashMap<String, RequestBody> map = new HashMap<>();
        // params must not be null. entrySet is called on it directly, so a null map throws before
        // any request is made.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String value = StringHelper.isEmpty(entry.getValue()) ? "" : entry.getValue();
            map.put(entry.getKey(), RequestBody.create(MediaType.parse("text/plain"), value));
        }
        // 日志中不输出 token
        LogUtils.log("PPX-LOG", url + JsonUtil2.toJson(params));
        if (service != null) {
            // The file parts are passed unchanged alongside the text parts built above.
            service.upload(requestUrl, map, parts)
                    .subscribeOn(Schedulers.io())//请求在新的线程中执行
                    .unsubscribeOn(Schedulers.io())//取消订阅也在新的线程中执行
                    .observeOn(AndroidSchedulers.mainThread())//最后在主线程中执行
                    .subscribe(new JsonCallback(callback, extra));
        }
    }

    /**
     * 访问网络，获取 bytes 数组，回调在主线程执行
     */
    public void getBytes(String url, Object extra, HttpCallback callback) {
        if (service != null) {
            // The whole body arrives as bytes in HttpCallback.succ on the main thread, or its
            // error message arrives in fail.
            service.getBytes(url)
                    .subscribeOn(Schedulers.io())//请求在新的线程中执行
                    .unsubscribeOn(Schedulers.io())//取消订阅也在新的线程中执行
                    .observeOn(AndroidSchedulers.mainThread())//最后在主线程中执行
                    .subscribe(new BytesCallback(callback, extra));
        }
    }

    /**
     * 访问网络，获取 bytes 数组，不切换到主线程回调
     */
    public void getBytesNoExtra(String url, HttpCallback callback) {
        if (service != null) {
            // Without observeOn, succ and fail run on an io thread, so a callback that touches
            // views must switch to the main thread itself.
            service.getBytes(url)
                    .subscribeOn(Schedulers.io())//请求在新的线程中执行
                    .unsubscribeOn(Schedulers.io())//取消订阅也在新的线程中执行
                    .subscribe(new BytesCallback(callback, null));
        }
    }


    public void getKeFu(Map<String, String> params, BaseDsCallback<KeFuEntity> callback) {
        if (service != null) {
            // params are turned into the request body by UtilsKt.getRequestJson. The
            // BaseDsCallback is the observer itself, so it does all parsing and error handling.
            service.getKeFu(UtilsKt.getRequestJson(appContext, params))
                    .subscribeOn(Schedulers.io())//请求在新的线程中执行
                    .unsubscribeOn(Schedulers.io())//取消订阅也在新的线程中执行
                    .observeOn(AndroidSchedulers.mainThread())//最后在主线程中执行
                    .subscribe(callback);
        }
    }

    public void postBean(Map<String, Object> params, BaseDsCallback<BaseBean> callback) {
        if (service != null) {
            // Same flow as getKeFu, but the params map takes Object values and the result type is
            // BaseBean.
            service.postBean(UtilsKt.getRequestJson(appContext, params))
                    .subscribeOn(Schedulers.io())//请求在新的线程中执行
                    .unsubscribeOn(Schedulers.io())//取消订阅也在新的线程中执行
                    .observeOn(AndroidSchedulers.mainThread())//最后在主线程中执行
                    .subscribe(callback);
        }
    }

    /**
     * 网络请求返回数据 -> json 数据解析回调
     */
    class JsonCallback implements Observer<ResponseBody> {
        private BaseMallCallback callback;
        /**
         * Handed back unchanged in every onResult. A Bundle whose "method" is "getMemberInfo"
         * changes the 401 handling.
         */
        private Object extra;

        public JsonCallback(BaseMallCallback callback, Object extra) {
            this.callback = callback;
            this.extra = extra;
        }

        @Override
        public void onSubscribe(Disposable disposable) {
        }

        @Override
        public void onNext(ResponseBody value) {
            parseJson(value);
        }

        @Override
        public void onError(Throwable e) {
            // Any request error reports code 0, a fixed connection-failure message and null data.
            // The throwable itself is not passed on.
            callback.onResult(0, "网络连接失败", null, extra);
        }

        @Override
        public void onComplete() {
            Log.i("PPX-LOG", "请求完成");
        }

        /**
         * json 解析
         */
        public void parseJson(ResponseBody response) {
            // These defaults reach the final onResult when parsing never sets them, for example an
            // empty body or a missing code.
            int code = 0;
            String msg = "数据获取失败";
            JSONObject map = null;
            try {
                // Reads the whole body as text. A read failure lands in the catch and its message
                // is reported with code 0.
                String json = response.string();
                LogUtils.log("PPX-LOG", "json->" + json);
                if (!TextUtils.isEmpty(json)) {
                    map = new JSONObject(json);
                    // getInt throws when "code" is missing or not numeric. code then stays 0 and
                    // the exception message is reported.
                    code = map.getInt("code");
                    // Callers see 1, not 200, for object or array data. Other data values keep
                    // code 200.
                    if (code == 200) {
                        // An object in data is passed as is and an array is wrapped. Any other
                        // data value (null, string, number) is reported with null data.
                        Object data = map.get("data");
                        if (data instanceof JSONObject) {
                            JSONObject jsonObject = map.getJSONObject("data");
                            if (jsonObject != null) {
                                // optString gives "" when "error" is missing. For example,
                                // {"code":200,"data":{}} ends as onResult(1, "", {}, extra).
                                msg = map.optString("error");
                                callback.onResult(1, msg, jsonObject, extra);
                            }
                            return;
                        } else if (data instanceof JSONArray) {
                            JSONArray jsonArray = map.getJSONArray("data");
                            if (jsonArray != null) {
                                msg = map.optString("error");
                                JSONObject jsonObject = new JSONObject();
                                // The array is wrapped under key "list". For example, data [1,2]
                                // reaches the callback as {"list":[1,2]}.
                                jsonObject.put("list", jsonArray);
                                callback.onResult(1, msg, jsonObject, extra);
                            }
                            return;
                        } else {
                            // Here code is still 200, so {"code":200,"data":null} gives
                            // onResult(200, default message, null, extra). If the "data" key is
                            // absent, map.get throws and the catch reports code 200 with the
                            // exception message.
                            callback.onResult(code, msg, null, extra);
                            return;
                        }
                    } else {
                        // getString throws when "error" is absent. For example, {"code":500} ends
                        // in the catch as onResult(500, exception message, null, extra), and no
                        // 401 broadcast is sent.
                        msg = map.getString("error");
                        if (TextUtils.isEmpty(msg))
                            msg = "数据获取失败";
                        // 登录失效 (401) 时发送登录广播
                        if (code == 401) {
                            if (appContext != null) {
                                // getMemberInfo 请求把结果交给调用方，不发送登录广播
                                if (extra != null && extra instanceof Bundle
                                        && "getMemberInfo".equals(((Bundle) extra).getString("method", ""))) {
                                    // Unlike the other error paths, this one passes the whole
                                    // response object as data.
                                    callback.onResult(code, msg, map, extra);
                                    return;
                                }
                                // Any receiver must match this action string and the "cmd" extra.
                                // After broadcasting, flow still reaches the final onResult with
                                // code 401 and null data.
                                Intent intent = new Intent("COM.JIMIWS.PPX.LOGIN.ACTION");
                                intent.putExtra("cmd", "login");
                                appContext.sendBroadcast(intent);
                            }
                        }
                    }
                } else {
                    // An empty body keeps code 0.
                    msg = "数据为空";
                }
            } catch (Exception e) {
                // getMessage can be null, so callers may receive a null msg.
                msg = e.getMessage();
            }
            // Shared ending for non-200 codes (including 401 after the broadcast), empty bodies
            // and exceptions. Data is always null here.
            callback.onResult(code, msg, null, extra);
        }
    }

    /**
     * 网络请求返回数据 -> 数据流解析回调
     */
    class BytesCallback implements Observer<ResponseBody> {
        private HttpCallback callback;
        private Object extra;

        public BytesCallback(HttpCallback callback, Object extra) {
            this.callback = callback;
            this.extra = extra;
        }

        @Override
        public void onSubscribe(Disposable disposable) {

        }

        @Override
        public void onNext(ResponseBody value) {
            parseBytes(value);
        }

        @Override
        public void onError(Throwable e) {
            // The throwable's message can be null.
            callback.fail(e.getMessage());
        }

        @Override
        public void onComplete() {
            Log.i("PPX-LOG", "请求完成");
        }

        public void parseBytes(ResponseBody response) {
            byte[] data;
            try {
                // Reads the entire body into memory.
                data = response.bytes();
            } catch (IOException e) {
                // An IOException while reading the body ends as fail. Any other throwable
                // reports succ(null) and is then rethrown.
                callback.fail(e.getMessage());
                return;
            } catch (Throwable e) {
                callback.succ(null);
                throw e;
            }
            // An empty body arrives as a zero-length array.
            callback.succ(data);
        }
    }
}
