/*
 * Shows the details of one goods item. The view is filled first from the GoodInfoData passed to
 * newInstance; 100 ms later it requests a GoodsDetailData and a CouponData through UserApi and
 * redraws from whichever results arrive. The detail result replaces the header texts, rebuilds the
 * banner with the item's own image first, and appends rows of two related goods. The coupon result
 * is cached in curCouponData and turns the share label into an estimated earning. A WebView loads
 * a bundled HTML page and passes it the item's iid once loaded, and a checkbox saves or deletes
 * the item in a local LitePal table keyed by iid.
 */
package com.melmebex.taobaoer.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jimiws.ppx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.melmebex.taobaoer.data.Data;
import com.melmebex.taobaoer.data.HttpHelper;
import com.melmebex.taobaoer.data.entity.BannerData;
import com.melmebex.taobaoer.data.entity.CouponData;
import com.melmebex.taobaoer.data.entity.GoodInfoData;
import com.melmebex.taobaoer.data.entity.GoodsDetailData;
import com.melmebex.taobaoer.data.http.UserApi;
import com.melmebex.taobaoer.ui.activity.GoodsDetailActivity;
import com.melmebex.taobaoer.ui.activity.ShareActivity;
import com.melmebex.taobaoer.ui.view.DrawCenterCheckBox;
import com.melmebex.taobaoer.utils.TbHelper;
import com.melmebex.taobaoer.utils.ViewUtils;
import com.melmebex.taobaoer.ui.view.bannerview1.ImageCycleView;
import com.melmebex.taobaoer.utils.Common;
import com.melmebex.taobaoer.utils.StringUtil;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.SaveCallback;

/**
 * One onClick serves both the fixed buttons and every related-goods cell. Cells are told apart
 * from buttons by their GoodInfoData tag, not by their id.
 */
