/*
 * Wraps the mall server's address endpoints. Each method passes its own name as the method tag and
 * goes through BaseModel: reads use get, and changes use post, which adds the token and client
 * fields to the form. fromJson turns a list answer into entities chosen by that method name.
 */
package com.calsatro.mall.model;

import android.content.Context;

import com.calsatro.mall.net.BaseMallCallback;
import com.google.gson.Gson;

import java.util.Map;

/**
 * The member's delivery addresses, the pick-up points and the areas to choose from.
 */
public class AddressModel extends BaseModel {
    public AddressModel(Context context) {
        super(context);
    }

    public void getAddressList(BaseMallCallback callback) {
        get("getAddressList", "member_address", "address_list", null, null, callback);
    }

    public void addArea(Map<String, ?> form, Object tag, BaseMallCallback callback) {
        post("addArea", "member_address", "address_add", form, tag, callback);
    }

    public void editArea(Map<String, ?> form, Object tag, BaseMallCallback callback) {
        post("editArea", "member_address", "address_edit", form, tag, callback);
    }

    public void deleteArea(String addressId, BaseMallCallback callback) {
        // Only the address id is sent, and the callback's tag names only deleteArea.
        post("deleteArea", "member_address", "address_del", params("address_id", addressId), null, callback);
    }

    public void getAreaList(String areaId, Object tag, BaseMallCallback callback) {
        get("getAreaList", "area", "area_list", params("area_id", areaId == null ? "" : areaId), tag, callback);
    }

    public void getAreaInfo(Map<String, ?> params, Object tag, BaseMallCallback callback) {
        get("getAreaInfo", "area", "area_info", params, tag, callback);
    }

    public void getAddressZitiList(Map<String, ?> params, Object tag, BaseMallCallback callback) {
        get("getAddressZitiList", "member_address", "ziti_list", params, tag, callback);
    }

    public void addZitiArea(Map<String, ?> params, Object tag, BaseMallCallback callback) {
        post("addZitiArea", "member_address", "ziti_add", params, tag, callback);
    }

    /** A list answer turned into the entities of the method that asked for it: places, or addresses. */
    public Object fromJson(String method, String json) {
        // Only getAreaList gives a List of LocationEntity. Any other method name, null included,
        // gives an AddressEntity array, so callers cast by the method they asked.
        if ("getAreaList".equals(method)) {
            return new Gson().fromJson(json, new com.google.gson.reflect.TypeToken<java.util.List<com.calsatro.mall.model.entity.LocationEntity>>() { }.getType());
        }
        return new Gson().fromJson(json, com.calsatro.mall.model.entity.AddressEntity[].class);
    }
}
