/*
 * Collects a shipping address in a form that either adds a new entry or edits one passed in the
 * launching intent, then submits it through AddressModel and handles every reply in onResult. The
 * region is filled either by a three-step province, city and district picker or by a one-time
 * location fix whose city and district names the server turns into ids. The picker's steps share
 * the level counter, the list cache keyed by parent code and the levelCodes record across
 * onSelect, the back button and the list replies. After a successful save the screen either just
 * closes or, when a source page was named, broadcasts the saved address to the order submission
 * screen and opens it.
 */
package com.calsatro.mall.controller.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.jimiws.push.R;
import com.calsatro.mall.model.AddressModel;
import com.calsatro.mall.model.LocationModel;
import com.calsatro.mall.model.entity.AddressEntity;
import com.calsatro.mall.model.entity.LocationEntity;
import com.calsatro.mall.view.adapter.LocationAdapter;
import com.melmebex.taobaoer.TaobaoerApplication;
import com.melmebex.taobaoer.utils.Common;
import com.melmebex.taobaoer.utils.StringUtil;
import com.melmebex.taobaoer.utils.TrackEventUtil;
import com.melmebex.taobaoer.utils.ViewUtils;
import cn.soquick.util.ActivityUtil;
import cn.soquick.util.NetworkUtil;
import cn.soquick.util.StringHelper;
import cn.soquick.view.dialog.PickerDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收货地址页面
 */
public class AddressHandlerActivity extends Base1Activity implements LocationAdapter.LocationSelectListener {

    /** LocationModel **/
    private LocationModel locationModel;
    /** AddressModel **/
    private AddressModel addressModel;
    /** 地址信息选择弹窗 **/
    private PickerDialog picker;
    /** 地址列表 **/
    private List<LocationEntity> areaList = new ArrayList<>();
    /** 地址列表缓存 **/
    private Map<String, List<LocationEntity>> areaCache = new HashMap<>();
    /** 行政编码记录，用于地址切换 **/
    private SparseArray<String> levelCodes = new SparseArray<>();
    /** Adapter **/
    private LocationAdapter areaAdapter;
    /** 添加或编辑 **/
    private String handlerType;
    /** 所来自的页面 **/
    private String fromPage;
    /** 地址信息选择的当前层级（省：0，市：1，区县：2） **/
    private int level = 0;
    /** 正在定位 **/
    private boolean locating = false;
    /** 地址信息 **/
    private AddressEntity address;
    /** Differents form fields **/
    private EditText nameEdit; // 收货人
    /**
     * Shows the region as text built from names in onSelect or in the location reply; the ids that
     * are actually submitted are kept in cityId and areaId.
     */
    private EditText areaEdit; // 所在地区
    private EditText detailEdit; // 详细地址
    private EditText mobileEdit; // 手机号码
    /**
     * Starts checked for a new address; in edit mode it mirrors is_default equal to "1", and
     * collectForm turns it back into "1" or "0".
     */
    private CheckBox defaultCheck; // 设为默认收货地址
    /**
     * Tapping it either asks for location permissions or starts a location fix.
     */
    private LinearLayout locationLayout; // 当前位置
    private Button saveButton;
    /** 省市区信息 **/
    private String province;
    private String city;
    private String district;
    /**
     * cityId and areaId are what the save check requires and what collectForm sends; edit mode
     * seeds them from the passed address, and both the picker and the location reply overwrite
     * them.
     */
    private String cityId;
    private String areaId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only inflates the layout; views are looked up and listeners attached in initContent.
        setContentView(R.layout.activity_address_handler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // locationModel is assigned only in initContent, hence the null check; stopping and
        // unregistering keeps further fixes from reaching the listener.
        if (null != locationModel) {
            locationModel.stop();
            locationModel.unRegisterLocationListener();
        }
    }

