/*
 * Builds and sends HTTP requests through the loopj AsyncHttpClient library, with results delivered
 * asynchronously to a caller-supplied response handler or to a default JSON handler when none is
 * given. GET requests from get are first passed through getSignUrl, which appends a token computed
 * from the query values; getNoSign, post and postXml send without that token. Every request method
 * creates its own client, so no connection state is shared between calls. The nested listener
 * interfaces define callback shapes that take a status int first, and isNetworkConnected reports
 * whether the device has a usable active network.
 */
package com.melmebex.taobaoer.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.melmebex.taobaoer.data.entity.CouponData;
import com.melmebex.taobaoer.data.entity.DayQuanData;
import com.melmebex.taobaoer.data.entity.DlOrderData;
import com.melmebex.taobaoer.data.entity.DlRewardData;
import com.melmebex.taobaoer.data.entity.GoodContentData;
import com.melmebex.taobaoer.data.entity.GoodInfoData;
import com.melmebex.taobaoer.data.entity.GoodsDetailData;
import com.melmebex.taobaoer.data.entity.MainData;
import com.melmebex.taobaoer.data.entity.PpData;
import com.melmebex.taobaoer.data.entity.ShareData;
import com.melmebex.taobaoer.data.entity.SuperTypeData;
import com.melmebex.taobaoer.data.entity.TxHisData;
import com.melmebex.taobaoer.data.entity.UpdateVerData;
import com.melmebex.taobaoer.data.entity.UserData;
import com.melmebex.taobaoer.utils.StringUtil;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HttpHelper {
    public HttpHelper() {
    }

    /**
     * Query values are URL-encoded as UTF-8 before signing, so the token covers the encoded form
     * that is actually sent. Entries with a null key or value are left out.
     */
    public void get(String url, Map<String, String> param, ResponseHandlerInterface rhi) {
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        // Adds a fixed first pair when the URL has no query yet, so the later "&" separators and
        // the signing step always find a "?".
        if (!url.contains("?")) {
            sb.append("?a=test");
        }
        if (param != null && param.size() != 0) {
            sb.append("&");
            Iterator<Map.Entry<String, String>> iterator = param.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                try {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        sb.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "utf-8"));
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // A separator follows every entry, including the last one, which is why the final
                // character is removed after the loop.
                sb.append("&");
            }
            sb.deleteCharAt(sb.length() - 1);
        }
        // The token is computed over the full assembled URL, so the parameters must already be in
        // place at this point.
        String value = getSignUrl(sb.toString());
        ResponseHandlerInterface responseHandler = rhi;
        if (rhi == null) {
            responseHandler = new JsonHttpResponseHandler();
        }
        // Arguments are: no workaround for missing responses, port 80 for http, port 443 for
        // https; the 60000 ms timeout is 60 seconds.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(60000);
        client.get(value, responseHandler);
    }

    /**
     * Parameters go into a RequestParams body rather than the URL and are not signed; pairs with a
     * null key or value are dropped.
     */
    public void post(String url, HashMap<String, String> param, ResponseHandlerInterface hri) {
        RequestParams pram = new RequestParams();
        if (param != null) {
            Iterator<String> iter = param.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                String value = param.get(key);
                if (key != null && value != null) {
                    pram.put(key, value);
                }
            }
        }

        ResponseHandlerInterface executer = hri;
        if (hri == null) {
            executer = new JsonHttpResponseHandler();
        }

        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(60000);
        client.post(url, pram, executer);

    }

    /**
     * Sends the string as a UTF-8 text/xml body with the same 60-second timeout but the client's
     * default ports.
     */
    public void postXml(Context context, String url, String string_entity, ResponseHandlerInterface hri) {
        StringEntity entity;
        try {
            entity = new StringEntity(string_entity, "UTF-8");
        } catch (Exception e) {
            Log.d("HTTP", "StringEntity: IllegalArgumentException");
            return;
        }

        ResponseHandlerInterface executer = hri;
        if (hri == null) {
            executer = new JsonHttpResponseHandler();
        }

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        client.post(context, url, entity, "text/xml; charset=UTF-8", executer);

    }


    /**
     * Builds the same kind of query string as get but attaches no token and keeps the library's
     * default timeout.
     */
    public void getNoSign(String url, Map<String, String> param, ResponseHandlerInterface rhi) {

        StringBuilder sb = new StringBuilder();
        sb.append(url);
        // Unlike get, the fixed first pair is added only when there are parameters, so with a null
        // or empty map the URL is sent unchanged.
        if (param != null && param.size() != 0) {
            if (!url.contains("?")) {
                sb.append("?a=test");
            }
            sb.append("&");
            Iterator<Map.Entry<String, String>> iterator = param.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                try {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        sb.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "utf-8"));
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                sb.append("&");
            }
            sb.deleteCharAt(sb.length() - 1);
        }
        ResponseHandlerInterface handler = rhi;
        if (rhi == null) {
            handler = new JsonHttpResponseHandler();
        }
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(sb.toString(), handler);
    }

    // Appends a token: double MD5 of the concatenated query values followed by the salt.
    public static String getSignUrl(String url) {
        // Only text after the first "?" is treated as the query; with no "?", only the salt is
        // hashed and "&token=" is still appended.
        int index = url.indexOf("?");
        StringBuilder sb = new StringBuilder();
        if (index != -1) {
            String[] arr = url.substring(index + 1).split("&");
            String tmp;
            int indexDy;
            for (String str : arr) {
                tmp = str;
                // Each pair contributes the text after its first "=", or the whole pair if it has
                // none. For "x?a=test&id=5" the hashed string is "test", then "5", then the salt.
                // Because values are joined without keys or separators, the token depends on their
                // order in the URL.
                indexDy = str.indexOf("=");
                if (indexDy != -1) {
                    tmp = tmp.substring(indexDy + 1);
                }
                sb.append(tmp);
            }
        }
        sb.append("YOUR_SIGN_SALT");
        String sign = StringUtil.getMd5(StringUtil.getMd5(sb.toString()));
        // The builder is cleared and reused so that the returned string is the original URL
        // followed by the token.
        sb.delete(0, sb.length());
        return sb.append(url).append("&token=").append(sign).toString();
    }


    /**
     * Nothing in this class invokes these interfaces; they only fix the parameter lists that
     * callers pass results through.
     */
    public interface onMainResultListener {
        void onResult(int status, MainData data);
    }


    public interface UserResultListener {
        void onResult(int status, UserData data);
    }

    public interface UserResult1Listener {
        void onResult(int status, UserData data, String info);
    }


    public interface OnDetailDataListener {
        void onResult(int status, GoodsDetailData data, String b64_img);
    }

    public interface OnTypesDataListener {
        void onResult(int status, ArrayList<GoodInfoData> data);
    }

    public interface OnDlRewardListener {
        void onResult(int status, ArrayList<DlRewardData> data);
    }

    public interface OnTxHisListener {
        void onResult(int status, ArrayList<TxHisData> data);
    }

    public interface OnDlOrderListener {
        void onResult(int status, ArrayList<DlOrderData> data);
    }

    public interface OnSuperTypesListener {
        void onResult(int status, ArrayList<SuperTypeData> data);
    }

    public interface OnFeedBackTypesListener {
        void onResult(int status, ArrayList<String> data);
    }

    public interface OnSearchKeysListener {
        void onResult(int status, ArrayList<String> data);
    }

    public interface OnAppUpdateListener {
        void onResult(int status, UpdateVerData data);
    }

    public interface OnGetCouponListener {
        void onResult(int status, CouponData data);
    }

    public interface OnQuickShareListener {
        void onResult(int status, ShareData data);
    }

    public interface OnDayQuanListener {
        void onResult(int status, ArrayList<DayQuanData> data);
    }

    public interface OnGoodContentListListener {
        void onResult(int status, ArrayList<GoodContentData> data);
    }

    public interface OnGoodContentInfoListener {
        void onResult(int status, GoodContentData data);
    }

    public interface OnPpDataListener {
        void onResult(int status, PpData data, ArrayList<GoodInfoData> goodInfoData);
    }

    public interface OnKfListener {
        void onResult(int status, String info, String title, String wxnum);
    }

    public interface OnStringListener {
        void onResult(int status, String info);
    }

    public interface OnBoolListener {
        void onResult(int status, boolean value);
    }


    /**
     * Returns false when the context is null or when there is no active network; otherwise it
     * returns what the active network's isAvailable reports.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active, which the check below
            // maps to false.
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }


}
