/*
 * Lists the cart goods that can no longer be bought, as CartModel last saved them in shared
 * preferences, and sends no request. onCreate reads the saved list once, and initContent binds it
 * to a RecyclerView whose adapter builds a CartGoodsTimeOutViewHolder for each row from the cart
 * goods row layout. The list is a snapshot, so a later save by CartModel is not shown until the
 * screen is opened again.
 */
package com.calsatro.mall.controller.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.soquick.util.ActivityUtil;

import com.jimiws.push.R;
import com.calsatro.mall.model.CartModel;
import com.calsatro.mall.model.entity.CartEntity;
import com.calsatro.mall.view.viewholder.CartGoodsTimeOutViewHolder;

import java.util.List;

import org.json.JSONObject;

/**
 * The cart's goods that can no longer be bought, as the cart last kept them.
 */
public class GoodsTimeOutListActivity extends Base1Activity {
    private RecyclerView goodsListView;
    private List<CartEntity> goodsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityUtil.beforeCreate(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_time_out_list);
        // When nothing has been saved yet, this is a new empty list and the screen shows no rows.
        goodsList = new CartModel(this).getTimeOutGoodsList();
    }

    @Override
    protected void initContent() {
        setHeaderTitle("失效商品");
        goodsListView = findViewById(R.id.mRecyclerView);
        goodsListView.setLayoutManager(new LinearLayoutManager(context));
        goodsListView.setAdapter(new RecyclerView.Adapter<CartGoodsTimeOutViewHolder>() {
            @Override
            public CartGoodsTimeOutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Inflated against the parent with attachToRoot false, so the row gets the
                // parent's layout params while RecyclerView adds the row itself.
                return new CartGoodsTimeOutViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_cart_goods, parent, false), null);
            }

            @Override
            public void onBindViewHolder(CartGoodsTimeOutViewHolder holder, int position) {
                // Rows follow the saved order, and position indexes goodsList directly.
                holder.setData(goodsList.get(position));
            }

            @Override
            public int getItemCount() {
                return goodsList.size();
            }
        });
    }

    /**
     * This screen sends no requests, so there is nothing to handle.
     */
    @Override
    public void onResult(int status, Object data, JSONObject json, Object truck) {

    }
}
