package com.calsatro.mall.model;

import android.content.Context;

import com.calsatro.mall.net.BaseMallCallback;

/**
 * Asks the mall server for the payment of an order, by Alipay, WeChat or UnionPay.
 */
public class PayModel extends BaseModel {
    public enum PayType { AliPay, WeiXinPay, UnionPay }

    public PayModel(Context context) {
        super(context);
    }

    public void pay(String paySn, PayType type, BaseMallCallback callback) {
        post("pay", "member_payment", "pay", params("pay_sn", paySn, "payment_code", type.name()), payTag(type), callback);
    }

    public void fightGroupPay(String paySn, PayType type, BaseMallCallback callback) {
        post("pay", "member_payment", "assemble_pay", params("pay_sn", paySn, "payment_code", type.name()), payTag(type), callback);
    }

    /** The pay screen reads the chosen way of paying back from the answer's tag. */
    private static android.os.Bundle payTag(PayType type) {
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("payType", type.name());
        return bundle;
    }
}
