/*
 * Shows one order's details and offers the actions that fit its current state. initContent reads
 * the state, payment serial and order id from the launching intent, wires the views and a
 * cancel-confirmation dialog, and asks OrderModel for the detail. Replies come back to onResult,
 * which tells them apart by the "method" string in the Bundle passed as truck. Detail replies go
 * to bindOrderDetail, which stores orderDetail, refreshes orderState and paySn, and decides which
 * buttons show and which OrderAction each carries. OrderButtonListener then dispatches clicks by
 * view id and action. Results of cancelling or confirming receipt go back to the caller as an
 * intent built from the original extras.
 */
package com.calsatro.mall.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.soquick.util.ActivityUtil;
import cn.soquick.util.StringHelper;
import cn.soquick.view.dialog.LoadingDialogHolder;

import com.jimiws.push.R;
import com.track.sdk.AnalyticsManager;
import com.track.sdk.model.OrderTrackParams;
import com.calsatro.mall.model.OrderModel;
import com.calsatro.mall.model.entity.AddressEntity;
import com.calsatro.mall.model.entity.CartEntity;
import com.calsatro.mall.model.entity.GoodsEntity;
import com.calsatro.mall.model.entity.OrderDetailEntity;
import com.calsatro.mall.tracking.LogUtil;
import com.calsatro.mall.util.ChannelUtil;
import com.calsatro.mall.util.ImageUtils;
import com.calsatro.mall.view.adapter.GoodsDetailAdapter;
import com.calsatro.mall.view.weidget.FullListView;
import com.melmebex.taobaoer.utils.SharePrenerceUtil;
import com.melmebex.taobaoer.utils.TrackEventUtil;
import com.melmebex.taobaoer.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 订单详情页，根据订单状态不同，作相应修改
 */
public class OrderDetailActivity extends Base1Activity {
    private TextView consigneeNameView, phoneView, addressView, amountView,
            orderSnView, paymentNameView, messageView, refundView;
    private FullListView goodsListView;
    private OrderModel orderModel;
    private GoodsDetailAdapter goodsAdapter;
    private ArrayList<GoodsEntity> goodsList = new ArrayList<>();
    /**
     * Starts from the "order_state" extra and is replaced by the server's value on each bind. The
     * value 10 switches lookups and cancelling to the payment serial.
     */
    private int orderState;
    /**
     * Taken from the "pay_sn" extra, then overwritten by the loaded detail, so cancel and pay use
     * the server's serial.
     */
    private String paySn;
    private LoadingDialogHolder cancelDialog;
    private String orderId;
    private View actionLayout;
    private Button primaryButton;
    private Button secondaryButton;
    /**
     * Intent action string for the result intents sent back on cancel and receive; it comes from
     * the "action" extra.
     */
    private String action;
    /**
     * Null until the first successful bind; the click paths and result intents read it.
     */
    private OrderDetailEntity orderDetail;
    private String statusText;

    /**
     * Request code for the evaluation screen, matched in onActivityResult.
     */
    private static final int REQUEST_EVALUATE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityUtil.beforeCreate(this);
        super.onCreate(savedInstanceState);
        // initContent looks up its views in this layout.
        setContentView(R.layout.activity_order_detail);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the evaluation screen returns OK, the caller's result is marked evaluated ("1") for
        // this order id. The activity stays open, so the result reaches the caller only when the
        // user leaves.
        if(requestCode == REQUEST_EVALUATE && resultCode == RESULT_OK){
                Intent intent = new Intent();
                intent.putExtra("evaluation_state", "1");
                intent.putExtra("order_id", orderDetail.getOrder_id());
                setResult(RESULT_OK, intent);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads on return from another screen (pay, express, evaluation, refund), so the buttons
        // and status match the server again.
        loadOrderDetail();
    }

