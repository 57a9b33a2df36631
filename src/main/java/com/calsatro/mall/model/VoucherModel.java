/*
 * Through BaseModel, reads the home page's coupon pop-up and the member's coupon list, and claims
 * a coupon by form post.
 */
package com.calsatro.mall.model;

import android.content.Context;

import com.calsatro.mall.net.BaseMallCallback;

import java.util.Map;

/**
 * The member's coupons and the coupon pop-up of the home page.
 */
public class VoucherModel extends BaseModel {
    public VoucherModel(Context context) {
        super(context);
    }

    public void getCouponPopup(Map<String, ?> params, Object tag, BaseMallCallback callback) {
        get("getCouponPopup", "index", "coupon_popup", params, tag, callback);
    }

    public void getMemeberVoucherList(Map<String, ?> params, Object tag, BaseMallCallback callback) {
        get("getMemeberVoucherList", "member_voucher", "voucher_list", params, tag, callback);
    }

    public void obtainVoucher(String voucherId, BaseMallCallback callback) {
        // The voucher id goes under the tid field, and post adds the saved login token and the
        // client field.
        post("obtainVoucher", "member_voucher", "voucher_obtain", params("tid", voucherId), null, callback);
    }
}