public class NewGoodsDetailFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Set only by newInstance, not through fragment arguments. It must be non-null by the time the
     * delayed request runs, because requestGoods reads it directly.
     */
    public GoodInfoData info;
    private TextView priceView, tjliView, quanView, xlView;
    private TextView oldPriceView;

    private ImageCycleView bannerView;

    private TextView shengView, toShare;
    private TextView titleView;
    /**
     * Null until requestGoods gets code 1. Once set, updateShouyiInfo and the share click prefer
     * it over info.
     */
    private GoodsDetailData detailData;
    /**
     * Cached coupon result. Once it is set, a coupon tap opens its link straight away instead of
     * querying again.
     */
    private CouponData curCouponData;
    private LinearLayout hsvLikeView;
    private LinearLayout tjlyLayout;

    /**
     * Makes the WebView hook call the page script once only, even though onPageFinished fires
     * again for each later navigation that shouldOverrideUrlLoading keeps in the view.
     */
    private boolean isLoadImg = false;

    /**
     * The data goes into a field, not a Bundle, so a fragment re-created by the system from saved
     * state starts with info null.
     */
    public static NewGoodsDetailFragment newInstance(GoodInfoData infoData) {
        NewGoodsDetailFragment indexSubFragment = new NewGoodsDetailFragment();
        indexSubFragment.info = infoData;
        return indexSubFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Counts an analytics event each time the fragment is created.
        MobclickAgent.onEvent(getActivity(), "click_goods_specific");
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_newgoodsdetail, null);

        // The header play button keeps its layout default unless the item has a video URL. Only
        // then is it shown and wired to onClick.
        if (info != null && info.getVideoUrl() != null) {
            v.findViewById(R.id.play).setVisibility(View.VISIBLE);
            v.findViewById(R.id.play).setOnClickListener(this);
        }
        // Shared options for the related-goods thumbnails in setDatas. They are built here, so
        // setDatas must run after onCreateView.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.default_loading)
                .showImageForEmptyUri(R.mipmap.default_loading).showImageOnFail(R.mipmap.default_loading).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();

        bannerView = (ImageCycleView) v.findViewById(R.id.viewflow);

        titleView = (TextView) v.findViewById(R.id.title);
        priceView = (TextView) v.findViewById(R.id.price_txt);
        oldPriceView = (TextView) v.findViewById(R.id.oldprice_txt);
        // setFlags replaces every paint flag with strike-through, rather than adding it to the
        // existing ones.
        oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        quanView = (TextView) v.findViewById(R.id.quan_txt);
        xlView = (TextView) v.findViewById(R.id.xl_txt);
        tjliView = (TextView) v.findViewById(R.id.tjli_txt);
        hsvLikeView = (LinearLayout) v.findViewById(R.id.ylike);
        tjlyLayout = (LinearLayout) v.findViewById(R.id.tjli);
        shengView = (TextView) v.findViewById(R.id.sheng);
        DrawCenterCheckBox centerCheckBox = (DrawCenterCheckBox) v.findViewById(R.id.savegoods);
        centerCheckBox.setOnCheckedChangeListener(this);

        boolean isExist = false;
        // Any exception from the lookup leaves isExist false, so the box starts unchecked.
        try {
            isExist = DataSupport.isExist(GoodInfoData.class, "iid = ?", String.valueOf(info.getIid()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // setChecked(true) fires onCheckedChanged, which re-saves the existing row. The "first"
        // tag is set only after this call, and that works because the checked branch reads the tag
        // inside the asynchronous save callback, after this method has moved on.
        centerCheckBox.setChecked(isExist);
        if (isExist) {
            centerCheckBox.setTag("first");
        }

        toShare = (TextView) v.findViewById(R.id.toshare);
        toShare.setOnClickListener(this);
        // Default label; updateShouyiInfo replaces it with an amount once a coupon result arrives
        // for a logged-in user.
        toShare.setText("分享赚");


        LinearLayout lingquan = (LinearLayout) v.findViewById(R.id.lingquan);
        lingquan.setOnClickListener(this);


        // Both steps need the views found above. initWithGoodsInfoData also schedules the network
        // requests, so it comes last.
        initSvGroup(v);


        initWithGoodsInfoData();

        return v;

    }

    /**
     * Loads the bundled image_detail.html with JavaScript enabled and wide viewport on. The page
     * is given the iid only after its first load finishes.
     */
    public void initSvGroup(View v) {

        final WebView webView = (WebView) v.findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        //设置WebView属性，能够执行Javascript脚本
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page's function can only be called after the page has loaded, hence the
                // onPageFinished hook. isLoadImg then blocks repeats.
                if (info != null && webView != null && !isLoadImg) {
                    isLoadImg = true;
                    // For example, iid 12345 becomes javascript:getiteminfo('12345'). The value is
                    // quoted so the script receives it as a string.
                    webView.loadUrl(String.format("javascript:getiteminfo('%s')", String.valueOf(info.getIid())));
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every requested URL in this same WebView and returns true, so links never
                // leave the view. Each such load ends in another onPageFinished.
                view.loadUrl(url);
                return true;
            }
        });


        webView.loadUrl("file:///android_asset/image_detail.html");
    }

    /**
     * Fills the header from info alone so the page shows something before any request returns.
     * Then it schedules the detail and coupon requests.
     */
    public void initWithGoodsInfoData() {

        if (info != null) {

            // Shows info's single image only while the banner holds no data yet.
            if (info.getImg_url() != null && !bannerView.isHasDatas()) {
                ArrayList<BannerData> arr = new ArrayList<BannerData>();
                arr.add(BannerData.onlyImg(info.getImg_url()));
                bannerView.setImageResources(arr, mAdCycleViewListener, 1);
            }

            titleView.setText(info.getName());
            priceView.setText(StringUtil.floatStr(info.getPrice()));
            oldPriceView.setText("在售价：" + StringUtil.floatStr(info.getOld_price()) + "元");
            quanView.setText(String.valueOf(info.getCoupon_value()) + "元");
            xlView.setText("销量：" + info.getRenqi());

            // Treats null, the empty string and the literal text "null" as no reason, and hides
            // the row. Otherwise it shows the text and lets a long press copy it.
            if (info.getReason() != null && !info.getReason().equals("") && !info.getReason().equals("null")) {
                tjlyLayout.setVisibility(View.VISIBLE);
                tjliView.setText(info.getReason());

                tjliView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        Common.copyText(getActivity(), info.getReason());
                        ViewUtils.showToast(getActivity(), "推荐理由已复制！");

                        // Returning true consumes the long press so no normal click follows.
                        return true;
                    }
                });
            } else {
                tjlyLayout.setVisibility(View.GONE);
            }

            // The Handler is created on the thread running this method, the main thread during
            // onCreateView, so both requests start there 100 ms later. They are not cancelled if
            // the fragment goes away, which is why every callback checks getActivity() for null.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    requestGoods();
                    // A null dialog makes this a silent prefetch: a result only updates the share
                    // label, and failures show nothing.
                    getCouponRequest(null);
                }
            }, 100);


        }

    }


    /**
     * Banner callbacks. Tapping an image does nothing, and each image loads through ImageLoader
     * with ban_4 as the loading, empty and failure placeholder, cached in memory and on disk.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
        @Override
        public void onImageClick(BannerData info, int position, View imageView) {

        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            ImageLoader.getInstance().displayImage(imageURL, imageView,
                    new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ban_4)
                            .showImageForEmptyUri(R.mipmap.ban_4).showImageOnFail(R.mipmap.ban_4)
                            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build());
        }
    };

    /**
     * Picks the endpoint by sqlId. -1 fetches by the whole info object through tbdetailData; any
     * other value fetches by that id through detailData. Both callbacks act alike: code 102 shows
     * an error dialog whose button closes the activity, code 1 stores and renders the detail, and
     * any other code is ignored.
     */
    public void requestGoods() {
        if (info.getSqlId() == -1) {
            UserApi.tbdetailData(getActivity(), info, new HttpHelper.OnDetailDataListener() {

                @Override
                public void onResult(int code, GoodsDetailData data, String msg) {
                    // Drops the result once the fragment is detached, since every later step needs
                    // an Activity.
                    if (getActivity() == null) {
                        return;
                    }

                    if (code == 102) {
                        ViewUtils.showErrorDailog(getActivity(), msg, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().finish();
                            }
                        });
                    } else if (code == 1) {
                        detailData = data;
                        updateWithGoodsDetailData(detailData);
                    }
                }
            });
        } else {
            UserApi.detailData(getActivity(), info.getSqlId(), new HttpHelper.OnDetailDataListener() {

                @Override
                public void onResult(int code, GoodsDetailData data, String msg) {
                    if (getActivity() == null) {
                        return;
                    }

                    if (code == 102) {
                        ViewUtils.showErrorDailog(getActivity(), msg, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().finish();
                            }
                        });
                    } else if (code == 1) {
                        detailData = data;
                        updateWithGoodsDetailData(detailData);
                    }
                }
            });
        }
    }

    /**
     * Fetches coupon data for the item's iid. With a dialog, success closes it and opens the
     * coupon link, while a null result or a code other than 1 shows a retry toast and closes it.
     * With no dialog, a result is only cached and shown in the share label.
     */
    public void getCouponRequest(final Dialog dialog) {
        // With no user code or no item there is nothing to ask for. Any wait dialog is still
        // dismissed so it does not stay on screen.
        if (Data.user().getMyCode() == null || info == null) {
            if (dialog != null) {
                dialog.dismiss();
            }
            return;
        }
        UserApi.getCoupon(getActivity(), String.valueOf(info.getIid()), new HttpHelper.OnGetCouponListener() {

            @Override
            public void onResult(int code, CouponData data) {
                if (getActivity() == null) {
                    return;
                }
                if (code == 1) {
                    if (data != null) {
                        curCouponData = data;
                        // Runs in both modes, so a user-triggered fetch refreshes the share label
                        // too.
                        updateShouyiInfo(data);
                        if (dialog != null) {
                            dialog.dismiss();
                            TbHelper.toTbUrlPage(getActivity(), curCouponData.getEhyUrl());
                        }
                    } else if (dialog != null) {
                        ViewUtils.showToast(getActivity(), "领券失败，请重新尝试领取！");
                        dialog.dismiss();
                    }
                } else {
                    if (dialog != null) {
                        ViewUtils.showToast(getActivity(), "领券失败，请重新尝试领取！");
                        dialog.dismiss();
                    }
                }

            }
        });
    }

    /**
     * The share label shows the daili rate times the price, using the detail price once known,
     * else info's. For example, rate 0.1 and price 25 give 2.5, shown through %.02f as 2.50.
     * Logged-out users keep the default label.
     */
    public void updateShouyiInfo(CouponData data) {
        if (Data.user().isLogin()) {
            float tmp = info.getPrice();
            if (detailData != null) {
                tmp = detailData.getPrice();
            }
            toShare.setText(String.format("分享赚￥%.02f", data.getDailiRate() * tmp));
        }
    }

    public void updateWithGoodsDetailData(final GoodsDetailData detail) {

        // Null data leaves the header as initWithGoodsInfoData set it.
        if (detail == null) {
            return;
        }
        //图片轮播图
        if (detail.getPic_urls() != null && detail.getPic_urls().size() > 0) {
            // Puts info's main image at the front of the banner. Removing an equal entry first
            // avoids showing it twice; whether one matches depends on BannerData's equals. The
            // list held by detail is changed in place.
            BannerData bannerData = BannerData.onlyImg(info.getImg_url());
            if (detail.getPic_urls().contains(bannerData)) {
                detail.getPic_urls().remove(bannerData);
            }
            detail.getPic_urls().add(0, bannerData);
            bannerView.setImageResources(detail.getPic_urls(), mAdCycleViewListener, 1);
        }

        titleView.setText(detail.getName());
        priceView.setText(StringUtil.floatStr(detail.getPrice()));
        oldPriceView.setText("在售价：" + StringUtil.floatStr(detail.getOld_price()) + "元");
        quanView.setText(String.valueOf(detail.getCoupon_value()) + "元");
        xlView.setText("销量：" + detail.getRenqi());

        // Unlike initWithGoodsInfoData, there is no else branch. An empty reason here leaves the
        // row as it was set from info.
        if (detail.getReason() != null && !detail.getReason().equals("") && !detail.getReason().equals("null")) {
            tjlyLayout.setVisibility(View.VISIBLE);
            tjliView.setText(detail.getReason());

            tjliView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    Common.copyText(getActivity(), detail.getReason());
                    ViewUtils.showToast(getActivity(), "推荐理由已复制！");
                    return true;
                }
            });

        }

        // Rows are appended to hsvLikeView without clearing it, so each call adds more. Five
        // related items give rows (0,1), (2,3) and (4,null); the last row's second cell is hidden
        // in setDatas.
        if (detail.getLikeDatas() != null && detail.getLikeDatas().size() > 0) {
            // each row shows two goods side by side
            for (int i = 0; i < detail.getLikeDatas().size(); i += 2) {

                // The cast needs every element of the like list to be a GoodInfoData; any other
                // type throws ClassCastException.
                GoodInfoData data = (GoodInfoData) detail.getLikeDatas().get(i);
                GoodInfoData data1 = null;
                if (i + 1 < detail.getLikeDatas().size()) {
                    data1 = (GoodInfoData) detail.getLikeDatas().get(i + 1);
                }

                View view = View.inflate(getActivity(), R.layout.view_item_goods, null);
                ViewHolder vh = new ViewHolder();
                vh.imageView = (ImageView) view.findViewById(R.id.img);
                vh.name = (TextView) view.findViewById(R.id.name);
                vh.price = (TextView) view.findViewById(R.id.price);
                vh.qudao = (TextView) view.findViewById(R.id.qudao);
                vh.renqi = (TextView) view.findViewById(R.id.renqi);
                vh.quanjine = (TextView) view.findViewById(R.id.quanjine);
                vh.toShare = (TextView) view.findViewById(R.id.toShare);
                vh.play = (ImageView) view.findViewById(R.id.play);
                vh.getInfo = (TextView) view.findViewById(R.id.get_info);

                vh.imageView1 = (ImageView) view.findViewById(R.id.img1);
                vh.name1 = (TextView) view.findViewById(R.id.name1);
                vh.price1 = (TextView) view.findViewById(R.id.price1);
                vh.qudao1 = (TextView) view.findViewById(R.id.qudao1);
                vh.renqi1 = (TextView) view.findViewById(R.id.renqi1);
                vh.quanjine1 = (TextView) view.findViewById(R.id.quanjine1);
                vh.toShare1 = (TextView) view.findViewById(R.id.toShare1);
                vh.play1 = (ImageView) view.findViewById(R.id.play1);
                vh.getInfo1 = (TextView) view.findViewById(R.id.get_info1);

                vh.fir_item = (RelativeLayout) view.findViewById(R.id.first_item);
                vh.sec_item = (RelativeLayout) view.findViewById(R.id.sec_item);
                // Cells and their share buttons all route to this fragment's onClick. R.id.toShare
                // is a different id from R.id.toshare, so a tap on a cell or its share button
                // reaches the tag branch and opens that item's detail page.
                vh.fir_item.setOnClickListener(this);
                vh.sec_item.setOnClickListener(this);

                vh.toShare.setOnClickListener(this);
                vh.toShare1.setOnClickListener(this);

                vh.play.setOnClickListener(this);
                vh.play1.setOnClickListener(this);

                vh.fir_item.setTag(data);
                // In an odd last row data1 is null, so that tag is null and the tag branch ignores
                // taps on it.
                vh.sec_item.setTag(data1);

                vh.toShare.setTag(data);
                vh.toShare1.setTag(data1);

                view.setTag(vh);
                setDatas(vh, data, data1);
                hsvLikeView.addView(view);
            }
        }
    }

    /**
     * Views of one two-cell row. Unsuffixed fields belong to the first cell and the fields ending
     * in 1 to the second.
     */
    private static class ViewHolder {
        ImageView imageView, imageView1;
        TextView name, name1;
        TextView price, price1;
        TextView qudao, qudao1;
        TextView renqi, renqi1;
        TextView quanjine, quanjine1;

        TextView getInfo, getInfo1;
        TextView toShare, toShare1;
        ImageView play, play1;

        RelativeLayout fir_item, sec_item;
    }

    /**
     * Fills both cells of a row. Nothing is filled when data is null, and the second cell is
     * filled and shown only when data1 is not null.
     */
    public void setDatas(ViewHolder vh, GoodInfoData data, GoodInfoData data1) {
        if (data != null) {
            ImageLoader.getInstance().displayImage(data.getImg_url(), vh.imageView, options);
            vh.name.setText("      " + data.getName());
            // A non-positive iid hides the price instead of showing it.
            if (data.getIid() > 0) {
                vh.price.setText(StringUtil.floatStr(data.getPrice()));
            } else {
                vh.price.setVisibility(View.INVISIBLE);
            }
            // The selected state is the inverse of isTmail; the view's drawable decides how each
            // state looks.
            if (data.isTmail()) {
                vh.qudao.setSelected(false);
            } else {
                vh.qudao.setSelected(true);
            }
            vh.renqi.setText(String.format("已售%s", data.getRenqi()));
            // A coupon value of zero shows the no-coupon text; any other value goes through %d.
            if (data.getCoupon_value() == 0) {
                vh.quanjine.setText("无券");
            } else {
                vh.quanjine.setText(String.format("券%d元", data.getCoupon_value()));
            }
            if (data.getVideoUrl() != null) {
                vh.play.setVisibility(View.VISIBLE);
                vh.play.setTag(data.getVideoUrl());
            } else {
                vh.play.setVisibility(View.INVISIBLE);
            }
            if (Data.user().isLogin()) {
                // Estimated earning is user percent times commission rate, divided by 1000000,
                // times price. For example, percent 50, rate 2000 and price 30 give
                // 50*2000/1000000*30 = 3.0, shown as 3.00.
                float userYonjin = Data.user().getUserPercent() * data.getCommission_rate() / 1000000f * data.getPrice();
                // A zero or negative estimate hides the label, as does being logged out.
                if (userYonjin > 0) {
                    vh.getInfo.setVisibility(View.VISIBLE);
                    vh.getInfo.setText(String.format("预估分享赚￥%.2f", userYonjin));
                } else {
                    vh.getInfo.setVisibility(View.INVISIBLE);
                }
            } else {
                vh.getInfo.setVisibility(View.INVISIBLE);
            }


            // INVISIBLE keeps the second cell's space in the row, so the first cell's layout does
            // not change.
            if (data1 == null) {
                vh.sec_item.setVisibility(View.INVISIBLE);
            } else {
                vh.sec_item.setVisibility(View.VISIBLE);

                ImageLoader.getInstance().displayImage(data1.getImg_url(), vh.imageView1, options);
                vh.name1.setText("      " + data1.getName());
                if (data1.getIid() > 0) {
                    vh.price1.setText(StringUtil.floatStr(data1.getPrice()));
                } else {
                    vh.price1.setVisibility(View.INVISIBLE);
                }
                if (data1.isTmail()) {
                    vh.qudao1.setSelected(false);
                } else {
                    vh.qudao1.setSelected(true);
                }
                vh.renqi1.setText(String.format("已售%s", data1.getRenqi()));
                if (data1.getCoupon_value() == 0) {
                    vh.quanjine1.setText("无券");
                } else {
                    vh.quanjine1.setText(String.format("券%d元", data1.getCoupon_value()));
                }
                if (data1.getVideoUrl() != null) {
                    vh.play1.setVisibility(View.VISIBLE);
                    vh.play1.setTag(data1.getVideoUrl());
                } else {
                    vh.play1.setVisibility(View.INVISIBLE);
                }
                if (Data.user().isLogin()) {
                    float userYonjin = Data.user().getUserPercent() * data1.getCommission_rate() / 1000000f * data1.getPrice();
                    if (userYonjin > 0) {
                        vh.getInfo1.setVisibility(View.VISIBLE);
                        vh.getInfo1.setText(String.format("预估分享赚￥%.2f", userYonjin));
                    } else {
                        vh.getInfo1.setVisibility(View.INVISIBLE);
                    }
                } else {
                    vh.getInfo1.setVisibility(View.INVISIBLE);
                }
            }

        }

    }

    /**
     * Shows a wait dialog and hands it to getCouponRequest. That method dismisses it when a result
     * arrives or when no request can be made.
     */
    public void loadCouponRequestShow() {
        final Dialog dialog = ViewUtils.buildWating(getActivity(), "正在拼命查找链接");
        dialog.show();
        getCouponRequest(dialog);
    }

    /**
     * Fixed buttons are matched by id first. Anything else falls through to the tag branch used by
     * the related-goods cells.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toshare) {
            MobclickAgent.onEvent(getActivity(), "click_sharein");
            if (!Data.user().isLogin()) {
                Common.toLogin(getActivity());
            } else {
                // Sharing needs an image list from either source, or the tap does nothing. The
                // detail list wins when it is non-empty; otherwise info's list is sent.
                if ((info != null && info.getGoodsImg() != null) || (detailData != null && detailData.getGoodsImgs() != null)) {
                    Intent intent = new Intent(getActivity(), ShareActivity.class);
                    if (detailData != null && detailData.getGoodsImgs() != null && detailData.getGoodsImgs().size() > 0) {
                        intent.putStringArrayListExtra("imgs", detailData.getGoodsImgs());
                    } else {
                        intent.putStringArrayListExtra("imgs", info.getGoodsImg());
                    }

                    // The share screen always receives info, not detailData, as its goods data.
                    intent.putExtra("data", info);
                    startActivity(intent);
                }

            }
        } else if (v.getId() == R.id.lingquan) {
            MobclickAgent.onEvent(getActivity(), "click_couponbuy");
            if (!Data.user().isLogin()) {
                Common.toLogin(getActivity());
            } else {
                // With no cached coupon, the first tap fetches it behind a wait dialog and opens
                // the link on success. Later taps open the cached link directly.
                if (curCouponData == null) {
                    loadCouponRequestShow();
                } else {
                    TbHelper.toTbUrlPage(getActivity(), curCouponData.getEhyUrl());
                }
            }
        } else if (v.getId() == R.id.shouyi) {
            // Refreshes the coupon data silently, updating only the share label.
            getCouponRequest(null);
        } else if (v.getId() == R.id.play) {
            if (info != null && info.getVideoUrl() != null) {
                ViewUtils.toPlayVideo(getActivity(), info.getVideoUrl());
            }
        } else {
            // Cells and their share buttons carry their GoodInfoData as a tag. A tap on one opens
            // a new GoodsDetailActivity for that item.
            Object obj = v.getTag();
            if (obj instanceof GoodInfoData) {
                GoodInfoData data = (GoodInfoData) obj;
                if (data != null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), GoodsDetailActivity.class);
                    intent.putExtra("data", data);
                    getActivity().startActivity(intent);
                }
            }
        }
    }

    /**
     * Set in onCreateView and read by setDatas for every related-goods image.
     */
    private DisplayImageOptions options;

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
        if (info == null) {
            return;
        }
        if (isChecked) {
            info.saveOrUpdateAsync("iid = ?", String.valueOf(info.getIid())).listen(new SaveCallback() {
                @Override
                public void onFinish(boolean isSuccseed) {
                    // The analytics event is sent before the Activity check, so it counts saves
                    // that finish after the fragment is detached.
                    MobclickAgent.onEvent(getActivity(), "click_store");
                    if (getActivity() != null) {

                        // "first" marks the initial restore of the checked state; no toast for it
                        String tmp = (String) buttonView.getTag();
                        boolean isFirst = "first".equals(tmp);

                        if (isSuccseed) {
                            if (!isFirst) {
                                ViewUtils.showToast(getActivity(), "收藏成功");
                            } else {
                                buttonView.setTag("");
                            }
                        } else {
                            if (!isFirst) {
                                ViewUtils.showToast(getActivity(), "收藏失败");
                            } else {
                                buttonView.setTag("");
                            }
                        }

                    }
                }
            });
        } else {
            MobclickAgent.onEvent(getActivity(), "click_store");
            // Deleting by iid removes duplicate rows for the same item together.
            DataSupport.deleteAll(GoodInfoData.class, "iid = ?", String.valueOf(info.getIid()));

            // The cast assumes the tag is a String or null; this class only ever sets it to
            // "first" or to an empty string.
            String tmp = (String) buttonView.getTag();
            boolean isFirst = "first".equals(tmp);

            if (!isFirst) {
                ViewUtils.showToast(getActivity(), "取消收藏");
            } else {
                buttonView.setTag("");
            }
        }
    }
}
