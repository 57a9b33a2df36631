// Stand-in for the cn.soquick library's device helper.
package cn.soquick.util;

import android.content.Context;

public class DeviceUtil {
    public static String getDeviceId(Context context) {
        return NetworkUtil.getDeviceId(context);
    }
}
