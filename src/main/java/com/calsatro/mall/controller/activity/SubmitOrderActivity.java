/*
 * Drives an order-confirmation screen from the cart entries passed in its starting intent, through
 * the server's buy-info reply, to order submission and the hand-off to PayActivity. initUI
 * registers the address receiver and sends the first request. A normal order goes through
 * loadBuyInfo and a group-buy order through loadFightGroupInfo. The parsed reply goes into
 * buyFirstStep, and the first full bind inflates one view per store into merchantLayout. Quantity,
 * address and voucher changes then re-request buy info and rebind those views in place through
 * viewMap, and refreshTotals recomputes the totals after each change. The pay button validates the
 * order, then calls submitOrder or confirmFightGroup, and this activity's onResult handles the
 * reply: it records a tracking event and opens PayActivity.
 */
package com.calsatro.mall.controller.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jimiws.push.R;
import com.squareup.picasso.Picasso;
import com.calsatro.mall.model.CartModel;
import com.calsatro.mall.model.GoodsModel;
import com.calsatro.mall.model.OrderModel;
import com.calsatro.mall.model.PayModel;
import com.calsatro.mall.model.entity.AddressEntity;
import com.calsatro.mall.model.entity.AssembleEntity;
import com.calsatro.mall.model.entity.BuyFirstStepEntity;
import com.calsatro.mall.model.entity.CartEntity;
import com.calsatro.mall.model.entity.KeyValueEntity;
import com.calsatro.mall.model.entity.VoucherEntity;
import com.calsatro.mall.model.entity.homedata.MerchantEntity;
import com.calsatro.mall.view.adapter.CouponRecyclerAdapter;
import com.calsatro.mall.view.fragment.OrderCouponListFragment;
import com.melmebex.taobaoer.utils.CornerTransformation;
import com.melmebex.taobaoer.utils.TrackEventUtil;
import com.melmebex.taobaoer.utils.ViewUtils;

