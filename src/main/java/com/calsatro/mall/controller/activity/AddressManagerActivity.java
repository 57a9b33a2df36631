/*
 * Shows the user's saved delivery addresses in a list and lets them add, edit, delete or pick one,
 * with every server call going through AddressModel and coming back to onResult. onResult tells
 * the replies apart by the "method" string in the extra Bundle, and treats a status of 1 as
 * success. The list data lives in addressList, which both the adapter and the click handlers index
 * by position. The inherited loadingDialog is shown before each request and cancelled when the
 * list reply arrives. When the activity restarts, for example after returning from the add/edit
 * screen, the list is fetched again.
 */
package com.calsatro.mall.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.soquick.utils.StringHelper;
import cn.soquick.view.dialog.LoadingDialogHolder;

import com.jimiws.push.R;
import com.calsatro.mall.model.AddressModel;
import com.calsatro.mall.model.entity.AddressEntity;
import com.calsatro.mall.tracking.AppConstants2;
import com.calsatro.mall.view.adapter.AddressAdapter;
import com.melmebex.taobaoer.utils.StringUtil;
import com.melmebex.taobaoer.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressManagerActivity extends Base1Activity implements AddressAdapter.OnAddressActionListener {
    /**
     * CSS rules for each row's HTML. The string ends with its own closing style tag, so it must be
     * placed straight after AppConstants2.HTML_HEAD_STYLE and before "</head><body>".
     */
    private static final String htmlStyle = ".item{width: 100%;height: auto;overflow:hidden;text-overflow:ellipsis;}"
            + ".gap{margin-top:5px;}"
            + "span{font-family: Roboto;}"
            + ".block{display: inline-block;border-radius: 3px;color: #FFF;font-size: 13px;text-align: center;padding: 2px 2px 2px 2px;}"
            + ".ziti{position: absolute;background-color: #ED145B;}"
            + ".text{font-size:13px;color: #323232;}"
            + ".box span {height: 100%;display: inline-block;}"
            + ".item p{font-size: 14px;line-height: 1.45em;color: #868686;margin-top:5px;}"
            + ".p-ziti{text-indent:3em;}"
            + "</style>";
    private AddressModel addressModel;
    private FrameLayout addButtonLayout;
    private ListView addressListView;
    private List<AddressEntity> addressList = new ArrayList<AddressEntity>();
    private AddressAdapter addressAdapter;
    /**
     * Defaults to true; initContent replaces it with the "enableDelete" intent extra and passes it
     * to the adapter.
     */
    private boolean enableDelete = true;
    private LoadingDialogHolder deleteDialog;// 删除地址弹出栏
    private String sourceFrom; // 用于确定发起地址管理界面后，最终返回的界面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manager);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the list each time the activity comes back to the front, so changes made on
        // AddressHandlerActivity show up here.
        refreshAddressList();
    }

    @Override
    protected void initContent() {
        setHeaderTitle("地址管理");
        addressModel = new AddressModel(context);
        // Intent extras decide how the screen behaves. sourceFrom being non-empty is the only
        // thing that lets onSelect save a choice and return it.
        enableDelete = getIntent().getBooleanExtra("enableDelete", true);
        sourceFrom = getIntent().getStringExtra("from");

        addButtonLayout = (FrameLayout) findViewById(R.id.mLayoutAdd);
        addressListView = (ListView) findViewById(R.id.mLvAddressManager);
        addressAdapter = new AddressAdapter(context, addressList, AddressManagerActivity.this, enableDelete);

        addressListView.setAdapter(addressAdapter);

        // Builds one confirm dialog and reuses it for every delete. The position to delete is kept
        // in deleteDialog.params between the two taps.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_message_hint, null);
        TextView hintMsgView = (TextView) view.findViewById(R.id.mTvMsg);
        TextView backView = (TextView) view.findViewById(R.id.mTvBack);
        TextView sureView = (TextView) view.findViewById(R.id.mTvLook);
        hintMsgView.setText("你确定要删除该送货地址?");
        backView.setText("取消");
        sureView.setText("删除");
        deleteDialog = new LoadingDialogHolder(context, view);

        backView.setOnClickListener(new ButtonClickListener());
        sureView.setOnClickListener(new ButtonClickListener());
        addButtonLayout.setOnClickListener(new ButtonClickListener());

        refreshAddressList();
    }

    @Override
    public void onResult(int method, Object view, JSONObject resultData, Object extraData) {
        try {
            Bundle bundle = (Bundle) extraData;
            // Each request puts its name under "method" in the Bundle it sends. That name picks
            // the branch below, and method == 1 means the call succeeded.
            final String methodName = bundle.getString("method");

            if ("getAddressList".equals(methodName)) {
                //隐藏提示
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
                if (method == 1) {
                    //遍历
                    JSONArray list = resultData.getJSONArray("address_list");
                    // The server array is turned back into entities. Then the list is cleared and
                    // refilled in place, because the adapter holds this same list object.
                    AddressEntity[] entity = (AddressEntity[]) addressModel.fromJson(methodName, list.toString());
                    addressList.clear();
                    for (AddressEntity address : entity) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(AppConstants2.HTML_HEAD_STYLE + htmlStyle + "</head><body>");
                        // A dlyp_id of "0" gets a plain paragraph. Any other value adds the
                        // pick-up point badge and an indented paragraph, so the text clears the
                        // badge placed over it.
                        if ("0".equals(address.getDlyp_id())) {
                            String body = "<p>" + address.getAddress() + "</p>";
                            address.setHtml(builder.append("<div class=\"item\">" + body + "</div>").append("</body></html>").toString());
                        } else {
                            String body = "<span class=\"block ziti gap\">自提点</span>" +
                                    "<p class=\"p-ziti\">" + address.getAddress() + "</p>";
                            address.setHtml(builder.append("<div class=\"item\">" + body + "</div>").append("</body></html>").toString());
                        }
                        // Only the default address is ticked. The others stay at whatever fromJson
                        // gave them.
                        if ("1".equals(address.getIs_default())) {
                            address.setCheck(true);
                        }
                        addressList.add(address);
                    }
                    addressAdapter.notifyDataSetChanged();
                }
            } else if ("deleteArea".equals(methodName)) {
                // On success the list is reloaded. refreshAddressList leaves loadingDialog open if
                // it is already showing, and the list reply closes it. On failure only the dialog
                // is closed.
                if (method == 1) {
                    ViewUtils.Companion.toast(context, "送货地址删除成功");
                    //重新加载收货地址列表数据
                    refreshAddressList();
                } else {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.cancel();
                    }
                }
            } else if ("editArea".equals(methodName)) {
                if (method == 1) {
                    // This is the same address onSelect put in the Bundle. It is handed to the
                    // caller as the result with type "address".
                    AddressEntity address = (AddressEntity) bundle.getSerializable("address");
                    Intent intent = new Intent();
                    intent.putExtra("type", "address");
                    intent.putExtra("address", address);
                    setResult(RESULT_OK, intent);
                    finish();

                } else {
                    // Reloading on failure replaces the entity that onSelect had already marked
                    // "1", so the ticks once again match the server.
                    refreshAddressList();
                    ViewUtils.Companion.toast(context, "设置失败");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the wait dialog only when it is not already up, then asks for the list. The reply goes
     * to onResult under "getAddressList".
     */
    public void refreshAddressList() {
        //显示提示
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        addressModel.getAddressList(AddressManagerActivity.this);
    }

    @Override
    public void onSelect(int position) {
        // Picking does nothing unless the screen was opened with "from". In that case the picked
        // address is saved as the default and then returned.
        if (!StringUtil.INSTANCE.isEmpty(sourceFrom)) {
            AddressEntity address = addressList.get(position);
            // Marks the entity locally before sending it, so is_default goes up as "1". On success
            // this same object is returned to the caller.
            address.setIs_default("1");
            //设置为默认，并且返回
            Map<String, String> params = new HashMap<String, String>();
            params.put("true_name", address.getTrue_name());
            params.put("city_id", address.getCity_id());
            params.put("area_id", address.getArea_id());
            params.put("area_info", address.getArea_info());
            params.put("address", address.getAddress());
            params.put("mob_phone", address.getMob_phone());
            params.put("is_default", address.getIs_default());
            params.put("address_id", address.getAddress_id());
            Bundle bundle = new Bundle();
            bundle.putSerializable("address", address);
            addressModel.editArea(params, bundle, AddressManagerActivity.this);
        }
    }

    @Override
    public void delete(int position) {
        // The position is stored now and read back as an Integer when "删除" is tapped. It must
        // still match addressList at that moment.
        deleteDialog.params = position;
        if (!deleteDialog.isShowing()) {
            deleteDialog.show();
        }
    }

    @Override
    public void onEdit(int position) {
        // The dialog stays open while the edit screen runs. The refresh in onRestart keeps it up,
        // and the list reply closes it.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        AddressEntity addressEntity = addressList.get(position);
        Intent intent = new Intent(context, AddressHandlerActivity.class);
        intent.putExtra("handler", "edit");
        intent.putExtra("address", addressEntity);
        // Passes "from" along so the edit screen knows this was started for picking an address.
        if (!StringHelper.isEmpty(sourceFrom)) {
            intent.putExtra("from", sourceFrom);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);

    }

    /**
     * 按钮点击事件
     */
    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // One listener class handles all three clickable views and tells them apart by view
            // id.
            switch (v.getId()) {
                case R.id.mLayoutAdd://添加地址
                    Intent intent = new Intent(context, AddressHandlerActivity.class);
                    intent.putExtra("handler", "add");
                    if (!StringHelper.isEmpty(sourceFrom)) {
                        intent.putExtra("from", sourceFrom);
                    }
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    break;
                case R.id.mTvBack: //取消
                    deleteDialog.cancel();
                    break;
                case R.id.mTvLook: //删除
                    //隐藏对话框
                    deleteDialog.cancel();
                    //提交删除数据请求
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                    // Reads the position saved by delete(). A deletion is only sent after the user
                    // confirms, and it uses the address_id of that row.
                    int position = (Integer) deleteDialog.params;
                    AddressEntity address = addressList.get(position);
                    addressModel.deleteArea(address.getAddress_id(), AddressManagerActivity.this);


                    break;
            }
        }
    }
}
