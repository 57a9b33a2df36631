/*
 * Shows a shopping cart as one flat RecyclerView list of store headers and their items, followed
 * by an empty-cart row when needed, a trailing marker row and paged recommended goods in a
 * two-column staggered grid. Cart responses arrive through onResult and recommendation responses
 * through an inline callback; both rebuild or extend cartList and the adapter's list. Selection,
 * quantity and delete actions from the adapter and dialogs change the shared cartList and
 * editMode, and each change ends in updateSummary. updateSummary recomputes totals, the pay
 * button, the select-all box and the stored cart count. A broadcast receiver reloads the list or
 * restarts the countdown, but only after the first load has finished or been skipped.
 */
package com.calsatro.mall.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jimiws.push.R;
import com.calsatro.mall.controller.activity.CartActivity;
import com.calsatro.mall.controller.activity.GoodsCollectionListActivity;
import com.calsatro.mall.controller.activity.GoodsTimeOutListActivity;
import com.calsatro.mall.controller.activity.LimitSnatchActivity;
import com.calsatro.mall.controller.activity.SubmitOrderActivity;
import com.calsatro.mall.model.CartModel;
import com.calsatro.mall.model.HomeModel;
import com.calsatro.mall.model.entity.CartEntity;
import com.calsatro.mall.model.entity.KeyValueEntity;
import com.calsatro.mall.model.entity.homedata.MallGoodsResultBean;
import com.calsatro.mall.model.entity.homedata.MerchantEntity;
import com.calsatro.mall.net.BaseMallCallback;
import com.calsatro.mall.tracking.LogUtil;
import com.calsatro.mall.util.ChannelUtil;
import com.calsatro.mall.view.adapter.CartRecyclerAdapter;
import com.melmebex.taobaoer.TaobaoerApplication;
import com.melmebex.taobaoer.utils.Common;
import com.melmebex.taobaoer.utils.SharePrenerceUtil;
import com.melmebex.taobaoer.utils.StringUtil;
import com.melmebex.taobaoer.utils.TrackEventUtil;
import com.melmebex.taobaoer.utils.ViewUtils;
import com.melmebex.taobaoer.widget.RefreshRecyclerView;
import com.melmebex.taobaoer.widget.VpSwipeRefreshLayout;
import com.tracker.sdk.AnalyticsManager;
import com.tracker.sdk.event.OrderTrackParams;
import cn.soquick.data.local.pref.PrefUtil;
import cn.soquick.util.JsonUtil2;
import cn.soquick.util.NetworkUtil;
import cn.soquick.util.StringHelper;
import cn.soquick.view.dialog.LoadingDialogHolder;
import cn.soquick.view.pulltorefreshview.Operation;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives cart responses as a BaseMallCallback; the "method" string in the userData Bundle picks
 * which branch of onResult handles a response.
 */
public class CartFragment extends ShareDialogFragment implements BaseMallCallback {
    private View rootView;
    /**
     * Flat display-order list of store headers (view model 1), each followed by its items (view
     * model 2). Selection, summary, pay and delete all walk this list, while the adapter holds its
     * own list that also contains placeholder and recommendation rows.
     */
    private ArrayList<CartEntity> cartList = new ArrayList<CartEntity>();
    private CartRecyclerAdapter cartAdapter;
    private CartItemListener itemListener = new CartItemListener();
    private CartModel cartModel;
    private HomeModel homeModel;
    private VpSwipeRefreshLayout refreshLayout;
    private RefreshRecyclerView recyclerView;
    private TextView freightHintText, sumText, checkAllText, noCountdownView;
    private CheckBox checkAllBox;
    private View payLayout;
    private FrameLayout checkAllLayout, goTopLayout;
    private Button headerButton, payButton, deleteButton;
    private FrameLayout backButton;
    private FrameLayout editBarLayout;

