// Stand-in for the analytics SDK's event parameters: it only keeps the values it is given.
package com.track.sdk.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class OrderTrackParams {
    public final Map<String, Object> values = new LinkedHashMap<>();

    private String string(String key) {
        Object v = values.get(key);
        return v == null ? null : v.toString();
    }

    public void setAction(Object value) { values.put("action", value); }

    public String getAction() { return string("action"); }

    public void setAddress(Object value) { values.put("address", value); }

    public String getAddress() { return string("address"); }

    public void setAppId(Object value) { values.put("appId", value); }

    public String getAppId() { return string("appId"); }

    public void setCartIds(Object value) { values.put("cartIds", value); }

    public String getCartIds() { return string("cartIds"); }

    public void setChannel(Object value) { values.put("channel", value); }

    public String getChannel() { return string("channel"); }

    public void setChannelCode(Object value) { values.put("channelCode", value); }

    public String getChannelCode() { return string("channelCode"); }

    public void setDeviceId(Object value) { values.put("deviceId", value); }

    public String getDeviceId() { return string("deviceId"); }

    public void setDeviceModel(Object value) { values.put("deviceModel", value); }

    public String getDeviceModel() { return string("deviceModel"); }

    public void setEventCode(Object value) { values.put("eventCode", value); }

    public String getEventCode() { return string("eventCode"); }

    public void setEventId(Object value) { values.put("eventId", value); }

    public String getEventId() { return string("eventId"); }

    public void setEventName(Object value) { values.put("eventName", value); }

    public String getEventName() { return string("eventName"); }

    public void setExternalId(Object value) { values.put("externalId", value); }

    public String getExternalId() { return string("externalId"); }

    public void setGoodsAmount(Object value) { values.put("goodsAmount", value); }

    public String getGoodsAmount() { return string("goodsAmount"); }

    public void setGoodsCommonId(Object value) { values.put("goodsCommonId", value); }

    public String getGoodsCommonId() { return string("goodsCommonId"); }

    public void setGoodsCount(Object value) { values.put("goodsCount", value); }

    public String getGoodsCount() { return string("goodsCount"); }

    public void setGoodsId(Object value) { values.put("goodsId", value); }

    public String getGoodsId() { return string("goodsId"); }

    public void setGoodsIds(Object value) { values.put("goodsIds", value); }

    public String getGoodsIds() { return string("goodsIds"); }

    public void setGoodsNames(Object value) { values.put("goodsNames", value); }

    public String getGoodsNames() { return string("goodsNames"); }

    public void setGoodsNum(Object value) { values.put("goodsNum", value); }

    public String getGoodsNum() { return string("goodsNum"); }

    public void setImei(Object value) { values.put("imei", value); }

    public String getImei() { return string("imei"); }

    public void setImsi(Object value) { values.put("imsi", value); }

    public String getImsi() { return string("imsi"); }

    public void setMemberId(Object value) { values.put("memberId", value); }

    public String getMemberId() { return string("memberId"); }

    public void setMemberName(Object value) { values.put("memberName", value); }

    public String getMemberName() { return string("memberName"); }

    public void setMemberPhone(Object value) { values.put("memberPhone", value); }

    public String getMemberPhone() { return string("memberPhone"); }

    public void setNetworkType(Object value) { values.put("networkType", value); }

    public String getNetworkType() { return string("networkType"); }

    public void setOperator(Object value) { values.put("operator", value); }

    public String getOperator() { return string("operator"); }

    public void setOrderAmount(Object value) { values.put("orderAmount", value); }

    public String getOrderAmount() { return string("orderAmount"); }

    public void setOrderId(Object value) { values.put("orderId", value); }

    public String getOrderId() { return string("orderId"); }

    public void setOrderSn(Object value) { values.put("orderSn", value); }

    public String getOrderSn() { return string("orderSn"); }

    public void setOrderTime(Object value) { values.put("orderTime", value); }

    public String getOrderTime() { return string("orderTime"); }

    public void setPageName(Object value) { values.put("pageName", value); }

    public String getPageName() { return string("pageName"); }

    public void setPayAmount(Object value) { values.put("payAmount", value); }

    public String getPayAmount() { return string("payAmount"); }

    public void setPayTime(Object value) { values.put("payTime", value); }

    public String getPayTime() { return string("payTime"); }

    public void setPhone(Object value) { values.put("phone", value); }

    public String getPhone() { return string("phone"); }

    public void setPlatform(Object value) { values.put("platform", value); }

    public String getPlatform() { return string("platform"); }

    public void setQuantity(Object value) { values.put("quantity", value); }

    public String getQuantity() { return string("quantity"); }

    public void setRandomId(Object value) { values.put("randomId", value); }

    public String getRandomId() { return string("randomId"); }

    public void setReceiverAddress(Object value) { values.put("receiverAddress", value); }

    public String getReceiverAddress() { return string("receiverAddress"); }

    public void setReceiverName(Object value) { values.put("receiverName", value); }

    public String getReceiverName() { return string("receiverName"); }

    public void setReceiverPhone(Object value) { values.put("receiverPhone", value); }

    public String getReceiverPhone() { return string("receiverPhone"); }

    public void setSourceId(Object value) { values.put("sourceId", value); }

    public String getSourceId() { return string("sourceId"); }

    public void setStoreId(Object value) { values.put("storeId", value); }

    public String getStoreId() { return string("storeId"); }

    public void setStoreIds(Object value) { values.put("storeIds", value); }

    public String getStoreIds() { return string("storeIds"); }

    public void setTime(Object value) { values.put("time", value); }

    public String getTime() { return string("time"); }

    public void setTimestamp(Object value) { values.put("timestamp", value); }

    public String getTimestamp() { return string("timestamp"); }

    public void setTotalPrice(Object value) { values.put("totalPrice", value); }

    public String getTotalPrice() { return string("totalPrice"); }

    public void setUserId(Object value) { values.put("userId", value); }

    public String getUserId() { return string("userId"); }

    public void setUserName(Object value) { values.put("userName", value); }

    public String getUserName() { return string("userName"); }

    public void setVar1(Object value) { values.put("var1", value); }

    public String getVar1() { return string("var1"); }

    public void setVar2(Object value) { values.put("var2", value); }

    public String getVar2() { return string("var2"); }

    public void setVar3(Object value) { values.put("var3", value); }

    public String getVar3() { return string("var3"); }

    public void setVar4(Object value) { values.put("var4", value); }

    public String getVar4() { return string("var4"); }

    public void setVar5(Object value) { values.put("var5", value); }

    public String getVar5() { return string("var5"); }

    public void setVar6(Object value) { values.put("var6", value); }

    public String getVar6() { return string("var6"); }

    public void setVar7(Object value) { values.put("var7", value); }

    public String getVar7() { return string("var7"); }

    public void setVar8(Object value) { values.put("var8", value); }

    public String getVar8() { return string("var8"); }

    public void setVar9(Object value) { values.put("var9", value); }

    public String getVar9() { return string("var9"); }

    public void setVar10(Object value) { values.put("var10", value); }

    public String getVar10() { return string("var10"); }

    public void setVar11(Object value) { values.put("var11", value); }

    public String getVar11() { return string("var11"); }

    public void setVar12(Object value) { values.put("var12", value); }

    public String getVar12() { return string("var12"); }

    public void setVar13(Object value) { values.put("var13", value); }

    public String getVar13() { return string("var13"); }

    public void setVar14(Object value) { values.put("var14", value); }

    public String getVar14() { return string("var14"); }

    public void setVar15(Object value) { values.put("var15", value); }

    public String getVar15() { return string("var15"); }

    public void setVar16(Object value) { values.put("var16", value); }

    public String getVar16() { return string("var16"); }

    public void setVar17(Object value) { values.put("var17", value); }

    public String getVar17() { return string("var17"); }

    public void setVar18(Object value) { values.put("var18", value); }

    public String getVar18() { return string("var18"); }

    public void setVar19(Object value) { values.put("var19", value); }

    public String getVar19() { return string("var19"); }

    public void setDimension1(Object value) { values.put("dimension1", value); }

    public String getDimension1() { return string("dimension1"); }

    public void setDimension2(Object value) { values.put("dimension2", value); }

    public String getDimension2() { return string("dimension2"); }

    public void setDimension3(Object value) { values.put("dimension3", value); }

    public String getDimension3() { return string("dimension3"); }

    public void setDimension4(Object value) { values.put("dimension4", value); }

    public String getDimension4() { return string("dimension4"); }

    public void setDimension5(Object value) { values.put("dimension5", value); }

    public String getDimension5() { return string("dimension5"); }

    public void setDimension6(Object value) { values.put("dimension6", value); }

    public String getDimension6() { return string("dimension6"); }

    public void setDimension7(Object value) { values.put("dimension7", value); }

    public String getDimension7() { return string("dimension7"); }

    public void setDimension8(Object value) { values.put("dimension8", value); }

    public String getDimension8() { return string("dimension8"); }

    public void setDimension9(Object value) { values.put("dimension9", value); }

    public String getDimension9() { return string("dimension9"); }

    public void setDimension10(Object value) { values.put("dimension10", value); }

    public String getDimension10() { return string("dimension10"); }

    public void setDimension11(Object value) { values.put("dimension11", value); }

    public String getDimension11() { return string("dimension11"); }

    public void setDimension12(Object value) { values.put("dimension12", value); }

    public String getDimension12() { return string("dimension12"); }

    public void setDimension13(Object value) { values.put("dimension13", value); }

    public String getDimension13() { return string("dimension13"); }

    public void setDimension14(Object value) { values.put("dimension14", value); }

    public String getDimension14() { return string("dimension14"); }

    public void setDimension15(Object value) { values.put("dimension15", value); }

    public String getDimension15() { return string("dimension15"); }

    public void setDimension16(Object value) { values.put("dimension16", value); }

    public String getDimension16() { return string("dimension16"); }

    @Override
    public String toString() { return getClass().getSimpleName() + values; }
}
