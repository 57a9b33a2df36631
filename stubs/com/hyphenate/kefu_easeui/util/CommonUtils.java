// Stand-in for the Hyphenate customer-service kit's helpers (an outside chat service, not rebuilt).
package com.hyphenate.kefu_easeui.util;

import android.app.Activity;

public class CommonUtils {
    /** Whether the activity is the first of its task, so that leaving it leaves the app. */
    public static boolean isSingleActivity(Activity activity) {
        return activity.isTaskRoot();
    }
}
