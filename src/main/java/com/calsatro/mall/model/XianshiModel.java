/*
 * Reads limited-time sale goods and the seckill list through BaseModel, both under act "xianshi"
 * with the caller's params and tag. The callback tells the two apart by the method name in its
 * tag.
 */
package com.calsatro.mall.model;

import android.content.Context;

import com.calsatro.mall.net.BaseMallCallback;

import java.util.Map;

/**
 * Limited-time sales and seckill lists.
 */
public class XianshiModel extends BaseModel {
    public XianshiModel(Context context) {
        super(context);
    }

    public void getXianshiList(Map<String, ?> params, Object tag, BaseMallCallback callback) {
        get("getXianshiList", "xianshi", "goods_list", params, tag, callback);
    }

    public void getSpeckillList(Map<String, ?> params, Object tag, BaseMallCallback callback) {
        get("getSpeckillList", "xianshi", "seckill_list", params, tag, callback);
    }
}
