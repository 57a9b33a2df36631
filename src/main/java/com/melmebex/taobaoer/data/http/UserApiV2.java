/*
 * Wraps the app's server calls as static methods that each report back through a listener callback
 * with an integer result code and an optional payload. Every method first checks connectivity
 * through Data.http(); when offline it shows a network error toast and reports code 100 at once.
 * Otherwise it builds a parameter map, usually carrying a code from Data.user(), and sends a GET.
 * The response handler turns the body into parsed objects through JsonParse and typically reports
 * 1 for success or 101 for a failed request or parse. Page indices from callers are zero-based and
 * go to the server as one-based "p" values, and getShareUrls alone makes a blocking request on the
 * calling thread instead of going through Data.http().
 */
package com.melmebex.taobaoer.data.http;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jimiws.ppx.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.melmebex.taobaoer.data.Constant;
import com.melmebex.taobaoer.data.Data;
import com.melmebex.taobaoer.data.HttpHelper;
import com.melmebex.taobaoer.data.JsonParse;
import com.melmebex.taobaoer.ui.view.Loading;
import com.melmebex.taobaoer.utils.ViewUtils;
import com.melmebex.taobaoer.utils.HttpClientHelper;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state and has only static members. The listener may be null in every method; the
 * results are then dropped, but toasts and loading views still appear.
 */
public class UserApiV2 {

    /**
     * Fetches one page of the content list. It reports 1 with the list parsed from the "list"
     * array, 101 when "count" is missing, zero or negative, when parsing throws or when the
     * request fails, and 100 when offline.
     */
    public static void goodContentList(final Context context, int pageIndex, final HttpHelper.OnGoodContentListListener listener) {
        if (! Data.http().isNetworkConnected(context)) {
            ViewUtils.showToast(context, R.string.error_network);
            if (listener != null) {
                listener.onResult(100, null);
            }
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("code", Data.user().getEnaleCode());
            // Callers pass a zero-based page index but the server counts pages from one, so
            // pageIndex 0 is sent as p=1 and pageIndex 2 as p=3.
            params.put("p", String.valueOf(pageIndex + 1));
            Data.http().get(Constant.url_gcontent, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        // optInt with a default of 0 means a response without "count" is treated
                        // as empty and reported as 101 rather than throwing.
                        int cnt = response.optInt("count", 0);
                        if (cnt > 0) {
                            if (listener != null) {
                                // optJSONArray yields null when "list" is absent or not an array,
                                // and that null goes straight to the parser.
                                listener.onResult(1, JsonParse.parseGoodContentList(response.optJSONArray("list")));
                            }
                        } else {
                            if (listener != null) {
                                listener.onResult(101, null);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onResult(101, null);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                    if (listener != null) {
                        listener.onResult(101, null);
                    }
                }
            });
        }
    }

