/*
 * Lists OrderFightGroupEntity orders in a pull-to-refresh list with paging. initViews binds
 * FightGroupOrderAdapter to orderCache and starts a refresh, and loadOrders sends each page
 * request through OrderModel with this fragment as the callback. onResult parses the returned
 * list, clears the cache on a refresh or appends on a load, and updates the indicators, the empty
 * view and whether load-more stays enabled. page, totalPages and hasMore are shared between the
 * two sides: responses set totalPages and hasMore, and RefreshListener reads them to decide
 * whether to ask for the next page. Item actions go to OrderItemListener, which opens sharing or
 * the detail screen.
 */
package com.calsatro.mall.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.soquick.utils.JsonUtil2;
import cn.soquick.view.listview.PullToRefreshListView;
import cn.soquick.view.pulltorefreshview.MPullListView;
import cn.soquick.view.pulltorefreshview.OnRefreshLoadListener;
import cn.soquick.view.pulltorefreshview.Operation;

import com.google.gson.reflect.TypeToken;
import com.jimiws.push.R;
import com.calsatro.mall.data.DataList;
import com.calsatro.mall.controller.activity.OrderFightGroupDetailActivity;
import com.calsatro.mall.model.OrderModel;
import com.calsatro.mall.model.entity.OrderFightGroupEntity;
import com.calsatro.mall.net.BaseMallCallback;
import com.calsatro.mall.tracking.LogUtil;
import com.calsatro.mall.view.adapter.FightGroupOrderAdapter;
import com.melmebex.taobaoer.utils.ViewUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderFightGroupListFragment extends ShareDialogFragment implements BaseMallCallback
{
    private OrderModel orderModel;
    private PullToRefreshListView listView; //列表
    private MPullListView pullListView;
    private FragmentManager childManager; //Fragment管理器
    private View rootView;
    private View emptyView; //空视图
    /**
     * Each entry is keyed by the string of its running index, assigned in onResult when items are
     * appended.
     */
    private DataList<OrderFightGroupEntity> orderCache = new DataList<>(); //订单缓存
    private FightGroupOrderAdapter adapter; //适配器
    /**
     * The 1-based page number sent as curpage. Every refresh resets it to 1, and only onLoadMore
     * advances it.
     */
    private int page = 1; // 当前页数
    private boolean hasMore = false; //是否有更多的订单
    private int totalPages = 0; //总的页数

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call must come first because it sets context and shareDialog, which initViews
        // uses.
        super.onCreateView(inflater, container, savedInstanceState);
        this.rootView = inflater.inflate(R.layout.fragment_order_list, container, false);
        initViews();

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化视图
     */
    protected void initViews()
    {
        orderModel = new OrderModel(context);
        //找出视图
        listView = (PullToRefreshListView) rootView.findViewById(R.id.mPtrListView);
        pullListView = (MPullListView)listView.getPullListView();
        emptyView = rootView.findViewById(R.id.mNoDataView);
        emptyView.setVisibility(View.GONE);
        childManager = getChildFragmentManager();

        //初始化列表
        adapter = new FightGroupOrderAdapter(context, orderCache, new OrderItemListener());
        // The adapter reads orderCache directly, so onResult only has to change the cache and
        // notify.
        pullListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnRefreshLoadListener(new RefreshListener());


        //加载订单
        loadOrders(Operation.REFRESH);
    }

    /**
     * t is cast to a Bundle, and method and operation are read from it. The operation value is the
     * name loadOrders stored, which is how a response is matched to a refresh or a load. Any
     * exception, including a missing key or a failed cast, ends in the catch block.
     */
    @Override
    public void onResult(int where, Object ob, JSONObject json, Object t) {
        try {
            Bundle params = (Bundle) t;
            String method = params.getString("method");
            String operation = params.getString("operation");

            //是否有更多的订单
            if (!json.isNull("hasmore") && !json.isNull("page_total")) {
                hasMore = json.getBoolean("hasmore");
                totalPages = json.getInt("page_total");
            }


            LogUtil.log("PPX-MALL", "json->" + (json != null ? json.toString() : ""));

            //获取订单列表
            if ("getOrderFightGroupList".equals(method)) {
                //关闭对话框
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.cancel();
                }

                // A refresh empties the cache before the new page is added, so the list shows only
                // page 1. It also re-enables load-more after an earlier last page turned it off.
                if (operation.equals(Operation.REFRESH.name())) {
                    orderCache.clear();
                    adapter.notifyDataSetChanged();
                    listView.setEnableLoad(true);
                }

                // Any other value of where adds nothing, so a refresh that receives one ends with
                // an empty cache and shows the empty view.
                if (where == 1) //有数据
                {
                    JSONArray jsArr = json.getJSONArray("list");
                    if (jsArr != null) {
                        Type type = new TypeToken<List<OrderFightGroupEntity>>() {
                        }.getType();
                        List<OrderFightGroupEntity> items = (List<OrderFightGroupEntity>) JsonUtil2.fromJson(jsArr.toString(), type);
                        if (items != null && !items.isEmpty()) {
                            //添加到缓存中
                            int base = orderCache.size();
                            for (int i = 0; i < items.size(); i++) {
                                OrderFightGroupEntity item = items.get(i);
                                orderCache.put("" + (base + i), item);
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged();

                //刷新状态
                if (operation.equals(Operation.REFRESH.name())) {
                    // A refresh stops both indicators, then shows the empty view only when no
                    // order is cached.
                    listView.stopRefresh();
                    listView.stopLoadMore();

                    if (orderCache.size() <= 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                } else {
                    listView.stopLoadMore();

                    //没有更多订单的时候
                    if (!hasMore) {
                        // After the last page, pulling up no longer triggers load-more until the
                        // next refresh re-enables it.
                        listView.setEnableLoad(false);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is printed and swallowed, and the dialog and the refresh and load
            // indicators are closed.
            e.printStackTrace();
            if (shareDialog != null && shareDialog.isShowing()) {
                shareDialog.cancel();
            }
            listView.stopRefresh();
            listView.stopLoadMore();
        }
    }

    /**
     * 重置分页信息
     */
    public void resetPaging() {
        // Clears the list without fetching anything, so it stays empty until refresh or loadOrders
        // runs. totalPages and hasMore keep their old values.
        page = 1;
        orderCache.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * 加载订单, 刷新
     */
    public void refresh() {
        loadOrders(Operation.REFRESH);
    }

    /**
     * 加载订单
     */
    public void loadOrders(Operation operation) {

        // Operations are compared by name.
        if (Operation.REFRESH.name().equals(operation.name())) {
            page = 1;


            // The progress dialog is shown only for refreshes; loads rely on the list's own
            // indicator. It is closed in onResult when the method matches, or in the catch block.
            if (shareDialog != null && !shareDialog.isShowing()) {
                shareDialog.show();
            }
        }

        Map<String, String> params = new HashMap<>();
        // The fixed "10" goes under the key page, and the current page number goes under curpage,
        // both as strings.
        params.put("page", "10");
        params.put("curpage", page + "");

        Bundle args = new Bundle();
        // The page and the operation name also travel in args, which go to OrderModel together
        // with this fragment as callback, so onResult can tell which request a response answers.
        args.putInt("curpage", page);
        args.putString("operation", operation.name());
        orderModel.getOrderFightGroupList(params, args, this);
    }


    /**
     * 加载订单
     */
    public void loadOrders(Operation operation, boolean showProgress) {

        // Sends the same request as loadOrders(Operation), but here the dialog follows
        // showProgress rather than the operation. A refresh can therefore run without the dialog,
        // and a load can run with it.
        if (Operation.REFRESH.name().equals(operation.name())) {
            page = 1;
        }

        if (showProgress) {
            if (shareDialog != null && !shareDialog.isShowing()) {
                shareDialog.show();
            }
        }

        Map<String, String> params = new HashMap<>();
        params.put("page", "10");
        params.put("curpage", page + "");

        Bundle args = new Bundle();
        args.putInt("curpage", page);
        args.putString("operation", operation.name());
        orderModel.getOrderFightGroupList(params, args, this);
    }


    private class RefreshListener implements OnRefreshLoadListener {

        @Override
        public void onRefresh() {
            // loadOrders also resets page for refreshes, so this assignment repeats it.
            page = 1;
            // 重新加载
            loadOrders(Operation.REFRESH);
        }

        @Override
        public void onLoadMore() {
            // totalPages comes from the last response. Before any response it is 0, so load-more
            // only stops its indicator.
            if (page < totalPages) {
                // For example, with totalPages 3 and page 2, page becomes 3 and that page is
                // requested; a later pull at page 3 only stops the indicator.
                page++;
                // 加载更多
                loadOrders(Operation.LOAD);
            } else {
                listView.stopLoadMore();
            }
        }

        @Override
        public void onPullOffset(float angle, float totalHeight, int which) {

        }

        @Override
        public void onPullPercent(float percent, boolean isUP, boolean isHeader) {

        }

        @Override
        public void onPullEnd(int which) {

        }

        @Override
        public void onPullStart(int percent) {

        }
    }

    private class OrderItemListener  implements FightGroupOrderAdapter.FightGroupActionListener
    {

        /**
         * 打开小程序分享该订单的商品
         */
        @Override
        public void onShare(int position, OrderFightGroupEntity item) {
            // Sharing needs an item with a non-empty order id; otherwise nothing happens.
            if(item == null || TextUtils.isEmpty(item.getOrder_id()) || TextUtils.isEmpty(item.getOrder_id()))
            {
                return;
            }
            String goodsName = item.getGoods_name();
            // The suffix is appended to the goods image URL as given, and the result is passed to
            // showApplets along with the order and goods ids.
            String goodsImage = item.getGoods_image() + "!j300";
            ViewUtils.Companion.showApplets(getActivity(), item.getOrder_id(), item.getGoods_id(), goodsName, goodsImage);

        }


        @Override
        public void onDetailClick(int position, OrderFightGroupEntity item) {
            //跳转到订单详情界面
            if (item != null) {

                Intent intent = new Intent(context, OrderFightGroupDetailActivity.class);
                intent.putExtra("order_id", item.getOrder_id());
                // The detail screen receives both the order id and the whole entity as extras.
                intent.putExtra("order", item);
                startActivity(intent);
            }
        }
    }
}
