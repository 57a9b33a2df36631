/*
 * Collects a refund or return-and-refund request for an order and posts it to the server with
 * optional photos. initUI reads the order, item, amount and goods list from the launching intent
 * and fills the form. Tapping the reason row fetches reasons through RefundModel once, then reuses
 * the cached list in RefundReasonFragment, and the pick is stored in selectedReasonId. Submitting
 * builds the form fields, compresses each attached image on a worker thread and sends everything
 * through refundModel.refundOrder. On success it opens RefundDetailActivity, deletes the
 * compressed copies and finishes; on failure it releases submitLock after a one second delay.
 */
package com.calsatro.mall.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.soquick.util.ToastUtils;
import cn.soquick.util.StringHelper;
import cn.soquick.util.JsonUtil2;
import cn.soquick.tools.album.AlbumImage;
import cn.soquick.tools.album.view.AlbumSelectedView;
import cn.soquick.view.dialog.ProgressDialog2;

import com.google.gson.reflect.TypeToken;
import com.jimiws.push.R;
import com.calsatro.mall.model.RefundModel;
import com.calsatro.mall.model.entity.GoodsEntity;
import com.calsatro.mall.model.entity.KeyValueEntity;
import com.calsatro.mall.model.entity.RefundReasonEntity;
import com.calsatro.mall.view.adapter.GoodsAdapter;
import com.calsatro.mall.view.fragment.RefundReasonFragment;
import com.calsatro.mall.view.weidget.FullListView;
import com.melmebex.taobaoer.utils.ViewUtils;
import com.calsatro.mall.tracking.AppConstants2;
import com.calsatro.mall.util.ImageCompressor;
import com.calsatro.mall.net.BaseMallCallback;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 退款申请
 */
public class RefundApplyActivity extends Base3Activity {

    private FrameLayout backLayout;
    private TextView titleText;
    private FrameLayout reasonLayout;
    private TextView reasonText;
    private TextView moneySymbolText;
    private EditText moneyEdit;
    private TextView moneyDescText;
    private EditText descEdit;
    private AlbumSelectedView albumView;
    private Button submitButton;
    private FullListView goodsListView;

    private ArrayList<GoodsEntity> goodsList = new ArrayList<>();
    private GoodsAdapter goodsAdapter;

    /**
     * Also sent as refund_type, and it picks the title in initUI; any value other than 0 or 1
     * calls finish() there.
     */
    private int status;//0-仅退款，1-退货退款
    private String orderId;
    private String recId;
    /**
     * When non-empty, it must parse as a float, because initUI passes it to Float.parseFloat to
     * build the limit text; shippingFee has the same rule.
     */
    private String refundAmount;
    private String shippingFee;

    private ProgressDialog2 progressDialog;
    private RefundReasonFragment reasonFragment;
    /**
     * Filled by loadRefundReasons and handed to RefundReasonFragment in its arguments when the
     * fragment is first created.
     */
    private ArrayList<KeyValueEntity> reasonList = new ArrayList<>();

    /**
     * Stays null until the user picks a reason; while it is empty, submitRefund leaves reason_id
     * out of the request.
     */
    private String selectedReasonId;

    private RefundModel refundModel;

