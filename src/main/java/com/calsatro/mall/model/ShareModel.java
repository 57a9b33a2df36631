package com.calsatro.mall.model;

import android.content.Context;

import com.calsatro.mall.net.BaseMallCallback;

/**
 * The group-buy ("pindou") news that the mall shares.
 */
public class ShareModel extends BaseModel {
    public ShareModel(Context context) {
        super(context);
    }

    public void getPindou(BaseMallCallback callback) {
        get("getPindou", "index", "pindou", null, null, callback);
    }
}