    @Override
    protected void initContent() {
        setHeaderTitle("订单详情");
        Intent intent = getIntent();
        String orderStateString = intent.getStringExtra("order_state");
        // The extra is optional: if it is missing or empty, orderState stays 0. A non-numeric
        // value makes parseInt throw NumberFormatException.
        if (!StringHelper.isEmpty(orderStateString)) {
            orderState = Integer.parseInt(orderStateString);
        }
        paySn = intent.getStringExtra("pay_sn");
        orderId = intent.getStringExtra("order_id");
        action = getIntent().getStringExtra("action");
        consigneeNameView = findViewById(R.id.mTvConsigneeName);
        phoneView = findViewById(R.id.mTvPhone);
        addressView = findViewById(R.id.mTvAddress);
        refundView = findViewById(R.id.mTvRefund);
        amountView = findViewById(R.id.mTvAmount);
        goodsListView = findViewById(R.id.mGoodsListView);
        messageView = findViewById(R.id.mTvMessage);
        orderSnView = findViewById(R.id.mTvOrderSn);
        paymentNameView = findViewById(R.id.mTvPaymentName);
        actionLayout = findViewById(R.id.mLayoutAction);
        primaryButton = findViewById(R.id.mButton);
        secondaryButton = findViewById(R.id.mButton2);
        // Kept hidden until bindOrderDetail knows the order state.
        actionLayout.setVisibility(View.GONE);

        // The adapter holds goodsList by reference. bindOrderDetail clears and refills this same
        // list and then notifies, so the field must not be replaced by a new list.
        goodsAdapter = new GoodsDetailAdapter(context, goodsList, orderState, new GoodsRefundListener());
        goodsListView.setAdapter(goodsAdapter);
        goodsAdapter.notifyDataSetChanged();
        //默认隐藏退款
        refundView.setVisibility(View.GONE);

        LayoutInflater li = LayoutInflater.from(context);
        // Inflated with no parent and handed to the dialog holder, which shows it as the cancel
        // confirmation.
        View dialogView = li.inflate(R.layout.dialog_order_cancel, null);
        TextView msgView = dialogView.findViewById(R.id.mTvMsg);
        Button cancelButton = dialogView.findViewById(R.id.mBtnCancel),
                okButton = dialogView.findViewById(R.id.mBtnOk);
        View container = dialogView.findViewById(R.id.mLayoutContainer);
        cancelDialog = new LoadingDialogHolder(context, R.style.cancel_dailog, dialogView);
        // These three views share a listener with no action; onClick tells them apart only by view
        // id.
        cancelButton.setOnClickListener(new OrderButtonListener());
        okButton.setOnClickListener(new OrderButtonListener());
        container.setOnClickListener(new OrderButtonListener());

        headerView.setOnClickListener(new OrderButtonListener());
        // The refund label is dispatched by its id (mTvRefund) and chooses between refund detail
        // and refund apply.
        refundView.setOnClickListener(new OrderButtonListener());

        // Must exist before loadOrderDetail runs below, and before any later reload from
        // onRestart.
        orderModel = new OrderModel(context);

        //加载订单信息
        loadOrderDetail();
    }

