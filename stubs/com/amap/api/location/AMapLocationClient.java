// Stand-in for the AMap location client (a device service, not rebuilt). It reports the fix held in
// 'current' once per start, on the main thread; with none set it reports error 12 (no fix).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    public static AMapLocation current;

    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) { this.listener = listener; }

    public void startLocation() {
        started = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (started && listener != null) {
                listener.onLocationChanged(current != null ? current : new AMapLocation(12));
            }
        });
    }

    public void stopLocation() { started = false; }

    public void onDestroy() { started = false; listener = null; }
}
