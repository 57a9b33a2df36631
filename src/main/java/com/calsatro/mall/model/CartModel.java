/*
 * Sends the member's cart requests through BaseModel, with reads by get and changes by post with
 * the login token. It also keeps a local copy of the goods that can no longer be bought, as JSON
 * in shared preferences. saveTimeOutGoodsList and getTimeOutGoodsList share the
 * "cart_time_out_goods" key, so the list screen sees only what was last saved.
 */
package com.calsatro.mall.model;

import android.content.Context;

import com.calsatro.mall.model.entity.CartEntity;
import com.calsatro.mall.net.BaseMallCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melmebex.taobaoer.utils.SharePrenerceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The member's cart.
 */
public class CartModel extends BaseModel {
    public CartModel(Context context) {
        super(context);
    }

    public void getCartList(Object tag, BaseMallCallback callback) {
        get("getCartList", "member_cart", "cart_list", null, tag, callback);
    }

    public void addCart(String goodsId, String quantity, BaseMallCallback callback) {
        // Both values go as strings; the int overload below turns 3 into "3" and calls this one.
        post("addCart", "member_cart", "cart_add", params("goods_id", goodsId, "quantity", quantity), null, callback);
    }

    public void addCart(String goodsId, int quantity, BaseMallCallback callback) {
        addCart(goodsId, String.valueOf(quantity), callback);
    }

    public void updateCart(String cartId, String quantity, Object tag, BaseMallCallback callback) {
        post("updateCart", "member_cart", "cart_edit_quantity", params("cart_id", cartId, "quantity", quantity), tag, callback);
    }

    public void updateCart(String cartId, int quantity, Object tag, BaseMallCallback callback) {
        updateCart(cartId, String.valueOf(quantity), tag, callback);
    }

    public void deleteCart(String cartIds, Object tag, BaseMallCallback callback) {
        // cartIds goes as given in one cart_id field, so a caller deleting several carts passes
        // them already joined.
        post("deleteCart", "member_cart", "cart_del", params("cart_id", cartIds), tag, callback);
    }

    /** Removes the goods that can no longer be bought. */
    public void clearCart(Object tag, BaseMallCallback callback) {
        post("clearCart", "member_cart", "cart_clear", null, tag, callback);
    }

    /** Keeps the goods that can no longer be bought, for the list of them. */
    public void saveTimeOutGoodsList(List<CartEntity> list) {
        // Overwrites the whole saved list each time, so saving an empty list stores "[]".
        SharePrenerceUtil.INSTANCE.saveStrData(context, "cart_time_out_goods", new Gson().toJson(list));
    }

    public List<CartEntity> getTimeOutGoodsList() {
        String json = SharePrenerceUtil.INSTANCE.getStrData(context, "cart_time_out_goods");
        // An empty saved string means nothing was kept, so a new empty list is returned instead of
        // asking Gson.
        if (json.isEmpty()) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(json, new TypeToken<List<CartEntity>>() { }.getType());
    }
}
