/*
 * Sends goods requests through BaseModel. Lists, detail, parameters and group buys are reads,
 * collecting and view counts are form posts, and a picture search uploads images as file parts.
 * The second setStatisticsNum overload adapts the mall callback to a RequestCallback, so its
 * callers get success or failure without reading the status code.
 */
package com.calsatro.mall.model;

import android.content.Context;

import com.calsatro.mall.net.BaseMallCallback;
import com.calsatro.mall.net.RequestCallback;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

/**
 * Mall goods: lists, details, group buys, collections and view counts.
 */
public class GoodsModel extends BaseModel {
    public GoodsModel(Context context) {
        super(context);
    }

    public void getGoodsList(Map<String, ?> params, Object tag, BaseMallCallback callback) {
        get("getGoodsList", "goods", "goods_list", params, tag, callback);
    }

    public void getSearchPictrueGoodsList(Map<String, ?> params, List<MultipartBody.Part> images, Object tag,
                                          BaseMallCallback callback) {
        // The images go as multipart parts beside the string params; upload adds no token or
        // client field, unlike post.
        upload("getSearchPictrueGoodsList", "goods", "search_picture", params, images, tag, callback);
    }

    public void getGoodsDetail(String goodsId, String promotionType, BaseMallCallback callback) {
        get("getGoodsDetail", "goods", "goods_detail", params("goods_id", goodsId, "promotion_type", promotionType), null, callback);
    }

    public void getGoodsDetailOthers(String goodsId, BaseMallCallback callback) {
        get("getGoodsDetailOthers", "goods", "goods_detail_others", params("goods_id", goodsId), null, callback);
    }

    public void getGoodsParamsList(String goodsId, BaseMallCallback callback) {
        get("getGoodsParamsList", "goods", "goods_params", params("goods_id", goodsId), null, callback);
    }

    public void getAssembleList(Map<String, ?> params, Object tag, BaseMallCallback callback) {
        get("getAssembleList", "goods", "assemble_list", params, tag, callback);
    }

    public void getAssembleInfo(Map<String, ?> params, Object tag, BaseMallCallback callback) {
        get("getAssembleInfo", "goods", "assemble_info", params, tag, callback);
    }

    public void collect(String goodsId, BaseMallCallback callback) {
        post("collect", "member_favorites", "favorites_add", params("goods_id", goodsId), null, callback);
    }

    public void deleteCollect(String goodsId, Object tag, BaseMallCallback callback) {
        // The value passed as goodsId is sent under fav_id, so callers pass the favourite's id
        // here.
        post("deleteCollect", "member_favorites", "favorites_del", params("fav_id", goodsId), tag, callback);
    }

    public void getCollectList(Map<String, ?> params, Object tag, BaseMallCallback callback) {
        get("getCollectList", "member_favorites", "favorites_list", params, tag, callback);
    }

    public void setStatisticsNum(Map<String, ?> params, BaseMallCallback callback) {
        post("setStatisticsNum", "goods", "statistics", params, null, callback);
    }

    /** A view count report whose caller only hears whether it went through. */
    public void setStatisticsNum(Map<String, ?> params, final RequestCallback callback) {
        // The inner callback ignores the tag, which carries only the method name setStatisticsNum.
        setStatisticsNum(params, new BaseMallCallback() {
            @Override
            public void onResult(int code, Object msg, org.json.JSONObject data, Object tag) {
                // Status 1 is success, and the JSON body goes on as text, or null when there is
                // none. Any other status passes msg through String.valueOf, so a null msg arrives
                // as the text "null".
                if (code == 1) {
                    callback.onSuccess(data == null ? null : data.toString());
                } else {
                    callback.onFailure(String.valueOf(msg));
                }
            }
        });
    }
}