    @Override
    public void onResult(int status, Object data, JSONObject json, Object truck) {
        try {
            // The truck must be a Bundle carrying "method"; a cast failure or any other exception
            // is caught at the end and only printed.
            Bundle bundle = (Bundle) truck;
            String method = bundle.getString("method");

            if ("getOrderDetail".equals(method)) {
                // Status 1 means success; any other status for a detail request leaves the screen
                // unchanged.
                if (status == 1) {
                    LogUtil.log("PPX-MALL", "json->" + (json != null ? json.toString() : ""));

                    // bindOrderDetail expects the parsed entity under the "orderDetail" key of
                    // this map.
                    Map<String, Object> map = orderModel.fromJson(status, json, truck);
                    bindOrderDetail(map);
                }
            } else if ("cancelOrder".equals(method)) {
                // Closes the loading dialog opened by the confirm button and the confirmation
                // dialog, whatever the outcome.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
                if (cancelDialog != null && cancelDialog.isShowing()) {
                    cancelDialog.cancel();
                }

                if (status == 1) {
                    ViewUtils.Companion.toast(context, "订单取消成功");
                    //通知刷新
                    Intent intent = new Intent(action);
                    ImageUtils.copyBundleToIntent(getIntent().getExtras(), intent);
                    String evaluationState = orderDetail.getEvaluation_state();
                    intent.putExtra("cancel_order", true);
                    intent.putExtra("pay_sn", orderDetail.getPay_sn());
                    intent.putExtra("evaluation_state", evaluationState);
                    intent.putExtra("order_id", orderDetail.getOrder_id());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // On failure, data is cast to String and shown as the message.
                    ViewUtils.Companion.toast(context, (String)data);
                }
            } else if ("receiveOrder".equals(method)) {
                if (status == 1) {
                    ViewUtils.Companion.toast(context, "已确认收货");
                    //通知刷新
                    Intent intent = new Intent(action);
                    ImageUtils.copyBundleToIntent(getIntent().getExtras(), intent);
                    String evaluationState = orderDetail.getEvaluation_state();
                    intent.putExtra("receive_order", true);
                    intent.putExtra("evaluation_state", evaluationState);
                    setResult(RESULT_OK, intent);

                    //刷新订单信息
                    loadOrderDetail();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载订单信息
     */
    private void loadOrderDetail() {
        // In state 10 the order is looked up by pay_sn, in every other state by order_id;
        // orderState is passed along too. The reply arrives in onResult's getOrderDetail branch.
        Map<String, String> params = new HashMap<String, String>();
        if (10 == orderState) {
            params.put("pay_sn", paySn);
        } else {
            params.put("order_id", orderId);
        }
        orderModel.getOrderDetail(orderState, params, this);
    }

    /**
     * 绑定订单信息
     */
    private void bindOrderDetail(Map<String, Object> map) {
        try {
            if (map != null) {
                Intent intent = new Intent(action);

                // The order state, addresses and goods below are updated only when this entity and
                // its order_state are present.
                orderDetail = (OrderDetailEntity) map.get("orderDetail");
                if (orderDetail != null) {
                    paySn = orderDetail.getPay_sn();
                    //订单状态
                    if (!TextUtils.isEmpty(orderDetail.getOrder_state())) {
                        // Any state other than 0, 10, 20, 30 or 40 matches no case, so the action
                        // bar keeps whatever it showed before.
                        orderState = Integer.parseInt(orderDetail.getOrder_state());
                        switch (orderState) {
                            case 0://已取消
                                statusText = "已取消";

                                actionLayout.setVisibility(View.GONE);
                                break;
                            // Pending payment: the left button cancels (via the confirmation
                            // dialog) and the right button pays.
                            case 10://待付款
                                statusText = "待付款";

                                primaryButton.setVisibility(View.VISIBLE);
                                secondaryButton.setVisibility(View.VISIBLE);
                                actionLayout.setVisibility(View.VISIBLE);
                                primaryButton.setText("取消订单");
                                secondaryButton.setText("立即支付");

                                // A new listener is set on every bind. Both buttons reach the same
                                // branch of onClick by id, so the action stored here decides what
                                // the click does.
                                primaryButton.setOnClickListener(new OrderButtonListener(OrderAction.CANCEL));
                                secondaryButton.setOnClickListener(new OrderButtonListener(OrderAction.PAY));
                                break;
                            case 20://待发货
                                statusText = "待发货";

                                actionLayout.setVisibility(View.GONE);
                                break;
                            // Shipped: the left button confirms receipt and the right one opens
                            // express tracking.
                            case 30://已发货
                                statusText = "已发货";

                                primaryButton.setVisibility(View.VISIBLE);
                                secondaryButton.setVisibility(View.VISIBLE);
                                actionLayout.setVisibility(View.VISIBLE);
                                primaryButton.setText("确认收货");
                                secondaryButton.setText("查看物流");

                                primaryButton.setOnClickListener(new OrderButtonListener(OrderAction.CONFIRM_RECEIVE));
                                secondaryButton.setOnClickListener(new OrderButtonListener(OrderAction.LOOK_EXPRESS));
                                break;
                            case 40://已完成
                                statusText = "已完成";

                                statusText = "已完成";

                                // Completed: only the right button is used. It shows an evaluation
                                // view when evaluation_state is "1" and an evaluate prompt when it
                                // is "0". Any other value leaves the action bar as it was.
                                primaryButton.setVisibility(View.GONE);
                                if ("1".equals(orderDetail.getEvaluation_state())) {
                                    //已评价
                                    secondaryButton.setText("查看评价");
                                    secondaryButton.setVisibility(View.VISIBLE);
                                    actionLayout.setVisibility(View.VISIBLE);
                                    secondaryButton.setOnClickListener(new OrderButtonListener(OrderAction.LOOK_COMMENT));
                                } else if ("0".equals(orderDetail.getEvaluation_state())) {
                                    //未评价
                                    secondaryButton.setText("去评价");
                                    secondaryButton.setVisibility(View.VISIBLE);
                                    actionLayout.setVisibility(View.VISIBLE);
                                    secondaryButton.setOnClickListener(new OrderButtonListener(OrderAction.COMMENT));
                                }
                                break;
                        }

                        //收货地址
                        AddressEntity address = orderDetail.getAddress();
                        if (address != null) {
                            consigneeNameView.setText(address.getName());
                            String mobPhone = address.getMob_phone(),
                                    telPhone = address.getTel_phone();
                            // With neither number present, phoneView keeps its previous text.
                            // Otherwise the mobile number is preferred over the landline.
                            if (StringHelper.isEmpty(mobPhone) && StringHelper.isEmpty(telPhone)) {
                            } else {
                                phoneView.setText(StringHelper.isEmpty(mobPhone) ? telPhone : mobPhone);
                            }
                            addressView.setText("收货地址：" + address.getAddress());
                        }

                        // The refund label is shown only for state 20 (awaiting shipment).
                        if (20 == orderState) {
                            //待发货，显示退款信息
                            refundView.setVisibility(View.VISIBLE);
                            // An empty lock_state counts as 0. For example, lock_state "1" or
                            // refund_state "2" gives the refund-details label; "0" with
                            // refund_state "1" gives the apply label. The click handler repeats
                            // the same test.
                            int lockState = !StringHelper.isEmpty(orderDetail.getLock_state()) ? Integer.parseInt(orderDetail.getLock_state()) : 0;
                            if(lockState > 0 || "2".equals(orderDetail.getRefund_state())){
                                refundView.setText("退款详情");
                            }else{
                                refundView.setText("退款");
                            }
                        } else {
                            refundView.setVisibility(View.GONE);
                        }

                        // The amount string is shown as received, prefixed with the yuan sign and
                        // not reformatted.
                        amountView.setText("¥" + orderDetail.getOrder_amount());
                        String message = TextUtils.isEmpty(orderDetail.getOrder_message()) ? "" : orderDetail.getOrder_message();
                        messageView.setText(message);
                        orderSnView.setText(orderDetail.getOrder_sn());
                        paymentNameView.setText(orderDetail.getPayment_name());

                        CartEntity[] carts = orderDetail.getGoods_list();
                        // Cleared before refilling so reloads from onRestart or receipt do not
                        // duplicate rows. A null or empty goods array leaves the list empty.
                        goodsList.clear();
                        if (carts != null && carts.length > 0) {
                            for (CartEntity cart : carts) {
                                goodsList.add(cart);
                            }
                        }
                        goodsAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One listener class serves the dialog buttons, the refund label and both action buttons. The
     * no-argument form leaves action null and is used only for views handled by id alone.
     */
    private class OrderButtonListener implements View.OnClickListener {
        private OrderAction action;

        public OrderButtonListener() {
        }

        public OrderButtonListener(OrderAction action) {
            this.action = action;
        }

        @Override
        public void onClick(final View view) {
            //防止多次快速点击
            view.setEnabled(false);
            // Disables the clicked view for 500 ms, so a quick double tap cannot send two requests
            // or open two screens.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setEnabled(true);
                }
            }, 500);

            switch (view.getId()) {
                case R.id.mLayoutContainer:
                case R.id.mBtnCancel:
                    cancelDialog.cancel();
                    break;
                // Confirming hides the dialog and shows the loading dialog, which onResult's
                // cancelOrder branch closes. The cancel request itself is sent only in state 10,
                // keyed by paySn.
                case R.id.mBtnOk:
                    cancelDialog.cancel();
                    // The loading dialog shown here is closed in the cancelOrder branch of
                    // onResult.
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                    if (10 == orderState) {
                        orderModel.cancelOrder(paySn, OrderDetailActivity.this);
                    }
                    break;
                case R.id.mButton:
                case R.id.mButton2:
                    switch (action) {
                        case CANCEL://取消订单
                            //显示取消确认框
                            cancelDialog.show();
                            break;
                        case PAY://立即支付
                            // Collects tracking data from the loaded goods. Ids are joined with a
                            // trailing comma, and quantities are summed with empty counts taken as
                            // 0. For example, goods 5 (qty "2") and 7 (qty "1") give "5,7," and 3.
                            StringBuilder goodsId = new StringBuilder();
                            int pnum = 0;
                            CartEntity[] cartEntities = orderDetail.getGoods_list();
                            for (CartEntity e : cartEntities) {
                                goodsId.append(e.getGoods_id()).append(",");
                                if (!StringHelper.isEmpty(e.getGoods_num())) {
                                    pnum += Integer.parseInt(e.getGoods_num());
                                }
                            }
                            String uid = SharePrenerceUtil.INSTANCE.getStrData(context, "m_id");
                            OrderTrackParams params = new OrderTrackParams();
                            params.setEventCode("UDE_1DNVEJY99");
                            params.setUserId(uid);
                            params.setGoodsIds("" + goodsId.toString());
                            params.setStoreId("" + orderDetail.getStore_id());
                            // The address is added to the event only when the loaded detail has
                            // one.
                            if (orderDetail != null && orderDetail.getAddress() != null)
                                params.setAddress(orderDetail.getAddress().getAddress());
                            params.setGoodsNum("" + pnum);
                            params.setTimestamp("" + StringHelper.getTimestamp());
                            params.setDeviceId(TrackEventUtil.sDeviceId);
                            params.setImei(TrackEventUtil.sIMEI);
                            params.setImsi(TrackEventUtil.sIMSI);
                            String channel = ChannelUtil.Companion.getChannel(context);
                            params.setChannel(channel);
                            // Reports the event first, then opens the payment screen with the
                            // current paySn and order id.
                            AnalyticsManager.getInstance().report(params);
                            //生成支付订单
                            Intent intent = new Intent(context, PayActivity.class);
                            intent.putExtra("pay_sn", paySn);
                            intent.putExtra("order_id", orderDetail.getOrder_id());
                            startActivity(intent);
                            overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            break;
                        case CONFIRM_RECEIVE://确认收货
                            // Uses the order id from the launching intent; the reply is handled in
                            // onResult's receiveOrder branch.
                            orderModel.receiveOrder(orderId, OrderDetailActivity.this);
                            break;
                        case LOOK_EXPRESS://查看物流
                            {
                                // Passes the order id and the order's add and payment times to the
                                // tracking screen.
                                Intent vintent = new Intent(context,ExpressActivity.class);
                                vintent.putExtra("order_id",orderId);
                                vintent.putExtra("add_time",orderDetail.getAdd_time());
                                vintent.putExtra("payment_time",orderDetail.getPayment_time());
                                startActivity(vintent);
                                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            }
                            break;
                        case COMMENT://评价
                        case LOOK_COMMENT://查看评价
                            // Both evaluation actions open the same screen for a result, so
                            // onActivityResult can mark the order as evaluated.
                            Intent commentIntent = new Intent(context, EvaluationActivity.class);
                            commentIntent.putExtra("order_id", orderId);
                            startActivityForResult(commentIntent,REQUEST_EVALUATE);
                            overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            break;
                    }
                    break;
                case R.id.mTvRefund:
                    // Same lock/refund test as in bindOrderDetail: an existing lock or
                    // refund_state "2" opens the refund detail, otherwise the refund application.
                    int lockState = !StringHelper.isEmpty(orderDetail.getLock_state()) ? Integer.parseInt(orderDetail.getLock_state()) : 0;
                    if(lockState > 0 || "2".equals(orderDetail.getRefund_state())){
                        startRefundDetail();
                    }else{
                        startRefundApply();
                    }
                    break;
            }
        }
    }

    /**
     * Each action button's listener carries one of these, and onClick switches on it to decide
     * what the button does.
     */
    private enum OrderAction {
        CANCEL, //取消
        PAY, //支付
        CONFIRM_RECEIVE, //确认收货
        LOOK_EXPRESS, //查看物流
        COMMENT, //评价
        LOOK_COMMENT //查看评价
    }

    /**
     * Receives per-item refund requests from the goods adapter.
     */
    private class GoodsRefundListener implements GoodsDetailAdapter.GoodsDetailListener {

        @Override
        public void onGoodsClick(GoodsEntity entity) {

        }

        @Override
        public void onRefundClick(GoodsEntity entity) {
            // Marks the item as checked before sending it alone, as a one-item list, to the refund
            // form.
            entity.setChecked(true);

            ArrayList<GoodsEntity> goodsList = new ArrayList<>();
            goodsList.add(entity);
            Intent intent = new Intent(context, RefundApplyActivity.class);
            // The refund form gets status 0 when the order is shipped (30), and -1 otherwise.
            intent.putExtra("status", orderState == 30 ? 0 : -1);
            intent.putExtra("rec_id", entity.getRec_id());
            intent.putExtra("order_id", orderDetail.getOrder_id());
            // Item refund is price × quantity plus the item's freight. For example, price "12.50",
            // quantity "2" and freight "6" give 25 + 6 = 31, formatted with the "0.00" pattern. A
            // missing price or quantity makes the goods part 0, but the freight is still added.
            float refundAmount = (!StringHelper.isEmpty(entity.getGoods_price()) && !StringHelper.isEmpty(entity.getGoods_num())) ?
                    Float.parseFloat(entity.getGoods_price()) * Integer.parseInt(entity.getGoods_num()) : 0;
            float freight = !StringHelper.isEmpty(entity.getGoods_freight()) ? Float.parseFloat(entity.getGoods_freight()) : 0;
            String refundAmountString = StringHelper.format(refundAmount + freight, "0.00");
            String freightString = StringHelper.format(freight, "0.00");
            intent.putExtra("refund_amount", refundAmountString);
            intent.putExtra("goods_freight", freightString);
            intent.putExtra("goodsList", goodsList);
            context.startActivity(intent);
        }
    }

    /**
     * 跳转到退款申请
     */
    private void startRefundApply() {
        // Whole-order refund. The goods are copied into a new list so the extra is not the
        // adapter's own list.
        if(orderDetail != null) {
            ArrayList<GoodsEntity> goodsList = new ArrayList<>();
            for (GoodsEntity entity : this.goodsList) {
                goodsList.add(entity);
            }
            Intent intent = new Intent(context, RefundApplyActivity.class);
            // Only the refund label reaches this method, and that label is visible only in state
            // 20, so status is 0 on that path.
            intent.putExtra("status", orderState == 20 ? 0 : -1);
            intent.putExtra("order_id", orderDetail.getOrder_id());
            // The refund amount is the order amount itself, with shipping sent as a separate
            // extra. For example, "88.5" is formatted with "0.00"; a missing value becomes 0.
            float orderAmount = !StringHelper.isEmpty(orderDetail.getOrder_amount()) ? Float.parseFloat(orderDetail.getOrder_amount()) : 0;
            float shippingFee = !StringHelper.isEmpty(orderDetail.getShipping_fee()) ? Float.parseFloat(orderDetail.getShipping_fee()) : 0;
            String refundAmountString = StringHelper.format(orderAmount, "0.00");
            String shippingFeeString = StringHelper.format(shippingFee, "0.00");
            intent.putExtra("refund_amount", refundAmountString);
            intent.putExtra("shipping_fee", shippingFeeString);
            intent.putExtra("goodsList", goodsList);
            context.startActivity(intent);
        }
    }

    /**
     * Opens the existing refund by its id, with a copy of the order's goods.
     */
    private void startRefundDetail (){
        if(orderDetail != null) {
            ArrayList<GoodsEntity> goodsList = new ArrayList<>();
            for (GoodsEntity entity : this.goodsList) {
                goodsList.add(entity);
            }
            Intent intent = new Intent(context, RefundDetailActivity.class);
            intent.putExtra("refund_id",orderDetail.getRefund_id());
            intent.putExtra("goodsList", goodsList);
            context.startActivity(intent);
        }
    }
    /**
     * 返回键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly and reports the key as not consumed.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
