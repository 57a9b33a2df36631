/*
 * Shows a bottom share sheet with five platform buttons and a cancel button, and shares either a
 * goods detail or a special-price plate depending on shareType. Callers set the type and the
 * matching data (setShareData or setSpecialPlate) before show(); a click checks that data, then
 * goes to shareBitmap for goods or shareWeb for plates, and both close the sheet one second later.
 * A successful share is reported to ShareListener, which asks for a pindou reward and, for goods,
 * posts a share statistic. The context must be an Activity, because both share paths cast it to
 * one.
 */
package com.calsatro.mall.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jimiws.push.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.calsatro.mall.model.GoodsModel;
import com.calsatro.mall.model.ShareModel;
import com.calsatro.mall.model.entity.GoodsDetailEntity;
import com.calsatro.mall.model.entity.homedata.SpecialPlateResultBean;
import com.calsatro.mall.net.BaseMallCallback;
import com.calsatro.mall.util.ChannelUtil;
import com.calsatro.mall.util.LogUtils;
import com.melmebex.taobaoer.utils.ShareHelper;
import com.melmebex.taobaoer.utils.TrackEventUtil;
import com.melmebex.taobaoer.utils.ViewUtils;
import cn.soquick.util.ActivityUtil;
import cn.soquick.util.StringHelper;
import cn.soquick.view.dialog.LoadingDialogHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * 分享的dialog
 */
public class ShareDialog extends LoadingDialogHolder {
    /**
     * Root of the visible panel; the constructor sets its width from the screen width.
     */
    private View contentView;
    private View wxView;
    private View wxCircleView;
    private View qqView;
    private View qzoneView;
    private View weiboView;
    private View cancelView;
    /*------数据字段------*/
    @SuppressWarnings("all")
    private int shareType; //分享类型 (0 商品,其他 首页特价专区)
    //商品分享数据字段
    private GoodsDetailEntity goodsDetail;
    /**
     * Only checked for null before sharing, so an empty list still passes checkGoodsData.
     */
    private ArrayList<String> imageUrls;
    //首页特价分享数据字段
    private String shareUrl;
    /**
     * Supplies the title, description and thumbnail for web shares.
     */
    private SpecialPlateResultBean specialPlate;
    //加载对话框
    private LoadingDialogHolder loadingDialog;

    /**
     * 构造
     *
     * @param context 上下文
     */
    public ShareDialog(Context context) {
        // Inflates dialog_share and keeps a reference to each button view.
        super(context, R.style.mdailog);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        setContentView(rootView);
        //
        contentView = rootView.findViewById(R.id.mContentView);
        wxView = rootView.findViewById(R.id.mWxView);
        wxCircleView = rootView.findViewById(R.id.mWxCircleView);
        qqView = rootView.findViewById(R.id.mQQView);
        qzoneView = rootView.findViewById(R.id.mQZoneView);
        weiboView = rootView.findViewById(R.id.mWeiboView);
        cancelView = rootView.findViewById(R.id.mCancelView);
        //设置点击事件
        wxView.setOnClickListener(new ShareClickListener());
        wxCircleView.setOnClickListener(new ShareClickListener());
        qqView.setOnClickListener(new ShareClickListener());
        qzoneView.setOnClickListener(new ShareClickListener());
        weiboView.setOnClickListener(new ShareClickListener());
        cancelView.setOnClickListener(new ShareClickListener());
        //
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        // Width is the screen width in pixels minus dip2px(context, 26); if that returns 78 on a
        // 1080 px wide screen, the panel is 1002 px. The cast needs contentView's parent to be a
        // LinearLayout.
        params.width = ActivityUtil.getScreenMetrics(context).widthPixels - ViewUtils.Companion.dip2px(context, 26);
        contentView.requestLayout();
        //加载对话框的视图
        View loadingView = LayoutInflater.from(context).inflate(R.layout.view_loading, null);
        TextView mTvLoadMessage = loadingView.findViewById(R.id.mTvLoadMessage);
        mTvLoadMessage.setText("正在合成图...");
        // Built once and reused for every goods share; its message text is fixed here.
        loadingDialog = new LoadingDialogHolder(context, R.style.mdialog_loading, loadingView);
    }

