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

    public Object getAction() { return values.get("action"); }

    public void setAddress(Object value) { values.put("address", value); }

    public Object getAddress() { return values.get("address"); }

    public void setAppId(Object value) { values.put("appId", value); }

    public Object getAppId() { return values.get("appId"); }

    public void setCartIds(Object value) { values.put("cartIds", value); }

    public Object getCartIds() { return values.get("cartIds"); }

    public void setChannel(Object value) { values.put("channel", value); }

    public Object getChannel() { return values.get("channel"); }

    public void setChannelCode(Object value) { values.put("channelCode", value); }

    public Object getChannelCode() { return values.get("channelCode"); }

    public void setDeviceId(Object value) { values.put("deviceId", value); }

    public Object getDeviceId() { return values.get("deviceId"); }

    public void setDeviceModel(Object value) { values.put("deviceModel", value); }

    public Object getDeviceModel() { return values.get("deviceModel"); }

    public void setEventCode(Object value) { values.put("eventCode", value); }

    public Object getEventCode() { return values.get("eventCode"); }

    public void setEventId(Object value) { values.put("eventId", value); }

    public Object getEventId() { return values.get("eventId"); }

    public void setEventName(Object value) { values.put("eventName", value); }

    public Object getEventName() { return values.get("eventName"); }

    public void setExternalId(Object value) { values.put("externalId", value); }

    public String getExternalId() { return string("externalId"); }

    public void setGoodsAmount(Object value) { values.put("goodsAmount", value); }

    public Object getGoodsAmount() { return values.get("goodsAmount"); }

    public void setGoodsCommonId(Object value) { values.put("goodsCommonId", value); }

    public Object getGoodsCommonId() { return values.get("goodsCommonId"); }

    public void setGoodsCount(Object value) { values.put("goodsCount", value); }

    public Object getGoodsCount() { return values.get("goodsCount"); }

    public void setGoodsId(Object value) { values.put("goodsId", value); }

    public Object getGoodsId() { return values.get("goodsId"); }

    public void setGoodsIds(Object value) { values.put("goodsIds", value); }

    public Object getGoodsIds() { return values.get("goodsIds"); }

    public void setGoodsNames(Object value) { values.put("goodsNames", value); }

    public Object getGoodsNames() { return values.get("goodsNames"); }

    public void setGoodsNum(Object value) { values.put("goodsNum", value); }

    public Object getGoodsNum() { return values.get("goodsNum"); }

    public void setImei(Object value) { values.put("imei", value); }

    public Object getImei() { return values.get("imei"); }

    public void setImsi(Object value) { values.put("imsi", value); }

    public Object getImsi() { return values.get("imsi"); }

    public void setMemberId(Object value) { values.put("memberId", value); }

    public Object getMemberId() { return values.get("memberId"); }

    public void setMemberName(Object value) { values.put("memberName", value); }

    public Object getMemberName() { return values.get("memberName"); }

    public void setMemberPhone(Object value) { values.put("memberPhone", value); }

    public Object getMemberPhone() { return values.get("memberPhone"); }

    public void setNetworkType(Object value) { values.put("networkType", value); }

    public Object getNetworkType() { return values.get("networkType"); }

    public void setOperator(Object value) { values.put("operator", value); }

    public Object getOperator() { return values.get("operator"); }

    public void setOrderAmount(Object value) { values.put("orderAmount", value); }

    public Object getOrderAmount() { return values.get("orderAmount"); }

    public void setOrderId(Object value) { values.put("orderId", value); }

    public Object getOrderId() { return values.get("orderId"); }

    public void setOrderSn(Object value) { values.put("orderSn", value); }

    public Object getOrderSn() { return values.get("orderSn"); }

    public void setOrderTime(Object value) { values.put("orderTime", value); }

    public Object getOrderTime() { return values.get("orderTime"); }

    public void setPageName(Object value) { values.put("pageName", value); }

    public Object getPageName() { return values.get("pageName"); }

    public void setPayAmount(Object value) { values.put("payAmount", value); }

    public Object getPayAmount() { return values.get("payAmount"); }

    public void setPayTime(Object value) { values.put("payTime", value); }

    public Object getPayTime() { return values.get("payTime"); }

    public void setPhone(Object value) { values.put("phone", value); }

    public Object getPhone() { return values.get("phone"); }

    public void setPlatform(Object value) { values.put("platform", value); }

    public Object getPlatform() { return values.get("platform"); }

    public void setQuantity(Object value) { values.put("quantity", value); }

    public Object getQuantity() { return values.get("quantity"); }

    public void setRandomId(Object value) { values.put("randomId", value); }

    public Object getRandomId() { return values.get("randomId"); }

    public void setReceiverAddress(Object value) { values.put("receiverAddress", value); }

    public Object getReceiverAddress() { return values.get("receiverAddress"); }

    public void setReceiverName(Object value) { values.put("receiverName", value); }

    public Object getReceiverName() { return values.get("receiverName"); }

    public void setReceiverPhone(Object value) { values.put("receiverPhone", value); }

    public Object getReceiverPhone() { return values.get("receiverPhone"); }

    public void setSourceId(Object value) { values.put("sourceId", value); }

    public Object getSourceId() { return values.get("sourceId"); }

    public void setStoreId(Object value) { values.put("storeId", value); }

    public Object getStoreId() { return values.get("storeId"); }

    public void setStoreIds(Object value) { values.put("storeIds", value); }

    public Object getStoreIds() { return values.get("storeIds"); }

    public void setTime(Object value) { values.put("time", value); }

    public Object getTime() { return values.get("time"); }

    public void setTimestamp(Object value) { values.put("timestamp", value); }

    public Object getTimestamp() { return values.get("timestamp"); }

    public void setTotalPrice(Object value) { values.put("totalPrice", value); }

    public Object getTotalPrice() { return values.get("totalPrice"); }

    public void setUserId(Object value) { values.put("userId", value); }

    public String getUserId() { return string("userId"); }

    public void setUserName(Object value) { values.put("userName", value); }

    public Object getUserName() { return values.get("userName"); }

    public void setVar1(Object value) { values.put("var1", value); }

    public Object getVar1() { return values.get("var1"); }

    public void setVar2(Object value) { values.put("var2", value); }

    public Object getVar2() { return values.get("var2"); }

    public void setVar3(Object value) { values.put("var3", value); }

    public Object getVar3() { return values.get("var3"); }

    public void setVar4(Object value) { values.put("var4", value); }

    public Object getVar4() { return values.get("var4"); }

    public void setVar5(Object value) { values.put("var5", value); }

    public Object getVar5() { return values.get("var5"); }

    public void setVar6(Object value) { values.put("var6", value); }

    public Object getVar6() { return values.get("var6"); }

    public void setVar7(Object value) { values.put("var7", value); }

    public Object getVar7() { return values.get("var7"); }

    public void setVar8(Object value) { values.put("var8", value); }

    public Object getVar8() { return values.get("var8"); }

    public void setVar9(Object value) { values.put("var9", value); }

    public Object getVar9() { return values.get("var9"); }

    public void setVar10(Object value) { values.put("var10", value); }

    public Object getVar10() { return values.get("var10"); }

    public void setVar11(Object value) { values.put("var11", value); }

    public Object getVar11() { return values.get("var11"); }

    public void setVar12(Object value) { values.put("var12", value); }

    public Object getVar12() { return values.get("var12"); }

    public void setVar13(Object value) { values.put("var13", value); }

    public Object getVar13() { return values.get("var13"); }

    public void setVar14(Object value) { values.put("var14", value); }

    public Object getVar14() { return values.get("var14"); }

    public void setVar15(Object value) { values.put("var15", value); }

    public Object getVar15() { return values.get("var15"); }

    public void setVar16(Object value) { values.put("var16", value); }

    public Object getVar16() { return values.get("var16"); }

    public void setVar17(Object value) { values.put("var17", value); }

    public Object getVar17() { return values.get("var17"); }

    public void setVar18(Object value) { values.put("var18", value); }

    public Object getVar18() { return values.get("var18"); }

    public void setVar19(Object value) { values.put("var19", value); }

    public Object getVar19() { return values.get("var19"); }

    public void setDimension1(Object value) { values.put("dimension1", value); }

    public Object getDimension1() { return values.get("dimension1"); }

    public void setDimension2(Object value) { values.put("dimension2", value); }

    public Object getDimension2() { return values.get("dimension2"); }

    public void setDimension3(Object value) { values.put("dimension3", value); }

    public Object getDimension3() { return values.get("dimension3"); }

    public void setDimension4(Object value) { values.put("dimension4", value); }

    public Object getDimension4() { return values.get("dimension4"); }

    public void setDimension5(Object value) { values.put("dimension5", value); }

    public Object getDimension5() { return values.get("dimension5"); }

    public void setDimension6(Object value) { values.put("dimension6", value); }

    public Object getDimension6() { return values.get("dimension6"); }

    public void setDimension7(Object value) { values.put("dimension7", value); }

    public Object getDimension7() { return values.get("dimension7"); }

    public void setDimension8(Object value) { values.put("dimension8", value); }

    public Object getDimension8() { return values.get("dimension8"); }

    public void setDimension9(Object value) { values.put("dimension9", value); }

    public Object getDimension9() { return values.get("dimension9"); }

    public void setDimension10(Object value) { values.put("dimension10", value); }

    public Object getDimension10() { return values.get("dimension10"); }

    public void setDimension11(Object value) { values.put("dimension11", value); }

    public Object getDimension11() { return values.get("dimension11"); }

    public void setDimension12(Object value) { values.put("dimension12", value); }

    public Object getDimension12() { return values.get("dimension12"); }

    public void setDimension13(Object value) { values.put("dimension13", value); }

    public Object getDimension13() { return values.get("dimension13"); }

    public void setDimension14(Object value) { values.put("dimension14", value); }

    public Object getDimension14() { return values.get("dimension14"); }

    public void setDimension15(Object value) { values.put("dimension15", value); }

    public Object getDimension15() { return values.get("dimension15"); }

    public void setDimension16(Object value) { values.put("dimension16", value); }

    public Object getDimension16() { return values.get("dimension16"); }

    @Override
    public String toString() { return getClass().getSimpleName() + values; }
}
