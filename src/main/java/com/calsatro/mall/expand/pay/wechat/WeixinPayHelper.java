/*
 * Builds a WeChat PayReq from the server's prepay fields and sends it to the WeChat app through
 * the open SDK. When WeChat is not installed, it shows a toast and sends nothing.
 */
package com.calsatro.mall.expand.pay.wechat;

import android.content.Context;

import com.calsatro.mall.model.entity.WXPayEntity;
import com.melmebex.taobaoer.utils.ViewUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Sends the server's prepaid WeChat order to the WeChat app; WeChat reports the outcome later.
 */
public class WeixinPayHelper {

    public static void pay(Context context, WXPayEntity info) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, info.getAppid());
        // The API is created and registered with the same app id that the request carries, before
        // the install check.
        api.registerApp(info.getAppid());
        if (!api.isWXAppInstalled()) {
            ViewUtils.Companion.toast(context, "未安装微信");
            return;
        }
        PayReq req = new PayReq();
        // Each field is copied unchanged from the server's answer, including sign, so the request
        // carries exactly the values the server signed.
        req.appId = info.getAppid();
        req.partnerId = info.getPartnerid();
        req.prepayId = info.getPrepayid();
        req.packageValue = info.getPackageValue();
        req.nonceStr = info.getNoncestr();
        req.timeStamp = info.getTimestamp();
        req.sign = info.getSign();
        api.sendReq(req);
    }
}
