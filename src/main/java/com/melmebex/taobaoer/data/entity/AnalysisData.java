/*
 * Builds, in one call to create, the device and app facts that the start statistics send, and
 * holds them for reading through getters alone. create fills every field at once from the Android
 * build, the given context and the device, network and channel helpers. No method here sets a
 * field afterwards, so each value is what held when create ran.
 */
package com.melmebex.taobaoer.data.entity;

import android.content.Context;
import android.os.Build;

import com.calsatro.mall.util.ChannelUtil;
import com.melmebex.taobaoer.utils.Common;

import cn.soquick.util.DeviceUtil;
import cn.soquick.util.NetworkUtil;

/**
 * The device and app facts that the start statistics send.
 */
public class AnalysisData {
    private String android_version;
    private String deviceId;
    private String phoneType;
    private String app_version;
    private String appName;
    private String appQudao;
    private String wifi;
    private String packageName;

    public static AnalysisData create(Context context) {
        AnalysisData data = new AnalysisData();
        data.android_version = Build.VERSION.RELEASE;
        data.deviceId = DeviceUtil.getDeviceId(context);
        data.phoneType = Build.MODEL;
        // The version code is a number but is kept as its decimal text, like every other fact
        // here.
        data.app_version = String.valueOf(Common.getVersionCode(context));
        data.appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        data.appQudao = ChannelUtil.Companion.getChannel(context);
        // "1" when the network type reads WIFI in any letter case, "0" for any other type; the
        // comparison is called on the literal, so a null type also gives "0".
        data.wifi = "WIFI".equalsIgnoreCase(NetworkUtil.getNetworkType(context)) ? "1" : "0";
        data.packageName = context.getPackageName();
        return data;
    }

    public String getAndroid_version() {
        return android_version;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public String getApp_version() {
        return app_version;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppQudao() {
        return appQudao;
    }

    public String getWifi() {
        return wifi;
    }

    public String getPackageName() {
        return packageName;
    }
}
