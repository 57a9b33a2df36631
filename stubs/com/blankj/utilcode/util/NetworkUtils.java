// Stand-in for an outside library (utilcode): the network facts that the tracking reports.
package com.blankj.utilcode.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkUtils {
    /**
     * Here one mobile value covers all cellular networks; utilcode splits them into 2G, 3G and 4G
     * and adds Ethernet.
     */
    public enum NetworkType { NETWORK_WIFI, NETWORK_MOBILE, NETWORK_NO, NETWORK_UNKNOWN }

    /** The running application, as the library finds it without an init call. */
    static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static NetworkType getNetworkType() {
        Context context = application();
        if (context == null) return NetworkType.NETWORK_UNKNOWN;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return NetworkType.NETWORK_NO;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return NetworkType.NETWORK_WIFI;
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) return NetworkType.NETWORK_MOBILE;
        return NetworkType.NETWORK_UNKNOWN;
    }

    /** The first non-loopback address of this machine, IPv4 only when asked, or "". */
    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) continue;
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address.isLoopbackAddress()) continue;
                    // IPv6 comes back unchanged; utilcode strips the '%' scope and uppercases it.
                    if (useIPv4 == (address instanceof Inet4Address)) return address.getHostAddress();
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
