/*
 * Builds and sends one analytics event per user action (app activation, login, banner tap, address
 * added, pay tapped, goods collected, shared, read or clicked). init caches the channel name, a
 * preferences handle and, when phone-state permission is granted, the device id, IMEI and IMSI
 * into static fields. Each event method fills a fresh OrderTrackParams with an event id, its own
 * arguments and those cached fields, then hands it to the shared AnalyticsManager. Each event
 * places its values in its own numbered slots. init must run first: the methods that read the
 * stored user id use the preferences handle it sets.
 */
package com.melmebex.taobaoer.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;

import cn.soquick.util.NetworkUtil;
import cn.soquick.util.StringHelper;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.tracking.analytics.AnalyticsManager;
import com.tracking.analytics.event.OrderTrackParams;
import com.calsatro.mall.model.PayModel;
import com.calsatro.mall.model.entity.GoodsDetailEntity;
import com.calsatro.mall.model.entity.OrderDetailEntity;
import com.calsatro.mall.util.ChannelUtil;
import com.melmebex.taobaoer.bean.ShopDetailsBean;

import java.util.Map;

/**
 * TrackEvent utility class.
 */
public class TrackEventUtil {

    /**
     * The identity fields start as empty strings, so events sent before init, or without
     * phone-state permission, carry "" rather than null.
     */
    public static String sChannelName = "";
    public static String sIMEI = "";
    public static String sIMSI = "";
    public static String sDeviceId = "";
    public static String sPlatform = "android";
    /**
     * Set only by init. It stays null until then, so getUserId would throw a NullPointerException.
     */
    private static SharedPreferences sSP;

    /**
     * Computed once at class load, e.g. release "9" gives "android-9".
     */
    public static String sSystemVersion = "android-" + Build.VERSION.RELEASE;

