/*
 * Reads the home page data through BaseModel: its sections, channels, a channel's special page,
 * the floating ad, recommended goods and the category tree. Each call passes its own name as the
 * method in the callback's tag. Only the sections, channel data and recommended goods calls also
 * let the caller add a tag of its own.
 */
package com.calsatro.mall.model;

import android.content.Context;

import com.calsatro.mall.net.BaseMallCallback;

import java.util.Map;

/**
 * The mall's home page: its sections, channels, floating ad and recommended goods.
 */
public class HomeModel extends BaseModel {
    public HomeModel(Context context) {
        super(context);
    }

    public void getHomeData(Object tag, BaseMallCallback callback) {
        get("getHomeData", "index", "index", null, tag, callback);
    }

    public void getChannelList(BaseMallCallback callback) {
        get("getChannelList", "index", "channel_list", null, null, callback);
    }

    public void getChannelData(Map<String, ?> params, Object tag, BaseMallCallback callback) {
        get("getChannelData", "index", "special", params, tag, callback);
    }

    public void getFloatData(BaseMallCallback callback) {
        get("getFloatData", "index", "float_adv", null, null, callback);
    }

    public void getRecommendGoodsList(Map<String, ?> params, Object tag, BaseMallCallback callback) {
        get("getRecommendGoodsList", "goods", "recommend_list", params, tag, callback);
    }

    /** The category tree of the left drawer. */
    public void getGoodsClassList(BaseMallCallback callback) {
        get("getGoodsClassList", "goods_class", "tree", null, null, callback);
    }
}
