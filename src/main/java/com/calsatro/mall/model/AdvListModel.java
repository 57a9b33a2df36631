/*
 * Fetches a page's banner list with the caller's params through a BaseModel read; the callback's
 * tag names only getBannerList.
 */
package com.calsatro.mall.model;

import android.content.Context;

import com.calsatro.mall.net.BaseMallCallback;

import java.util.Map;

/**
 * The banners of a page.
 */
public class AdvListModel extends BaseModel {
    public AdvListModel(Context context) {
        super(context);
    }

    public void getBannerList(Map<String, ?> params, BaseMallCallback callback) {
        get("getBannerList", "index", "adv_list", params, null, callback);
    }
}
