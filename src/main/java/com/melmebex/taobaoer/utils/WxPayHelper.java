/*
 * Runs an app payment through the WeChat SDK in network-driven steps. create registers the SDK
 * client. readyPay checks that the client app is installed and supports the API, shows a waiting
 * dialog and asks the app server for an order number. On code 1, startPay builds a signed order
 * XML with that number and posts it to the payment gateway. From a SUCCESS reply it takes
 * prepay_id, signs a PayReq with a fresh nonce and timestamp and passes it to the installed app.
 * Both signatures come from getSign, which orders keys with bigerKeyAscii before hashing.
 */
package com.melmebex.taobaoer.utils;

import android.app.Dialog;
import android.content.Context;

import com.loopj.android.http.TextHttpResponseHandler;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.melmebex.taobaoer.data.Constant;
import com.melmebex.taobaoer.data.Data;
import com.melmebex.taobaoer.data.HttpHelper;
import com.melmebex.taobaoer.data.http.UserApiV2;
import com.melmebex.taobaoer.utils.ViewUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WxPayHelper {
    private Context context;
    /**
     * Set only by regToWx, and readyPay and startPay dereference it, so an instance made with new
     * needs regToWx first, which create does.
     */
    private IWXAPI api;
    /**
     * Created on the first readyPay and reused on later calls on the same instance; it is
     * dismissed only inside startPay's reply handler.
     */
    private Dialog wating;

    public static WxPayHelper create(Context context){
        WxPayHelper wxPayHelper = new WxPayHelper();
        wxPayHelper.regToWx(context);
        return wxPayHelper;
    }

    public void regToWx(Context context) {
        this.context = context;
        api = WXAPIFactory.createWXAPI(context, Constant.APPID);
        api.registerApp(Constant.APPID);
    }

    public void readyPay(final float price) {
        if (!api.isWXAppInstalled()) { //判断是否有微信客户端
            ViewUtils.showToast(context, "您的手机还未安装微信客户端，请您下载微信继续完成支付！");
        } else if (!api.isWXAppSupportAPI()) { //判断微信是否支持响应API版本
            ViewUtils.showToast(context, "您的微信客户端暂不支持微信支付，请更新微信的版本后继续完成支付！");
        }
        else {
            if(wating == null){
                wating = ViewUtils.buildWating(context, null);
            }
            if(!wating.isShowing()){
                wating.show();
            }
            //先从服务器获取订单号，才能继续支付
            UserApiV2.setWxDzOrder(context, price, new HttpHelper.OnStringListener() {
                @Override
                public void onResult(int code, String result) {
                    // Code 1 carries the order number in result; code 101 only toasts, and other
                    // codes are ignored.
                    if(code==1){
                        String orderInfo = result;
                        startPay(orderInfo,price);
                    }
                    if(code == 101){
                        ViewUtils.showToast(context,"订单生成失败！");
                    }
                }
            });
        }
    }

    public void startPay(String orderNum,float price) {
        HashMap<String, String> pram = new HashMap<>();
        pram.put("appid", Constant.APPID);
        pram.put("mch_id", Constant.MCH_ID);
        pram.put("nonce_str", getRanStr(32));
        pram.put("body", "支付全款");
        pram.put("detail", "拼拼侠付款");
        pram.put("out_trade_no", orderNum);
        // Converts the price to hundredths for total_fee with a truncating cast: 12.5 gives 1250,
        // and any part below one hundredth is dropped.
        int fen = (int) (price * 100);
        pram.put("total_fee", String.valueOf(fen));
        pram.put("spbill_create_ip", getLocalIpAddress());
        pram.put("notify_url", Constant.url_callbackWxOrder);
        pram.put("trade_type", "APP");
        pram.put("attach", "拼拼侠付款");

        // The signature is computed before the sign entry is added, so it covers the non-null
        // values of the eleven fields above.
        String sign = getSign(pram);
        pram.put("sign", sign);

        String content = XmlUtil.createXML(pram);

        if(content !=null){
            Data.http().postXml(context,"https://api.mch.weixin.qq.com/pay/unifiedorder",content,new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    if(s != null){
                        HashMap<String,String> map = XmlUtil.parserXML(s);
                        if(map !=null){
                            // Both return_code and result_code must equal SUCCESS before prepay_id
                            // is read. A non-SUCCESS result_code closes the waiting dialog and
                            // toasts, while a non-SUCCESS return_code does nothing.
                            String state = map.get("return_code");
                            if(state !=null && state.equals("SUCCESS")){
                                String ncode = map.get("result_code");
                                if(ncode.equals("SUCCESS")){
                                    String goto_url = map.get("prepay_id");
                                    if(goto_url !=null && !goto_url.equals("")){
                                        PayReq req = new PayReq();
                                        req.appId = Constant.APPID;
                                        req.partnerId = Constant.MCH_ID;
                                        req.prepayId = goto_url;
                                        // The app request is signed over its own six lowercase
                                        // keys, with a new nonce and a timestamp in whole seconds.
                                        req.packageValue = "Sign=WXPay";
                                        req.nonceStr = getRanStr(32);
                                        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
                                        HashMap<String, String> pram2 = new HashMap<>();
                                        pram2.put("appid", req.appId);
                                        pram2.put("partnerid", req.partnerId);
                                        pram2.put("prepayid", req.prepayId);
                                        pram2.put("package", req.packageValue);
                                        pram2.put("timestamp", req.timeStamp);
                                        pram2.put("noncestr", req.nonceStr);
                                        req.sign = getSign(pram2);
                                        // The waiting dialog closes only if sendReq returns true.
                                        if (api.sendReq(req) && wating != null && wating.isShowing()){
                                            wating.dismiss();
                                        }
                                    }
                                }else{
                                    if(wating!=null && wating.isShowing()){
                                        wating.dismiss();
                                    }
                                    ViewUtils.showToast(context,"订单错误！");
                                }
                            }
                        }
                    }
                }
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                }
            });
        }
    }

    public String getLocalIpAddress() {
        String ipAddress = "127.0.0.1";
        return ipAddress;
    }

    /**
     * Draws count characters with replacement from a 36-character pool of digits 0-9 then
     * uppercase A-Z; Math.random() is below 1, so the index stays within 0..35.
     */
    public String getRanStr(int count) {
        StringBuffer sba = new StringBuffer();
        for (int i = 0; i <= 9; i++) {
            sba.append(i);
        }
        for (int i = 65; i <= 90; i++) {
            sba.append((char) i);
        }
        int len = sba.length();
        StringBuffer sbb = new StringBuffer();
        for (int i = 0; i < count; i++) {
            char c = sba.charAt((int) (Math.random() * len));
            sbb.append(c);
        }
        return sbb.toString();
    }


    /**
     * Joins key=value pairs with & in key order, skipping null values, then drops the trailing
     * ampersand and appends &key= plus Constant.signKey. It hashes that text with
     * StringUtil.getMd5 and uppercases the result. For {body=x, appid=y} the hashed text is
     * appid=y&body=x&key= followed by the key.
     */
    public String getSign(HashMap<String, String> pram) {
        Iterator<Map.Entry<String, String>> it = pram.entrySet().iterator();
        ArrayList<String> list = new ArrayList<>();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            String key = entry.getKey();
            int i = 0;
            // Insertion sort: each key goes before the first listed key that bigerKeyAscii ranks
            // higher, or at the end if none does. Inserting body into [appid, mch_id] stops at
            // mch_id and gives [appid, body, mch_id]. After an insert, i stays below the grown
            // size, so the key is not appended again.
            for (i = 0; i < list.size(); i++) {
                String str = list.get(i);
                if (bigerKeyAscii(str, key)) {
                    list.add(i, key);
                    i++;
                    break;
                }
            }
            if (i == list.size()) {
                list.add(key);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            String key = list.get(i);
            String value = pram.get(key);
            if (value != null) {
                sb.append(key).append("=")
                        .append(value).append("&");
            }
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
            sb.append("&key="+ Constant.signKey);
        }
        String md5 = sb.toString();
        String sign = StringUtil.getMd5(md5);
        sign = sign.toUpperCase();
        return sign;
    }

    /**
     * Returns true when str1 sorts strictly after str by char code: the first differing char
     * decides, and if one is a prefix of the other the longer one is bigger. For example,
     * ("nonce_str", "notify_url") meets 'n' against 't' and returns false, ("ab", "a") returns
     * true, and equal strings return false.
     */
    public boolean bigerKeyAscii(String str1, String str) {
        int len2 = str.length();
        int len1 = str1.length();
        for (int i = 0; i < len1; i++) {
            if (len2 > i) {
                char c1 = str1.charAt(i);
                char c2 = str.charAt(i);
                if (c1 > c2)
                    return true;
                if (c1 < c2)
                    return false;
            }
        }
        if (len1 > len2)
            return true;
        return false;
    }
}
