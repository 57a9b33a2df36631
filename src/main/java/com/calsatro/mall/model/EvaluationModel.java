/*
 * Reads and submits evaluations through BaseModel. A goods evaluation with photos goes as an
 * upload with file parts, a store evaluation goes as a form post with the login token, and both
 * reads go through get.
 */
package com.calsatro.mall.model;

import android.content.Context;

import com.calsatro.mall.net.BaseMallCallback;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

/**
 * Evaluations of goods and stores.
 */
public class EvaluationModel extends BaseModel {
    public EvaluationModel(Context context) {
        super(context);
    }

    public void getGoodsEvaluationList(Map<String, ?> params, Object tag, BaseMallCallback callback) {
        get("getGoodsEvaluationList", "goods", "goods_evaluate", params, tag, callback);
    }

    public void getEvaluationDetail(String orderId, BaseMallCallback callback) {
        get("getEvaluationDetail", "member_evaluate", "index", params("order_id", orderId), null, callback);
    }

    public void submitGoodsEvaluation(Map<String, ?> params, List<MultipartBody.Part> parts, Object tag,
                                      BaseMallCallback callback) {
        // Unlike post, upload adds no token or client field itself, so any such field has to be in
        // params already.
        upload("submitGoodsEvaluation", "member_evaluate", "save", params, parts, tag, callback);
    }

    public void submitStoreEvaluation(Map<String, ?> params, BaseMallCallback callback) {
        post("submitStoreEvaluation", "member_evaluate", "save_store", params, null, callback);
    }
}