    @Override
    protected void initContent() {
        addressModel = new AddressModel(context);
        Intent intent = getIntent();
        // "handler" selects the mode, "add" or "edit"; with any other value the save button does
        // nothing after validation. A non-empty "from" makes a successful save hand the address on
        // to order submission.
        handlerType = intent.getStringExtra("handler");
        fromPage = intent.getStringExtra("from");
        nameEdit = (EditText) findViewById(R.id.mEditName);
        mobileEdit = (EditText) findViewById(R.id.mEditMobile);
        areaEdit = (EditText) findViewById(R.id.mTvArea);
        detailEdit = (EditText) findViewById(R.id.mEditDetailAddress);
        locationLayout = (LinearLayout) findViewById(R.id.mLayoutLocation);
        defaultCheck = (CheckBox) findViewById(R.id.mCheckBox);
        saveButton = (Button) findViewById(R.id.mBtnSave);
        if ("add".equals(handlerType)) {
            setHeaderTitle("新增收货地址");
        } else if ("edit".equals(handlerType)) {
            setHeaderTitle("编辑收货地址");
            saveButton.setText("保存");
            // Edit mode needs an "address" extra; copying its city and area ids lets the form pass
            // validation without reopening the picker.
            address = (AddressEntity) getIntent().getSerializableExtra("address");
            nameEdit.setText(address.getTrue_name());
            mobileEdit.setText(address.getMob_phone());
            areaEdit.setText(address.getArea_info());
            detailEdit.setText(address.getAddress());
            defaultCheck.setChecked(address.getIs_default().equals("1"));
            cityId = address.getCity_id();
            areaId = address.getArea_id();
        }
        // Every mode except edit starts with the default box checked.
        if (!"edit".equals(handlerType)) {
            defaultCheck.setChecked(true);
        }

        picker = new PickerDialog(context);
        picker.setTopMargin(ActivityUtil.dp2px(context, 58.0F));
        // The picker always opens at province level, where there is nothing to go back to, so its
        // back button starts hidden.
        picker.setHeaderText("选择省");
        picker.getBackButton().setOnClickListener(new ClickListener());
        picker.getBackButton().setVisibility(View.INVISIBLE);
        // The list is empty at this point; every list shown later gets a fresh adapter over its
        // cached list.
        areaAdapter = new LocationAdapter(context, areaList, this);
        areaAdapter.notifyDataSetChanged();

        // 初始化定位参数
        locationModel = new LocationModel(context);
        // Fixes are acted on only while locating is true, which the location row sets.
        locationModel.setOnLocationListener(new LocationListener());

        // 设置点击事件
        areaEdit.setOnClickListener(new ClickListener());
        locationLayout.setOnClickListener(new ClickListener());
        saveButton.setOnClickListener(new ClickListener());
    }