    /**
     * 设置分享类型
     * (0 商品详情,其他 首页特价专区)
     */
    public void setShareType(int shareType) {
        // Defaults to 0 (goods) when never set; any other value selects the plate path.
        this.shareType = shareType;
    }

    /**
     * 设置分享数据 (商品详情)
     */
    public void setShareData(GoodsDetailEntity goodsDetail, ArrayList<String> imageUrls) {
        // Stored as given; nothing is checked until a share button is clicked.
        this.goodsDetail = goodsDetail;
        this.imageUrls = imageUrls;
    }

    /**
     * 设置分享数据 (首页特价专区)
     */
    public void setSpecialPlate(String shareUrl, SpecialPlateResultBean specialPlate) {
        // shareUrl must be non-empty and specialPlate non-null, or checkPlateData blocks the
        // share.
        this.shareUrl = shareUrl;
        this.specialPlate = specialPlate;
    }

    /**
     * 检查商品的数据
     */
    private boolean checkGoodsData() {
        // Each failure shows a toast and returns false, so the click handler stops and the sheet
        // stays open.
        if (goodsDetail == null) {
            ViewUtils.Companion.toast(context, "数据异常，无法分享");
            return false;
        }
        if (imageUrls == null) {
            ViewUtils.Companion.toast(context, "没有图片无法分享");
            return false;
        }
        return true;
    }

    /**
     * 检查首页特价的数据
     */
    private boolean checkPlateData() {
        // Both failures show the same toast, so the message does not say which value is missing.
        if (StringHelper.isEmpty(shareUrl)) {
            ViewUtils.Companion.toast(context, "数据异常，无法分享");
            return false;
        }
        if (specialPlate == null) {
            ViewUtils.Companion.toast(context, "数据异常，无法分享");
            return false;
        }
        return true;
    }