    // 初始化，用户的userId和imei
    public static void init(Context context) {
        // The channel name and preferences are set whatever the permission state. Only the phone
        // identifiers below depend on READ_PHONE_STATE.
        sChannelName = ChannelUtil.Companion.getChannelName(context);
        sSP = PreferenceManager.getDefaultSharedPreferences(context);
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            sDeviceId = NetworkUtil.getDeviceId(context);
            // Each identifier that comes back empty is stored as "" so every event field holds a
            // string.
            if (StringHelper.isEmpty(sDeviceId)) {
                sDeviceId = "";
            }

            sIMEI = ViewUtils.Companion.getIMEI(context);
            if (StringHelper.isEmpty(sIMEI)) {
                sIMEI = "";
            }

            sIMSI = PhoneUtils.getIMSI();
            if (StringHelper.isEmpty(sIMSI)) {
                sIMSI = "";
            }

        }
    }

    private static String getUserId() {
        // Returns "" when no "m_id" has been stored, which the share, read and click events turn
        // into a logged-out flag of "0".
        return sSP.getString("m_id", "");
    }

    // 激活APP
    public static void activeAPP() {
        OrderTrackParams params = new OrderTrackParams();
        params.setEventId("UDE_1FWEH3KRB");
        params.setVar1(sDeviceId);
        params.setVar2(sIMEI);
        params.setVar4(sIMSI);
        params.setVar5(sChannelName);
        // Appending "" turns the numeric timestamp into the string the slot takes.
        params.setVar6(StringHelper.getTimestamp() + "");
        params.setVar7(sPlatform);
        AnalyticsManager.getInstance().track(params);
    }

    // 登录
    public static void login(String userId, String imei) {
        OrderTrackParams params = new OrderTrackParams();
        params.setEventId("UDE_1KT382DGA");
        // The caller's userId and imei are sent next to the cached sIMEI, so the event holds both
        // the caller's value and the one read at init.
        params.setVar1(userId);
        params.setVar2(imei);
        params.setVar4(StringHelper.getTimestamp() + "");
        params.setVar6(sDeviceId);
        params.setVar7(sIMEI);
        params.setVar9(sIMSI);
        params.setVar10(sChannelName);
        params.setVar11(sPlatform);
        AnalyticsManager.getInstance().track(params);
    }

    // banner点击事件
    public static void homeBanner(String bannerId) {
        OrderTrackParams params = new OrderTrackParams();
        params.setEventId("UDE_1TKK2LR9V");
        params.setVar1(bannerId);
        params.setVar2(sChannelName);
        params.setVar3(sDeviceId);
        params.setVar4(sIMEI);
        params.setVar6(sIMSI);
        params.setVar8(sPlatform);
        params.setVar9(StringHelper.getTimestamp() + "");
        AnalyticsManager.getInstance().track(params);
    }

    // 添加地址
    public static void addAddress(Map<String, String> addressInfoMap) {
        OrderTrackParams params = new OrderTrackParams();
        params.setEventId("UDE_1ALLQ6KIK");
        // Map.get returns null for a missing key, and that null is passed on as is. A null map
        // throws a NullPointerException here.
        params.setVar2(addressInfoMap.get("true_name"));
        params.setVar3(addressInfoMap.get("mob_phone"));
        params.setVar4(addressInfoMap.get("city"));
        params.setVar5(addressInfoMap.get("address"));
        params.setVar6(addressInfoMap.get("is_default"));
        // Two time forms go into one event: a formatted local time here and a numeric timestamp in
        // var15.
        params.setVar7(StringHelper.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        params.setVar8(sChannelName);
        params.setVar9(sDeviceId);
        params.setVar10(sIMEI);
        params.setVar12(sIMSI);
        params.setVar14(sPlatform);
        params.setVar15(StringHelper.getTimestamp() + "");
        AnalyticsManager.getInstance().track(params);
    }

    // 确认付款
    public static void clickPayBtn(OrderDetailEntity orderDetail, PayModel.PayType payType) {
        OrderTrackParams params = new OrderTrackParams();
        params.setEventId("UDE_1QWXN9MPA");
        // orderDetail must not be null, or this call throws before anything is tracked.
        params.setVar2(orderDetail.getOrder_amount());
        // String.valueOf gives payType's toString() text, or "null" when payType is null.
        params.setVar3(String.valueOf(payType));
        params.setVar4("1");
        params.setVar5(StringHelper.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        params.setVar6(sChannelName);
        params.setVar7(sDeviceId);
        params.setVar8(sIMEI);
        params.setVar10(sIMSI);
        params.setVar12(sPlatform);
        params.setVar13(StringHelper.getTimestamp() + "");
        AnalyticsManager.getInstance().track(params);
    }

    // 收藏商品
    public static void collectSku(GoodsDetailEntity goodsDetailEntity) {
        // A null entity sends nothing. A non-null entity whose getGoods_info() returns null would
        // still throw on the next line.
        if (goodsDetailEntity != null) {
            OrderTrackParams params = new OrderTrackParams();
            params.setEventId("UDE_19RM08ZTG");
            params.setVar1(getUserId());
            params.setVar2(goodsDetailEntity.getGoods_info().getGoods_id());
            params.setVar3(goodsDetailEntity.getGoods_info().getGoods_commonid());
            params.setVar4("1");
            params.setVar5(sSystemVersion);
            params.setVar6(sDeviceId);
            params.setVar7(sIMEI);
            params.setVar9(sIMSI);
            // Device details are read fresh on each call, unlike the identifiers cached by init.
            params.setVar10(DeviceUtils.getMacAddress());
            params.setVar11(NetworkUtils.getNetworkType().name());
            params.setVar12(NetworkUtils.getIPAddress(true));
            params.setVar13("1");
            params.setVar14(StringHelper.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
            // Manufacturer and model are joined with no separator, e.g. "ABC" and "X1" give
            // "ABCX1".
            params.setVar15(DeviceUtils.getManufacturer() + DeviceUtils.getModel());
            // var16 and var17 are sent as explicit empty strings, not left unset.
            params.setVar16("");
            params.setVar17("");
            params.setVar18(sChannelName);
            AnalyticsManager.getInstance().track(params);
        }
    }

    // 分享商品
    public static void shareSku(String skuId, String shareType) {
        OrderTrackParams params = new OrderTrackParams();
        params.setEventId("UDE_1H0INT5ZT");
        params.setVar1(getUserId());
        params.setVar2(skuId);
        params.setVar3(shareType);
        params.setVar4("1");
        params.setVar5(sDeviceId);
        params.setVar6(sIMEI);
        params.setVar8(sPlatform);
        params.setVar9(DeviceUtils.getMacAddress());
        params.setVar10(NetworkUtils.getNetworkType().name());
        params.setVar11(NetworkUtils.getIPAddress(true));
        // The flag is "1" when a user id is stored and "0" when getUserId returns "". This matches
        // var13 in readSku and clickSku.
        params.setVar12(StringHelper.isEmpty(getUserId()) ? "0" : "1");
        params.setVar13(StringHelper.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        params.setVar15(DeviceUtils.getManufacturer() + DeviceUtils.getModel());
        params.setVar16("");
        params.setVar17("");
        params.setVar18(sChannelName);
        AnalyticsManager.getInstance().track(params);
    }

    // 阅读商品
    public static void readSku(GoodsDetailEntity goodsDetailEntity, long dwellTime) {
        if (goodsDetailEntity != null) {
            OrderTrackParams params = new OrderTrackParams();
            params.setEventId("UDE_1LIYR6R0D");
            params.setVar1(getUserId());
            params.setVar2(goodsDetailEntity.getGoods_info().getGoods_id());
            params.setVar3(goodsDetailEntity.getGoods_info().getGoods_commonid());
            // dwellTime is sent as its decimal text, e.g. 1500 becomes "1500". The unit is
            // whatever the caller measured.
            params.setVar4(dwellTime + "");
            params.setVar5(sSystemVersion);
            params.setVar6(sDeviceId);
            params.setVar7(sIMEI);
            params.setVar9(sIMSI);
            params.setVar10(DeviceUtils.getMacAddress());
            params.setVar11(NetworkUtils.getNetworkType().name());
            params.setVar12(NetworkUtils.getIPAddress(true));
            params.setVar13(StringHelper.isEmpty(getUserId()) ? "0" : "1");
            params.setVar14(StringHelper.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
            params.setVar15(DeviceUtils.getManufacturer() + DeviceUtils.getModel());
            params.setVar16("");
            params.setVar17("");
            // The channel goes in var19 here and in clickSku, but in var18 for collectSku and
            // shareSku.
            params.setVar19(sChannelName);
            AnalyticsManager.getInstance().track(params);
        }

    }

    // 点击商品
    public static void clickSku(String skuId) {
        OrderTrackParams params = new OrderTrackParams();
        params.setEventId("UDE_1ILAZ05RO");
        // var1 is left unset in this event. Only the sku id identifies the item.
        params.setVar2(skuId);
        params.setVar3("1");
        params.setVar4(sSystemVersion);
        params.setVar5(sDeviceId);
        params.setVar6(sIMEI);
        params.setVar7(sIMSI);
        params.setVar10(DeviceUtils.getMacAddress());
        params.setVar11(NetworkUtils.getNetworkType().name());
        params.setVar12(NetworkUtils.getIPAddress(true));
        params.setVar13(StringHelper.isEmpty(getUserId()) ? "0" : "1");
        params.setVar14(StringHelper.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        params.setVar15(DeviceUtils.getManufacturer() + DeviceUtils.getModel());
        params.setVar16("");
        params.setVar17("");
        params.setVar19(sChannelName);
        AnalyticsManager.getInstance().track(params);
    }

    // 点击商品时重载
    public static void clickSku(ShopDetailsBean shopDetailsBean) {
        // Uses the bean's getNumIid() as the sku id, so both overloads send the same event. A null
        // bean throws before any tracking.
        clickSku(shopDetailsBean.getNumIid());
    }

}