import cn.soquick.common.ActivityUtil;
import cn.soquick.common.JsonUtil2;
import cn.soquick.common.StringHelper;
import com.analytics.track.AnalyticsManager;
import com.analytics.track.model.OrderTrackParams;
import com.calsatro.mall.net.BaseMallCallback;
import com.calsatro.mall.tracking.LogUtil;
import com.calsatro.mall.util.ChannelUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class SubmitOrderActivity extends Base3Activity {
    /**
     * Request code for the address picker started from the address layout; onActivityResult acts
     * only on results that carry this code together with RESULT_OK.
     */
    private final static int REQUEST_ADDRESS = 98;

    private View noAddressLayout, addressSelectedLayout;
    private LinearLayout addressLayout;
    private LinearLayout merchantLayout;
    private EditText messageEdit;
    private TextView payTotalView, freightView;
    private Button payButton;

    /**
     * Per-store entries currently on screen, replaced wholesale or one store at a time after each
     * server reply; totals, id strings and the submitted quantities are all read from here.
     */
    private ArrayList<MerchantEntity> merchants = new ArrayList<>();
    /**
     * Entries from the "carts" extra; getCartIdsWithNum reads them only while merchants is still
     * empty, that is, for the first request.
     */
    private ArrayList<CartEntity> carts = new ArrayList<>();
    /**
     * Chosen vouchers; VoucherPickListener clears the list before adding, so it holds at most one
     * entry, and refreshTotals and getVoucherIds read it.
     */
    private ArrayList<VoucherEntity> vouchers = new ArrayList<>();

    private TextView nameView, phoneView, areaInfoView;
    private AddressEntity address;

    /**
     * Holds two kinds of keys: a store id maps to that store's inflated item view, and
     * "storeId-cartId" maps to one goods row inside it, so later refreshes rebind existing views
     * instead of inflating new ones.
     */
    private HashMap<String, View> viewMap = new HashMap<String, View>();
    /**
     * Stays empty until an address is shown; checkSubmitAvailable refuses to submit while it is
     * empty.
     */
    private String addressId = "";

    private String orderId, paySn = "";
    private OrderModel orderModel;
    private PayModel payModel;
    private GoodsModel goodsModel;

    /**
     * Registered in initUI and unregistered in onDestroy.
     */
    private AddressReceiver addressReceiver = new AddressReceiver();
    private CartModel cartModel;
    /**
     * "1" means the goods come from the shopping cart: quantity changes are then written to the
     * server cart, and a successful submit broadcasts a cart refresh; any other value, including
     * the default "0", skips both.
     */
    private String ifCart = "0";
    /**
     * Last parsed buy-info reply; it supplies the store list, freight amount and hash values that
     * refreshTotals and submitOrder read, so both need it to be non-null.
     */
    private BuyFirstStepEntity buyFirstStep;

    /**
     * Group-buy only: taken from the cart id of the first entry; loadFightGroupInfo and
     * confirmFightGroup do nothing while it is empty.
     */
    private String goodsId;
    private boolean isFightGroup;

    /**
     * Set while the soft keyboard is judged to be open, so the layout listener can tell when it
     * closes.
     */
    private boolean keyboardShown = false;
    private OrderCouponListFragment voucherFragment;
    /**
     * Quantity field and entry last edited, recorded by QuantityTextWatcher and applied by the
     * layout listener when the keyboard closes.
     */
    private EditText editingText;
    private CartEntity editingCartEntity;

    float totalPrice = 0;
    /**
     * Recomputed from scratch by refreshTotals and reported in the tracking record when an order
     * is accepted.
     */
    float goodsPrice = 0;
    int goodsCount = 0;
    float goodsTotal;
    String goodsNames;
    float payAmount;
    /**
     * Set after a successful server cart update; onDestroy then broadcasts a cart-list refresh.
     */
    boolean needRefresh = false;

    /**
     * Detects the keyboard closing and, at that moment, applies the quantity typed into the field
     * that was last edited.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int screenHeight = ActivityUtil.getDisplayMetrics(context).heightPixels;
            // Height hidden below the visible frame; for example, a 1920 px screen with a visible
            // bottom at 1000 gives 920, which exceeds 1920 / 3 = 640, so the keyboard counts as
            // open.
            int heightDifference = screenHeight - r.bottom;
            if (heightDifference > (screenHeight / 3f)) {
                // 键盘打开
                keyboardShown = true;
                LogUtil.debug("", "");
            } else if (keyboardShown) {
                LogUtil.debug("", "");
                if (editingText != null && editingCartEntity != null) {
                    String text = editingText.getText().toString();

                    // The pending field and entry are cleared only when the typed number differs
                    // from the stored one; an unchanged number leaves them set.
                    if (!StringHelper.isEmpty(text)) {
                        int num = Integer.parseInt(text);
                        if (num != Integer.parseInt(editingCartEntity.getGoods_num())) {
                            changeGoodsNum(num, editingCartEntity, editingText);
                            editingText = null;
                            editingCartEntity = null;
                        }
                    } else {
                        editingText.setText(editingCartEntity.getGoods_num());
                        editingText.setSelection(("" + editingCartEntity.getGoods_num()).length());
                        editingText = null;
                        editingCartEntity = null;
                    }
                }
                // 键盘收起
                keyboardShown = false;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the cart and goods models are created here; the order and pay models are created in
        // initUI.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_submit_order);
        cartModel = new CartModel(this);
        goodsModel = new GoodsModel(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Closes the loading dialog so it is not left showing once the activity is stopped.
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (addressReceiver != null) this.unregisterReceiver(addressReceiver);

        // A cart quantity was changed on the server during this screen, so the main screen is told
        // to reload its cart list.
        if (needRefresh) {
            Intent updateIntent = new Intent("com.calsatro.mall.main");
            updateIntent.putExtra("cmd", "request.refresh.cart.list");
            context.sendBroadcast(updateIntent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only address-picker results with RESULT_OK are handled; a null intent is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_ADDRESS) {
            if (data == null) return;

            addressSelectedLayout.setVisibility(View.VISIBLE);
            noAddressLayout.setVisibility(View.GONE);

            String choosedType = data.getStringExtra("type");
            if ("address".equals(choosedType)) {
                AddressEntity addressEntity = (AddressEntity) data.getSerializableExtra("address");
                if (addressEntity != null) {
                    address = addressEntity;

                    nameView.setText("" + address.getTrue_name());
                    phoneView.setText(address.getMob_phone());
                    addressId = address.getAddress_id();
                    areaInfoView.setText(address.getArea_info() + " " + address.getAddress());

                    // Group-buy: re-request group-buy info for each goods entry with isFinalQuery
                    // false, so only the existing views and totals refresh; otherwise all stores
                    // are reloaded in mode 1, which sends the new address's city id.
                    if (isFightGroup) {

                        // Read again from the extras, so it may be null when the starting intent
                        // carried no order id.
                        orderId = getIntent().getExtras().getString("order_id", null);
                        if (merchants != null && !merchants.isEmpty()) {
                            for (MerchantEntity merchantEntity : merchants) {
                                ArrayList<CartEntity> cartList = merchantEntity.getGoods_list();
                                if (cartList != null && !cartList.isEmpty()) {
                                    for (CartEntity cartEntity : cartList) {
                                        loadFightGroupInfo(cartEntity.getGoods_num(), false);
                                    }
                                }

                            }
                        }

                    } else loadBuyInfoForStore(getCartIdsWithNum(), 1, null);
                }
            }
        }
    }

    @Override
    protected void initUI() {

        // The request methods below use these models, so they must exist before the first load at
        // the end of this method.
        orderModel = new OrderModel(context);
        payModel = new PayModel(context);

        IntentFilter itFilter = new IntentFilter();
        itFilter.addAction("com.calsatro.mall.submit.order");
        // On API 33 and above the receiver must be registered with an exported flag;
        // RECEIVER_NOT_EXPORTED limits it to broadcasts sent from this app.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(addressReceiver, itFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(addressReceiver, itFilter);
        }

        addressSelectedLayout = findViewById(R.id.mLayoutAddressSelected);
        addressLayout = (LinearLayout) findViewById(R.id.mLayoutAddress);
        areaInfoView = (TextView) findViewById(R.id.tv_address_content);
        nameView = (TextView) findViewById(R.id.nameView);
        phoneView = (TextView) findViewById(R.id.tv_item_address_mobile_content);

        noAddressLayout = findViewById(R.id.mLayoutNoAddress);
        merchantLayout = (LinearLayout) findViewById(R.id.mLayoutMerchant);
        messageEdit = (EditText) findViewById(R.id.mEditMessage);
        payTotalView = (TextView) findViewById(R.id.tv_submit_order_price_amount_content);
        freightView = (TextView) findViewById(R.id.mTvFreightCount);
        payButton = (Button) findViewById(R.id.mBtnPay);

        // Both views share the no-argument listener, which dispatches by view id; its voucher list
        // stays null.
        addressLayout.setOnClickListener(new ActionClickListener());
        payButton.setOnClickListener(new ActionClickListener());

        // Watches layout changes to detect the keyboard closing.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        Bundle bundle = getIntent().getExtras();
        // Defaults to "0", the non-cart flow, when the extra is missing.
        ifCart = bundle.getString("ifcart", "0");
        ArrayList<CartEntity> cartList = (ArrayList<CartEntity>) getIntent().getSerializableExtra("carts");
        if (cartList != null && !cartList.isEmpty()) carts.addAll(cartList);

        isFightGroup = getIntent().getExtras().getBoolean("isFightGroup", false);
        // Without entries there is nothing to confirm, so the activity finishes.
        if (carts != null && !carts.isEmpty()) {

            // Group-buy: the first entry's cart id serves as the goods id and only its quantity is
            // sent; isFinalQuery true makes the reply build the whole screen.
            if (isFightGroup) {

                orderId = getIntent().getExtras().getString("order_id", null);
                if (carts != null && !carts.isEmpty()) {
                    goodsId = carts.get(0).getCart_id();
                    loadFightGroupInfo(carts.get(0).getGoods_num(), true);
                }

            } else {

                StringBuilder builder = new StringBuilder();
                for (CartEntity entity : carts) {
                    String cartId = entity.getCart_id();
                    String goodsNum = entity.getGoods_num();
                    builder.append(cartId).append("|");
                    builder.append(goodsNum).append(",");
                }
                if (builder.length() > 0) {
                    int length = builder.length();
                    builder.delete(length - 1, length);
                }

                // merchants is still empty at this point, so the id string comes from carts; for
                // example, cart 12 with quantity 2 and cart 15 with quantity 1 give "12|2,15|1".
                loadBuyInfo(getCartIdsWithNum());
            }

        } else {
            finish();
        }
    }

    /**
     * Receives the replies to submitOrder and confirmFightGroup, which pass this activity as
     * callback, and branches on the "method" string in the tag bundle; any exception is caught and
     * printed.
     */
    @Override
    public void onResult(int code, Object msg, JSONObject data, Object tag) {

        try {
            Bundle bundle = (Bundle) tag;
            String method = bundle.getString("method");
            if ("submitOrder".equals(method)) {
                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.cancel();

                // Code 1 is treated as success here and in every other callback in this class.
                if (code == 1) {
                    LogUtil.debug("", "" + data.toString());
                    this.paySn = (String) data.get("pay_sn");

                    // order_id and order_sn are optional in this reply and become null when
                    // absent.
                    String orderId = data.has("order_id") ? data.getString("order_id") : null;
                    String orderSn = data.has("order_sn") ? data.getString("order_sn") : null;

                    // The tracking record combines the shown address, the totals from the last
                    // refreshTotals run, device identifiers, and the store and cart id lists.
                    OrderTrackParams p = new OrderTrackParams();
                    p.setAction("");
                    p.setOrderId(orderId);
                    p.setReceiverName(address.getTrue_name());
                    p.setReceiverPhone(address.getMob_phone());
                    p.setReceiverAddress(address.getArea_info() + " " + address.getAddress());
                    p.setGoodsNames(goodsNames);
                    p.setGoodsCount("" + goodsCount);
                    // Amounts are formatted with the pattern "0.00".
                    p.setGoodsAmount(StringHelper.format(goodsTotal, "0.00"));
                    p.setPayAmount(StringHelper.format(payAmount, "0.00"));
                    p.setPlatform(TrackEventUtil.sPlatform);
                    p.setOrderSn(orderSn);
                    p.setOrderTime(StringHelper.formatNow("yyyy-MM-dd HH:mm:ss"));
                    p.setChannel(ChannelUtil.Companion.getChannel(this));
                    p.setDeviceId(TrackEventUtil.sDeviceId);
                    p.setImei(TrackEventUtil.sIMEI);
                    p.setImsi(TrackEventUtil.sIMSI);
                    p.setStoreIds(getStoreIds());
                    p.setCartIds(getCartIds());

                    AnalyticsManager.getInstance().track(p);

                    // Goods came from the cart, so the main screen is told to reload its cart
                    // list.
                    if ("1".equals(ifCart)) {
                        Intent updateIntent = new Intent("com.calsatro.mall.main");
                        updateIntent.putExtra("cmd", "request.refresh.cart.list");
                        context.sendBroadcast(updateIntent);
                    }

                    if (!StringHelper.isEmpty(paySn)) {
                        LogUtil.debug("", "" + paySn);
                        String payWay = bundle.getString("pay_name");
                        // submitOrder always sends pay_name "online" and copies it into the tag
                        // bundle, so an accepted order with a pay serial number opens PayActivity.
                        if ("online".equals(payWay)) {
                            Intent intent = new Intent(context, PayActivity.class);
                            intent.putExtra("pay_sn", paySn);
                            // The total is truncated to an int before it is passed on; for
                            // example, 99.90 becomes "99".
                            intent.putExtra("price_total_count", String.valueOf((int) goodsTotal));
                            overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            startActivity(intent);
                            // Finishing here keeps the back button from returning to an order that
                            // has already been placed.
                            finish();
                        }
                    }

                } else {
                    ViewUtils.Companion.toast(context, (String) msg);
                }
            } else if ("confirmFightGroup".equals(method)) {
                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.cancel();
                if (code == 1) {
                    LogUtil.debug("", "" + data.toString());
                    this.paySn = (String) data.get("pay_sn");

                    // An order id from the starting extras is kept; the one in the reply is used
                    // only when none was given.
                    if (StringHelper.isEmpty(orderId)) orderId = data.getString("order_id");

                    String orderAmount = data.getString("order_amount");
                    String orderSn = data.getString("order_sn");

                    OrderTrackParams p = new OrderTrackParams();
                    p.setAction("");
                    p.setOrderId(orderId);
                    p.setReceiverName(address.getTrue_name());
                    p.setReceiverPhone(address.getMob_phone());
                    p.setReceiverAddress(address.getArea_info() + " " + address.getAddress());
                    p.setGoodsNames(goodsNames);
                    p.setGoodsCount("" + goodsCount);
                    p.setGoodsAmount(StringHelper.format(goodsTotal, "0.00"));
                    p.setPayAmount(StringHelper.format(payAmount, "0.00"));
                    p.setPlatform(TrackEventUtil.sPlatform);
                    p.setOrderSn(orderSn);
                    p.setOrderTime(StringHelper.formatNow("yyyy-MM-dd HH:mm:ss"));
                    p.setChannel(ChannelUtil.Companion.getChannel(this));
                    p.setDeviceId(TrackEventUtil.sDeviceId);
                    p.setImei(TrackEventUtil.sIMEI);
                    p.setImsi(TrackEventUtil.sIMSI);
                    p.setStoreIds(getStoreIds());
                    p.setCartIds(getCartIds());

                    AnalyticsManager.getInstance().track(p);

                    if (!StringHelper.isEmpty(paySn)) {
                        LogUtil.debug("", "" + paySn);
                        Intent intent = new Intent(context, PayActivity.class);
                        intent.putExtra("pay_sn", paySn);
                        intent.putExtra("price_total_count", String.valueOf((int) goodsTotal));
                        intent.putExtra("order_id", orderId);
                        intent.putExtra("isFightGroup", isFightGroup);
                        intent.putExtra("goodsInfo", buyFirstStep.getGoods_info());
                        intent.putExtra("order_amount", orderAmount);
                        intent.putExtra("order_sn", orderSn);
                        intent.putExtra("add_time", StringHelper.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        startActivity(intent);
                        finish();
                    }

                } else {
                    ViewUtils.Companion.toast(context, (String) msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the address from the reply's address_info, then inflates and binds one item view per
     * store in buyFirstStep and recomputes totals. Views are appended to merchantLayout without
     * clearing it; later refreshes rebind through viewMap instead.
     */
    private void bindOrderData(JSONObject data) {

        try {
            // Callers must have parsed the reply into buyFirstStep before calling this.
            if (buyFirstStep == null) {
                ViewUtils.Companion.toast(context, "");
                return;
            }

            // JSONObject.get throws when the key is absent, and the catch below then skips
            // building the store views.
            Object addressObject = data.get("address_info");
            if (addressObject == null || !(addressObject instanceof JSONObject)) {
                addressSelectedLayout.setVisibility(View.GONE);
                noAddressLayout.setVisibility(View.VISIBLE);
            } else {
                addressSelectedLayout.setVisibility(View.VISIBLE);
                noAddressLayout.setVisibility(View.GONE);

                JSONObject singleAddress = (JSONObject) addressObject;
                // An address object without a non-empty address_id is shown as no address.
                if (singleAddress == null || !singleAddress.has("address_id") || TextUtils.isEmpty(singleAddress.getString("address_id"))) {
                    addressSelectedLayout.setVisibility(View.GONE);
                    noAddressLayout.setVisibility(View.VISIBLE);
                } else {
                    address = new AddressEntity();
                    String addressId = singleAddress.getString("address_id");
                    String areaInfo = singleAddress.getString("area_info");
                    String address1 = singleAddress.getString("address");
                    String trueName = singleAddress.getString("true_name");
                    String mobPhone = singleAddress.getString("mob_phone");
                    singleAddress.getString("dlyp_id");
                    String cityId = singleAddress.getString("city_id");
                    address.setAddress_id(addressId);
                    address.setArea_info(areaInfo);
                    address.setAddress(address1);
                    address.setTrue_name(trueName);
                    address.setMob_phone(mobPhone);
                    address.setCity_id(cityId);

                    nameView.setText("" + trueName);
                    phoneView.setText(mobPhone);
                    this.addressId = address.getAddress_id();
                    areaInfoView.setText(areaInfo + " " + address1);
                }
            }

            // merchants is rebuilt from the reply so that it follows the server's store order.
            List<MerchantEntity> mList = buyFirstStep.getStore_cart_list();
            if (mList != null && mList.size() > 0) {
                merchants.clear();
                for (int i = 0; i < mList.size(); ++i) {
                    MerchantEntity entity = mList.get(i);

                    merchants.add(entity);
                    View adapterView = View.inflate(context, R.layout.adapter_mall_submit_order_item, null);
                    View mLine = adapterView.findViewById(R.id.mLine);
                    // The separator above the first store is hidden.
                    if (i == 0) mLine.setVisibility(View.GONE);
                    else mLine.setVisibility(View.VISIBLE);

                    merchantLayout.addView(adapterView);
                    // Stored under the store id before binding, so later partial refreshes and
                    // VoucherPickListener can find this view.
                    viewMap.put(entity.getStore_id(), adapterView);
                    bindMerchantView(adapterView, entity);
                    bindVoucherView(adapterView, entity);
                }

            }
            refreshTotals();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes the new quantity to the server cart; on success it marks needRefresh and reloads only
     * the given store (mode 0), using the cart id string built from merchants at that moment.
     */
    private void updateCartNumber(final String cartId, final String storeId, final int num) {

        Bundle bundle = new Bundle();
        bundle.putString("method", "updateCart");
        bundle.putString("cartId", cartId);
        bundle.putInt("number", num);

        cartModel.updateCart(cartId, num, bundle, new BaseMallCallback() {
            @Override
            public void onResult(int code, @NotNull Object msg, @Nullable JSONObject data, @NotNull Object tag) {

                if (code == 1) {// 更新私有模型并刷新页面
                    needRefresh = true;
                    String cartIds = getCartIdsWithNum();
                    loadBuyInfoForStore(cartIds, 0, storeId);

                } else {
                    ViewUtils.Companion.toast(context, (String) msg);
                }

            }

        });

    }

    /**
     * Sends the same cart update as updateCartNumber but hands the reply to the caller's callback;
     * the pay button uses it before submitting.
     */
    private void updateCart(final String cartId, int number, BaseMallCallback callback) {

        Bundle bundle = new Bundle();
        bundle.putString("method", "updateCart");
        bundle.putString("cartId", cartId);
        bundle.putInt("number", number);

        cartModel.updateCart(cartId, number, bundle, callback);

    }

    /**
     * Sums names, counts and unit price times quantity over every goods row of every store,
     * subtracts the chosen vouchers and adds the freight from buyFirstStep. For example, 10.00×2
     * plus 5.50×1 gives 25.50; with a 5.00 voucher and 8.00 freight the pay amount is 28.50. With
     * no stores it returns early and the old values stay.
     */
    private void refreshTotals() {

        if (merchants == null || merchants.isEmpty()) return;

        goodsPrice = 0;
        goodsCount = 0;
        goodsTotal = 0;
        payAmount = 0;
        goodsNames = "";

        Iterator<MerchantEntity> iterator = merchants.iterator();
        while (iterator.hasNext()) {
            MerchantEntity entity = iterator.next();
            List<CartEntity> clist = entity.getGoods_list();
            for (CartEntity centity : clist) {
                // Names are concatenated with no separator.
                goodsNames += centity.getGoods_name();
                goodsCount += Integer.parseInt(centity.getGoods_num());
                goodsPrice += Float.valueOf(centity.getGoods_price()) * Integer.parseInt(centity.getGoods_num());
            }
        }

        float voucherPrice = 0;
        for (VoucherEntity voucher : vouchers) {
            voucherPrice += Float.parseFloat(voucher.getVoucher_price());
        }

        goodsTotal = goodsPrice;

        // An empty freight string counts as zero.
        String freight_amount = buyFirstStep.getFreight_amount();
        float freightTotal = 0;
        if (!StringHelper.isEmpty(freight_amount)) freightTotal = Float.parseFloat(freight_amount);
        payAmount = goodsTotal - voucherPrice + freightTotal;

        freightView.setText("" + StringHelper.format(freightTotal, "0.00") + "");
        // The label is followed by an HTML font tag so that the yen amount shows in color.
        String amountString = "实付金额:";
        amountString += "<font color='#ff2c55'>";
        amountString += "\u00a5";
        amountString += StringHelper.format(payAmount, "0.00");
        amountString += "</font>";
        payTotalView.setText(Html.fromHtml(amountString));

    }

    /**
     * First load for a normal order: requests buy info for the given "cartId|num" string and does
     * nothing when the string is empty.
     */
    private void loadBuyInfo(String cartIds) {
        if (!StringHelper.isEmpty(cartIds)) {
            if (loadingDialog != null && !loadingDialog.isShowing()) loadingDialog.showLoading("");

            Map<String, String> params = new HashMap<String, String>();
            params.put("cart_id", cartIds);
            params.put("ifcart", ifCart);
            // city_id is sent only when an address with a city id is already known.
            if (address != null && !StringHelper.isEmpty(address.getCity_id())) params.put("city_id", address.getCity_id());

            orderModel.getBuyInfo(params, new BaseMallCallback() {

                @Override
                public void onResult(int code, @NotNull Object msg, @Nullable JSONObject data, @NotNull Object tag) {

                    if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.cancel();
                    // On success the reply is parsed into buyFirstStep; a failed parse shows a
                    // toast and stops before binding.
                    if (code == 1) {
                        if (data != null) {
                            Type t = new TypeToken<BuyFirstStepEntity>() {
                            }.getType();
                            buyFirstStep = (BuyFirstStepEntity) JsonUtil2.fromJson(data.toString(), t);
                            if (buyFirstStep == null) {
                                ViewUtils.Companion.toast(context, "");
                                return;
                            }
                        }
                        bindOrderData(data);
                    } else {
                        ViewUtils.Companion.toast(context, (String) msg);
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Group-buy counterpart of loadBuyInfo: the reply carries a single goods_info, which is
     * wrapped into one store entry so the rest of the screen can treat it like a store list.
     * isFinalQuery true does a full bind; false only rebinds the existing views and totals.
     * Nothing is sent while goodsId is empty.
     */
    private void loadFightGroupInfo(String number, boolean isFinalQuery) {
        if (!StringHelper.isEmpty(goodsId)) {
            loadingDialog.showLoading("");

            Map<String, String> params = new HashMap<String, String>();
            params.put("goods_id", goodsId);
            params.put("goods_num", number);
            // order_id is sent only when the starting extras carried one.
            if (!StringHelper.isEmpty(orderId)) params.put("order_id", orderId);

            orderModel.fightGroup(params, new BaseMallCallback() {

                @Override
                public void onResult(int code, Object msg, JSONObject data, Object tag) {
                    try {
                        Bundle bundle = (Bundle) tag;
                        String method = bundle.getString("method");
                        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.cancel();
                        if ("fightGroup".equals(method)) {
                            if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.cancel();
                            if (code == 1) {
                                if (data != null) {
                                    Type t = new TypeToken<BuyFirstStepEntity>() {
                                    }.getType();
                                    buyFirstStep = (BuyFirstStepEntity) JsonUtil2.fromJson(data.toString(), t);

                                    if (buyFirstStep != null && buyFirstStep.getGoods_info() != null) {
                                        CartEntity goodsEntity = buyFirstStep.getGoods_info();
                                        // For group-buy goods the limits are copied into an
                                        // AssembleEntity, which checkGoodsNum reads later.
                                        if (goodsEntity.getIs_assemble() == 1) {
                                            AssembleEntity assembleEntity = new AssembleEntity();
                                            assembleEntity.setGoods_assemble_mode(goodsEntity
                                                    .getGoods_assemble_mode());
                                            assembleEntity.setGoods_assemble_number_limit(goodsEntity
                                                    .getGoods_assemble_number_limit());
                                            // Surplus is copied only when non-empty; without it
                                            // checkGoodsNum skips its surplus checks.
                                            if (!StringHelper.isEmpty(goodsEntity.getGoods_assemble_surplus_number()))
                                                assembleEntity.setGoods_assemble_surplus_number(goodsEntity
                                                        .getGoods_assemble_surplus_number());
                                            assembleEntity
                                                    .setGoods_assemble_number(goodsEntity.getGoods_assemble_number());
                                            goodsEntity.setAssembleEntity(assembleEntity);

                                        }

                                        // This local list is separate from the merchants field; it
                                        // becomes the reply's store list, and the field changes
                                        // only in the partial-refresh branch below.
                                        List<MerchantEntity> merchants = new ArrayList<>();
                                        MerchantEntity mEntity = new MerchantEntity();
                                        mEntity.setStore_id(goodsEntity.getStore_id());
                                        mEntity.setStore_name(goodsEntity.getStore_name());
                                        // The store total is the unit price alone, not multiplied
                                        // by the quantity.
                                        float merchantTotal = 0;
                                        if (!StringHelper.isEmpty(goodsEntity.getGoods_price()))
                                            merchantTotal = Float.parseFloat(goodsEntity.getGoods_price());

                                        mEntity.setStore_goods_total(merchantTotal);
                                        // Freight flag is "1" when the goods' freight parses above
                                        // zero, otherwise "0".
                                        if (!StringHelper.isEmpty(goodsEntity.getGoods_freight()) && Float.parseFloat(goodsEntity.getGoods_freight()) > 0)
                                            mEntity.setFreight("1");
                                        else
                                            mEntity.setFreight("0");

                                        ArrayList<CartEntity> goodsList = new ArrayList<>();
                                        goodsList.add(goodsEntity);
                                        mEntity.setGoods_list(goodsList);

                                        merchants.add(mEntity);
                                        buyFirstStep.setStore_cart_list(merchants);

                                        if (buyFirstStep == null) {
                                            ViewUtils.Companion.toast(context, "");
                                            return;
                                        }
                                    }

                                    // A first load binds everything from the reply; a later query
                                    // only refreshes the existing store views and the totals.
                                    if (isFinalQuery) bindOrderData(data);
                                    else {
                                        if (buyFirstStep.getStore_cart_list() == null
                                                || buyFirstStep.getStore_cart_list().isEmpty()) return;

                                        // The local list is out of scope here, so this clears and
                                        // refills the merchants field.
                                        merchants.clear();
                                        merchants.addAll(buyFirstStep.getStore_cart_list());

                                        for (MerchantEntity mEntity : merchants) {
                                            View adapterView = viewMap.get(mEntity.getStore_id());
                                            bindMerchantView(adapterView, mEntity);
                                        }

                                        refreshTotals();
                                    }
                                }
                            } else if (isFinalQuery) {
                                ViewUtils.Companion.toast(context, (String) msg);
                                finish();
                            }

                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Re-requests buy info after an address or quantity change. Mode 0 replaces only the store
     * matching storeId and rebinds its goods and vouchers. Any other mode replaces every entry in
     * merchants and rebinds the goods of each store that already has a view. Failed replies only
     * close the dialog.
     */
    private void loadBuyInfoForStore(String cartIds, final int mode, final String storeId) {
        if (!StringHelper.isEmpty(cartIds)) {
            if (loadingDialog != null && !loadingDialog.isShowing()) loadingDialog.showLoading("");

            Map<String, String> params = new HashMap<String, String>();
            params.put("cart_id", cartIds);
            params.put("ifcart", ifCart);
            if (address != null && !StringHelper.isEmpty(address.getCity_id())) params.put("city_id", address.getCity_id());

            orderModel.getBuyInfo(params, new BaseMallCallback() {

                @Override
                public void onResult(int code, @NotNull Object msg, @Nullable JSONObject data, @NotNull Object tag) {

                    if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.cancel();
                    if (code == 1 && data != null) {

                        Type t = new TypeToken<BuyFirstStepEntity>() {
                        }.getType();
                        buyFirstStep = (BuyFirstStepEntity) JsonUtil2.fromJson(data.toString(), t);
                        if (buyFirstStep != null) {

                            if (mode == 0) {
                                if (buyFirstStep.getStore_cart_list() == null
                                        || buyFirstStep.getStore_cart_list().isEmpty()) return;

                                MerchantEntity mEntity = null;

                                // Finds the updated store in the reply.
                                for (MerchantEntity entity : buyFirstStep.getStore_cart_list()) {
                                    if (entity.getStore_id().equals(storeId)) {
                                        mEntity = entity;
                                        break;
                                    }
                                }

                                // If storeId matches no entry in merchants, index stays 0 and the
                                // first store's entry is the one replaced.
                                int index = 0;

                                for (int i = 0; i < merchants.size(); ++i) {
                                    MerchantEntity entity = merchants.get(i);
                                    if (entity.getStore_id().equals(storeId)) {
                                        index = i;
                                        break;
                                    }
                                }

                                // Nothing changes when the reply lacks the store.
                                if (mEntity != null) {
                                    merchants.set(index, mEntity);
                                    View adapterView = viewMap.get(mEntity.getStore_id());
                                    bindMerchantView(adapterView, mEntity);
                                    bindVoucherView(adapterView, mEntity);
                                    refreshTotals();
                                }

                            } else {

                                // In this mode bindVoucherView is not called, so voucher lists and
                                // click handlers keep their earlier contents.
                                if (buyFirstStep.getStore_cart_list() == null
                                        || buyFirstStep.getStore_cart_list().isEmpty()) return;

                                merchants.clear();
                                merchants.addAll(buyFirstStep.getStore_cart_list());

                                for (MerchantEntity mEntity : merchants) {
                                    View adapterView = viewMap.get(mEntity.getStore_id());
                                    bindMerchantView(adapterView, mEntity);
                                }

                                refreshTotals();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Accepts a quantity only if it is positive and within stock, and for group-buy goods within
     * the group limits; every rejection shows a toast and returns false.
     */
    private boolean checkGoodsNum(int number, CartEntity cartEntity, AssembleEntity assembleEntity, boolean isFightGroup) {
        boolean checkFlag = false;
        String storage = cartEntity.getGoods_storage();
        int storage1 = 1;
        // An empty stock value counts as 1, so only a quantity of 1 passes; stock "5" rejects 6.
        if (!StringHelper.isEmpty(storage)) storage1 = Integer.parseInt(storage);
        if (number > 0 && storage1 > 0 && storage1 >= number) {
            if (isFightGroup && assembleEntity != null) {

                String surplusNum = assembleEntity.getGoods_assemble_surplus_number();
                String totalNum = assembleEntity.getGoods_assemble_number_limit();

                int left = 0;
                if (!StringHelper.isEmpty(surplusNum)) left = Integer.parseInt(surplusNum);

                // Mode "0": the quantity may not exceed the remaining surplus, so surplus "3"
                // rejects 4. Any other mode only requires a positive surplus. In both modes the
                // quantity must then be within the limit, so limit "5" rejects 6.
                if ("0".equals(assembleEntity.getGoods_assemble_mode())) {
                    if (!StringHelper.isEmpty(surplusNum) && number > left) {
                        ViewUtils.Companion.toast(context, "您的购买已超过本次拼团上限");
                        return checkFlag;
                    }
                } else {
                    if (!StringHelper.isEmpty(surplusNum) && left <= 0) {
                        ViewUtils.Companion.toast(context, "您的购买已超过本次拼团上限");
                        return checkFlag;
                    }
                }
                if (number > Integer.parseInt(totalNum)) {
                    ViewUtils.Companion.toast(context, "您的购买已超过本次拼团上限");
                    return checkFlag;
                }
            }
            checkFlag = true;

        } else {
            ViewUtils.Companion.toast(context, "");
        }
        return checkFlag;
    }

    /**
     * Sends the group-buy confirmation with the first goods entry's quantity, the address id and
     * an optional message, and this activity's onResult handles the reply. It returns silently
     * without a goods id or an address id.
     */
    public void confirmFightGroup() {
        if (StringHelper.isEmpty(goodsId)) return;

        if (address == null || StringHelper.isEmpty(address.getAddress_id())) return;

        loadingDialog.showLoading("");

        Map<String, String> params = new HashMap<String, String>();
        params.put("goods_id", goodsId);
        // Reads the first goods entry of the first store; the pay button checks that both exist
        // before calling this.
        params.put("goods_num", merchants.get(0).getGoods_list().get(0).getGoods_num());
        if (!StringHelper.isEmpty(orderId)) params.put("order_id", orderId);
        params.put("address_id", address.getAddress_id());
        String message = messageEdit.getText().toString();
        // The buyer's message is sent only when non-empty.
        if (!StringHelper.isEmpty(message)) params.put("pay_message", message);

        orderModel.confirmFightGroup(params, this);

    }

    /**
     * Submits a normal order with the current "cartId|num" string, the address id, the hash values
     * from buyFirstStep and the chosen vouchers; it does nothing without ids or buy info.
     */
    private void submitOrder() {

        String cartIds = getCartIdsWithNum();

        if (!StringHelper.isEmpty(cartIds) && buyFirstStep != null) {

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("ifcart", ifCart);
            params.put("cart_id", cartIds);
            params.put("address_id", address.getAddress_id());
            params.put("", buyFirstStep.getVat_hash());
            params.put("offpay_hash", buyFirstStep.getOffpay_hash());
            params.put("offpay_hash_batch", buyFirstStep.getOffpay_hash_batch());
            String message = messageEdit.getText().toString();
            if (!StringHelper.isEmpty(message)) params.put("pay_message", message);
            params.put("pay_name", "online");
            // Uses the "tid|storeId|price" string built by getVoucherIds, which is empty when no
            // voucher is chosen.
            params.put("voucher", getVoucherIds());
            params.put("pd_pay", "0");
            params.put("password", "");
            params.put("fcode", "");

            // The tag bundle carries pay_name so that onResult can decide whether to open
            // PayActivity.
            Bundle bundle = new Bundle();
            bundle.putString("pay_name", params.get("pay_name"));

            orderModel.submitOrder(params, bundle, this);
        }
    }

    /**
     * Passes the serial number and pay type to PayModel, with this activity receiving the reply.
     */
    private void pay(String sn, PayModel.PayType payType) {
        payModel.pay(sn, payType, this);
    }

    /**
     * Joins each chosen voucher as "tid|storeId|price" with commas and drops the trailing comma;
     * for example, two vouchers give "7|3|5.00,9|4|10.00", and no vouchers give "".
     */
    public String getVoucherIds() {
        StringBuilder builder = new StringBuilder();
        for (VoucherEntity entity : vouchers) {
            builder.append(entity.getVoucher_t_id()).append("|");
            builder.append(entity.getVoucher_store_id()).append("|");
            builder.append(entity.getVoucher_price()).append(",");
        }
        if (builder.length() > 0) {
            int length = builder.length();
            builder.delete(length - 1, length);
        }
        return builder.toString();
    }

    /**
     * Builds the "cartId|num" list that the server requests use, from merchants once it is filled
     * and from the starting carts before that; for example, "12|2,15|1". The result is empty when
     * both are empty.
     */
    private String getCartIdsWithNum() {
        StringBuilder s = new StringBuilder();
        if (merchants == null || merchants.isEmpty()) {
            if (carts != null && !carts.isEmpty()) {
                for (CartEntity entity : carts) {
                    String cartId = entity.getCart_id();
                    String goodsNum = entity.getGoods_num();
                    s.append(cartId).append("|");
                    s.append(goodsNum).append(",");
                }

                if (s.length() > 0) {
                    int length = s.length();
                    s.delete(length - 1, length);
                }

            }
            return s.toString();
        }

        // Stores without goods are skipped.
        for (MerchantEntity mEntity : merchants) {
            if (mEntity.getGoods_list() == null || mEntity.getGoods_list().isEmpty()) continue;
            List<CartEntity> goodsList = mEntity.getGoods_list();
            for (CartEntity cEntity : goodsList) {
                String goodsId = cEntity.getCart_id();
                String buyNum = cEntity.getGoods_num();
                s.append(goodsId).append("|");
                s.append(buyNum).append(",");
            }
        }

        if (s.length() > 0) {
            int length = s.length();
            s.delete(length - 1, length);
        }

        return s.toString();
    }

    /**
     * Comma-joined cart ids only, such as "12,15", for the tracking record; the result is empty
     * when merchants is empty.
     */
    private String getCartIds() {
        StringBuilder s = new StringBuilder();
        if (merchants == null || merchants.isEmpty()) return s.toString();

        for (MerchantEntity mEntity : merchants) {
            if (mEntity.getGoods_list() == null || mEntity.getGoods_list().isEmpty()) continue;
            List<CartEntity> goodsList = mEntity.getGoods_list();
            for (CartEntity cEntity : goodsList) {
                String goodsId = cEntity.getCart_id();
                s.append(goodsId).append(",");
            }
        }

        if (s.length() > 0) {
            int length = s.length();
            s.delete(length - 1, length);
        }

        return s.toString();
    }

    /**
     * Comma-joined store ids in merchants order, such as "3,4", for the tracking record.
     */
    private String getStoreIds() {
        StringBuilder s = new StringBuilder();
        if (merchants == null || merchants.isEmpty()) return s.toString();

        for (MerchantEntity mEntity : merchants) {
            s.append(mEntity.getStore_id()).append(",");
        }

        if (s.length() > 0) {
            int length = s.length();
            s.delete(length - 1, length);
        }

        return s.toString();
    }

    /**
     * Checks the address id first and the buy info second, and shows a toast for the first check
     * that fails.
     */
    private boolean checkSubmitAvailable() {
        boolean checkFlag = false;
        if (StringHelper.isEmpty(addressId)) ViewUtils.Companion.toast(context, "请输入收货地址");
        else if (buyFirstStep == null) ViewUtils.Companion.toast(context, "");
        else checkFlag = true;
        return checkFlag;
    }

    /**
     * Fills a store view's header and one row per goods entry. Rows are looked up by
     * "storeId-cartId", so a rebind updates existing rows in place and only new entries get a row
     * appended; listeners are replaced on every bind.
     */
    private void bindMerchantView(View adapterView, MerchantEntity entity) {
        if (adapterView == null || entity == null) return;
        TextView merchantView = (TextView) adapterView.findViewById(R.id.mTvMerchantName);
        LinearLayout layout = (LinearLayout) adapterView.findViewById(R.id.mLayoutMList);
        TextView voucherView = (TextView) adapterView.findViewById(R.id.mTvVoucherHint);
        TextView countView = (TextView) adapterView.findViewById(R.id.mTvGoodsCount);
        TextView merchantTotalView = (TextView) adapterView.findViewById(R.id.mTvSubtotal);
        TextView mFreightCountView = (TextView) adapterView.findViewById(R.id.mTvFreight);
        // The per-store freight view is hidden on every bind.
        mFreightCountView.setVisibility(View.GONE);

        merchantView.setText("" + entity.getStore_name());
        voucherView.setText("");

        List<CartEntity> cartList = entity.getGoods_list();
        int goodsCount = 0;
        float priceTotal = 0;
        for (int j = 0; j < cartList.size(); ++j) {
            CartEntity cartEntity = cartList.get(j);

            // Key that lets a later rebind find this exact row again.
            String viewId = entity.getStore_id() + "-" + cartEntity.getCart_id();

            View goodsView = viewMap.get(viewId);
            if (goodsView == null) {
                goodsView = LayoutInflater.from(this).inflate(R.layout.view_submit_order_goods_item, null);
                layout.addView(goodsView);
                viewMap.put(viewId, goodsView);
            }

            ImageView goodsImage = (ImageView) goodsView.findViewById(com.hyphenate.chatuidemo.R.id.ivGoodsImg);
            TextView priceView = (TextView) goodsView.findViewById(R.id.tvPriceOfGoods);
            TextView titleView = (TextView) goodsView.findViewById(R.id.tv_item_goods_name);
            TextView specView = (TextView) goodsView.findViewById(R.id.tvContent);
            TextView minusButton = (TextView) goodsView.findViewById(R.id.mTvReduce);
            TextView plusButton = (TextView) goodsView.findViewById(R.id.mTvAdd);
            EditText numberEdit = (EditText) goodsView.findViewById(R.id.mEditNum);
            View mLine = goodsView.findViewById(R.id.mBottomLineView);

            String goodsPrice = cartEntity.getGoods_price();
            float price = 0;
            if (!StringHelper.isEmpty(goodsPrice)) price = Float.parseFloat(goodsPrice);
            priceView.setText("" + StringHelper.format(price, "0.00"));
            titleView.setText(cartEntity.getGoods_name());

            // Spec values are sorted by key as strings and then joined with commas; as strings,
            // key "10" sorts before "2".
            if (cartEntity.getGoods_spec() != null) {
                Iterator<Map.Entry<Integer, String>> iterator = cartEntity.getGoods_spec().entrySet().iterator();
                ArrayList<KeyValueEntity> keyValueList = new ArrayList<>();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, String> entry = iterator.next();
                    KeyValueEntity entity2 = new KeyValueEntity();
                    entity2.setKey("" + entry.getKey());
                    entity2.setValue(entry.getValue());
                    keyValueList.add(entity2);
                }

                Collections.sort(keyValueList, new Comparator<KeyValueEntity>() {

                    @Override
                    public int compare(KeyValueEntity arg0, KeyValueEntity arg1) {
                        return arg0.getKey().compareTo(arg1.getKey());
                    }
                });

                StringBuilder builder = new StringBuilder();
                for (KeyValueEntity entity2 : keyValueList) {
                    builder.append(entity2.getValue()).append(",");
                }

                // The trailing comma is dropped, and INVISIBLE keeps the row's layout height when
                // no spec is shown.
                if (builder.length() > 0) {
                    specView.setVisibility(View.VISIBLE);
                    specView.setText(builder.substring(0, builder.length() - 1));
                } else {
                    specView.setVisibility(View.INVISIBLE);
                }
            } else {
                specView.setVisibility(View.INVISIBLE);
            }

            // Shows the stored quantity and moves the cursor to its end.
            numberEdit.setText(cartEntity.getGoods_num());
            numberEdit.setSelection(("" + cartEntity.getGoods_num()).length());

            // The minus and plus buttons share one listener class, which tells them apart by view
            // id.
            minusButton.setOnClickListener(new QuantityClickListener(cartEntity, numberEdit));
            plusButton.setOnClickListener(new QuantityClickListener(cartEntity, numberEdit));
            // The previous watcher is kept in the view tag and removed first, so a reused row
            // never collects more than one watcher.
            if (numberEdit.getTag() != null) {
                numberEdit.removeTextChangedListener((QuantityTextWatcher) numberEdit.getTag());
            }
            QuantityTextWatcher watcher = new QuantityTextWatcher(cartEntity, numberEdit);
            numberEdit.addTextChangedListener(watcher);
            numberEdit.setTag(watcher);

            // setOnFocusChangeListener keeps only one listener, so this replaces the one from any
            // earlier bind.
            numberEdit.setOnFocusChangeListener(new QuantityFocusListener(cartEntity, numberEdit));

            // The image gets 5 dp rounded corners at an 84 dp size, both converted to pixels.
            float corner = ViewUtils.Companion.dip2px(context, 5.0F);
            int mSize = ViewUtils.Companion.dip2px(context, 84.0F);
            Picasso.with(context).load(cartEntity.getGoods_image_url() + "")
                    .transform(new CornerTransformation(corner, mSize)).into(goodsImage);
            // An empty quantity counts as 0 in the store's goods count.
            int num = 0;
            if (!StringHelper.isEmpty(cartEntity.getGoods_num())) num = Integer.parseInt(cartEntity.getGoods_num());
            String goods_freight = cartEntity.getGoods_freight();
            if (!StringHelper.isEmpty(goods_freight)) {
                Float.parseFloat(goods_freight);
            }

            goodsCount += num;

            // Row total is quantity times unit price; for example, 3 × 4.50 = 13.50.
            float goodsTotal = num * price;
            priceTotal += goodsTotal;

            totalPrice += priceTotal;

            // The bottom divider is hidden on the last row.
            if (j == cartList.size() - 1 && mLine != null) mLine.setVisibility(View.GONE);
        }

        countView.setText("" + goodsCount + "");
        merchantTotalView.setText("" + StringHelper.format(priceTotal, "0.00"));

    }

    /**
     * Shows the store's voucher count and opens the voucher picker on click. Each voucher is
     * tagged with its store's name and id so that VoucherPickListener can find the store view. The
     * whole section is hidden for group-buy orders.
     */
    public void bindVoucherView(View adapterView, MerchantEntity entity) {
        if (adapterView == null || entity == null) return;
        TextView voucherView = (TextView) adapterView.findViewById(R.id.mTvVoucher);
        FrameLayout layout = (FrameLayout) adapterView.findViewById(R.id.mLayoutVoucher);

        if (isFightGroup) {

            layout.setVisibility(View.GONE);

        } else {

            layout.setVisibility(View.VISIBLE);

            ArrayList<VoucherEntity> couponList = entity.getStore_voucher_list();
            // A missing list is treated as empty, so the count shows "0".
            if (couponList == null) couponList = new ArrayList<>();
            for (VoucherEntity v : couponList) {
                v.setVoucher_store_name(entity.getStore_name());
                v.setStore_id(entity.getStore_id());
            }

            voucherView.setText(couponList.size() + "");
            voucherView.setVisibility(View.VISIBLE);

            // Without vouchers the click handler is removed, so tapping does nothing.
            if (couponList == null || couponList.isEmpty()) {
                layout.setOnClickListener(null);
            } else {
                layout.setOnClickListener(new ActionClickListener(couponList));
            }

        }
    }

    /**
     * Validates the new quantity and, if it is accepted, sends it by the route for the current
     * flow; a rejected quantity puts the stored value back into the field.
     */
    private void changeGoodsNum(int num, CartEntity cartEntity, EditText editText) {
        AssembleEntity assembleEntity = cartEntity.getAssembleEntity();
        boolean available = checkGoodsNum(num, cartEntity, assembleEntity, isFightGroup);
        if (available) {
            // Group-buy: store the number and re-query with isFinalQuery false. Cart flow: write
            // to the server cart first, without changing the entry locally. Direct buy: store the
            // number and reload only that store.
            if (isFightGroup) {
                cartEntity.setGoods_num("" + num);
                loadFightGroupInfo(cartEntity.getGoods_num(), false);
            } else {
                if ("1".equals(ifCart)) updateCartNumber(cartEntity.getCart_id(), cartEntity.getStore_id(), num);
                else {
                    cartEntity.setGoods_num("" + num);
                    loadBuyInfoForStore(getCartIdsWithNum(), 0, cartEntity.getStore_id());
                }
            }

        } else {
            // A rejected number is replaced by the stored quantity, with the cursor at the end.
            editText.setText(cartEntity.getGoods_num());
            editText.setSelection(cartEntity.getGoods_num().length());
        }
    }

    /**
     * Steps the stored quantity, not the typed text, by one in either direction; for example,
     * stored "1" minus one gives 0, which checkGoodsNum rejects.
     */
    private class QuantityClickListener implements View.OnClickListener {

        private CartEntity cartEntity;
        private EditText editText;

        public QuantityClickListener(CartEntity entity, EditText editText) {
            cartEntity = entity;
            this.editText = editText;
        }

        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.mTvAdd: {
                    int num = Integer.parseInt(cartEntity.getGoods_num());
                    num++;
                    changeGoodsNum(num, cartEntity, editText);
                    break;
                }
                case R.id.mTvReduce: {
                    int num = Integer.parseInt(cartEntity.getGoods_num());
                    num--;
                    changeGoodsNum(num, cartEntity, editText);
                    break;
                }
                default:
                    break;
            }

        }

    }

    /**
     * Each edit marks this field and entry as pending; the layout listener applies them when the
     * keyboard closes.
     */
    private class QuantityTextWatcher implements TextWatcher {

        private CartEntity cartEntity;
        private EditText editText;

        public QuantityTextWatcher(CartEntity entity, EditText editText) {
            cartEntity = entity;
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                editingText = editText;
                editingCartEntity = cartEntity;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Applies the typed number when the field loses focus, if it differs from the stored quantity;
     * empty text is left for the keyboard-close path, which restores the stored value.
     */
    private class QuantityFocusListener implements View.OnFocusChangeListener {

        private CartEntity cartEntity;
        private EditText editText;

        public QuantityFocusListener(CartEntity entity, EditText editText) {
            cartEntity = entity;
            this.editText = editText;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {

                String text = editText.getText().toString();

                if (!StringHelper.isEmpty(text)) {
                    int num = Integer.parseInt(text);
                    if (num != Integer.parseInt(cartEntity.getGoods_num())) {
                        changeGoodsNum(num, cartEntity, editText);
                    }
                }
            }
        }

    }

    /**
     * Handles the address layout, voucher layout and pay button, dispatching by view id; the
     * voucher list is set only by the constructor that bindVoucherView uses.
     */
    private class ActionClickListener implements View.OnClickListener {

        private ArrayList<VoucherEntity> voucherList;

        public ActionClickListener() {
        }

        public ActionClickListener(ArrayList<VoucherEntity> couponList) {
            voucherList = couponList;
        }

        @Override
        public void onClick(final View view) {
            // The tapped view is disabled for 500 ms so a double tap cannot fire its action twice.
            view.setEnabled(false);

            view.postDelayed(new Runnable() {

                @Override
                public void run() {
                    view.setEnabled(true);
                }
            }, 500);

            switch (view.getId()) {
                case R.id.mLayoutAddress: {
                    Intent intent = new Intent(context, AddressManagerActivity.class);
                    intent.putExtra("enableDelete", false);
                    // Opens the address manager with deletion disabled; its result comes back
                    // through onActivityResult with REQUEST_ADDRESS.
                    intent.putExtra("from", "submit_order");
                    startActivityForResult(intent, REQUEST_ADDRESS);

                    break;
                }
                case R.id.mLayoutVoucher: {
                    // Instances made with the no-argument constructor have no list, so they ignore
                    // voucher clicks.
                    if (voucherList != null) {

                        // Items whose voucher id is already chosen are marked as checked before
                        // the picker opens.
                        HashSet<String> set = new HashSet<>();
                        for (VoucherEntity entity : vouchers) {
                            set.add(entity.getVoucher_id());
                        }

                        for (VoucherEntity entity : voucherList) {
                            if (set.contains(entity.getVoucher_id())) {
                                entity.setCheck(true);
                            } else {
                                entity.setCheck(false);
                            }
                        }

                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        // Added to the back stack so that the back button closes the picker.
                        transaction.addToBackStack(null);

                        voucherFragment = new OrderCouponListFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("couponList", voucherList);
                        voucherFragment.setArguments(bundle);
                        voucherFragment.setOnRecycleViewItemClickListener(new VoucherPickListener());
                        transaction.replace(R.id.mLayoutFragment, voucherFragment).show(voucherFragment);
                        // commitAllowingStateLoss does not throw if the activity has already saved
                        // its state.
                        transaction.commitAllowingStateLoss();
                    }
                    break;
                }
                case R.id.mBtnPay: {
                    // The address and the buy info must exist before any submission.
                    if (!checkSubmitAvailable()) return;

                    // Group-buy: the first goods quantity is checked against stock and group
                    // limits again before confirming.
                    if (isFightGroup) {

                        if (merchants != null && !merchants.isEmpty()) {
                            ArrayList<CartEntity> cartList = merchants.get(0).getGoods_list();
                            if (cartList != null && !cartList.isEmpty()) {
                                int number = Integer.parseInt(cartList.get(0).getGoods_num());
                                boolean available = checkGoodsNum(number, cartList.get(0), cartList.get(0)
                                        .getAssembleEntity(), isFightGroup);
                                if (available) confirmFightGroup();

                            }
                        }

                    } else {

                        // Cart flow: the first goods entry's quantity is written to the server
                        // cart, and the order is submitted only after that succeeds; other flows
                        // submit directly.
                        if ("1".equals(ifCart)) {

                            if (merchants != null && !merchants.isEmpty()) {
                                ArrayList<CartEntity> cartList = merchants.get(0).getGoods_list();
                                if (cartList != null && !cartList.isEmpty()) {
                                    if (StringHelper.isEmpty(cartList.get(0).getGoods_num())) return;
                                    String cartId = cartList.get(0).getCart_id();
                                    int num = Integer.parseInt(cartList.get(0).getGoods_num());
                                    updateCart(cartId, num, new BaseMallCallback() {
                                        @Override
                                        public void onResult(int code, Object msg, JSONObject data, Object tag) {
                                            if (code == 1) {
                                                submitOrder();
                                            } else if (code == 0 && "".equals(msg)) {
                                                ViewUtils.Companion.toast(context, "");
                                            }
                                        }
                                    });
                                }
                            }

                        } else submitOrder();

                    }

                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Handles the picker's "use" command: it toggles the voucher, keeps at most one chosen,
     * updates the store's hint text, recomputes totals and hides the picker.
     */
    private class VoucherPickListener implements CouponRecyclerAdapter.OnItemViewClickListener {

        @Override
        public void onClick(@Nullable View adapterView, final int position, @Nullable String cmd, @Nullable Object target) {

            if ("use".equals(cmd)) {

                VoucherEntity entity = (VoucherEntity) target;

                // The store view is found through the store id that bindVoucherView put on each
                // voucher.
                View mergeView = viewMap.get(entity.getStore_id());
                TextView voucherView = (TextView) mergeView.findViewById(R.id.mTvVoucherHint);
                voucherFragment.resetList(entity);

                // The flag is read before toggling: false means the voucher is being chosen, and
                // it replaces any earlier choice; true means it is being cleared.
                boolean isUse = entity.isUse();
                entity.setUse(!isUse);

                voucherFragment.notifyItemChanged(position);
                if (!isUse) {
                    vouchers.clear();
                    vouchers.add(entity);

                    float voucherPrice = Float.parseFloat(entity.getVoucher_price());

                    if (voucherView != null)
                        voucherView.setText("" + StringHelper.format(voucherPrice, "0.00") + "");

                } else {
                    // Clearing the choice leaves no voucher, so the total goes back to the amount
                    // without a discount.
                    vouchers.clear();

                    if (voucherView != null) voucherView.setText("");
                }

                if (voucherFragment != null) voucherFragment.restore(entity.getVoucher_id());
                // Recomputes the pay amount with the changed voucher list.
                refreshTotals();

                voucherFragment.hideFragment();
            }
        }

    }

    /**
     * Applies an address sent by broadcast to the "com.calsatro.mall.submit.order" action: it
     * shows the address and then reloads all stores in mode 1, so the request carries the new city
     * id.
     */
    private class AddressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Only the "set.address" command is handled; an intent without an address leaves the
            // screen unchanged.
            if ("set.address".equals(intent.getStringExtra("CMD"))) {
                address = (AddressEntity) intent.getSerializableExtra("address");
                if (address != null) {
                    nameView.setText("" + address.getTrue_name());
                    phoneView.setText(address.getMob_phone());
                    addressId = address.getAddress_id();
                    address.getDlyp_id();
                    areaInfoView.setText(address.getArea_info() + " " + address.getAddress());
                    addressSelectedLayout.setVisibility(View.VISIBLE);
                    noAddressLayout.setVisibility(View.GONE);

                    // Built from merchants once the screen is filled, otherwise from the starting
                    // carts.
                    String cartIds = getCartIdsWithNum();

                    loadBuyInfoForStore(cartIds, 1, null);
                }
            }
        }
    }

}
