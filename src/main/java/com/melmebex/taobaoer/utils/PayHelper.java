/*
 * Gives callers one entry point per payment route. startAlipay passes the amount and a result
 * listener to AliPay. startWxPay creates a registered WxPayHelper and starts its order flow
 * without a result callback.
 */
package com.melmebex.taobaoer.utils;

import android.content.Context;

import com.melmebex.taobaoer.data.HttpHelper;

public class PayHelper{
    private Context mContext;

    public PayHelper(Context context){
        mContext = context;
    }

    public void startAlipay(float money, HttpHelper.OnBoolListener listener){
        AliPay pay = new AliPay(mContext,listener);
        pay.readyPay(money);
    }

    public void startWxPay(float money){
        WxPayHelper pay = WxPayHelper.create(mContext);
        pay.readyPay(money);
    }

}
