package com.calsatro.mall.model;

import android.content.Context;

import com.calsatro.mall.net.BaseMallCallback;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Orders: buying, the lists by state, their detail, cancelling, receiving and group buys.
 */
public class OrderModel extends BaseModel {
    public OrderModel(Context context) {
        super(context);
    }

    /** Step one of buying: the goods, addresses and prices of what is to be bought. */
    public void getBuyInfo(Map<String, ?> params, BaseMallCallback callback) {
        post("getBuyInfo", "member_buy", "buy_step1", params, null, callback);
    }

    public void submitOrder(Map<String, ?> params, Object tag, BaseMallCallback callback) {
        post("submitOrder", "member_buy", "buy_step2", params, tag, callback);
    }

    public void getOrderList(Map<String, ?> params, Object tag, BaseMallCallback callback) {
        get("getOrderList", "member_order", "order_list", params, tag, callback);
    }

    public void getOrderDetail(int orderState, Map<String, ?> params, BaseMallCallback callback) {
        HashMap<String, String> map = params(params);
        map.put("order_state", String.valueOf(orderState));
        get("getOrderDetail", "member_order", "order_info", map, null, callback);
    }

    public void cancelOrder(String paySn, BaseMallCallback callback) {
        // The list finds the cancelled entry again by the pay number in the answer's tag.
        android.os.Bundle tag = new android.os.Bundle();
        tag.putString("pay_sn", paySn);
        post("cancelOrder", "member_order", "order_cancel", params("pay_sn", paySn), tag, callback);
    }

    public void receiveOrder(String orderId, BaseMallCallback callback) {
        post("receiveOrder", "member_order", "order_receive", params("order_id", orderId), null, callback);
    }

    /** The carrier, waybill number and tracking lines of an order that was sent. */
    public void getExpress(String orderId, BaseMallCallback callback) {
        get("getExpress", "member_order", "search_deliver", params("order_id", orderId), null, callback);
    }

    public void getOrderFightGroupList(Map<String, ?> params, Object tag, BaseMallCallback callback) {
        get("getOrderFightGroupList", "member_order", "assemble_list", params, tag, callback);
    }

    public void fightGroup(Map<String, ?> params, BaseMallCallback callback) {
        post("fightGroup", "member_buy", "assemble", params, null, callback);
    }

    public void confirmFightGroup(Map<String, ?> params, BaseMallCallback callback) {
        post("confirmFightGroup", "member_buy", "assemble_confirm", params, null, callback);
    }

    /** The detail answer as the detail screen binds it: the order under "orderDetail", and the answer's status. */
    public Map<String, Object> fromJson(int status, org.json.JSONObject json, Object truck) {
        Map<String, Object> map = new HashMap<>();
        map.put("status", status);
        if (json != null) {
            map.put("orderDetail", new Gson().fromJson(json.toString(), com.calsatro.mall.model.entity.OrderDetailEntity.class));
        }
        map.put("truck", truck);
        return map;
    }
}