    /**
     * Blocks double submission: submitRefund sets it, and only the failure and exception paths
     * clear it, after a delay; on success the activity finishes with the lock still held.
     */
    private SubmitLock submitLock = new SubmitLock(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_apply);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored; 1000 comes back from the camera and 1001 from
        // the album picker, which returns its picks in the "images" extra.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1000) {
                if (albumView != null) {
                    albumView.handleCameraResult();
                }
            } else if (requestCode == 1001) {
                ArrayList images = (ArrayList) data.getSerializableExtra("images");
                if (albumView != null) {
                    albumView.handleAlbumResult(images);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the progress dialog so it does not stay shown past the activity.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    @Override
    protected void initUI() {
        refundModel = new RefundModel(context);

        progressDialog = new ProgressDialog2(context);
        progressDialog.setLoadingText("正在提交...");

        //view
        backLayout = findViewById(R.id.mFlyRight);
        titleText = findViewById(R.id.mTvTitle);
        goodsListView = findViewById(R.id.mListView);
        reasonLayout = findViewById(R.id.mLayoutReason);
        reasonText = findViewById(R.id.mTvReason);
        moneySymbolText = findViewById(R.id.mTvSymbol);
        moneyEdit = findViewById(R.id.mEditMoney);
        moneyDescText = findViewById(R.id.mTvMoneyDesc);
        descEdit = findViewById(R.id.mEditDesc);
        albumView = findViewById(R.id.mAlbumSelectedView);
        submitButton = findViewById(R.id.mBtnSubmit);

        Intent intent = getIntent();
        status = intent.getIntExtra("status", 0);
        recId = intent.getStringExtra("rec_id");
        orderId = intent.getStringExtra("order_id");
        refundAmount = intent.getStringExtra("refund_amount");
        shippingFee = intent.getStringExtra("shipping_fee");
        // Replaces the empty list made at declaration, so goodsList is null when the intent has no
        // "goodsList" extra.
        goodsList = (ArrayList<GoodsEntity>) intent.getSerializableExtra("goodsList");

        if (!StringHelper.isEmpty(refundAmount)) {
            moneyEdit.setText(refundAmount);
        }
        // The amount is prefilled from the intent and locked, so the user cannot change it; the
        // watcher below still runs on every setText call.
        moneyEdit.setEnabled(false);
        moneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps at most two decimals, e.g. "12.345": the dot is at 2, 6 - 3 = 3 > 2, index
                // becomes 5 and the text becomes "12.34". The setText call fires this watcher
                // again, but then only two decimals remain, so it stops. The symbol is shown only
                // while the text is non-empty.
                String money = s.toString();
                if (!StringHelper.isEmpty(money)) {
                    moneySymbolText.setVisibility(View.VISIBLE);
                    int index = money.indexOf(".");
                    if (index != -1 && (money.length() - (index + 1)) > 2) {
                        index += 3;
                        String resault = money.substring(0, index);

                        moneyEdit.setText(resault);
                        moneyEdit.setSelection(resault.length());
                    }
                } else {
                    moneySymbolText.setVisibility(View.GONE);
                }
            }
        });

        // Builds the limit text from the two amounts, each shown with "¥" and the "0.00" pattern,
        // e.g. "25.5" gives "¥25.50"; an empty amount gives an empty slot.
        String desc = String.format("最多%s，含发货邮费%s",
                !StringHelper.isEmpty(refundAmount) ? "¥" + StringHelper.format(Float.parseFloat(refundAmount), "0.00") : "",
                !StringHelper.isEmpty(shippingFee) ? "¥" + StringHelper.format(Float.parseFloat(shippingFee), "0.00") : "");
        moneyDescText.setText(desc);

        if (status == 0) {//仅退款
            titleText.setText("申请退款");
        } else if (status == 1) {//退货退款
            titleText.setText("申请退货退款");
        } else {//无效
            // finish() does not return from initUI, so the rest of the setup still runs for an
            // invalid status.
            finish();
        }

        if (goodsList != null) {
            goodsAdapter = new GoodsAdapter(context, goodsList);
            goodsListView.setAdapter(goodsAdapter);
            goodsAdapter.notifyDataSetChanged();
        }

        // All three views share the same id-based switch in ClickHandler.
        backLayout.setOnClickListener(new ClickHandler());
        reasonLayout.setOnClickListener(new ClickHandler());
        submitButton.setOnClickListener(new ClickHandler());
    }

    /**
     * When showReasons is true, the picker opens after a successful load. The list is replaced
     * only when the server returns at least one reason. Errors from parsing show a failure toast,
     * and the picker does not appear.
     */
    private void loadRefundReasons(final boolean showReasons) {
        refundModel.getRefundReason(new BaseMallCallback() {
            @Override
            public void onResult(int code, Object info, JSONObject jsonObject, Object extra) {
                try {
                    // The "method" entry in the extra Bundle filters out responses meant for other
                    // requests; a non-Bundle extra throws and shows the failure toast from the
                    // catch.
                    String method = ((Bundle) extra).getString("method");
                    if ("getRefundReason".equals(method)) {
                        if (code == 1) {
                            JSONArray array = jsonObject.getJSONArray("refund");
                            if (array != null) {
                                Type type = new TypeToken<RefundReasonEntity[]>() {
                                }.getType();
                                RefundReasonEntity[] reasons = (RefundReasonEntity[]) JsonUtil2.fromJson(array.toString(), type);
                                // An empty array leaves the previous list in place and does not
                                // open the picker.
                                if (reasons != null && reasons.length > 0) {
                                    reasonList.clear();
                                    for (RefundReasonEntity item : reasons) {
                                        KeyValueEntity value = new KeyValueEntity();
                                        // reason_id becomes the key that is later sent to the
                                        // server, and reason_info becomes the label shown to the
                                        // user.
                                        value.setKey(item.getReason_id());
                                        value.setValue(item.getReason_info());
                                        reasonList.add(value);
                                    }
                                    if (showReasons) {
                                        showReasonFragment();
                                    }
                                }
                            }
                        } else {
                            ViewUtils.Companion.toast(context, "数据请求失败");
                        }
                    }
                } catch (Exception ex) {
                    ViewUtils.Companion.toast(context, "数据请求失败");
                }
            }
        });
    }

    /**
     * Back closes the screen, the reason row opens the picker and the submit button sends the
     * request.
     */
    private class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mFlyRight:
                    finish();
                    break;
                case R.id.mLayoutReason:
                    // If no reasons are cached yet, it fetches them and opens the picker when they
                    // arrive; otherwise it shows the cached list at once.
                    if (reasonList == null || reasonList.isEmpty()) {
                        loadRefundReasons(true);
                    } else {
                        showReasonFragment();
                    }
                    break;
                case R.id.mBtnSubmit:
                    submitRefund();
                    break;
            }
        }
    }

    /**
     * Keeps the chosen key for submitRefund and shows the chosen label in the reason row.
     */
    private class ReasonSelectListener implements RefundReasonFragment.CallBack {
        @Override
        public void onFinished(@NotNull KeyValueEntity entity) {
            selectedReasonId = entity.getKey();
            reasonText.setText(entity.getValue());
        }
    }

    private void submitRefund() {
        // The lock is checked and set inside the same synchronized block, so a second tap cannot
        // also pass the check before the first one sets it.
        synchronized (submitLock) {
            if (!submitLock.locked) {
                submitLock.locked = true;
                progressDialog.show();

                // The message is read on the UI thread, before the worker thread starts, because
                // Android views are meant to be touched only from the main thread.
                final String buyerMessage = descEdit.getText().toString();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> params = new HashMap<>();
                        params.put("order_id", orderId);
                        params.put("refund_type", String.valueOf(status));
                        // rec_id, reason_id and buyer_message are optional and are sent only when
                        // they are non-empty; order_id and refund_type are always sent.
                        if (!StringHelper.isEmpty(recId)) {
                            params.put("rec_id", recId);
                        }
                        if (!StringHelper.isEmpty(selectedReasonId)) {
                            params.put("reason_id", selectedReasonId);
                        }
                        if (!StringHelper.isEmpty(buyerMessage)) {
                            params.put("buyer_message", buyerMessage);
                        }

                        List<AlbumImage> images = albumView.getImageList();
                        List<MultipartBody.Part> parts = new ArrayList<>();
                        if (images != null && !images.isEmpty()) {
                            // The part key follows the image's position in the list, so a missing
                            // file leaves a gap: if the second file is missing, the keys are
                            // refund_pic1 and refund_pic3.
                            for (int i = 0; i < images.size(); i++) {
                                AlbumImage item = images.get(i);
                                File image = new File(item.getPath());
                                if (image != null && image.exists()) {
                                    final String key = "refund_pic" + (i + 1);
                                    // Takes the text after the last dot, e.g. "photo.JPG" gives
                                    // "JPG". A name with no dot gives index -1, so the whole name
                                    // is used as the extension.
                                    int index = image.getName().lastIndexOf(".");
                                    final String extension = image.getName().substring(index + 1, image.getName().length());

                                    // The upload name is the current time in milliseconds, "_",
                                    // two random characters and the original extension.
                                    final String name = (new Date()).getTime() + "_" + StringHelper.getRandomString(2) + "." + extension;
                                    // The comparison ignores case, so only png is sent as
                                    // image/png and every other extension is sent as image/jpeg.
                                    final String mimeType = ("png".equals(extension.toLowerCase()) ? "image/png" : "image/jpeg");

                                    // Writes a compressed copy under the new name in
                                    // AppConstants2.IMAGES_DIR, using the values 800, 800 and 100
                                    // * 1024. The copy is uploaded, and it is kept in
                                    // compressedFiles so it can be deleted after a successful
                                    // submit.
                                    File compressedImage = ImageCompressor.compress(image, 800, 800, 100 * 1024, AppConstants2.IMAGES_DIR, name);
                                    final MultipartBody.Part part = MultipartBody.Part.createFormData(key, name, RequestBody.create(MediaType.parse(mimeType), compressedImage));
                                    compressedFiles.add(compressedImage);
                                    parts.add(part);
                                }
                            }
                        }
                        refundModel.refundOrder(params, parts, new BaseMallCallback() {
                            @Override
                            public void onResult(int code, @NotNull Object info, @Nullable JSONObject jsonObject, @NotNull Object extra) {
                                try {
                                    String method = ((Bundle) extra).getString("method");
                                    // Responses for other requests are ignored; for this one, the
                                    // dialog is closed before the result is checked.
                                    if ("refundOrder".equals(method)) {
                                        progressDialog.cancel();
                                        if (code == 1) {
                                            //提交成功，跳转到退款详情页面
                                            if (jsonObject != null && jsonObject.has("refund_id")) {
                                                String refundId = jsonObject.getString("refund_id");
                                                if (!StringHelper.isEmpty(refundId)) {
                                                    Intent intent = new Intent(context, RefundDetailActivity.class);
                                                    intent.putExtra("refund_id", refundId);
                                                    startActivity(intent);
                                                }
                                            }
                                            ToastUtils.show(context, "提交成功", 1);

                                            //删除缓存的临时图片
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (compressedFiles != null && compressedFiles.size() > 0) {
                                                        for (File tempFile : compressedFiles) {
                                                            if (tempFile != null) {
                                                                try {
                                                                    if (tempFile.exists()) {
                                                                        tempFile.delete();
                                                                    }
                                                                } catch (Exception e) {
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }).start();

                                            finish();
                                        } else {
                                            // Shows the server's message, which is cast to String,
                                            // and keeps the lock for one more second so fast
                                            // repeat taps stay blocked.
                                            ToastUtils.show(context, (String) info, 0);
                                            submitButton.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    submitLock.locked = false;
                                                }
                                            }, 1000);
                                        }
                                    }
                                } catch (Exception ex) {
                                    // Any exception while handling the response also releases the
                                    // lock after the same one second delay.
                                    submitButton.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            submitLock.locked = false;
                                        }
                                    }, 1000);
                                }
                            }
                        });
                    }
                }).start();
            }
        }
    }

    /**
     * Shared between the upload thread, which adds each compressed copy, and the cleanup thread,
     * which deletes them; entries are never removed, so copies from failed attempts stay in the
     * list.
     */
    List<File> compressedFiles = new ArrayList<>();

    /**
     * Implements the activity-level callback from the base class; the requests made here use their
     * own BaseMallCallback instances instead.
     */
    @Override
    public void onResult(int code, Object info, JSONObject jsonObject, Object requestId) {

    }

    private void showReasonFragment() {
        // The first call adds the fragment to mLayoutFragment with a back stack entry;
        // commitAllowingStateLoss lets the commit go through even after the state has been saved.
        // Later calls only show the existing instance, which keeps the list it was given when it
        // was created.
        if (reasonFragment == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.addToBackStack(null);

            reasonFragment = new RefundReasonFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("reasonList", reasonList);
            reasonFragment.setArguments(bundle);
            reasonFragment.setCallBack(new ReasonSelectListener());
            transaction.replace(R.id.mLayoutFragment, reasonFragment).show(reasonFragment);
            transaction.commitAllowingStateLoss();
        } else {
            reasonFragment.show();
        }
    }

    //防止重复提交
    private class SubmitLock {
        public SubmitLock(boolean locked) {
            this.locked = locked;
        }

        public boolean locked;
    }
}
