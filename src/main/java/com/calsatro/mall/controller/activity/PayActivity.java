/*
 * Runs the payment screen for one order, keyed by the pay_sn extra. Group-buy orders build their
 * details from intent extras. Other orders request details from OrderModel, and the reply comes
 * back through onResult. Pressing pay shows a blocking progress dialog, asks PayModel for a
 * payment request, and onResult passes the parsed reply to the WeChat or Alipay helper. Alipay
 * outcomes return as handler message 1 and WeChat outcomes as a broadcast to PayResultReceiver;
 * success opens a callback screen and finishes this one. The receiver is registered in initViews
 * and unregistered in onDestroy, so each instance must run initViews exactly once.
 */
package com.calsatro.mall.controller.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jimiws.push.R;
import com.calsatro.mall.tracking.LogUtil;
import com.calsatro.mall.expand.pay.alipay.AliPayHelper;
import com.calsatro.mall.expand.pay.alipay.PayResult;
import com.calsatro.mall.expand.pay.wechat.WeixinPayHelper;
import com.calsatro.mall.model.OrderModel;
import com.calsatro.mall.model.PayModel;
import com.calsatro.mall.model.PayModel.PayType;
import com.calsatro.mall.model.entity.AliPayEntity;
import com.calsatro.mall.model.entity.CartEntity;
import com.calsatro.mall.model.entity.OrderDetailEntity;
import com.calsatro.mall.model.entity.WXPayEntity;
import com.calsatro.mall.net.BaseMallCallback;
import com.calsatro.mall.util.ChannelUtil;
import com.melmebex.taobaoer.TaobaoerApplication;
import com.melmebex.taobaoer.utils.TrackEventUtil;
import com.melmebex.taobaoer.utils.ViewUtils;
import com.stats.track.AnalyticsManager;
import com.stats.track.event.OrderTrackParams;
import cn.soquick.util.ActivityUtil;
import cn.soquick.util.JsonUtil2;
import cn.soquick.util.StringHelper;
import cn.soquick.view.dialog.LoadingDialogHolder;
import cn.soquick.view.dialog.ProgressDialog2;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 支付界面
 * 
 */
@SuppressLint("JavascriptInterface")
public class PayActivity extends Activity implements BaseMallCallback {
    /**
     * Holds the activity itself and is passed as the Context to models, dialogs and toasts. Inside
     * PayResultReceiver.onReceive, the parameter of the same name shadows this field.
     */
    private Context context = this;

    private FrameLayout flContainer;
    private TextView tvPayAmount, tvSubmitTime;
    private Button btnPay;
    private CheckBox mCBoxWXPay, mCBoxAlipay, mCBoxUnionPay;
    private OrderModel orderModel;
    /**
     * initViews overwrites this with the pay_sn extra, which is null when that extra is absent.
     * The value keys the detail request and both kinds of pay request.
     */
    private String paySn = "";
    private PayModel payModel;
    /**
     * Group-buy orders fill this from extras; other orders fill it from a successful
     * getOrderDetail reply. It stays null until then, which is why the success paths and tracking
     * code see it possibly null.
     */
    private OrderDetailEntity orderDetail;

    protected ProgressDialog2 progressDialog;
    private LoadingDialogHolder dialogHolder;
    /**
     * Slots are indexed like PayTypeClickListener.buttonIndex: 0 WeChat Pay, 1 Alipay, 2 UnionPay.
     */
    private CheckBox[] checkBoxes = new CheckBox[3];
    /**
     * The pay button branches on this value, and only PayTypeClickListener assigns it, so it
     * starts as WeChat Pay.
     */
    private PayModel.PayType payType = PayModel.PayType.WeiXinPay;
    /**
     * Created along with the activity, so it already exists when initViews registers it and
     * onDestroy unregisters it.
     */
    private PayResultReceiver payResultReceiver = new PayResultReceiver();