    /**
     * 分享图片 (用于分享商品数据)
     */
    private void shareBitmap(final View view, SHARE_MEDIA shareMedia) {
        // Shown only when not already up, so repeated clicks do not open it twice.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // ShareHelper receives the loading dialog and the ShareListener callback; the Activity
        // cast fails if the context is not an Activity.
        ShareHelper.INSTANCE.shareFourthBitmap(shareMedia, (Activity) context, imageUrls, goodsDetail, loadingDialog, new ShareListener());
        //延迟取消
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the clicked view one second after the share starts and closes this
                // sheet. Nothing here dismisses the loading dialog.
                cancel();
            }
        }, 1000);
    }

    /**
     * 分享Web (用于分享特价专区数据)
     */
    private void shareWeb(final View view, SHARE_MEDIA shareMedia) {
        //将 url 中 "?" 之后的参数部分做 Base64 编码
        int index = shareUrl.indexOf("?");
        // Falls back to the raw URL when there is no "?" or encoding throws.
        String endUrl = shareUrl;
        if (index != -1) {
            // Splits at the first "?" only and keeps it in the prefix. For "path?a=1", firstUrl is
            // "path?" and signData is "a=1", which encodes to "YT0x", giving "path?YT0x".
            String firstUrl = shareUrl.substring(0, index + 1);
            String signData = shareUrl.substring((index + 1), shareUrl.length());
            //
            try {
                // NO_WRAP keeps the Base64 output on one line, so no line breaks end up inside the
                // URL.
                String encryptData = new String(Base64.encode(signData.getBytes("UTF-8"), Base64.NO_WRAP));
                endUrl = firstUrl + encryptData;
                LogUtils.log("PPX-LOG", "加密内容:" + encryptData);
            } catch (Exception e) {
                // Only logged; endUrl keeps the unencoded URL.
                LogUtils.log("PPX-LOG", "异常->" + e.getMessage());
            }
        }
        //分享的url
        UMWeb web = new UMWeb(endUrl);
        String title = "";
        String desp = "";
        UMImage image = null;
        if (specialPlate != null) {
            title = specialPlate.getXianshi_name();
            desp = specialPlate.getXianshi_explain();
            List<SpecialPlateResultBean.Goods> goodsList = specialPlate.getGoods();
            if (goodsList != null && !goodsList.isEmpty()) {
                // Only the first goods item supplies the thumbnail; the "!j300" suffix is appended
                // to its image URL.
                SpecialPlateResultBean.Goods specialGoods = goodsList.get(0);
                String imageUrl = specialGoods.getGoods_image();
                if (!StringHelper.isEmpty(imageUrl)) {
                    imageUrl += "!j300";
                    image = new UMImage(context, imageUrl);
                }
            }
        }
        // Falls back to the bundled icon_bo bitmap when there are no goods or the first image URL
        // is empty.
        if (image == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_bo);
            image = new UMImage(context, bitmap);
        }
        //图标
        web.setThumb(image);
        //标题
        web.setTitle(title);
        //描述
        web.setDescription(desp);
        //使用 ShareAction 分享
        ShareAction action = new ShareAction((Activity) context);
        // Platform, media and callback are all set before share() is called.
        action.setPlatform(shareMedia);
        action.withMedia(web);
        action.setCallback(new ShareListener());
        action.share();
        //延迟取消
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Closes the sheet one second after the share is started, whether or not the share
                // completes.
                cancel();
            }
        }, 1000);
    }

    @Override
    public void show() {
        // Sets bottom gravity and the animation style on every show, then delegates to the base
        // show().
        gravity = Gravity.BOTTOM;
        super.setAnimStyle(R.style.DialogAnim);
        super.show();
    }

    /**
     * 分享点击的监听器
     */
    private class ShareClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View view) {
            // Disables the clicked view for 500 ms so a double tap does not start two shares.
            view.setEnabled(false);
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setEnabled(true);
                }
            }, 500); //设置两次点击事件的间隔
            //
            switch (view.getId()) {
                // The five platform cases differ only in the SHARE_MEDIA value; each returns
                // early, after a toast, if validation fails.
                case R.id.mWxView:
                    if (shareType == 0) {
                        //验证数据
                        if (!checkGoodsData()) {
                            return;
                        }
                        //
                        if (goodsDetail != null && goodsDetail.getGoods_info() != null) {
                            // The SKU event is tracked when the user clicks, before the share
                            // result is known, and only when goods_info is present.
                            TrackEventUtil.shareSku(goodsDetail.getGoods_info().getGoods_id(),
                                    goodsDetail.getGoods_info().getGoods_commonid());
                        }
                        //
                        shareBitmap(view, SHARE_MEDIA.WEIXIN);
                    } else {
                        // Plate shares skip SKU tracking and go straight to the web share.
                        if (!checkPlateData()) {
                            return;
                        }
                        shareWeb(view, SHARE_MEDIA.WEIXIN);
                    }
                    break;

                case R.id.mWxCircleView:
                    if (shareType == 0) {
                        //验证数据
                        if (!checkGoodsData()) {
                            return;
                        }
                        //
                        if (goodsDetail != null && goodsDetail.getGoods_info() != null) {
                            TrackEventUtil.shareSku(goodsDetail.getGoods_info().getGoods_id(),
                                    goodsDetail.getGoods_info().getGoods_commonid());
                        }
                        //
                        shareBitmap(view, SHARE_MEDIA.WEIXIN_CIRCLE);
                    } else {
                        if (!checkPlateData()) {
                            return;
                        }
                        shareWeb(view, SHARE_MEDIA.WEIXIN_CIRCLE);
                    }
                    break;

                case R.id.mQQView:
                    if (shareType == 0) {
                        //验证数据
                        if (!checkGoodsData()) {
                            return;
                        }
                        //
                        if (goodsDetail != null && goodsDetail.getGoods_info() != null) {
                            TrackEventUtil.shareSku(goodsDetail.getGoods_info().getGoods_id(),
                                    goodsDetail.getGoods_info().getGoods_commonid());
                        }
                        //
                        shareBitmap(view, SHARE_MEDIA.QQ);
                    } else {
                        if (!checkPlateData()) {
                            return;
                        }
                        shareWeb(view, SHARE_MEDIA.QQ);
                    }
                    break;

                case R.id.mQZoneView:
                    if (shareType == 0) {
                        //验证数据
                        if (!checkGoodsData()) {
                            return;
                        }
                        //
                        if (goodsDetail != null && goodsDetail.getGoods_info() != null) {
                            TrackEventUtil.shareSku(goodsDetail.getGoods_info().getGoods_id(),
                                    goodsDetail.getGoods_info().getGoods_commonid());
                        }
                        //
                        shareBitmap(view, SHARE_MEDIA.QZONE);
                    } else {
                        if (!checkPlateData()) {
                            return;
                        }
                        shareWeb(view, SHARE_MEDIA.QZONE);
                    }
                    break;

                case R.id.mWeiboView:
                    if (shareType == 0) {
                        //验证数据
                        if (!checkGoodsData()) {
                            return;
                        }
                        //
                        if (goodsDetail != null && goodsDetail.getGoods_info() != null) {
                            TrackEventUtil.shareSku(goodsDetail.getGoods_info().getGoods_id(),
                                    goodsDetail.getGoods_info().getGoods_commonid());
                        }
                        //
                        shareBitmap(view, SHARE_MEDIA.SINA);
                    } else {
                        if (!checkPlateData()) {
                            return;
                        }
                        shareWeb(view, SHARE_MEDIA.SINA);
                    }
                    break;

                case R.id.mCancelView:
                    // Closes the sheet without sharing; the 500 ms re-enable still runs.
                    cancel();
                    break;
            }
        }

    }

    /**
     * 分享监听器
     */
    private class ShareListener implements UMShareListener {

        /**
         * onStart, onError and onCancel do nothing, so only a successful result gives a reward or
         * a statistic.
         */
        @Override
        public void onStart(SHARE_MEDIA shareMedia) {

        }

        @Override
        public void onResult(SHARE_MEDIA shareMedia) {
            //添加拼豆
            ShareModel shareModel = new ShareModel(context);
            // Requests the pindou reward on every successful share, whatever its type; the
            // response is checked only through what.
            shareModel.getPindou(new BaseMallCallback() {

                @Override
                public void onResult(int what, @NotNull Object responseOKObj,
                                       @Nullable JSONObject responseJson, @NotNull Object msgObj) {
                    // Only what == 1 counts as success; any other value is ignored silently.
                    if (what == 1) { //成功
                        PindouDialog pindouDialog = new PindouDialog(context);
                        // The number shown is fixed at "10" and is not read from the response.
                        pindouDialog.setPindouNum("10");
                        pindouDialog.show();
                    }
                }
            });
            //统计分享次数
            if (shareType == 0 && goodsDetail != null && goodsDetail.getGoods_info() != null) {
                // Runs only for goods shares whose goods_info is present.
                GoodsModel goodsModel = new GoodsModel(context);
                String goodsCommonId = goodsDetail.getGoods_info().getGoods_commonid();
                String imsi = TrackEventUtil.sIMSI;
                String imei = TrackEventUtil.sIMEI;
                String channelCode = ChannelUtil.INSTANCE.getChannelCode(context);
                // Skipped when the common id is empty. IMSI and IMEI are read from static fields
                // of TrackEventUtil and are sent as they are.
                if (!StringHelper.isEmpty(goodsCommonId)) {
                    HashMap<String,String> params = new HashMap<>();
                    // type "2" is sent with goods_commonid, imsi, imei and channels_code.
                    params.put("type","2");
                    params.put("goods_commonid",goodsCommonId);
                    params.put("imsi",imsi);
                    params.put("imei",imei);
                    params.put("channels_code",channelCode);
                    // The result is ignored; a failed statistic call has no visible effect.
                    goodsModel.setStatisticsNum(params, new BaseMallCallback() {
                        @Override
                        public void onResult(int i, @NotNull Object o, @Nullable JSONObject jsonObject, @NotNull Object o1) {

                        }
                    });
                }
            }
        }

        /**
         * Errors are not reported to the user.
         */
        @Override
        public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA shareMedia) {

        }

    }

}
