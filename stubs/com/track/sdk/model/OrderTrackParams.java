// Stand-in for the analytics SDK's event parameters: it only keeps the values it is given.
package com.track.sdk.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class OrderTrackParams {
    public final Map<String, Object> values = new LinkedHashMap<>();

    public void setAction(Object value) { values.put("action", value); }
    public void setAddress(Object value) { values.put("address", value); }
    public void setAppId(Object value) { values.put("appId", value); }
    public void setCartIds(Object value) { values.put("cartIds", value); }
    public void setChannel(Object value) { values.put("channel", value); }
    public void setDeviceId(Object value) { values.put("deviceId", value); }
    public void setDeviceModel(Object value) { values.put("deviceModel", value); }
    public void setEventCode(Object value) { values.put("eventCode", value); }
    public void setEventId(Object value) { values.put("eventId", value); }
    public void setEventName(Object value) { values.put("eventName", value); }
    public void setExternalId(Object value) { values.put("externalId", value); }
    public void setGoodsAmount(Object value) { values.put("goodsAmount", value); }
    public void setGoodsCount(Object value) { values.put("goodsCount", value); }
    public void setGoodsId(Object value) { values.put("goodsId", value); }
    public void setGoodsIds(Object value) { values.put("goodsIds", value); }
    public void setGoodsNames(Object value) { values.put("goodsNames", value); }
    public void setGoodsNum(Object value) { values.put("goodsNum", value); }
    public void setImei(Object value) { values.put("imei", value); }
    public void setImsi(Object value) { values.put("imsi", value); }
    public void setMemberId(Object value) { values.put("memberId", value); }
    public void setMemberName(Object value) { values.put("memberName", value); }
    public void setMemberPhone(Object value) { values.put("memberPhone", value); }
    public void setNetworkType(Object value) { values.put("networkType", value); }
    public void setOperator(Object value) { values.put("operator", value); }
    public void setOrderAmount(Object value) { values.put("orderAmount", value); }
    public void setOrderId(Object value) { values.put("orderId", value); }
    public void setOrderSn(Object value) { values.put("orderSn", value); }
    public void setOrderTime(Object value) { values.put("orderTime", value); }
    public void setPageName(Object value) { values.put("pageName", value); }
    public void setPayAmount(Object value) { values.put("payAmount", value); }
    public void setPayTime(Object value) { values.put("payTime", value); }
    public void setPhone(Object value) { values.put("phone", value); }
    public void setPlatform(Object value) { values.put("platform", value); }
    public void setQuantity(Object value) { values.put("quantity", value); }
    public void setReceiverAddress(Object value) { values.put("receiverAddress", value); }
    public void setReceiverName(Object value) { values.put("receiverName", value); }
    public void setReceiverPhone(Object value) { values.put("receiverPhone", value); }
    public void setSourceId(Object value) { values.put("sourceId", value); }
    public void setStoreId(Object value) { values.put("storeId", value); }
    public void setStoreIds(Object value) { values.put("storeIds", value); }
    public void setTime(Object value) { values.put("time", value); }
    public void setTimestamp(Object value) { values.put("timestamp", value); }
    public void setTotalPrice(Object value) { values.put("totalPrice", value); }
    public void setUserId(Object value) { values.put("userId", value); }
    public void setUserName(Object value) { values.put("userName", value); }
    public void setVar1(Object value) { values.put("var1", value); }
    public void setVar2(Object value) { values.put("var2", value); }
    public void setVar3(Object value) { values.put("var3", value); }
    public void setVar4(Object value) { values.put("var4", value); }
    public void setVar5(Object value) { values.put("var5", value); }
    public void setVar6(Object value) { values.put("var6", value); }
    public void setVar7(Object value) { values.put("var7", value); }
    public void setVar8(Object value) { values.put("var8", value); }
    public void setVar9(Object value) { values.put("var9", value); }
    public void setVar10(Object value) { values.put("var10", value); }
    public void setVar11(Object value) { values.put("var11", value); }
    public void setVar12(Object value) { values.put("var12", value); }
    public void setVar13(Object value) { values.put("var13", value); }
    public void setVar14(Object value) { values.put("var14", value); }
    public void setVar15(Object value) { values.put("var15", value); }
    public void setVar16(Object value) { values.put("var16", value); }
    public void setVar17(Object value) { values.put("var17", value); }
    public void setVar18(Object value) { values.put("var18", value); }
    public void setVar19(Object value) { values.put("var19", value); }
    public void setDimension1(Object value) { values.put("dimension1", value); }
    public void setDimension2(Object value) { values.put("dimension2", value); }
    public void setDimension3(Object value) { values.put("dimension3", value); }
    public void setDimension4(Object value) { values.put("dimension4", value); }
    public void setDimension5(Object value) { values.put("dimension5", value); }
    public void setDimension6(Object value) { values.put("dimension6", value); }
    public void setDimension7(Object value) { values.put("dimension7", value); }
    public void setDimension8(Object value) { values.put("dimension8", value); }
    public void setDimension9(Object value) { values.put("dimension9", value); }
    public void setDimension10(Object value) { values.put("dimension10", value); }
    public void setDimension11(Object value) { values.put("dimension11", value); }
    public void setDimension12(Object value) { values.put("dimension12", value); }
    public void setDimension13(Object value) { values.put("dimension13", value); }
    public void setDimension14(Object value) { values.put("dimension14", value); }
    public void setDimension15(Object value) { values.put("dimension15", value); }
    public void setDimension16(Object value) { values.put("dimension16", value); }

    public String getExternalId() { Object v = values.get("externalId"); return v == null ? null : v.toString(); }
    public String getUserId() { Object v = values.get("userId"); return v == null ? null : v.toString(); }

    @Override
    public String toString() { return getClass().getSimpleName() + values; }
}