    private boolean isFightGroup; // 是否拼团(生成订单)的支付
    /**
     * For group-buy orders these come from extras. For other orders, orderSn and orderAmount are
     * copied from the fetched detail. orderAmount is reported in the Alipay success tracking
     * event.
     */
    private String goodsId, goodsName, goodsImageUrl, orderAmount, orderSn; // 以上针对拼团支付
    private String storeId;
    private String orderId;
    /**
     * Passed unchanged to PayCallBackActivity on both success paths.
     */
    private String priceTotalCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityUtil.onPreCreate(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // Adds the activity to the application's list. That list lets finishActivity close
        // activities by class name, as onKeyDown does for this one and the success paths do for
        // OrderListActivity.
        TaobaoerApplication.Companion.getInstance().addActivity(this);
        initViews();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initViews. Unregistering a receiver that was never
        // registered throws, so the two calls must stay paired.
        if (payResultReceiver != null) {
            unregisterReceiver(payResultReceiver);
        }
    }

    protected void initViews() {
        setTitle("");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.calsatro.mall.pay");
        // The flag overload exists from API 33. RECEIVER_NOT_EXPORTED stops broadcasts from other
        // apps from reaching the receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(payResultReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(payResultReceiver, intentFilter);
        }
        flContainer = (FrameLayout) findViewById(R.id.flContainer);
        tvPayAmount = (TextView) findViewById(R.id.tvPayAmount);
        tvSubmitTime = (TextView) findViewById(R.id.tvOrderSubmitTime);
        btnPay = (Button) findViewById(R.id.mBtnPay);
        mCBoxWXPay = (CheckBox) findViewById(R.id.mCBoxWXPay);
        mCBoxAlipay = (CheckBox) findViewById(R.id.mCBoxAlipay);

        // The dialog starts non-cancelable. Handler message 0, posted 3000 ms after each pay tap,
        // makes it cancelable again.
        progressDialog = new ProgressDialog2(context);
        progressDialog.setCanceledOnTouchOutside(false);// 设置其他地方是否可以取消
        progressDialog.setCancelable(false);// 设置返回键是否可以起作用

        // Each view gets its own listener instance, and each instance dispatches on the clicked
        // view's id.
        flContainer.setOnClickListener(new ButtonClickListener());
        btnPay.setOnClickListener(new ButtonClickListener());
        findViewById(R.id.rlAlipayLayout).setOnClickListener(new ButtonClickListener());
        findViewById(R.id.rlWechatLayout).setOnClickListener(new ButtonClickListener());

        orderModel = new OrderModel(context);
        payModel = new PayModel(context);