    /**
     * Page of recommended goods to request next. Load-more increments it first, and finishRefresh
     * steps it back after an empty or failed page so the same page is asked for again.
     */
    private int pageIndex = 1;
    /**
     * 0 is the normal shopping mode and 1 the edit mode entered through switchEditMode; stock
     * checks in selection and summary apply only in mode 0.
     */
    private int editMode = 0;
    /**
     * Gate read by CartReceiver. It is set once a recommendation response is handled, or at once
     * when initViews skips the first cart request.
     */
    private boolean dataLoaded = false;
    /**
     * Cleared when the recommendation request answers 400 and set again by pull-to-refresh.
     */
    private boolean canLoadMore = true;
    // 计数器
    private CountDownTimer countdownTimer = null;
    private TextView countdownText;
    /**
     * Both dialogs are built once in initViews and reused. confirmDeleteDialog.data carries the
     * list waiting for confirmation, from the moment the dialog opens until the delete tap.
     */
    private LoadingDialogHolder confirmDeleteDialog, numberDialog;
    private TextView confirmMessageText;
    /**
     * Written by every updateSummary call; the pay handler reads totalPrice for tracking instead
     * of recomputing it.
     */
    private float totalPrice;
    private int totalCount;
    /**
     * Registered in initViews and unregistered in onDestroy, so its lifetime follows the
     * fragment's view setup.
     */
    private CartReceiver cartReceiver = new CartReceiver();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be assigned before initViews, because every view lookup there goes through
        // it.
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_cart, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick from writing to countdownText after the fragment is gone.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // Pairs with the registerReceiver call in initViews; the same context field is used for
        // both.
        if (cartReceiver != null) {
            context.unregisterReceiver(cartReceiver);
        }
    }

    private void initViews() {
        cartModel = new CartModel(context);
        homeModel = new HomeModel(context);
        // Registered before any request is sent, so a broadcast that arrives during the first load
        // is delivered, though CartReceiver drops it until dataLoaded is set.
        IntentFilter mIntentFilter = new IntentFilter("com.calsatro.mall.cart");
        context.registerReceiver(cartReceiver, mIntentFilter);

        backButton = (FrameLayout) rootView.findViewById(R.id.mLayoutBack);
        headerButton = (Button) rootView.findViewById(R.id.mHeaderButton);

        // The back button shows only when the fragment is hosted by CartActivity; in any other
        // host it stays hidden.
        backButton.setVisibility(View.GONE);
        if (getActivity() instanceof CartActivity) {
            backButton.setVisibility(View.VISIBLE);
        }

        refreshLayout = (VpSwipeRefreshLayout) rootView.findViewById(R.id.mRefreshLayout);
        recyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.mRecyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        // Load-more stays off until the first recommendation response turns it on, so scrolling
        // cannot request page 2 before page 1 has arrived.
        recyclerView.setLoadMoreEnable(false);
        // Two columns; the first two recommendation items of page 1 are the ones flagged for a top
        // margin in loadRecommendGoods, matching this span count.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE stops the layout manager from moving items between spans to close gaps
        // after scrolling.
        gridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(gridLayoutManager);
        cartAdapter = new CartRecyclerAdapter(context, itemListener);
        recyclerView.setAdapter(cartAdapter);
        cartAdapter.notifyDataSetChanged();

        sumText = (TextView) rootView.findViewById(R.id.mTvSum);
        freightHintText = (TextView) rootView.findViewById(R.id.mTvFreightHint);
        checkAllLayout = (FrameLayout) rootView.findViewById(R.id.mLayoutAll);
        checkAllBox = (CheckBox) rootView.findViewById(R.id.mCBoxAll);
        payLayout = rootView.findViewById(R.id.mPayLayout);
        checkAllText = (TextView) rootView.findViewById(R.id.mTvCheckAll);
        payButton = (Button) rootView.findViewById(R.id.mBtnPay);
        editBarLayout = (FrameLayout) rootView.findViewById(R.id.mLayoutEditBar);
        deleteButton = (Button) rootView.findViewById(R.id.mBtnDelete);
        noCountdownView = (TextView) rootView.findViewById(R.id.tvNoCountdown);
        countdownText = (TextView) rootView.findViewById(R.id.tvCountdown);
        goTopLayout = (FrameLayout) rootView.findViewById(R.id.mLayoutGoTop);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The generic message dialog layout is reused for delete confirmation. Its mTvBack view
        // becomes the cancel button and mTvLook the delete button, and both are routed through
        // ButtonClickListener.
        View confirmDialogView = inflater.inflate(R.layout.dialog_message_hint, null);
        confirmMessageText = (TextView) confirmDialogView.findViewById(R.id.mTvMsg);
        TextView cancelTv = (TextView) confirmDialogView.findViewById(R.id.mTvBack);
        TextView deleteTv = (TextView) confirmDialogView.findViewById(R.id.mTvLook);
        cancelTv.setText("取消");
        deleteTv.setText("删除");
        confirmDeleteDialog = new LoadingDialogHolder(context, confirmDialogView);
        View numberInputView = inflater.inflate(R.layout.dialog_cart_number, null);
        numberDialog = new LoadingDialogHolder(context, numberInputView);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts paging from page 1 and re-enables load-more. The cart
                // response then requests recommendations again with that page.
                pageIndex = 1;
                canLoadMore = true;
                loadCartList(Operation.REFRESH, false);
            }
        });

        recyclerView.setOnLoadMoreListener(new RefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Ignored once a 400 has cleared canLoadMore. Otherwise the page is advanced
                // before the request, and a failed or empty result undoes that in finishRefresh.
                if (canLoadMore) {
                    pageIndex++;
                    recyclerView.setFooterVisibility(View.VISIBLE);
                    loadRecommendGoods();
                }
            }
        });

        // Each view gets its own listener instance, but all share the same id switch and the 500
        // ms click lock.
        backButton.setOnClickListener(new ButtonClickListener());
        headerButton.setOnClickListener(new ButtonClickListener());
        checkAllLayout.setOnClickListener(new ButtonClickListener());
        payButton.setOnClickListener(new ButtonClickListener());
        deleteButton.setOnClickListener(new ButtonClickListener());
        cancelTv.setOnClickListener(new ButtonClickListener());
        deleteTv.setOnClickListener(new ButtonClickListener());
        // Runs before the load decision, so the countdown area reflects the stored deadline even
        // when the first request is skipped.
        refreshCountdown();
        // 购物车有商品且倒计时已结束时不加载接口, 等待广播刷新
        int cartNumber = PrefUtil.getInt(context, "cart_number");
        // Remaining milliseconds until the stored deadline, which is kept as an absolute time and
        // compared with the current clock.
        Long countdown = SharePrenerceUtil.INSTANCE.getLongData(getActivity(), "countdown_time") - (new Date().getTime());
        // The list is requested only when the stored cart count is zero or less, or the stored
        // deadline is still ahead. A non-empty cart with an expired deadline waits for a
        // "refresh.cart.list" broadcast, which CartReceiver then accepts at once.
        if (cartNumber <= 0 || countdown > 0) {
            loadCartList(Operation.REFRESH, true);
        } else {
            dataLoaded = true;
        }
    }

    /**
     * Handles three responses. getCartList rebuilds everything, and a failed result still clears
     * both lists, so the screen falls back to the empty row, the marker row and fresh
     * recommendations. updateCart writes the new quantity only after the server accepts it.
     * deleteCart acts only on success and ignores failures. Any exception is printed, and the rest
     * of that branch is skipped.
     */
    @Override
    public void onResult(int i, @NotNull Object o, @Nullable JSONObject json, @NotNull Object userData) {
        try {
            Bundle data = (Bundle) userData;
            String method = data.getString("method");
            if ("getCartList".equals(method)) {
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.cancel();
                }

                // Both the fragment list and the adapter's list are emptied first, so rows from an
                // older response never mix with the new ones.
                cartList.clear();
                cartAdapter.getDataList().clear();
                recyclerView.getAdapter().notifyDataSetChanged();

                if (i == 1 && json != null && json.has("cart_list")) {
                    JSONArray array = json.getJSONArray("cart_list");
                    // Gson needs a TypeToken to keep the generic element type MerchantEntity when
                    // parsing the array.
                    Type type = new TypeToken<ArrayList<MerchantEntity>>() {
                    }.getType();
                    ArrayList<MerchantEntity> merchantList = (ArrayList<MerchantEntity>) JsonUtil2.fromJson(array.toString(), type);
                    if (merchantList != null && !merchantList.isEmpty()) {
                        for (int j = 0; j < merchantList.size(); j++) {
                            MerchantEntity merchantEntity = merchantList.get(j);
                            // Each store becomes a header row that owns a childList of its items,
                            // and each item points back to it through setMerchantCart.
                            // toggleChecked, checkAll and the delete branch rely on both links.
                            CartEntity merchantCart = new CartEntity();
                            merchantEntity.setCart(merchantCart);
                            merchantCart.setViewModel(1);
                            merchantCart.setStore_id(merchantEntity.getStore_id());
                            merchantCart.setStore_name(merchantEntity.getStore_name());

                            // This local list shadows the field; each item goes into both the
                            // store's child list and the flat this.cartList.
                            ArrayList<CartEntity> cartList = new ArrayList<CartEntity>();
                            merchantCart.setChildList(cartList);
                            this.cartList.add(merchantCart);
                            ArrayList<CartEntity> datalist = merchantEntity.getData();
                            if (datalist != null && !datalist.isEmpty()) {
                                for (CartEntity entity : datalist) {
                                    cartList.add(entity);
                                    entity.setViewModel(2);
                                    entity.setMerchantCart(merchantCart);
                                    this.cartList.add(entity);
                                    // 拼接规格版本
                                    List<KeyValueEntity> specNameList = new ArrayList<KeyValueEntity>();
                                    if (entity.getGoods_spec() != null) {
                                        // The spec map is turned into key/value pairs and sorted
                                        // by key so the text has a stable order. For example
                                        // {"size":"XL","color":"Red"} sorts to color, size and
                                        // becomes "Red,XL" once the trailing comma is cut; an
                                        // empty map gives a null description.
                                        for (Map.Entry mapEntry : entity.getGoods_spec().entrySet()) {
                                            KeyValueEntity keyValue = new KeyValueEntity();
                                            keyValue.setKey(mapEntry.getKey() + "");
                                            keyValue.setValue((String) mapEntry.getValue());
                                            specNameList.add(keyValue);
                                        }
                                        Collections.sort(specNameList, new Comparator<KeyValueEntity>() {
                                            @Override
                                            public int compare(KeyValueEntity oldvalue, KeyValueEntity newvalue) {
                                                return oldvalue.getKey().compareTo(newvalue.getKey());
                                            }
                                        });
                                        StringBuilder specNames = new StringBuilder();
                                        for (KeyValueEntity keyValue : specNameList) {
                                            specNames.append(keyValue.getValue()).append(",");
                                        }
                                        if (specNames.length() > 0) {
                                            entity.setGoods_spec_desc(specNames.substring(0, specNames.length() - 1));
                                        } else {
                                            entity.setGoods_spec_desc(null);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Here cartList resolves to the field again, because the loop's local is out
                    // of scope. The adapter is given the list only when at least one row was
                    // built.
                    if (cartList != null && cartList.size() > 0) {
                        recyclerView.disableFooter();
                        recyclerView.setFooterVisibility(View.GONE);
                        recyclerView.finishLoadMore();
                        cartAdapter.setDataList(cartList);
                        recyclerView.refreshToTop();
                    }
                }

                // These rows are appended after the cart rows: an empty-state row (view model 3)
                // when the cart has no rows, then always one row of view model 4. Recommendations
                // follow after them.
                ArrayList<CartEntity> modelList = new ArrayList<CartEntity>();
                if (cartList != null && cartList.isEmpty()) {
                    CartEntity emptyEntity = new CartEntity();
                    emptyEntity.setViewModel(3);
                    LogUtil.log("PPX-LOG", "新增了CART_ITEM_EMPTY");
                    modelList.add(emptyEntity);
                }
                CartEntity entity = new CartEntity();
                entity.setViewModel(4);
                modelList.add(entity);
                recyclerView.setFooterVisibility(View.GONE);
                recyclerView.finishLoadMore();
                cartAdapter.addDataList(modelList);
                recyclerView.notifyDataChangedWithFooter();
                // Recommendations use the current pageIndex, which is 1 after a pull-to-refresh, a
                // refresh broadcast or the first load.
                loadRecommendGoods();
                // Recomputes totals after the reload, which also rewrites the stored cart count
                // and broadcasts it.
                updateSummary();
            } else if ("updateCart".equals(method)) {
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.cancel();
                }

                // The displayed quantity changes only here, after success; onNumberChange and the
                // number dialog only send the request.
                if (i == 1) {
                    CartEntity entity = (CartEntity) data.getSerializable("item");
                    entity.setGoods_num("" + data.getInt("number"));
                    updateSummary();
                    recyclerView.getAdapter().notifyDataSetChanged();
                } else {
                    // A non-empty server message is shown as is; otherwise a fixed failure text is
                    // used.
                    if (o != null && !StringHelper.isEmpty(o.toString())) {
                        ViewUtils.Companion.toast(context, (String) o);
                    } else {
                        ViewUtils.Companion.toast(context, "进货车数量修改失败");
                    }
                }
            } else if ("deleteCart".equals(method) && i == 1) {
                // 从购物车删除商品
                ArrayList<CartEntity> deleteCartList = (ArrayList<CartEntity>) data.getSerializable("cartList");
                // Each deleted item is removed from the flat list, the adapter's list and its
                // store's child list. A store left with no children loses its header row as well.
                for (CartEntity deleteEntity : deleteCartList) {
                    this.cartList.remove(deleteEntity);
                    cartAdapter.getDataList().remove(deleteEntity);
                    // 子条目数被移除
                    if (deleteEntity.getMerchantCart() != null) {
                        ArrayList<CartEntity> cartList = deleteEntity.getMerchantCart().getChildList();
                        if (cartList != null && !cartList.isEmpty()) {
                            cartList.remove(deleteEntity);
                        }

                        if (cartList.size() <= 0) {
                            this.cartList.remove(deleteEntity.getMerchantCart());
                            cartAdapter.getDataList().remove(deleteEntity.getMerchantCart());
                            // When the last row is gone, the countdown stops, the stored cart
                            // count and deadline are reset to zero, and the no-countdown view is
                            // shown. All of this runs only if a timer exists.
                            if (this.cartList.size() == 0) {
                                // 没有商品了取消计数器
                                if (countdownTimer != null) {
                                    countdownTimer.cancel();
                                    countdownText.setVisibility(View.GONE);
                                    noCountdownView.setVisibility(View.VISIBLE);
                                    PrefUtil.putInt(context, "cart_number", 0);
                                    SharePrenerceUtil.INSTANCE.saveLongData(getActivity(), "countdown_time", 0L);
                                }
                            }
                        }
                    }
                }

                // cartList is the field here. Inserting the empty row at index 0 keeps it above
                // the marker row and the recommendations already in the adapter.
                if (cartList != null && cartList.isEmpty()) {
                    CartEntity emptyEntity = new CartEntity();
                    emptyEntity.setViewModel(3);
                    cartAdapter.getDataList().add(0, emptyEntity);
                }

                recyclerView.getAdapter().notifyDataSetChanged();
                updateSummary();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the footer, optionally shows the inherited loading dialog, and passes the operation
     * name in the request bundle; the response comes back through onResult.
     */
    private void loadCartList(Operation operation, boolean showDialog) {
        recyclerView.setFooterVisibility(View.GONE);
        if (showDialog) {
            if (shareDialog != null && !shareDialog.isShowing()) {
                shareDialog.show();
            }
        }
        Bundle param = new Bundle();
        param.putString("operation", operation.name());
        cartModel.getCartList(param, this);
    }

    private void loadRecommendGoods() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("page", "" + pageIndex);
        Bundle load = new Bundle();
        load.putString("operation", Operation.LOAD.name());
        // This inline callback handles recommendations apart from onResult. On success each
        // goods_list item is wrapped in a view model 5 row and appended. An empty page, a missing
        // field or a failure goes through finishRefresh, which steps pageIndex back. A 400 result
        // also turns load-more off until pull-to-refresh. Every handled response sets dataLoaded.
        homeModel.getRecommendGoodsList(param, load, new BaseMallCallback() {
            @Override
            public void onResult(int resultCode, @NotNull Object message, @Nullable JSONObject content, @NotNull Object userData) {
                try {
                    if ("getRecommendGoodsList".equals(((Bundle) userData).getString("method"))) {
                        // Stops the pull-to-refresh spinner whatever the result, and turns on
                        // load-more, which initViews left off.
                        refreshLayout.setRefreshing(false);
                        recyclerView.setLoadMoreEnable(true);
                        ArrayList<CartEntity> list = new ArrayList<CartEntity>();
                        if (resultCode == 1) {
                            if (content != null) {
                                if (content.has("goods_list")) {
                                    ArrayList<MallGoodsResultBean.Item> tmplist = (ArrayList<MallGoodsResultBean.Item>) JsonUtil2.fromJson(content.getJSONArray("goods_list").toString(), new TypeToken<ArrayList<MallGoodsResultBean.Item>>() {
                                    }.getType());
                                    for (int i1 = 0; i1 < tmplist.size(); i1++) {
                                        MallGoodsResultBean.Item item = tmplist.get(i1);
                                        CartEntity entity = new CartEntity();
                                        entity.setViewModel(5);
                                        entity.setRecommend(item);
                                        // itemPos is the index within this page only, restarting
                                        // at 0 for each page.
                                        item.setItemPos(i1);
                                        // Only the first two items of page 1 get a top margin. For
                                        // example, page 1 items 0 and 1 are flagged, while page 2
                                        // items 0 and 1 are not.
                                        if (i1 <= 1 && pageIndex == 1) {
                                            item.setShowTopMargin(true);
                                        }
                                        item.setJumpType(2);
                                        item.setGoods_image(item.getGoods_image_url());
                                        item.setGoods_market_price(item.getGoods_marketprice());
                                        list.add(entity);
                                    }

                                    if (list != null && list.size() > 0) {
                                        recyclerView.disableFooter();
                                        recyclerView.finishLoadMore();
                                        cartAdapter.addDataList(list);
                                        recyclerView.notifyDataChangedWithFooter();
                                    } else {
                                        recyclerView.notifyDataChangedWithFooter();
                                        recyclerView.setFooterVisibility(View.GONE);
                                        finishRefresh(Operation.LOAD.name());
                                    }
                                } else {
                                    recyclerView.notifyDataChangedWithFooter();
                                    recyclerView.setFooterVisibility(View.GONE);
                                    finishRefresh(Operation.LOAD.name());
                                }
                            } else {
                                recyclerView.notifyDataChangedWithFooter();
                                recyclerView.setFooterVisibility(View.GONE);
                                finishRefresh(Operation.LOAD.name());
                            }
                        } else {
                            recyclerView.notifyDataChangedWithFooter();
                            // 400 marks the end of the list: a toast is shown, load-more is
                            // disabled and canLoadMore cleared, and finishRefresh steps pageIndex
                            // back.
                            if (resultCode == 400) {
                                canLoadMore = false;
                                ViewUtils.Companion.toast(context, "没有更多数据了!");
                                recyclerView.setFooterVisibility(View.GONE);
                                recyclerView.setLoadMoreEnable(false);
                                finishRefresh(Operation.LOAD.name());
                            } else {
                                recyclerView.setFooterVisibility(View.GONE);
                                finishRefresh(Operation.LOAD.name());
                            }
                        }
                        // Set after any handled response, failed ones included, which opens
                        // CartReceiver to broadcasts.
                        dataLoaded = true;
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Shows the loading dialog and asks the server for a new quantity. The entity and the number
     * travel in the bundle so the updateCart branch of onResult can apply them.
     */
    private void updateCartNumber(CartEntity entity, int number) {
        if (shareDialog != null && !shareDialog.isShowing()) {
            shareDialog.show();
        }

        Bundle param = new Bundle();
        param.putString("method", "updateCart");
        param.putSerializable("item", entity);
        param.putInt("number", number);
        cartModel.updateCart(entity.getCart_id(), number, param, this);
    }

    /**
     * Sends one delete request for all given items as comma-separated cart ids, skipping header
     * rows. Example: ids 12 and 15 give "12,15". If the list holds no item row, no request is made
     * and nothing changes.
     */
    private void deleteCarts(ArrayList<CartEntity> deleteCarts) {
        Bundle data = new Bundle();
        data.putSerializable("cartList", deleteCarts);
        data.putString("method", "deleteCart");
        StringBuilder ids = new StringBuilder();
        StringBuilder positions = new StringBuilder();
        for (int i = 0; i < deleteCarts.size(); i++) {
            positions.append(i + "").append(",");
            CartEntity entity = deleteCarts.get(i);
            if (entity.getViewModel() == 2) {
                ids.append(entity.getCart_id()).append(",");
            }
        }

        if (ids.length() > 0) {
            String idsParam = ids.substring(0, ids.length() - 1);
            cartModel.deleteCart(idsParam, data, this);
        }
    }

    /**
     * Shows the countdown only when the user is logged in, the stored cart count is above zero and
     * the stored deadline is still ahead; every other case shows the no-countdown view.
     */
    private void refreshCountdown() {
        if (SharePrenerceUtil.INSTANCE.getBolData(context, "isLogin")) {
            if (PrefUtil.getInt(context, "cart_number") > 0) {
                Long countdown = SharePrenerceUtil.INSTANCE.getLongData(getActivity(), "countdown_time") - (new Date().getTime());
                if (countdown <= 0) {
                    countdownText.setVisibility(View.GONE);
                    noCountdownView.setVisibility(View.VISIBLE);
                } else {
                    countdownText.setVisibility(View.VISIBLE);
                    noCountdownView.setVisibility(View.GONE);
                    // An existing timer is kept as is, so calling this again neither restarts nor
                    // resets it; CartReceiver nulls the timer first when the deadline changes.
                    if (countdownTimer == null) {
                        // The timer runs for the remaining milliseconds with one tick per second.
                        // Example: 90500 ms left gives about 90 ticks before onFinish switches to
                        // the no-countdown view.
                        countdownTimer = new CountDownTimer(countdown, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                countdownText.setText(StringUtil.INSTANCE.formatTime(millisUntilFinished));
                            }

                            @Override
                            public void onFinish() {
                                countdownText.setVisibility(View.GONE);
                                noCountdownView.setVisibility(View.VISIBLE);
                            }
                        };
                        countdownTimer.start();
                    }
                }
            } else {
                countdownText.setVisibility(View.GONE);
                noCountdownView.setVisibility(View.VISIBLE);
            }
        } else {
            countdownText.setVisibility(View.GONE);
            noCountdownView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callbacks from the adapter rows; each turns a row action into a dialog, a server request or
     * a selection change.
     */
    private class CartItemListener implements CartRecyclerAdapter.OnCarListener {
        @Override
        public void delete(@NotNull CartEntity entity) {
            // A single-item delete goes through the same confirmation dialog as the bulk delete.
            // The one-item list waits in confirmDeleteDialog.data until the delete button is
            // tapped.
            ArrayList<CartEntity> deleteList = new ArrayList<>();
            deleteList.add(entity);
            confirmDeleteDialog.data = deleteList;
            confirmMessageText.setText("确认要删除改商品吗?");
            confirmDeleteDialog.show();
        }

        @Override
        public void onNumberChange(@NotNull CartEntity entity, @NotNull Object param) {
            // "sub" lowers the quantity but never below 1; any other param raises it only while it
            // stays under goods_storage. Example: with 3 in the cart and 3 in stock, the stock
            // toast is shown and nothing is sent.
            if ("sub".equals(param.toString())) {
                String goodNumber = entity.getGoods_num();
                if (!StringHelper.isEmpty(goodNumber)) {
                    int number = Integer.parseInt(goodNumber);
                    if (number > 1) {
                        number = number - 1;
                        updateCartNumber(entity, number);
                    }
                }
            } else {
                String goodNumber = entity.getGoods_num();
                String goodStorage = entity.getGoods_storage();
                if (!StringHelper.isEmpty(goodNumber) && !StringHelper.isEmpty(goodStorage)) {
                    int number = Integer.parseInt(goodNumber);
                    int storage = Integer.parseInt(goodStorage);
                    if (number < storage) {
                        number = number + 1;
                        updateCartNumber(entity, number);
                        return;
                    }
                }

                // Also reached when the quantity or stock string is empty.
                ViewUtils.Companion.toast(context, "该商品库存不足");
            }
        }

        @Override
        public void onCheckChange(@NotNull CartEntity entity) {
            toggleChecked(entity);
        }

        @Override
        public void onItemClick(@NotNull CartEntity entity) {

        }

        @Override
        public void onNumberClick(@NotNull CartEntity entity) {
            // The dialog built once in initViews is reused for every item, so click listeners are
            // set again on each open to bind them to this entity.
            if (numberDialog != null) {
                View contentView = numberDialog.getContentView();
                ImageButton subButton = (ImageButton) contentView.findViewById(R.id.mBtnSub);
                ImageButton addButton = (ImageButton) contentView.findViewById(R.id.mBtnAdd);
                EditText numberEdit = (EditText) contentView.findViewById(R.id.mEditNum);
                TextView cancelTv = (TextView) contentView.findViewById(R.id.mBtnCancel);
                TextView okTv = (TextView) contentView.findViewById(R.id.mBtnOK);
                numberEdit.setText(entity.getGoods_num() + "");
                // Puts the cursor after the current digits.
                numberEdit.setSelection(entity.getGoods_num().length());
                numberEdit.addTextChangedListener(new NumberTextWatcher(contentView));
                cancelTv.setOnClickListener(new NumberDialogClickListener(entity, numberEdit));
                okTv.setOnClickListener(new NumberDialogClickListener(entity, numberEdit));
                subButton.setOnClickListener(new NumberDialogClickListener(entity, numberEdit));
                addButton.setOnClickListener(new NumberDialogClickListener(entity, numberEdit));
                // Asks for the soft keyboard to be shown whenever the dialog window gets focus.
                numberDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                numberDialog.show();
            }
        }

        @Override
        public void onEmptyButtonClick(@NotNull Button button, int curIndex) {
            // Index 0 opens LimitSnatchActivity when the application holds an id for it, and
            // otherwise GoodsCollectionListActivity or the login screen. Index 1 opens
            // GoodsTimeOutListActivity or the login screen, with request code 100.
            if (curIndex == 0) {
                // 购物车限时抢购
                String goodsId = TaobaoerApplication.Companion.getInstance().getXianshiId();
                if (!StringHelper.isEmpty(goodsId)) {
                    Intent goodsDetail = new Intent(context, LimitSnatchActivity.class);
                    goodsDetail.putExtra("xianshi_id", goodsId);
                    context.startActivity(goodsDetail);
                    // When the host is CartActivity, it is closed after the new screen starts.
                    if (getActivity() instanceof CartActivity) {
                        getActivity().finish();
                    }
                } else {
                    if(!SharePrenerceUtil.INSTANCE.getBolData(context, "isLogin")) {
                        Common.INSTANCE.toLogin(getActivity(), 100);
                    } else {
                        Intent goodsDetail = new Intent(context, GoodsCollectionListActivity.class);
                        goodsDetail.putExtra("type", "2");
                        startActivity(goodsDetail);
                    }
                }

            } else if (curIndex == 1) {
                if(!SharePrenerceUtil.INSTANCE.getBolData(context, "isLogin")) {
                    Common.INSTANCE.toLogin(getActivity(), 100);
                } else {
                    Intent goodsDetail = new Intent(context, GoodsTimeOutListActivity.class);
                    startActivity(goodsDetail);
                }
            }
        }
    }

    /**
     * Sets every store header to check and applies it to the children. In mode 0, a child with
     * quantity and stock set is checked only if the quantity does not exceed the stock; a child
     * missing either is left as it was and counted. Example: children 2/5, 6/4 and empty/3 with
     * check true end checked, unchecked and unchanged, and the store stays checked since only 1 of
     * 3 is missing. In mode 1 every child follows check.
     */
    public void checkAll(boolean check) {
        if (cartList != null && !cartList.isEmpty()) {
            for (CartEntity entity : cartList) {
                if (entity.getViewModel() == 1) {
                    entity.setChecked(check);
                    List<CartEntity> cartList = entity.getChildList();
                    if (cartList != null && !cartList.isEmpty()) {
                        int missingNum = 0;
                        for (CartEntity child : cartList) {
                            // 非编辑模式下统计数量或库存为空的商品
                            if (editMode == 0) {
                                if (!TextUtils.isEmpty(child.getGoods_num()) && !TextUtils.isEmpty(child.getGoods_storage())) {
                                    if (Integer.parseInt(child.getGoods_num()) <= Integer.parseInt(child.getGoods_storage())) {
                                        child.setChecked(check);
                                    } else {
                                        child.setChecked(false);
                                    }
                                } else {
                                    // 库存缺货
                                    ++missingNum;
                                }
                            } else {
                                child.setChecked(check);
                            }
                        }

                        if (editMode == 0) {
                            // 只要存在库存足就可以选框被打勾
                            if (missingNum > 0 && missingNum == cartList.size()) {
                                entity.setChecked(false);
                            }
                        }
                    }
                }
            }

            updateSummary();
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Flips the tapped row. A store header passes its new state to the children, following the
     * same stock rules as checkAll. In mode 0 an item holding more than its stock shows a toast
     * and stays unchanged. A checked item checks its store only if every sibling is checked and,
     * in mode 0, each has stock that is not empty, "0" or "null". Unchecking an item always
     * unchecks its store.
     */
    public void toggleChecked(CartEntity selectEntity) {
        boolean check = true;
        // 说明操作的是一级列表
        if (selectEntity.getViewModel() == 1) {
            if (selectEntity.isChecked()) {
                check = false;
            }
            selectEntity.setChecked(check);
            List<CartEntity> list = selectEntity.getChildList();
            if (list != null && !list.isEmpty()) {
                int missingNum = 0;
                for (CartEntity entity : list) {
                    if (!TextUtils.isEmpty(entity.getGoods_num()) && !TextUtils.isEmpty(entity.getGoods_storage())) {
                        int numberValue = Integer.parseInt(entity.getGoods_num());
                        int storageValue = Integer.parseInt(entity.getGoods_storage());
                        if (editMode == 0) {
                            if (numberValue <= storageValue) {
                                entity.setChecked(check);
                            } else {
                                entity.setChecked(false);
                            }
                        } else {
                            entity.setChecked(check);
                        }
                    } else {
                        // 库存缺货
                        if (editMode == 0) {
                            ++missingNum;
                        } else {
                            entity.setChecked(check);
                        }
                    }
                }

                if (editMode == 0) {
                    // 只要存在库存足就可以选框被打勾
                    if (missingNum > 0 && missingNum == list.size()) {
                        selectEntity.setChecked(false);
                    }
                }
            }
        } else if (selectEntity.getViewModel() == 2) {
            if (!selectEntity.isChecked()) {
                check = true;
            } else {
                check = false;
            }

            if (editMode == 0) {
                if (!TextUtils.isEmpty(selectEntity.getGoods_num()) && !TextUtils.isEmpty(selectEntity.getGoods_storage())) {
                    int numberValue = Integer.parseInt(selectEntity.getGoods_num());
                    int storageValue = Integer.parseInt(selectEntity.getGoods_storage());
                    if (numberValue > storageValue) {
                        ViewUtils.Companion.toast(context, "库存不足，仅剩" + storageValue + "件");
                        return;
                    }
                }
            }

            selectEntity.setChecked(check);
            if (check) {
                boolean checkAll = true;
                List<CartEntity> list = selectEntity.getMerchantCart().getChildList();
                if (list != null && !list.isEmpty()) {
                    for (CartEntity entity : list) {
                        if (entity.isChecked()) {
                            if (editMode == 0) {
                                // Example in mode 0: a checked sibling with quantity 2 and stock
                                // "0" passes this test but fails the stock test below, so the
                                // store header stays unchecked.
                                if (TextUtils.isEmpty(entity.getGoods_num()) || TextUtils.isEmpty(entity.getGoods_storage())
                                        || Integer.parseInt(entity.getGoods_num()) <= Integer.parseInt(entity.getGoods_storage())) {
                                    String storage = entity.getGoods_storage();
                                    // 有库存的已选商品不影响商家全选
                                    if (!TextUtils.isEmpty(storage) && !"0".equals(storage)
                                            && !storage.toLowerCase().equals("null")) {
                                        continue;
                                    }
                                }

                                checkAll = false;
                                break;
                            } else {
                                continue;
                            }
                        } else {
                            checkAll = false;
                            break;
                        }
                    }
                    selectEntity.getMerchantCart().setChecked(checkAll);
                }
            } else {
                selectEntity.getMerchantCart().setChecked(false);
            }
        }
        updateSummary();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * flag is the header button's current tag: "0" enters edit mode, and any other value leaves
     * it. The tag is swapped on each call, so the next tap goes the other way.
     */
    public void switchEditMode(String flag) {
        if ("0".equals(flag)) {
            // 在购物车列表界面点击进入编辑状态
            headerButton.setTag("1");
            headerButton.setText("完成");
            checkAllText.setTextColor(ContextCompat.getColor(context, R.color.white));
            editBarLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_cart_delete));
            payLayout.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
            setEditMode(1);
        } else {
            // 编辑状态下点击完成恢复原样
            headerButton.setTag("0");
            headerButton.setText("进货车编辑");
            checkAllText.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
            editBarLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            payLayout.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
            setEditMode(0);
        }
    }

    /**
     * Only header and item rows carry the mode; placeholder and recommendation rows are skipped.
     * The summary is recomputed because the counting rules differ by mode.
     */
    private void setEditMode(int mode) {
        editMode = mode;
        if (cartList != null && !cartList.isEmpty()) {
            for (CartEntity entity : cartList) {
                if (entity.getViewModel() != 1 && entity.getViewModel() != 2)
                    continue;
                entity.setMode(mode);
            }
        }
        updateSummary();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Recomputes totals from the item rows of cartList. In mode 0 only items with quantity and
     * stock above zero count, and only checked ones add price and checked units. Example: A has 2
     * units, stock 5, price "10.5", checked; B has 3 units, stock 0, checked; C has 1 unit, stock
     * 4, unchecked. Total is 3, price 21.0 and checked 2, so pay reads 2 and select-all is off. In
     * mode 1 stock is ignored and the same rows give total 6, checked 5.
     */
    private void updateSummary() {
        totalPrice = 0;
        totalCount = 0;
        int checkedCount = 0;
        if (cartList != null && !cartList.isEmpty()) {
            for (int i = 0; i < cartList.size(); i++) {
                CartEntity entity = cartList.get(i);
                if (entity.getViewModel() == 2) {
                    String mNumber = entity.getGoods_num();
                    if (editMode == 0) {
                        int number = !StringHelper.isEmpty(mNumber) ? Integer.parseInt(mNumber) : 0;
                        String mStorage = entity.getGoods_storage();
                        int storage = !StringHelper.isEmpty(mStorage) ? Integer.parseInt(mStorage) : 0;
                        if (number > 0 && storage > 0) {
                            totalCount = totalCount + Integer.parseInt(entity.getGoods_num());
                        }

                        if (entity.isChecked() && number > 0 && storage > 0) {
                            // 有库存并且入了进货车的价格是需要计算的
                            String price = entity.getGoods_price();
                            if (!StringHelper.isEmpty(price)) {
                                totalPrice += number * Float.parseFloat(price);
                            }
                            checkedCount += Integer.parseInt(entity.getGoods_num());
                        }
                    } else {
                        // 编辑模式下选中的商品都计入数量
                        if (entity.isChecked()) {
                            checkedCount += Integer.parseInt(entity.getGoods_num());
                        }

                        totalCount = totalCount + Integer.parseInt(entity.getGoods_num());
                    }
                }
            }
        }

        sumText.setText("合计：¥" + StringUtil.INSTANCE.floatStr(totalPrice));
        // A zero total hides the sum and the freight hint with INVISIBLE, which keeps their layout
        // space.
        if (totalPrice == 0) {
            sumText.setVisibility(View.INVISIBLE);
            freightHintText.setVisibility(View.INVISIBLE);
        } else {
            sumText.setVisibility(View.VISIBLE);
            freightHintText.setVisibility(View.VISIBLE);
        }
        payButton.setText("去支付(" + checkedCount + ")");
        // Select-all is shown only when every counted unit is checked and there is at least one
        // unit; an empty cart leaves it off.
        if (checkedCount == totalCount && totalCount != 0) {
            checkAllBox.setChecked(true);
        } else {
            checkAllBox.setChecked(false);
        }

        // The stored cart count decides in initViews and refreshCountdown whether to load and
        // whether to show the countdown. The broadcast carries the same count to receivers of
        // "com.calsatro.mall.main".
        PrefUtil.putInt(context, "cart_number", totalCount);
        Intent intent = new Intent("com.calsatro.mall.main");
        intent.putExtra("cmd", "update.cart.timer.number");
        intent.putExtra("number", totalCount);
        intent.putExtra("send", false);
        context.sendBroadcast(intent);
    }

    /**
     * Ends refresh and load-more and disables the footer. A refresh then scrolls to the top, while
     * a load steps pageIndex back. Example: load-more raises pageIndex from 2 to 3, page 3 comes
     * back empty, and it returns to 2, so the next load-more asks for page 3 again.
     */
    private void finishRefresh(String operation) {
        refreshLayout.setRefreshing(false);
        recyclerView.finishLoadMore();
        recyclerView.disableFooter();
        if (operation.equals(Operation.REFRESH.name())) {
            recyclerView.refreshToTop();
        } else {
            pageIndex--;
            recyclerView.notifyDataChangedWithFooter();
        }
    }

    /**
     * One listener type serves every button; the id switch picks the action.
     */
    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            // Disabling the tapped view for 500 ms drops a second tap in that window, such as a
            // double tap on pay that would start two order screens.
            v.setEnabled(false);
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    v.setEnabled(true);
                }
            }, 500);

            switch (v.getId()) {
                case R.id.mLayoutBack:
                    getActivity().finish();
                    break;

                case R.id.mHeaderButton:
                    switchEditMode(headerButton.getTag().toString());
                    break;

                case R.id.mLayoutAll:
                    // The new state is the opposite of the box, which updateSummary last set.
                    checkAll(!checkAllBox.isChecked());
                    break;

                case R.id.mBtnPay:
                    if (!NetworkUtil.isNetworkAvailable(context)) {
                        ViewUtils.Companion.toast(context, "网络连接失败!");
                        return;
                    }
                    boolean isLogin = SharePrenerceUtil.INSTANCE.getBolData(getActivity(), "isLogin");
                    if (!isLogin) {
                        Common.INSTANCE.toLogin(getActivity());
                    } else {
                        // Only checked items with positive quantity and stock are submitted, and
                        // commitCount sums their units. Example: checked items of 2 units with
                        // stock 5 and 3 units with stock 0 submit one item, with commitCount 2.
                        ArrayList<CartEntity> toCommitList = new ArrayList<>();
                        int commitCount = 0;
                        for (int i = 0; i < cartList.size(); i++) {
                            CartEntity entity = cartList.get(i);
                            if (entity.getViewModel() == 2 && entity.isChecked()) {
                                String goodNumber = entity.getGoods_num();
                                int number = !StringHelper.isEmpty(goodNumber) ? Integer.parseInt(goodNumber) : 0;
                                String goodStorage = entity.getGoods_storage();
                                int storage = !StringHelper.isEmpty(goodStorage) ? Integer.parseInt(goodStorage) : 0;
                                if (number > 0 && storage > 0) {
                                    toCommitList.add(entity);
                                    commitCount += number;
                                }
                            }
                        }
                        if (toCommitList.size() > 0) {
                                String uid = SharePrenerceUtil.INSTANCE.getStrData(context, "m_id");
                                OrderTrackParams params = new OrderTrackParams();
                                params.setEventId("UDE_1RZYSA7JN");
                                params.setUserId(uid);
                                // The tracked price comes from the last updateSummary. The goods
                                // count sums the units being submitted.
                                params.setTotalPrice("" + totalPrice);
                                params.setGoodsCount("" + commitCount);
                                params.setDeviceModel(android.os.Build.MODEL);
                                params.setPageName(getActivity().getClass().getName());
                                params.setDeviceId(TrackEventUtil.sDeviceId);
                                params.setImei(TrackEventUtil.sIMEI);
                                params.setImsi(TrackEventUtil.sIMSI);
                                params.setChannel(ChannelUtil.Companion.getChannel(context));
                                params.setTimestamp("" + StringHelper.currentTimestamp());
                                params.setPlatform(TrackEventUtil.sPlatform);
                                AnalyticsManager.getInstance().track(params);

                                // The order screen gets the submitted items under "carts" and
                                // "ifcart" set to "1".
                                Intent intent = new Intent(context, SubmitOrderActivity.class);
                                intent.putExtra("carts", toCommitList);
                                intent.putExtra("ifcart", "1");
                                getActivity().startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        } else {
                            ViewUtils.Companion.toast(context, "你还没有选中商品");
                        }
                    }
                    break;

                case R.id.mLayoutGoTop:
                    recyclerView.scrollToPosition(0);
                    StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                    manager.scrollToPositionWithOffset(0, 0);
                    break;

                // Bulk delete collects checked item rows only. The confirmation then goes through
                // mTvLook, as for a single delete.
                case R.id.mBtnDelete:
                    ArrayList<CartEntity> deleteList = new ArrayList<>();
                    for (CartEntity entity : cartList) {
                        if (entity.getViewModel() == 2) {
                            if (entity.isChecked()) {
                                deleteList.add(entity);
                            }
                        }
                    }

                    if (!deleteList.isEmpty()) {
                        confirmDeleteDialog.data = deleteList;
                        confirmMessageText.setText("确认要删除选中商品吗?");
                        confirmDeleteDialog.show();
                    } else {
                        ViewUtils.Companion.toast(context, "请选择要删除的商品");
                    }
                    break;

                case R.id.mTvBack:
                    confirmDeleteDialog.cancel();
                    break;

                // The dialog is closed before the request. The list comes from whichever delete
                // action last opened the dialog.
                case R.id.mTvLook:
                    confirmDeleteDialog.cancel();
                    ArrayList<CartEntity> deleteCarts = (ArrayList<CartEntity>) confirmDeleteDialog.data;
                    deleteCarts(deleteCarts);
                    break;
            }
        }
    }

    /**
     * Keeps the number dialog's minus button in step with the text, and raises any value below 1
     * back to 1.
     */
    private class NumberTextWatcher implements TextWatcher {
        private ImageButton subButton;
        private EditText numberEdit;

        public NumberTextWatcher(View dialogView) {
            subButton = (ImageButton) dialogView.findViewById(R.id.mBtnSub);
            numberEdit = (EditText) dialogView.findViewById(R.id.mEditNum);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String number = s.toString();
            if (StringHelper.isEmpty(number)) {
                subButton.setEnabled(false);
            } else {
                int numberValue = Integer.parseInt(number);
                if (numberValue < 1) {
                    subButton.setEnabled(false);
                    // Setting "1" runs afterTextChanged again, which then takes the equal-to-1
                    // branch and stops.
                    numberEdit.setText("1");
                    numberEdit.setSelection(1);
                } else if (numberValue == 1) {
                    subButton.setEnabled(false);
                } else {
                    subButton.setEnabled(true);
                }
            }
        }
    }

    /**
     * Bound to one cart entity each time the dialog opens. Minus and plus only change the text,
     * keeping it between 1 and goods_storage; OK sends the typed value to the server.
     */
    private class NumberDialogClickListener implements View.OnClickListener {
        private CartEntity entity;
        private EditText numberEdit;

        public NumberDialogClickListener(CartEntity entity, EditText numberEdit) {
            this.entity = entity;
            this.numberEdit = numberEdit;
        }

        @Override
        public void onClick(View v) {
            String number = numberEdit.getText().toString();
            switch (v.getId()) {
                case R.id.mBtnSub:
                    if (!TextUtils.isEmpty(number)) {
                        int numberValue = Integer.parseInt(number);
                        if (numberValue > 1) {
                            --numberValue;
                            numberEdit.setText(numberValue + "");
                        }
                    } else {
                        ViewUtils.Companion.toast(context, "数量不能为空");
                    }
                    break;

                case R.id.mBtnAdd:
                    String gStorage = entity.getGoods_storage();
                    if (!TextUtils.isEmpty(number)) {
                        int numberValue = Integer.parseInt(number);
                        if (!TextUtils.isEmpty(gStorage)) {
                            int storageValue = Integer.parseInt(gStorage);
                            if (numberValue < storageValue) {
                                ++numberValue;
                                numberEdit.setText(numberValue + "");
                            }
                        } else {
                            ViewUtils.Companion.toast(context, "库存不足");
                        }
                    } else {
                        ViewUtils.Companion.toast(context, "数量不能为空");
                    }
                    break;

                case R.id.mBtnCancel:
                    numberDialog.cancel();
                    break;

                case R.id.mBtnOK:
                    if (!StringHelper.isEmpty(number)) {
                        numberDialog.cancel();
                        // The typed value is sent as is; the cart row changes only when the
                        // updateCart response succeeds.
                        updateCartNumber(entity, Integer.parseInt(number));
                    } else {
                        ViewUtils.Companion.toast(context, "数量不能为空");
                    }
                    break;
            }
        }
    }

    /**
     * Listens on "com.calsatro.mall.cart". "refresh.cart.list" reloads page 1 without the loading
     * dialog. "update.time" drops the current timer, so refreshCountdown builds a new one from the
     * newly stored deadline.
     */
    private class CartReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 数据加载完成前丢弃掉通讯条目
            String cmd = intent.getStringExtra("cmd");
            // The command is read first, but every command is dropped until the first
            // recommendation response has arrived or the initial load was skipped.
            if (!dataLoaded) {
                return;
            }

            if ("refresh.cart.list".equals(cmd)) {
                pageIndex = 1;
                loadCartList(Operation.REFRESH, false);
            } else if ("update.time".equals(cmd)) {
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                    // Nulling is needed because refreshCountdown creates a timer only when the
                    // field is null.
                    countdownTimer = null;
                }
                refreshCountdown();
            }
        }
    }
}
