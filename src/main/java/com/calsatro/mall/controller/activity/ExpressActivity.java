/*
 * Shows an order's delivery tracking. onCreate keeps the order id from the launching intent, and
 * initContent fills the order and payment times straight from intent extras, binds an empty list
 * to the ListView and calls OrderModel.getExpress with this screen as the callback. onResult then
 * fills the carrier, the waybill number and the tracking lines from the answer. The line list is
 * one ArrayList held by the adapter, so onResult must change it in place and then notify the
 * adapter.
 */
package com.calsatro.mall.controller.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.soquick.util.ActivityUtil;

import com.jimiws.push.R;
import com.calsatro.mall.model.OrderModel;
import com.melmebex.taobaoer.utils.ViewUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An order's delivery: its carrier and waybill number, when it was ordered and paid, and the
 * carrier's tracking lines, newest first.
 */
public class ExpressActivity extends Base1Activity {
    private String orderId;
    private TextView expressNameText;
    private TextView shippingCodeText;
    /**
     * Final and handed to the ArrayAdapter in initContent; putting a new list here instead of
     * clearing this one would leave the adapter showing the old list.
     */
    private final ArrayList<String> deliverLines = new ArrayList<>();
    private ArrayAdapter<String> deliverAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityUtil.beforeCreate(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express);
        // A missing extra leaves this null, and BaseModel.params then sends an empty order_id.
        orderId = getIntent().getStringExtra("order_id");
    }

    @Override
    protected void initContent() {
        setHeaderTitle("查看物流");
        expressNameText = findViewById(R.id.mTvExpressName);
        shippingCodeText = findViewById(R.id.mTvShippingCode);
        ((TextView) findViewById(R.id.mTvAddTime)).setText("下单时间：" + getIntent().getStringExtra("add_time"));
        ((TextView) findViewById(R.id.mTvPaymentTime)).setText("付款时间：" + getIntent().getStringExtra("payment_time"));
        deliverAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, deliverLines);
        ((ListView) findViewById(R.id.mListView)).setAdapter(deliverAdapter);
        // onResult closes the dialog on every answer, whether or not it succeeded.
        loadingDialog.show();
        new OrderModel(context).getExpress(orderId, this);
    }

    @Override
    public void onResult(int status, Object data, JSONObject json, Object truck) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        // A status other than 1, or an answer with no JSON body, shows data as a toast (empty text
        // when data is null) and leaves the fields as they were.
        if (status != 1 || json == null) {
            ViewUtils.Companion.toast(context, data == null ? "" : data.toString());
            return;
        }
        expressNameText.setText("物流公司：" + json.optString("express_name"));
        shippingCodeText.setText("运单编号：" + json.optString("shipping_code"));
        deliverLines.clear();
        JSONArray lines = json.optJSONArray("deliver_info");
        // A missing or non-array deliver_info gives null, so the list ends up empty; each entry is
        // read as a string and kept in the server's order.
        for (int i = 0; lines != null && i < lines.length(); i++) {
            deliverLines.add(lines.optString(i));
        }
        deliverAdapter.notifyDataSetChanged();
    }
}