    /**
     * Fetches one page of detail for the content item id. The whole response object goes to
     * JsonParse.parseGoodContentInfo, and any exception it throws becomes code 101.
     */
    public static void goodContentInfo(final Context context, long id, int pageIndex, final HttpHelper.OnGoodContentInfoListener listener) {
        if (! Data.http().isNetworkConnected(context)) {
            ViewUtils.showToast(context, R.string.error_network);
            if (listener != null) {
                listener.onResult(100, null);
            }
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("code", Data.user().getEnaleCode());
            params.put("id", String.valueOf(id));
            params.put("p", String.valueOf(pageIndex + 1));
            Data.http().get(Constant.url_gcontentInfo, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        if (listener != null) {
                            listener.onResult(1, JsonParse.parseGoodContentInfo(response));
                        }
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.onResult(101, null);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                    if (listener != null) {
                        listener.onResult(101, null);
                    }
                }
            });
        }
    }

    /**
     * Requests a page whose result shape depends on the page number. The first page (pageIndex 0)
     * is parsed as full data into the listener's second argument, and later pages are parsed only
     * as a goods list into the third. On success one payload slot is filled and the other is null.
     */
    public static void getPpData(final Context context, final int pageIndex, final HttpHelper.OnPpDataListener listener) {
        if (! Data.http().isNetworkConnected(context)) {
            ViewUtils.showToast(context, R.string.error_network);
            if (listener != null) {
                listener.onResult(100, null, null);
            }
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("code", Data.user().getEnaleCode());
            params.put("p", String.valueOf(pageIndex + 1));
            Data.http().get(Constant.url_getPpData, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        if (listener != null) {
                            // pageIndex is declared final in the signature so the anonymous
                            // handler can still read it when the response arrives later.
                            if (pageIndex == 0) {
                                listener.onResult(1, JsonParse.parsePpData(response), null);
                            } else {
                                listener.onResult(1, null, JsonParse.parsePpGoodsList(response));
                            }
                        }
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.onResult(101, null, null);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                    if (listener != null) {
                        listener.onResult(101, null, null);
                    }
                }
            });
        }
    }

    /**
     * Loads one page of items for the given id, filtered by type through "t". It reuses the
     * OnPpDataListener shape, with the goods list always in the third slot. Unlike the other list
     * calls, the success override here is the JSONArray overload, so the listener hears of success
     * only when the server answers with a top-level array.
     */
    public static void getShopItems(final Context context, long id, int type, final int pageIndex, final HttpHelper.OnPpDataListener listener) {
        if (! Data.http().isNetworkConnected(context)) {
            ViewUtils.showToast(context, R.string.error_network);
            if (listener != null) {
                listener.onResult(100, null, null);
            }
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("code", Data.user().getEnaleCode());
            params.put("p", String.valueOf(pageIndex + 1));
            params.put("id", String.valueOf(id));
            params.put("t", String.valueOf(type));
            Data.http().get(Constant.url_getPpInfoList, params, new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    try {
                        if (listener != null) {
                            listener.onResult(1, null, JsonParse.parseGoodsList(response));
                        }
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.onResult(101, null, null);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                    if (listener != null) {
                        listener.onResult(101, null, null);
                    }
                }
            });
        }
    }

    /**
     * Loads the Kf info and shows a Loading indicator inside view while the request runs. On code
     * 1 the listener receives, in order, the image URL, the name from "msg" and the text from
     * "text".
     */
    public static void getKfInfo(final Context context, final ViewGroup view, final HttpHelper.OnKfListener listener) {
        if (! Data.http().isNetworkConnected(context)) {
            ViewUtils.showToast(context, R.string.error_network);
            if (listener != null) {
                listener.onResult(100, null, null, null);
            }
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("code", Data.user().getEnaleCode());
            // Loading starts only after the connectivity check passes. Each response path calls
            // Loading.finish(view) before any parsing or listener call can throw, so the indicator
            // is cleared on success, on a server error and on a failed request.
            Loading.start(context, view);
            Data.http().get(Constant.url_getKfInfo, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Loading.finish(view);
                    try {
                        if (listener != null) {
                            if (response.optInt("code") == 1) {
                                String name = response.optString("msg");
                                String typeTxt = response.optString("text");
                                String imgUrl = response.optString("img_url");
                                listener.onResult(1, imgUrl, name, typeTxt);
                            } else {
                                // When the server code is not 1, its "msg" text is shown as a
                                // toast before the 101 is reported, so the user sees the server's
                                // reason.
                                String tmp = response.optString("msg");
                                ViewUtils.showToast(context, tmp);
                                listener.onResult(101, null, null, null);
                            }
                        }
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.onResult(101, null, null, null);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                    Loading.finish(view);
                    if (listener != null) {
                        listener.onResult(101, null, null, null);
                    }
                }
            });
        }
    }

    /**
     * Asks the server to check a phone number. It reports (1, true) when the response code is 1;
     * otherwise it shows the server's "msg" as a toast and reports (101, false).
     */
    public static void checkPhone(final Context context, String phone, final HttpHelper.OnBoolListener listener) {
        if (! Data.http().isNetworkConnected(context)) {
            ViewUtils.showToast(context, R.string.error_network);
            if (listener != null) {
                listener.onResult(100, false);
            }
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("code", Data.user().getEnaleCode());
            params.put("phone", phone);
            Data.http().get(Constant.url_checkPhone, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        if (listener != null) {
                            int code = response.optInt("code");
                            if (code == 1) {
                                listener.onResult(1, true);
                            } else {
                                String tmp = response.optString("msg");
                                ViewUtils.showToast(context, tmp);
                                listener.onResult(101, false);
                            }
                        }
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.onResult(101, false);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                    if (listener != null) {
                        listener.onResult(101, false);
                    }
                }
            });
        }
    }

    /**
     * Loads the URL table from a fixed address and sends no parameters, not even the user code.
     * JsonParse.parseUrls takes the top-level array, and its boolean result decides between (1,
     * true) and (101, false).
     */
    public static void getUrls(final Context context, final HttpHelper.OnBoolListener listener) {
        if (! Data.http().isNetworkConnected(context)) {
            ViewUtils.showToast(context, R.string.error_network);
            if (listener != null) {
                listener.onResult(100, false);
            }
        } else {
            HashMap<String, String> params = new HashMap<>();
            Data.http().get("https://app.example/Index/get_url", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    try {
                        if (listener != null) {
                            if (JsonParse.parseUrls(response)) {
                                listener.onResult(1, true);
                            } else if (listener != null) {
                                listener.onResult(101, false);
                            }
                        }
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.onResult(101, false);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                    if (listener != null) {
                        listener.onResult(101, false);
                    }
                }
            });
        }
    }

    /**
     * Creates an order for the amount money and passes the raw response text to the listener,
     * unparsed, with code 1. The code parameter comes from getMyCode, whereas the content queries
     * above send getEnaleCode.
     */
    public static void setDzOrder(final Context context, float money, final HttpHelper.OnStringListener listener) {
        if (! Data.http().isNetworkConnected(context)) {
            ViewUtils.showToast(context, R.string.error_network);
            if (listener != null) {
                listener.onResult(100, null);
            }
        } else {
            final HashMap<String, String> params = new HashMap<>();
            params.put("code", Data.user().getMyCode());
            // String.valueOf(float) formats the amount in Java's float notation, so 9.9f is sent
            // as "9.9" and 10f as "10.0".
            params.put("total_amount", String.valueOf(money));

            // TextHttpResponseHandler delivers the body as a plain string, so success here does
            // not depend on the body being valid JSON.
            Data.http().get(Constant.url_setOrder, params, new TextHttpResponseHandler(){
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    if (listener != null) {
                        listener.onResult(101, null);
                    }
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    if (listener != null) {
                        listener.onResult(1, s);
                    }
                }
            });
        }
    }

    //定制--微信
    public static void setWxDzOrder(final Context context, float money, final HttpHelper.OnStringListener listener) {
        // Creates an order the same way as setDzOrder but against url_setWxOrder, and parses the
        // text response itself. A "statue" of 1 yields the "out_trade_no" string with code 1. Any
        // other status, or text that is not valid JSON, yields 101 with null.
        if (! Data.http().isNetworkConnected(context)) {
            ViewUtils.showToast(context, R.string.error_network);
            if (listener != null) {
                listener.onResult(100, null);
            }
        } else {
            final HashMap<String, String> params = new HashMap<>();
            params.put("code", Data.user().getMyCode());
            params.put("total_amount", String.valueOf(money));

            Data.http().get(Constant.url_setWxOrder, params, new TextHttpResponseHandler(){
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    if (listener != null) {
                        listener.onResult(101, null);
                    }
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // The status key is spelled "statue" in the response and must match
                        // exactly. optInt returns 0 when the key is missing, which falls through
                        // to the 101 branch.
                        int status = jsonObject.optInt("statue");
                        if (status == 1) {
                            if (listener != null) {
                                listener.onResult(1, jsonObject.optString("out_trade_no"));
                            }
                        } else {
                            if (listener != null) {
                                listener.onResult(101, null);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onResult(101, null);
                        }
                    }
                }
            });
        }
    }

    /**
     * Confirms an order by out_trade_no and trade_no under the user's getMyCode value. When
     * "statue" is 1 it passes the whole response to JsonParse.parseUserData, shows a payment
     * success toast and then reports (1, true). Any other status reports (101, false).
     */
    public static void checkDzOrder(final Context context, final String outtradeno, String tradeno, final HttpHelper.OnBoolListener listener) {
        if (! Data.http().isNetworkConnected(context)) {
            ViewUtils.showToast(context, R.string.error_network);
            if (listener != null) {
                listener.onResult(100, false);
            }
        } else {

            String mycode = Data.user().getMyCode();
            final HashMap<String, String> params = new HashMap<>();
            params.put("code", mycode);
            params.put("out_trade_no", outtradeno);
            params.put("trade_no", tradeno);

            Data.http().get(Constant.url_checkOrder, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    if (listener != null) {
                        listener.onResult(1, false);
                    }
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int status = jsonObject.optInt("statue");
                        if (status == 1) {
                            // parseUserData runs before the toast and the listener, so anything it
                            // records from this response is in place by the time the caller is
                            // notified.
                            JsonParse.parseUserData(jsonObject);
                            Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                            if (listener != null) {
                                listener.onResult(1, true);
                            }
                        } else {
                            if (listener != null) {
                                listener.onResult(101, false);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    //更新收件地址
    public static void getReceivingAddress(final Context context, String phone, String name, String address, final HttpHelper.UserResultListener listener) {
        // Sends the recipient phone, name and address with the user's getMyCode value. When
        // "statue" is 1 the response goes through JsonParse.parseUserData, and the listener then
        // receives Data.user() as it stands after that call. Otherwise it receives null with 101.
        if (! Data.http().isNetworkConnected(context)) {
            ViewUtils.showToast(context, R.string.error_network);
            if (listener != null) {
                listener.onResult(100, null);
            }
        } else {

            String mycode = Data.user().getMyCode();
            final HashMap<String, String> params = new HashMap<>();
            params.put("code", mycode);
            params.put("phone", phone);
            params.put("name", name);
            params.put("address", address);

            // The handler overrides only the JSONObject forms of onSuccess and onFailure, so the
            // listener is called only for responses that arrive in those forms.
            Data.http().get(Constant.url_getLb, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        int status = response.optInt("statue");
                        if (status == 1) {
                            JsonParse.parseUserData(response);
                            if (listener != null) {
                                listener.onResult(1, Data.user());
                            }
                        } else {
                            if (listener != null) {
                                listener.onResult(101, null);
                            }
                        }
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.onResult(101, null);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                    if (listener != null) {
                        listener.onResult(101, null);
                    }
                }
            });
        }
    }

    /**
     * Fetches the share URL with a blocking Apache HttpClient call. The listener therefore runs
     * before this method returns, and the calling thread waits on the network for the whole
     * request, so calling it from the main thread would block the UI. When offline, the 100 result
     * carries "" rather than null.
     */
    public static void getShareUrls(final Context context, final HttpHelper.OnStringListener listener) {
        if (! Data.http().isNetworkConnected(context)) {
            ViewUtils.showToast(context, R.string.error_network);
            if (listener != null) {
                listener.onResult(100, "");
            }
        } else {
            HttpClient httpClient = HttpClientHelper.getHttpClient();
            HttpGet httpGet = new HttpGet(Constant.url_getShareUrl);
            try {
                HttpResponse response = httpClient.execute(httpGet);
                HttpEntity entity = response.getEntity();
                // Only the first line of the body is read and treated as the whole JSON document.
                // The finally block closes the reader even if readLine throws.
                BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()));
                String result;
                try {
                    result = reader.readLine();
                } finally {
                    reader.close();
                }
                // An empty or missing first line skips the listener entirely, so no result code is
                // reported in that case.
                if (! TextUtils.isEmpty(result)) {
                    if (listener != null) {
                        JSONObject jsonObject = new JSONObject(result);
                        // Success needs a "status" key whose value is 1. getInt and getString
                        // throw JSONException when a value cannot be converted or "info" is
                        // absent, and the outer catch turns that into 101.
                        if (jsonObject.has("status") && jsonObject.getInt("status") == 1)
                        listener.onResult(1, jsonObject.getString("info"));
                        else {
                            listener.onResult(101, null);
                        }
                    }
                }
            } catch (IOException e) {
                // Both a transport error and a malformed body end as 101 with null, the same
                // result a non-1 status gives.
                e.printStackTrace();
                if (listener != null) {
                    listener.onResult(101, null);
                }
            } catch (JSONException e) {
                if (listener != null) {
                    listener.onResult(101, null);
                }
            }
        }
    }

}
