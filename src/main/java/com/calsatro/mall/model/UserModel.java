/*
 * Fetches the member behind the given token, which is sent as the key parameter of a BaseModel
 * read.
 */
package com.calsatro.mall.model;

import android.content.Context;

import com.calsatro.mall.net.BaseMallCallback;

/**
 * The member behind a login token.
 */
public class UserModel extends BaseModel {
    public UserModel(Context context) {
        super(context);
    }

    public void getMemberInfo(String token, BaseMallCallback callback) {
        get("getMemberInfo", "member_index", "index", params("key", token), null, callback);
    }
}
