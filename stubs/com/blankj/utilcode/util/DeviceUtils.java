// Stand-in for an outside library (utilcode): the device facts that the tracking reports.
package com.blankj.utilcode.util;

import android.os.Build;

import java.net.NetworkInterface;
import java.util.Collections;

public class DeviceUtils {
    /** The first hardware address of a network interface, as aa:bb:..., or "" if there is none. */
    public static String getMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) continue;
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) sb.append(':');
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
