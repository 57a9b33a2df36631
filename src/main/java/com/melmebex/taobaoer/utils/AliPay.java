package com.melmebex.taobaoer.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.melmebex.taobaoer.data.HttpHelper;
import com.melmebex.taobaoer.data.http.UserApiV2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * An Alipay payment of an amount: the server makes the signed order, the Alipay cashier takes it,
 * and a paid order is checked with the server. The listener hears whether it is paid.
 */
public class AliPay {
    private final Context context;
    private final HttpHelper.OnBoolListener listener;

    public AliPay(Context context, HttpHelper.OnBoolListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void readyPay(float money) {
        UserApiV2.setDzOrder(context, money, new HttpHelper.OnStringListener() {
            @Override
            public void onResult(int code, final String orderInfo) {
                if (code != 1) {
                    listener.onResult(code, false);
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Map<String, String> result = new PayTask((Activity) context).payV2(orderInfo, true);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                paid(result);
                            }
                        });
                    }
                }).start();
            }
        });
    }

    /** 9000 is paid: the server checks the order; anything else (6001: the user backed out) is unpaid. */
    private void paid(Map<String, String> result) {
        if (!"9000".equals(result.get("resultStatus"))) {
            listener.onResult(101, false);
            return;
        }
        try {
            JSONObject answer = new JSONObject(result.get("result")).getJSONObject("alipay_trade_app_pay_response");
            UserApiV2.checkDzOrder(context, answer.getString("out_trade_no"), answer.getString("trade_no"), listener);
        } catch (JSONException e) {
            listener.onResult(101, false);
        }
    }
}
