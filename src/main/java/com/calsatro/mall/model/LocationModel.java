package com.calsatro.mall.model;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/** The device's location for the address form: started on request, reported to one listener. */
public class LocationModel {
    private final AMapLocationClient client;

    public LocationModel(Context context) {
        client = new AMapLocationClient(context.getApplicationContext());
        client.setLocationOption(new AMapLocationClientOption()
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy));
    }

    public void setOnLocationListener(AMapLocationListener listener) {
        client.setLocationListener(listener);
    }

    public void start() {
        client.startLocation();
    }

    public void stop() {
        client.stopLocation();
    }

    /** Lets the listener go; the model is done with. */
    public void unRegisterLocationListener() {
        client.onDestroy();
    }
}
