// Stand-in for an outside library (utilcode): the SIM's subscriber id that the tracking reports.
package com.blankj.utilcode.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneUtils {
    /** The IMSI, or "" without a SIM or the phone-state permission. */
    public static String getIMSI() {
        try {
            Context context = NetworkUtils.application();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }
}
