/*
 * Lists the cart entries passed in under the "carts" serializable extra, through an
 * OrderGoodsAdapter shown in a ListView.
 */
package com.calsatro.mall.controller.activity;

import android.os.Bundle;
import android.widget.ListView;

import cn.soquick.util.ActivityUtil;

import com.jimiws.push.R;
import com.calsatro.mall.model.entity.CartEntity;
import com.calsatro.mall.view.adapter.OrderGoodsAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

public class OrderGoodsListActivity extends Base1Activity {
    private ListView goodsListView;
    private OrderGoodsAdapter goodsAdapter;
    private ArrayList<CartEntity> carts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityUtil.beforeCreate(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_goods_list);
        // The unchecked cast expects an ArrayList of CartEntity; if the extra is missing, carts is
        // null when it reaches the adapter.
        carts = (ArrayList<CartEntity>) getIntent().getSerializableExtra("carts");
    }

    @Override
    protected void initContent() {
        setHeaderTitle("商品清单");
        goodsListView = findViewById(R.id.mGoodsListView);
        goodsAdapter = new OrderGoodsAdapter(context, carts);
        goodsListView.setAdapter(goodsAdapter);
        goodsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResult(int status, Object data, JSONObject json, Object truck) {

    }
}
