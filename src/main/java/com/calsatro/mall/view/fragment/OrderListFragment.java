/*
 * Shows the user's orders as a paged, pull-to-refresh list filtered by order state, and handles
 * the actions on each row. loadOrders sends a page request through OrderModel with this fragment
 * as the callback. onResult then clears or appends orderList according to the operation echoed
 * back in the bundle, merging unpaid orders that share a pay_sn into one combined row. Row actions
 * from OrderAdapter either open other screens or call receiveOrder and cancelOrder, whose results
 * come back to onResult by method name. onActivityResult patches the list when those screens
 * report a change: in the all-orders view a changed row is updated in place, and in the matching
 * filtered view it is removed.
 */
package com.calsatro.mall.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.soquick.util.JsonUtil;
import cn.soquick.util.StringHelper;
import cn.soquick.view.dialog.LoadingDialogHolder;
import cn.soquick.view.listview.PullToRefreshListView;
import cn.soquick.view.pulltorefreshview.MPullListView;
import cn.soquick.view.pulltorefreshview.OnRefreshLoadListener;
import cn.soquick.view.pulltorefreshview.Operation;

import com.tracker.sdk.event.OrderTrackParams;
import com.tracker.sdk.AnalyticsManager;
import com.google.gson.reflect.TypeToken;
import com.jimiws.push.R;
import com.calsatro.mall.data.DataList;
import com.calsatro.mall.controller.activity.EvaluationActivity;
import com.calsatro.mall.controller.activity.ExpressActivity;
import com.calsatro.mall.controller.activity.OrderDetailActivity;
import com.calsatro.mall.controller.activity.PayActivity;
import com.calsatro.mall.model.OrderModel;
import com.calsatro.mall.model.entity.GoodsEntity;
import com.calsatro.mall.model.entity.OrderEntity;
import com.calsatro.mall.model.entity.OrderGroupEntity;
import com.calsatro.mall.net.BaseMallCallback;
import com.calsatro.mall.util.ChannelUtil;
import com.calsatro.mall.view.adapter.OrderAdapter;
import com.melmebex.taobaoer.utils.SharePrenerceUtil;
import com.melmebex.taobaoer.utils.TrackEventUtil;
import com.melmebex.taobaoer.utils.ViewUtils;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListFragment extends ShareDialogFragment implements BaseMallCallback {
    private View rootView;

    private FragmentManager fragmentManager;

    private PullToRefreshListView refreshListView;
    private MPullListView pullListView;

    private View noDataView;
    private OrderAdapter adapter;
    /**
     * Holds the order waiting for cancel confirmation in its data field between the row tap and
     * the OK click.
     */
    private LoadingDialogHolder cancelDialog;
    private OrderModel orderModel;
    private String stateText;
    /**
     * Backs the adapter directly, so every change here is followed by notifyDataSetChanged. Merged
     * unpaid orders are keyed by pay_sn and all others by order_id, and each lookup, update and
     * removal below uses the matching key.
     */
    private DataList<OrderEntity> orderList = new DataList<>();

    /**
     * The other values used here, 10, 30 and 40, match the unpaid, confirm-receipt and evaluation
     * handling below, and decide whether a changed row is updated or removed.
     */
    private int orderState = -1; // 订单状态，-1 表示全部
    /**
     * Sent as curpage; it goes back to 1 on every refresh and is advanced only by onLoadMore.
     */
    private int currentPage = 1;
    /**
     * hasMore and pageTotal are copied from each list response that carries both fields;
     * onLoadMore stops once currentPage reaches pageTotal.
     */
    private boolean hasMore = false;
    private int pageTotal = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();

        // Without arguments the filter stays -1 (all); with arguments but no order_state key it
        // becomes 0.
        if (bundle != null) {
            orderState = bundle.getInt("order_state", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_order_list, container, false);
        initView();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, and any other result leaves the list untouched. The request
        // code is the numeric order state passed by onItemClick, so it tells which kind of change
        // the detail screen can report.
        if (-1 == resultCode) {
            if (10 == requestCode || -1 == requestCode) { //取消订单
                boolean isCancel = data.getBooleanExtra("cancel_order", false);
                // In the all-orders view a cancelled row stays and is marked state 0; in the
                // unpaid view it is removed. Unpaid rows are stored by pay_sn, so that extra is
                // the key.
                if (-1 == orderState && isCancel) {
                    String pay_sn = data.getStringExtra("pay_sn");
                    OrderEntity orderEntity = orderList.get(pay_sn);
                    orderEntity.setOrder_state("0");
                    adapter.notifyDataSetChanged();
                } else if (10 == orderState && isCancel) {
                    String pay_sn = data.getStringExtra("pay_sn");
                    orderList.remove(pay_sn);
                    adapter.notifyDataSetChanged();
                }
            } else if (30 == requestCode || -1 == requestCode) { // 确认收货
                String pay_sn = data.getStringExtra("order_id");
                boolean isReceive = data.getBooleanExtra("receive_order", false);
                // Receipt moves the row to state 40 and re-enables it in the all view, or drops it
                // from the confirm-receipt view; the order_id extra is the key for these rows.
                if (-1 == orderState && isReceive) {
                    OrderEntity orderEntity = orderList.get(pay_sn);
                    orderEntity.setOrder_state("40");
                    orderEntity.setEnable(true);
                    adapter.notifyDataSetChanged();
                } else if (30 == orderState && isReceive) {
                    orderList.remove(pay_sn);
                    adapter.notifyDataSetChanged();
                }
            } else if (40 == requestCode || -1 == requestCode) { // 去评价
                String orderId = data.getStringExtra("order_id");
                String evaluationState = data.getStringExtra("evaluation_state");
                // Only evaluation_state "1" changes anything: the all view records it on the row,
                // and the evaluation view removes the row.
                if (!StringHelper.isEmpty(evaluationState)) {
                    if (-1 == orderState && "1".equals(evaluationState)) {
                        OrderEntity orderEntity = orderList.get(orderId);
                        orderEntity.setEvaluation_state(evaluationState);
                        adapter.notifyDataSetChanged();
                    } else if (40 == orderState && "1".equals(evaluationState)) {
                        orderList.remove(orderId);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    protected void initView() {
        // context comes from the parent fragment class; the model needs it before any request is
        // sent.
        orderModel = new OrderModel(context);
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.mPtrListView);
        pullListView = (MPullListView) refreshListView.getPullListView();
        noDataView = rootView.findViewById(R.id.mNoDataView);
        noDataView.setVisibility(View.GONE);

        fragmentManager = getChildFragmentManager();
        // The adapter reads orderList and reports row actions through OrderActionHandler.
        adapter = new OrderAdapter(context, orderList, new OrderActionHandler());
        pullListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        refreshListView.setOnRefreshLoadListener(new RefreshLoadListener());

        // The cancel confirmation dialog is built once and reused; its three buttons share one
        // listener that branches on view id.
        View cancelView = LayoutInflater.from(context).inflate(R.layout.dialog_order_cancel, null);
        TextView mTvMsg = (TextView) cancelView.findViewById(R.id.mTvMsg);
        Button mBtnCancel = (Button) cancelView.findViewById(R.id.mBtnCancel);
        Button mBtnOk = (Button) cancelView.findViewById(R.id.mBtnOk);
        View mViewClose = cancelView.findViewById(R.id.mViewClose);
        cancelDialog = new LoadingDialogHolder(context, R.style.cancel_dailog, cancelView);
        mBtnCancel.setOnClickListener(new CancelDialogClickListener());
        mBtnOk.setOnClickListener(new CancelDialogClickListener());
        mViewClose.setOnClickListener(new CancelDialogClickListener());

        // The first page loads as soon as the view is built, with the loading dialog shown.
        loadOrders(Operation.REFRESH);
    }

    @Override
    public void onResult(int code, Object result, JSONObject json, Object data) {
        try {
            // The bundle passed with each request comes back here as data. Its method entry picks
            // the handler, and for list pages its operation entry picks clearing or appending.
            Bundle bundle = (Bundle) data;
            String method = bundle.getString("method");
            String operation = bundle.getString("operation");
            if ("getOrderList".equals(method)) {
                // Paging fields change only when both are present; otherwise the previous values
                // are kept.
                if (json != null && !json.isNull("hasmore") && !json.isNull("page_total")) {
                    hasMore = json.getBoolean("hasmore");
                    pageTotal = json.getInt("page_total");
                }
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.cancel();
                }

                // A refresh empties the list and turns loading back on, since an earlier last page
                // may have switched it off.
                if (operation.equals(Operation.REFRESH.name())) {
                    orderList.clear();
                    adapter.notifyDataSetChanged();
                    refreshListView.setEnableLoad(true);
                }

                // Rows are parsed only when code is 1 and order_group_list is an array; otherwise
                // a refresh ends with an empty list.
                if (1 == code && json.opt("order_group_list") instanceof JSONArray) {
                    JSONArray jsonArray = json.getJSONArray("order_group_list");
                    Type type = new TypeToken<List<OrderGroupEntity>>() {
                    }.getType();
                    List<OrderGroupEntity> groupList = (List<OrderGroupEntity>) JsonUtil.fromJson(jsonArray.toString(), type);
                    if (groupList != null && groupList.size() > 0) {
                        for (OrderGroupEntity group : groupList) {
                            OrderEntity[] orderEntityArray = group.getOrder_list();
                            if (orderEntityArray != null && orderEntityArray.length > 0) {
                                for (OrderEntity orderEntity : orderEntityArray) {
                                    String orderId = orderEntity.getOrder_id();
                                    String orderState = orderEntity.getOrder_state();
                                    // Unpaid orders that share a pay_sn are folded into one row
                                    // keyed by pay_sn. For example, two unpaid orders from
                                    // different stores with pay_sn P give one row whose childs
                                    // hold both orders, whose goods are both goods lists joined,
                                    // and whose amount is their sum.
                                    if ("10".equals(orderState)) { // 未付款订单按 pay_sn 合并
                                        String pay_sn = orderEntity.getPay_sn();
                                        OrderEntity order;
                                        if (orderList.containsKey(pay_sn)) {  // orderList中有
                                            order = orderList.get(pay_sn);
                                            // Amounts are summed as decimals and stored back as
                                            // text. For example, "10.5" plus "2.25" gives "12.75".
                                            order.setOrder_amount(new BigDecimal(order.getOrder_amount()).add(new BigDecimal(orderEntity.getOrder_amount())).toPlainString());

                                            List<OrderEntity> childList = order.getChilds();
                                            childList.add(orderEntity);

                                            List<GoodsEntity> goodsEntityList = order.getExtend_order_goods();
                                            for (GoodsEntity orderGoods : orderEntity.getExtend_order_goods()) { // 每个订单的商品添加到组合订单
                                                goodsEntityList.add(orderGoods);
                                            }
                                        } else {
                                            // The combined row gets fixed state 10, lock state 0
                                            // and evaluation state 0 but no order_id, so it can be
                                            // found only by pay_sn.
                                            order = new OrderEntity();
                                            order.setPay_sn(pay_sn);
                                            order.setOrder_state("10");
                                            order.setLock_state("0");
                                            order.setEvaluation_state("0");
                                            order.setOrder_amount(orderEntity.getOrder_amount());

                                            List<OrderEntity> childList = new ArrayList<>();
                                            childList.add(orderEntity);
                                            order.setChilds(childList);

                                            // A fresh goods list is set before copying, so later
                                            // merges append to this row's own list and not to the
                                            // first child's.
                                            List<GoodsEntity> goodsList = new ArrayList<>();

                                            order.setExtend_order_goods(goodsList);
                                            for (GoodsEntity orderGoods : orderEntity.getExtend_order_goods()) { // 每个订单的商品添加到组合订单
                                                goodsList.add(orderGoods);
                                            }
                                            orderList.put(pay_sn, order);
                                        }
                                        List<OrderEntity> childList = order.getChilds();
                                        // A single child keeps that store's name; two or more
                                        // children get a fixed combined label.
                                        String storeName = childList != null && childList.size() > 1 ? "聚优汇" : childList.get(0).getStore_name();
                                        order.setStore_name(storeName);
                                    } else {
                                        // Orders in any other state are stored one per order_id.
                                        orderList.put(orderId, orderEntity);
                                    }
                                }
                            }
                            // The adapter is told after each group, so rows appear as the groups
                            // are processed.
                            adapter.notifyDataSetChanged();
                        }
                    }

                }

                // After a refresh both pull indicators close and the empty view shows whether any
                // row arrived. After a load-more, loading is switched off once the server reports
                // no more pages.
                if (operation.equals(Operation.REFRESH.name())) {
                    refreshListView.refreshComplete();
                    refreshListView.loadComplete();

                    if (orderList.size() <= 0) {
                        noDataView.setVisibility(View.VISIBLE);
                    } else {
                        noDataView.setVisibility(View.GONE);
                    }
                } else {
                    refreshListView.loadComplete();
                    if (!hasMore) {
                        refreshListView.setEnableLoad(false);
                    }
                }
            } else if ("receiveOrder".equals(method)) {
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.cancel();
                }
                // On success the row is updated in the all view and removed in any filtered view.
                // On failure the row is re-enabled so receipt can be tried again.
                if (1 == code) {
                    String orderId = bundle.getString("order_id");
                    if (-1 == orderState) {
                        OrderEntity orderEntity = orderList.get(orderId);
                        orderEntity.setOrder_state("40");
                        orderEntity.setEnable(true);
                        adapter.notifyDataSetChanged();
                    } else {
                        orderList.remove(orderId);
                        adapter.notifyDataSetChanged();
                        ViewUtils.Companion.toast(context, "确认收货成功");
                    }
                } else {
                    String orderId = bundle.getString("order_id");
                    if (orderList != null && orderList.size() > 0) {
                        OrderEntity orderEntity = orderList.get(orderId);
                        orderEntity.setEnable(true);
                        adapter.notifyDataSetChanged();
                        ViewUtils.Companion.toast(context, "确认收货失败");
                    }
                }
            } else if ("cancelOrder".equals(method)) {
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.cancel();
                }

                // The cancelled row is found by the pay_sn echoed in the bundle; filtered views
                // other than unpaid leave it as it is. On failure, result is shown as the message
                // text.
                if (1 == code) {
                    ViewUtils.Companion.toast(context, "订单取消成功");

                    String pay_sn = bundle.getString("pay_sn");
                    if (-1 == orderState) {
                        OrderEntity orderEntity = orderList.get(pay_sn);
                        orderEntity.setOrder_state("0");
                        adapter.notifyDataSetChanged();
                    } else if (10 == orderState) {
                        orderList.remove(pay_sn);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ViewUtils.Companion.toast(context, (String) result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the rows and the page number without requesting new data; a later loadOrders call
     * refills the list.
     */
    public void reset() {
        currentPage = 1;
        orderList.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Changes the filter and reloads from page 1 with the loading dialog.
     */
    public void setOrderState(int orderState) {
        this.orderState = orderState;
        loadOrders(Operation.REFRESH);
    }

    /**
     * The "operation" entry comes back in onResult to choose between clearing and appending.
     * The loading dialog is shown only for a refresh.
     */
    public void loadOrders(Operation operation) {
        if (Operation.REFRESH.name().equals(operation.name())) {
            currentPage = 1;
            if (shareDialog != null && !shareDialog.isShowing()) {
                shareDialog.show();
            }

        }
        Map<String, String> params = new HashMap<>();
        // The filter is left out for -1 so that every state is requested. For example, state 30 on
        // page 2 sends order_state=30, page=10 and curpage=2; state 40 also adds
        // evaluation_state=0.
        if (-1 != orderState) {
            params.put("order_state", "" + orderState);
        }
        // page is always sent as 10, while curpage carries the page number.
        params.put("page", "10");
        params.put("curpage", "" + currentPage);
        if (40 == orderState) {
            params.put("evaluation_state", "0");
        }
        Bundle bundle = new Bundle();
        bundle.putInt("curpage", currentPage);
        bundle.putString("operation", operation.name());
        orderModel.getOrderList(params, bundle, this);
    }

    /**
     * Builds the same request, but whether the loading dialog shows depends only on isShowDialog,
     * for either operation.
     */
    public void loadOrders(Operation operation, boolean isShowDialog) {
        if (Operation.REFRESH.name().equals(operation.name())) {
            currentPage = 1;
        }
        if (isShowDialog && shareDialog != null && !shareDialog.isShowing()) {
            shareDialog.show();
        }
        Map<String, String> params = new HashMap<>();
        if (-1 != orderState) {
            params.put("order_state", "" + orderState);
        }
        params.put("page", "10");
        params.put("curpage", "" + currentPage);
        if (40 == orderState) {
            params.put("evaluation_state", "0");
        }
        Bundle bundle = new Bundle();
        bundle.putInt("curpage", currentPage);
        bundle.putString("operation", operation.name());
        orderModel.getOrderList(params, bundle, this);
    }

    private class RefreshLoadListener implements OnRefreshLoadListener {

        @Override
        public void onRefresh() {
            currentPage = 1;
            loadOrders(Operation.REFRESH);
        }

        @Override
        public void onLoadMore() {
            // Loads the next page only while pages remain; with pageTotal 3 and currentPage 3
            // nothing is requested. The page is advanced before the call, so the params and bundle
            // carry the new number.
            if (currentPage < pageTotal) {
                currentPage += 1;
                loadOrders(Operation.LOAD);
            }
        }

        @Override
        public void onPullProgress(float progress, boolean isRefresh, boolean isLoad) {

        }

        @Override
        public void onScrollProgress(float startVisable, float visableAllItems, int scrollY) {

        }

        @Override
        public void onStateChanged(int state) {

        }

        @Override
        public void onAction(int state) {

        }
    }

    private class OrderActionHandler implements OrderAdapter.OrderActionListener {
        @Override
        public void cancel(int position, OrderEntity order) {
            // The order is parked on the dialog so the OK handler can read it back.
            cancelDialog.data = order;
            cancelDialog.show();
        }

        @Override
        public void onPay(final View btnPay, int position, OrderEntity order) {
            // The button is disabled for 500 ms to absorb repeated taps before PayActivity opens.
            btnPay.setEnabled(false);
            btnPay.postDelayed(new Runnable() {
                @Override
                public void run() {
                    btnPay.setEnabled(true);
                }
            }, 500);
            // Goods ids are joined with a trailing comma and quantities are summed, with an empty
            // quantity counting as 0. For example, goods 5 (quantity 2) and 7 (quantity 1) give
            // "5,7," and 3.
            StringBuilder goodsIdBuilder = new StringBuilder();
            int goodsNum = 0;
            for (GoodsEntity item : order.getExtend_order_goods()) {
                goodsIdBuilder.append(item.getGoods_id()).append(",");
                goodsNum += StringHelper.isEmpty(item.getGoods_num()) ? 0 : Integer.parseInt(item.getGoods_num());
            }
            String m_id = SharePrenerceUtil.INSTANCE.getStrData(context, "m_id");
            OrderTrackParams params = new OrderTrackParams();
            params.setEventId("UDE_1DNVEJY99");
            params.setMemberId(m_id);
            params.setGoodsIds(goodsIdBuilder.toString() + "");
            params.setStoreId(order.getStore_id() + "");
            params.setGoodsNum(goodsNum + "");
            params.setTimestamp(StringHelper.getTimestamp() + "");
            params.setDeviceId(TrackEventUtil.sDeviceId);
            params.setImei(TrackEventUtil.sIMEI);
            params.setImsi(TrackEventUtil.sIMSI);
            params.setChannel(ChannelUtil.INSTANCE.getChannel(context));
            params.setPlatform(TrackEventUtil.sPlatform);
            AnalyticsManager.getInstance().track(params);

            // pay_sn is passed for both merged and single rows; only single rows have an order_id
            // set.
            String pay_sn = order.getPay_sn();

            Intent intent = new Intent(context, PayActivity.class);
            intent.putExtra("pay_sn", pay_sn);
            intent.putExtra("order_id", order.getOrder_id());
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }

        @Override
        public void onConfirmReceive(int position, OrderEntity order) {
            // The result arrives in onResult under method receiveOrder, which closes this dialog.
            if (shareDialog != null && !shareDialog.isShowing()) {
                shareDialog.showMessage("确认收货中...");
            }
            String orderId = order.getOrder_id();
            orderModel.receiveOrder(orderId, OrderListFragment.this);
        }

        @Override
        public void onLookExpress(int position, OrderEntity order) {
            Intent intent = new Intent(context, ExpressActivity.class);
            intent.putExtra("order_id", order.getOrder_id());
            intent.putExtra("add_time", order.getAdd_time());
            intent.putExtra("payment_time", order.getPayment_time());
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }

        @Override
        public void onComment(int position, OrderEntity order) {
            Intent intent = new Intent(context, EvaluationActivity.class);
            intent.putExtra("order_id", order.getOrder_id());
            // Started from the hosting activity, so request code 40 is delivered to that
            // activity's onActivityResult.
            getActivity().startActivityForResult(intent, 40);
            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }

        @Override
        public void onLookComment(int position, OrderEntity order) {
            Intent intent = new Intent(context, EvaluationActivity.class);
            intent.putExtra("order_id", order.getOrder_id());
            getActivity().startActivityForResult(intent, 40);
            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }

        @Override
        public void onItemClick(int position, OrderEntity order) {
            if (order != null) {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                String orderState = order.getOrder_state();
                // Merged unpaid rows have no order_id, so they pass pay_sn, while other rows pass
                // order_id and lock state. The numeric state becomes the request code; for
                // example, "30" gives 30, which picks the confirm-receipt branch in
                // onActivityResult.
                if ("10".equals(orderState)) {
                    intent.putExtra("order_state", orderState);
                    intent.putExtra("pay_sn", order.getPay_sn());
                } else {
                    intent.putExtra("order_state", orderState);
                    intent.putExtra("lock_state", order.getLock_state());
                    intent.putExtra("order_id", order.getOrder_id());
                }
                startActivityForResult(intent, Integer.parseInt(orderState));
            }
        }
    }

    private class CancelDialogClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Cancel and close only hide the dialog. OK hides it, shows loading and sends a cancel
            // request by pay_sn, and only for unpaid rows.
            switch (v.getId()) {
                case R.id.mBtnCancel:
                case R.id.mViewClose:
                    cancelDialog.cancel();
                    break;
                case R.id.mBtnOk:
                    cancelDialog.cancel();
                    OrderEntity order = (OrderEntity) cancelDialog.data;
                    if (shareDialog != null && !shareDialog.isShowing()) {
                        shareDialog.show();
                    }
                    if ("10".equals(order.getOrder_state())) { // 取消订单
                        orderModel.cancelOrder(order.getPay_sn(), OrderListFragment.this);
                    }
                    break;
            }
        }
    }
}