        paySn = getIntent().getStringExtra("pay_sn");
        orderId = getIntent().getStringExtra("order_id");
        priceTotalCount = getIntent().getStringExtra("price_total_count");
        Log.w("888888", "order_id:" + orderId);
        isFightGroup = getIntent().getBooleanExtra("isFightGroup", false);
        // In the group-buy branch no network request is made. The detail is assembled from extras,
        // and goods_amount reuses order_amount.
        if (isFightGroup) { // 拼团的支付
            orderDetail = new OrderDetailEntity();
            // Requires the goodsInfo extra to be a CartEntity, because its goods and store fields
            // are read directly.
            CartEntity cart = (CartEntity) getIntent().getSerializableExtra("goodsInfo");
            goodsName = cart.getGoods_name();
            goodsId = cart.getGoods_id();
            goodsImageUrl = cart.getGoods_image_url();
            orderAmount = getIntent().getStringExtra("order_amount");
            orderSn = getIntent().getStringExtra("order_sn");
            String addTime = getIntent().getStringExtra("add_time");

            orderDetail.setOrder_amount(orderAmount);
            orderDetail.setAdd_time(addTime);
            orderDetail.setGoods_amount(orderAmount);
            orderDetail.setOrder_sn(orderSn);

            tvPayAmount.setText(orderDetail.getOrder_amount() + "");
            tvSubmitTime.setText(orderDetail.getAdd_time());
            storeId = cart.getStore_id();
        } else {
            // The reply arrives later in onResult with method "getOrderDetail"; until then
            // orderDetail stays null.
            loadOrderDetail();
        }
    }

    @Override
    public void onResult(int resultCode, Object errorMsg, JSONObject content, Object obj) {
        try {
            Bundle parameters = (Bundle) obj;
            String method = parameters.getString("method");
            if ("getOrderDetail".equals(method)) {
                if (resultCode == 1) {
                    Type type = new TypeToken<OrderDetailEntity>() {
                    }.getType();
                    // Parses the JSON content through a Gson TypeToken. A null result leaves the
                    // labels and fields untouched.
                    orderDetail = (OrderDetailEntity) JsonUtil2.fromJson(content.toString(), type);
                    if (orderDetail != null) {
                        tvPayAmount.setText(orderDetail.getOrder_amount() + "");
                        tvSubmitTime.setText(orderDetail.getAdd_time());
                        CartEntity[] goodsList = orderDetail.getGoods_list();
                        int goodsCount = 0;
                        if (goodsList != null && goodsList.length > 0) {
                            for (int i = 0; i < goodsList.length; i++) {
                                // Sums the goods_num strings; for example, items with "2" and "3"
                                // give 5. A non-integer value throws here. The outer catch then
                                // skips the storeId, orderSn and orderAmount assignments, although
                                // the amount and time labels are already set.
                                goodsCount += Integer.parseInt(goodsList[i].getGoods_num());
                            }
                        }
                        storeId = orderDetail.getStore_id();
                        orderSn = orderDetail.getOrder_sn();
                        orderAmount = orderDetail.getOrder_amount();
                    }
                } else {
                    if (errorMsg != null) {
                        ViewUtils.Companion.toast(this, errorMsg.toString());
                    }
                }
            } else if ("pay".equals(method)) {
                // The pay type travels in the Bundle as the enum's name() string, so the
                // comparisons below use name().
                String payTypeStr = parameters.getString("payType");
                // Dismissed before any payment SDK is started, whether the request succeeded or
                // not.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }

                if (resultCode == 1) {
                    if (PayType.WeiXinPay.name().equals(payTypeStr)) {
                        Type type = new TypeToken<WXPayEntity>() {}.getType();
                        WXPayEntity tempInfo = (WXPayEntity) JsonUtil2.fromJson(content.toString(), type);
                        if (tempInfo != null) {
                            LogUtil.log("", tempInfo.toString());
                            // A WeChat payment's outcome does not return here; it arrives later as
                            // a "com.calsatro.mall.pay" broadcast to PayResultReceiver.
                            WeixinPayHelper.pay(context, tempInfo);
                        }
                    } else if (PayType.AliPay.name().equals(payTypeStr)) {
                        Type type = new TypeToken<AliPayEntity>() {}.getType();
                        AliPayEntity info = (AliPayEntity) JsonUtil2.fromJson(content.toString(), type);
                        if (info != null) {
                            // Passes the handler along. Case 1 of the handler expects a
                            // Map<String, String> result in msg.obj.
                            AliPayHelper.pay(this, info, handler);
                        }
                    }
                } else if (errorMsg != null && !StringHelper.isEmpty(errorMsg.toString())) {
                    ViewUtils.Companion.toast(this, errorMsg.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadOrderDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("pay_sn", this.paySn);
        // The reply is routed to onResult because this activity is the callback.
        orderModel.getOrderDetail(10, params, this);
    }

    private void payOrder() {
        // Picks Alipay when its checkbox is checked and WeChat Pay otherwise; the payType field is
        // not read here.
        payModel.pay(paySn, mCBoxAlipay.isChecked() ? PayType.AliPay : PayType.WeiXinPay, this);
    }

    private void payFightGroup() {
        // Same selection rule as payOrder, but goes through the group-buy pay request.
        payModel.fightGroupPay(paySn, mCBoxAlipay.isChecked() ? PayType.AliPay : PayType.WeiXinPay, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back removes this activity from the application's list and finishes it, returning true
        // so the key counts as handled. Every other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtil.log("", "" + getClass().getName());
            TaobaoerApplication.Companion.getInstance().finishActivity(getClass().getName());
            finish();
            return true;
        }
        return false;
    }

    /**
     *
     * 支付结果的回调数据
     */
    private class PayResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only when CMD is "callback.pay". The progress dialog is dismissed first so it
            // cannot outlive the screen.
            String CMD = intent.getStringExtra("CMD");
            if ("callback.pay".equals(CMD)) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
                String payType = intent.getStringExtra("payType");
                if ("".equals(payType)) {
                    // getIntExtra falls back to 0, the success value, when the code extra is
                    // missing.
                    int code = intent.getIntExtra("code", 0);
                    if (code == 0) {
                        // Success closes the order list screen, then replaces this screen with
                        // PayCallBackActivity, adding the amount only when orderDetail has loaded.
                        TaobaoerApplication.Companion.getInstance().finishActivity(OrderListActivity.class.getName());
                        ViewUtils.Companion.toast(context, "微信支付成功");

                        Intent i = new Intent(PayActivity.this, PayCallBackActivity.class);
                        i.putExtra("isPaySuccess", true);
                        if (orderDetail != null) {
                            i.putExtra("order_price", orderDetail.getOrder_amount());
                        }
                        i.putExtra("price_total_count", priceTotalCount);
                        i.putExtra("title", "");
                        startActivity(i);
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        finish();
                    } else if (code == -1) {
                        Intent i = new Intent(PayActivity.this, PayCallBackActivity.class);
                        i.putExtra("isPaySuccess", false);
                        i.putExtra("title", "");
                        startActivity(i);
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        finish();
                    } else if (code == -2) {
                        ViewUtils.Companion.toast(context, "");
                    }
                }

            }
        }

    }

    private class PayTypeClickListener implements View.OnClickListener {

        private int buttonIndex;

        /**
         * buttonIndex uses the slot numbering of checkBoxes and decides which pay type this
         * listener selects.
         */
        public PayTypeClickListener(int i) {
            buttonIndex = i;
        }

        @Override
        public void onClick(View v) {
            // Works like a radio group: every other box is unchecked, the tapped one is checked,
            // and payType follows its index. Indexes outside 0–2 leave payType unchanged.
            for (int i = 0; i < checkBoxes.length; i++) {
                if (i != buttonIndex) {
                    checkBoxes[i].setChecked(false);
                } else {
                    checkBoxes[buttonIndex].setChecked(true);
                    String tag = (String) v.getTag();
                    switch (buttonIndex) {
                        case 0:
                            payType = PayType.WeiXinPay;
                            break;
                        case 1:
                            payType = PayType.AliPay;
                            break;
                        case 2:
                            payType = PayType.UnionPay;
                            break;
                        default:
                            break;
                    }
                }
            }
        }

    }

    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            // Disables the tapped view for 500 ms and re-enables it from a posted Runnable. This
            // stops a fast double tap from sending two pay requests.
            v.setEnabled(false);
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    v.setEnabled(true);
                }
            }, 500);

            switch (v.getId()) {
                // Tapping the container background closes the screen without paying.
                case R.id.flContainer:
                    PayActivity.this.finish();
                    break;
                case R.id.rlAlipayLayout:
                    // Keeps the two checkboxes mutually exclusive, because payOrder and
                    // payFightGroup read only the Alipay box.
                    mCBoxAlipay.setChecked(true);
                    mCBoxWXPay.setChecked(false);
                    break;
                case R.id.rlWechatLayout:
                    mCBoxAlipay.setChecked(false);
                    mCBoxWXPay.setChecked(true);
                    break;
                case R.id.mBtnPay:
                    // 拼团的支付操作
                    if (isFightGroup) {
                        // Shows a non-cancelable dialog. Message 0, 3000 ms later, lets the user
                        // dismiss it if no reply has come.
                        progressDialog.setCancelable(false);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.showWithMessage("");

                        handler.sendEmptyMessageDelayed(0, 3000); // 超时取消
                        // WeChat Pay and Alipay both call the same method, which then reads the
                        // checkbox to pick the type.
                        if (payType == PayType.WeiXinPay) {
                            payFightGroup();
                        } else if (payType == PayType.AliPay) {
                            payFightGroup();
                        } else if (payType == PayType.UnionPay) {
                            ViewUtils.Companion.toast(context, "暂无此支付功能");
                        }
                    } else {
                        // Same dialog and timeout handling as the group-buy branch, but through
                        // the regular order pay request.
                        progressDialog.setCancelable(false);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.showWithMessage("");
                        handler.sendEmptyMessageDelayed(0, 3000); // 超时取消
                        if (payType == PayType.WeiXinPay) {
                            payOrder();
                        } else if (payType == PayType.AliPay) {
                            payOrder();
                        } else if (payType == PayType.UnionPay) {
                            ViewUtils.Companion.toast(context, "暂无此支付功能");
                        }
                    }

                    // Runs on every pay tap, including the UnionPay case, with orderDetail
                    // possibly still null if the detail reply has not arrived.
                    TrackEventUtil.clickPayBtn(orderDetail, payType);
                    break;
            }
        }
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates it. Here
     * that is the main thread, because the field is initialised while the activity is constructed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The timeout after a pay tap only makes the dialog cancelable; it does not cancel
                // the dialog or the request.
                case 0: {
                    LogUtil.log("", "");
                    progressDialog.setCancelable(true);
                    progressDialog.setCanceledOnTouchOutside(true);
                    break;
                }
                case 1: { // 支付宝支付结果
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }

                    // Wraps the Map<String, String> that the Alipay helper put in msg.obj. Any
                    // other type here would fail the cast.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResultInfo();

                    String resultStatus = payResult.getResultStatus();
                    // Status "9000" takes the success path: a tracking event, closing the order
                    // list screen, and a callback screen.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        OrderTrackParams pe = new OrderTrackParams();
                        pe.setEventName("");
                        pe.setOrderId(orderId);
                        pe.setOrderAmount(orderAmount);
                        // The pay time is the device's current local time, formatted as yyyy-MM-dd
                        // HH:mm:ss.
                        pe.setPayTime(StringHelper.formatNow("yyyy-MM-dd HH:mm:ss"));
                        pe.setChannel(ChannelUtil.Companion.getChannel(PayActivity.this));
                        pe.setDeviceId(TrackEventUtil.sDeviceId);
                        pe.setImei(TrackEventUtil.sIMEI);
                        pe.setImsi(TrackEventUtil.sIMSI);
                        pe.setPlatform(TrackEventUtil.sPlatform);
                        AnalyticsManager.getInstance().track(pe);// 支付成功
                        TaobaoerApplication.Companion.getInstance().finishActivity(OrderListActivity.class.getName());

                        Intent i;
                        // Group-buy orders go to FightGroupCallBackActivity with the goods info
                        // taken from extras. Other orders go to PayCallBackActivity with success
                        // details.
                        if (isFightGroup) {
                            i = new Intent(PayActivity.this, FightGroupCallBackActivity.class);
                            i.putExtra("order_id", orderId);
                            i.putExtra("goods_id", goodsId);
                            i.putExtra("goods_name", goodsName);
                            i.putExtra("goods_img", goodsImageUrl);
                        } else {
                            i = new Intent(PayActivity.this, PayCallBackActivity.class);
                            i.putExtra("isPaySuccess", true);
                            if (orderDetail != null) {
                                i.putExtra("order_price", orderDetail.getOrder_amount());
                            }
                            i.putExtra("price_total_count", priceTotalCount);
                            i.putExtra("title", "");
                        }
                        startActivity(i);
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        finish();
                    } else {
                        // Status "6001" does nothing, so the user stays here with the dialog
                        // already dismissed. "8000" shows a toast and also stays. Any other status
                        // opens the failure screen and finishes.
                        if (TextUtils.equals(resultStatus, "6001")) {

                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            LogUtil.log("", "");
                            ViewUtils.Companion.toast(context, "支付结果确认中");
                        } else {
                            Intent i = new Intent(PayActivity.this, PayCallBackActivity.class);
                            i.putExtra("isPaySuccess", false);
                            i.putExtra("title", "");
                            startActivity(i);
                            overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            finish();
                            LogUtil.log("", "");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