    /**
     * Every request answers here. The "method" entry in the extra bundle names the request. Any
     * exception, such as a missing JSON key, is printed, closes the loading dialog and shows a
     * message.
     */
    @Override
    public void onResult(int what, Object result, JSONObject info, Object extra) {
        try {
            Bundle ext = (Bundle) extra;
            String method = ext.getString("method");
            if ("getAreaList".equals(method)) {
                if (what == 1) {
                    // The bundle's respCode entry becomes the cache key for the received list;
                    // onClick looks up the province list under "root" and onSelect looks up
                    // children by the parent's area id, so a list stored under any other key is
                    // fetched again instead of reused.
                    String areaId = ext.getString("respCode");
                    JSONArray array = info.getJSONArray("area_list");
                    areaList = (List<LocationEntity>) addressModel.fromJson(method, array.toString());
                    areaCache.put(areaId, areaList);
                    // onSelect raises level before sending the request, so level names the list
                    // that just arrived: 0 provinces, 1 cities of a province, 2 districts of a
                    // city.
                    switch (level) {
                        case 0: {
                            picker.setHeaderText("选择省");
                            // Arriving at province level blanks the codes recorded for the deeper
                            // levels.
                            levelCodes.put(0, areaId);
                            levelCodes.put(1, "");
                            levelCodes.put(2, "");
                            picker.getBackButton().setVisibility(View.INVISIBLE);
                            break;
                        }
                        case 1: {
                            picker.setHeaderText("选择城市");
                            levelCodes.put(1, areaId);
                            levelCodes.put(2, "");
                            picker.getBackButton().setVisibility(View.VISIBLE);
                            break;
                        }
                        case 2: {
                            picker.setHeaderText("选择区");
                            levelCodes.put(3, areaId);
                            picker.getBackButton().setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                    // A new adapter is built because areaList now refers to the freshly parsed
                    // list object.
                    areaAdapter = new LocationAdapter(context, areaList, this);
                    picker.setAdapter(areaAdapter);
                    areaAdapter.notifyDataSetChanged();
                    picker.show();
                }
            } else if ("addArea".equals(method)) {
                // The loading dialog is closed before the result is checked, so it goes away on
                // failure as well.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
                if (what == 1) {
                    String addressId = info.getString("address_id");
                    ViewUtils.Companion.toast(context, "新增送货地址成功");
                    // Tracking reads the form through collectForm, so it has to run before
                    // resetForm empties the fields.
                    TrackEventUtil.addAddress(collectForm());
                    resetForm();
                    if (StringUtil.INSTANCE.isEmpty(fromPage)) {
                        finish();
                    } else {
                        // With a source page, the address manager screen is also finished through
                        // the application before moving on to order submission.
                        TaobaoerApplication.Companion.getInstance().finishActivity(AddressManagerActivity.class.getName());
                        // The server's new id is passed in because the entity built in submitAdd
                        // has none.
                        finishWithAddress(ext, addressId);
                    }
                } else {
                    ViewUtils.Companion.toast(context, "新增送货地址失败");
                }
            } else if ("editArea".equals(method)) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
                // A failure keeps the form open. On success, with no source page the form closes;
                // with a source page, the submitted address is handed back.
                if (what != 1) {
                    ViewUtils.Companion.toast(context, "编辑送货地址失败");
                } else if (StringUtil.INSTANCE.isEmpty(fromPage)) {
                    resetForm();
                    finish();
                } else {
                    // null keeps the address_id that submitEdit already set on the entity.
                    finishWithAddress(ext, null);
                }
            } else if ("getAreaInfo".equals(method)) {
                if (what == 1) {
                    if (info != null) {
                        JSONObject areaInfo = info.getJSONObject("area_info");
                        if (areaInfo != null) {
                            cityId = areaInfo.getString("city_id");
                            areaId = areaInfo.getString("area_id");
                            // Only the two ids come from the reply; the names come from the bundle
                            // built in the location listener.
                            province = ext.getString("province");
                            city = ext.getString("city");
                            district = ext.getString("area");
                            String street = ext.getString("street");
                            String streetNumber = ext.getString("streetNumber");
                            areaEdit.setText(province + " " + city + " " + district);
                            // Street and number are joined with no separator, e.g. "North Road"
                            // and "12" give "North Road12".
                            detailEdit.setText(street + streetNumber);
                        }
                    }
                } else {
                    ViewUtils.Companion.toast(context, "定位失败");
                }
                // The loading dialog opened by the location row is closed here whether or not the
                // lookup succeeded.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
            ViewUtils.Companion.toast(context, "请求失败");
        }
    }

    /**
     * Takes the entity the submit method placed in the request bundle, sets the server id when one
     * is given, broadcasts it with action "com.calsatro.mall.submit.order" and CMD "set.address",
     * then opens SubmitOrderActivity with a slide transition and finishes this screen.
     */
    private void finishWithAddress(Bundle ext, String addressId) {
        AddressEntity address = (AddressEntity) ext.getSerializable("address");
        // A null or empty id leaves the entity's existing id unchanged.
        if (!StringUtil.INSTANCE.isEmpty(addressId)) {
            address.setAddress_id(addressId);
        }

        Intent intent = new Intent("com.calsatro.mall.submit.order");
        intent.putExtra("CMD", "set.address");
        intent.putExtra("address", address);
        sendBroadcast(intent);
        startActivity(new Intent(context, SubmitOrderActivity.class));
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        finish();
    }

    /**
     * One listener type serves the region field, the picker back button, the location row and the
     * save button, choosing the action by view id; it keeps no state of its own.
     */
    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mTvArea: {
                    // Opening the region field always restarts the picker at province level.
                    level = 0;
                    picker.setHeaderText("选择省");
                    // The connectivity check runs before the cache lookup, so it blocks the picker
                    // even when the province list is already cached.
                    if (!NetworkUtil.isConnected(context)) {
                        ViewUtils.Companion.toast(context, "网络连接失败");
                        return;
                    }
                    // The first open fetches the province list and onResult shows the picker;
                    // later opens reuse the list cached under "root".
                    if (null == areaCache.get("root")) {
                        addressModel.getAreaList(null, "root", AddressHandlerActivity.this);
                    } else {
                        areaList = areaCache.get("root");
                        areaAdapter = new LocationAdapter(context, areaList, AddressHandlerActivity.this);
                        picker.setAdapter(areaAdapter);
                        areaAdapter.notifyDataSetChanged();
                        picker.getBackButton().setVisibility(View.INVISIBLE);
                        picker.show();
                    }
                    break;
                }
                // Steps level down by one and shows the list recorded for the new level. Example:
                // at level 2, level becomes 1 and levelCodes[1], the chosen province's code,
                // yields its city list. At level 0 level stays unchanged and the title is set
                // empty.
                case R.id.mButton: {
                    String title = "";
                    switch (level) {
                        case 1:
                            level--;
                            picker.getBackButton().setVisibility(View.INVISIBLE);
                            title = "选择省";
                            break;
                        case 2: {
                            level--;
                            title = "选择城市";
                            break;
                        }
                    }
                    // Relies on the list for the new level already being in areaCache, where it
                    // was stored when that level was first shown.
                    String areaId = levelCodes.get(level);
                    areaList = areaCache.get(areaId);
                    areaAdapter = new LocationAdapter(context, areaList, AddressHandlerActivity.this);
                    picker.setHeaderText(title);
                    picker.setAdapter(areaAdapter);
                    areaAdapter.notifyDataSetChanged();
                    picker.show();
                    break;
                }
                // Missing coarse or fine location permissions are requested with request code 100,
                // and no fix starts on this tap; the fix starts only when both are already
                // granted, with the loading dialog up until a result or an error.
                case R.id.mLayoutLocation: {
                    List<String> permissions = new ArrayList<String>();
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                    }
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                    }
                    int size = permissions.size();
                    if (size > 0) {
                        ActivityCompat.requestPermissions((Activity) context, permissions.toArray(new String[size]), 100);
                    } else {
                        locating = true;
                        loadingDialog.show();
                        locationModel.start();
                    }
                    break;
                }
                // Checks run in this order and only the first failure is shown: name, mobile
                // present, mobile format, region ids, detail address.
                case R.id.mBtnSave: {
                    if (StringHelper.isEmpty(nameEdit.getText().toString())) {
                        ViewUtils.Companion.toast(context, "收货人不能为空");
                    } else if (StringHelper.isEmpty(mobileEdit.getText().toString())) {
                        ViewUtils.Companion.toast(context, "手机号码不能为空");
                    } else if (!Common.INSTANCE.isPhoneNum(mobileEdit.getText().toString())) {
                        ViewUtils.Companion.toast(context, "手机号码格式不正确");
                    } else if (StringHelper.isEmpty(areaId) || StringHelper.isEmpty(cityId)) {
                        ViewUtils.Companion.toast(context, "所在地区不能为空");
                    } else if (StringHelper.isEmpty(detailEdit.getText().toString())) {
                        ViewUtils.Companion.toast(context, "详细地址不能为空");
                    } else {
                        if ("add".equals(handlerType)) {
                            submitAdd();
                        } else if ("edit".equals(handlerType)) {
                            submitEdit();
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Shows the loading dialog, then sends the form together with the edited address_id. An entity
     * holding the same values travels in the request bundle, so onResult can hand it on without
     * reading the form again.
     */
    private void submitEdit() {
        if (null != loadingDialog && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        Map<String, String> form = collectForm();
        form.put("address_id", address.getAddress_id());
        Bundle bundle = new Bundle();
        AddressEntity address = new AddressEntity();
        // The local address shadows the field; this.address is the entity received in the intent.
        address.setAddress_id(this.address.getAddress_id());
        address.setTrue_name(form.get("true_name"));
        address.setCity_id(form.get("city_id"));
        address.setArea_id(form.get("area_id"));
        address.setArea_info(form.get("area_info"));
        address.setAddress(form.get("address"));
        address.setMob_phone(form.get("mob_phone"));
        address.setIs_default(form.get("is_default"));
        bundle.putSerializable("address", address);
        addressModel.editArea(form, bundle, this);
    }

    /**
     * Works like submitEdit but sends no address id, since the server returns one in the reply;
     * dlyp_id is fixed to "0" on the handed-back entity.
     */
    private void submitAdd() {
        if (null != loadingDialog && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        Map<String, String> form = collectForm();
        Bundle bundle = new Bundle();
        AddressEntity address = new AddressEntity();
        address.setTrue_name(form.get("true_name"));
        address.setCity_id(form.get("city_id"));
        address.setArea_id(form.get("area_id"));
        address.setArea_info(form.get("area_info"));
        address.setAddress(form.get("address"));
        address.setMob_phone(form.get("mob_phone"));
        address.setIs_default(form.get("is_default"));
        address.setDlyp_id("0");
        bundle.putSerializable("address", address);
        addressModel.addArea(form, bundle, this);
    }

    /**
     * Builds the request map under the server's field names from the current views and the stored
     * ids; the ids can be null if no region was chosen, but saving happens only after validation.
     */
    private Map<String, String> collectForm() {
        Map<String, String> form = new HashMap<>();
        form.put("true_name", nameEdit.getText().toString());
        form.put("city_id", cityId);
        form.put("area_id", areaId);
        form.put("area_info", areaEdit.getText().toString());
        form.put("address", detailEdit.getText().toString());
        form.put("mob_phone", mobileEdit.getText().toString());
        form.put("is_default", defaultCheck.isChecked() ? "1" : "0");
        return form;
    }

    /**
     * Empties names, ids and fields and unchecks the default box; runs after a successful save
     * before the screen closes.
     */
    private void resetForm() {
        province = "";
        city = "";
        district = "";
        cityId = "";
        areaId = "";
        nameEdit.setText("");
        areaEdit.setText("");
        detailEdit.setText("");
        detailEdit.setText("");
        mobileEdit.setText("");
        defaultCheck.setChecked(false);
    }

    /**
     * Turns one location fix into a server lookup of the matching city and district ids.
     */
    public class LocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation poiLocation) {
            // Acts on the first fix with a non-empty address while locating; clearing locating and
            // stopping first turns later callbacks into no-ops. A fix with an empty address and
            // error code 0 is ignored and location keeps running.
            if (!StringHelper.isEmpty(poiLocation.getAddress()) && locating) {
                locating = false;
                locationModel.stop();
                String province = poiLocation.getProvince();
                String city = poiLocation.getCity();
                String area = poiLocation.getDistrict();
                String street = poiLocation.getStreet();
                String streetNumber = poiLocation.getStreetNum();

                // Only the city and district names are sent for the id lookup; province and street
                // travel in the bundle for onResult to display.
                Map<String, String> params = new HashMap<>();
                params.put("city", city);
                params.put("area", area);
                Bundle bundle = new Bundle();
                bundle.putString("province", province);
                bundle.putString("city", city);
                bundle.putString("area", area);
                bundle.putString("street", street);
                bundle.putString("streetNumber", streetNumber);
                addressModel.getAreaInfo(params, bundle, AddressHandlerActivity.this);
            } else if (locating && poiLocation.getErrorCode() != 0) {
                locating = false;
                locationModel.stop();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
                ViewUtils.Companion.toast(context, "定位失败");
            }
        }
    }

    /**
     * Raises level first, so level tells which choice was just made: 1 province, 2 city, 3
     * district. Example: tapping a province at level 0 stores its name, sets level to 1 and shows
     * that province's cities, from cache or after a request.
     */
    @Override
    public void onSelect(LocationEntity location) {
        String title = "";
        level++;
        switch (level) {
            case 1:
                // Only the province name is kept; no province id is stored or submitted.
                province = location.getArea_name();
                picker.getBackButton().setVisibility(View.VISIBLE);
                title = "选择城市";
                break;
            case 2: {
                city = location.getArea_name();
                cityId = location.getArea_id();
                picker.getBackButton().setVisibility(View.VISIBLE);
                title = "选择区";
                break;
            }
            case 3: {
                district = location.getArea_name();
                areaId = location.getArea_id();
                areaEdit.setText(province + " " + city + " " + district);
                picker.getBackButton().setVisibility(View.INVISIBLE);
                // The third choice completes the region; level stays at 3 until the region field
                // is opened again and resets it to 0.
                picker.cancel();
                return;
            }
        }
        // The chosen entry's id keys both the cache and the request for its children.
        String areaId = location.getArea_id();
        if (null == areaCache.get(areaId)) {
            // When the list is not cached, the picker closes while the request runs, and onResult
            // reopens it with the new list and records the level's code.
            addressModel.getAreaList(areaId, areaId, this);
            picker.cancel();
        } else {
            // When the list is cached no reply will come, so the level's code is recorded here for
            // the back button.
            levelCodes.put(level, areaId);
            areaList = areaCache.get(areaId);
            areaAdapter = new LocationAdapter(context, areaList, this);
            picker.setHeaderText(title);
            picker.setAdapter(areaAdapter);
            areaAdapter.notifyDataSetChanged();
            picker.show();
        }
    }

}
