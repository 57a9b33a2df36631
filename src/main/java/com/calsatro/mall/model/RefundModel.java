/*
 * Sends refund requests through BaseModel. The reason list and a refund's detail are reads, and
 * the application is an upload so that photos can go as file parts.
 */
package com.calsatro.mall.model;

import android.content.Context;

import com.calsatro.mall.net.BaseMallCallback;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

/**
 * Refunds: their reasons, the application and its detail.
 */
public class RefundModel extends BaseModel {
    public RefundModel(Context context) {
        super(context);
    }

    public void getRefundReason(BaseMallCallback callback) {
        get("getRefundReason", "member_refund", "refund_reason", null, null, callback);
    }

    public void refundOrder(Map<String, ?> params, List<MultipartBody.Part> parts, BaseMallCallback callback) {
        // Sent with no caller tag, so the callback's tag names only refundOrder; upload itself
        // adds no token or client field.
        upload("refundOrder", "member_refund", "refund_post", params, parts, null, callback);
    }

    public void getRefundDetail(String refundId, BaseMallCallback callback) {
        get("getRefundDetail", "member_refund", "get_refund_info", params("refund_id", refundId), null, callback);
    }
}
