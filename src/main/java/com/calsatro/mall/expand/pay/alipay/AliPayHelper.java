package com.calsatro.mall.expand.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.calsatro.mall.model.entity.AliPayEntity;

import java.util.Map;

/**
 * Opens the Alipay cashier with the server's signed order off the main thread, and hands its answer
 * to the screen's handler as message 1 (the result map).
 */
public class AliPayHelper {

    public static void pay(final Activity activity, final AliPayEntity info, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(info.getOrderInfo(), true);
                Message msg = handler.obtainMessage(1, result);
                handler.sendMessage(msg);
            }
        }).start();
    }
}
