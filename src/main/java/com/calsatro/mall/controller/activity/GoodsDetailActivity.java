/*
 * Shows one product's detail screen and runs its favourite, cart, direct-purchase and
 * group-purchase flows. onCreate reads the goods id and channel, and initViews first binds a
 * snapshot: a LitePal row cached from an earlier response, or an entity built from intent extras.
 * It then requests fresh detail, and onResult stores that JSON and binds it again, which sets the
 * hasLoadedDetail and hasLoadedOthers gates. bindGoodsDetail fans the shared goodsDetail out to
 * the banner, store card, price and button layouts, comments, flags and spec row, and it reads and
 * updates the shared promotionType. Purchases go through a SelectSpecDialog whose callbacks check
 * stock with canPurchase. They then either add to the cart through CartModel, which reports back
 * to onResult, or open SubmitOrderActivity for group orders.
 */
package com.calsatro.mall.controller.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soquick.storage.local.prefs.PrefsUtil;
import cn.soquick.util.ActivityUtil;
import cn.soquick.util.JsonUtil2;
import cn.soquick.util.StringHelper;
import cn.soquick.util.ToastUtils;
import cn.soquick.view.dialog.LoadingDialogHolder;
import cn.soquick.view.framelayout.TimeView2;
import cn.soquick.view.gridview.FullGridView;
import cn.soquick.view.viewpager.IndexViewPager;

import com.google.gson.reflect.TypeToken;
import com.jimiws.push.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.tracker.sdk.AnalyticsManager;
import com.tracker.sdk.bean.OrderTrackParams;
import com.calsatro.mall.dialog.FightGroupDialog;
import com.calsatro.mall.dialog.GoodsParamsDialog;
import com.calsatro.mall.dialog.SelectSpecDialog;
import com.calsatro.mall.dialog.ServiceDialog;
import com.calsatro.mall.dialog.YKBDialog;
import com.calsatro.mall.model.CartModel;
import com.calsatro.mall.model.GoodsModel;
import com.calsatro.mall.model.UserModel;
import com.calsatro.mall.model.entity.AssembleEntity;
import com.calsatro.mall.model.entity.BuyerEntity;
import com.calsatro.mall.model.entity.CartEntity;
import com.calsatro.mall.model.entity.CommentEntity;
import com.calsatro.mall.model.entity.GoodsDetailEntity;
import com.calsatro.mall.model.entity.GoodsInfoEntity;
import com.calsatro.mall.model.entity.KeFuEntity;
import com.calsatro.mall.model.entity.KeyValueEntity;
import com.calsatro.mall.model.entity.StoreInfoEntity;
import com.calsatro.mall.net.ApiClient;
import com.calsatro.mall.net.BaseDsCallback;
import com.calsatro.mall.net.BaseMallCallback;
import com.calsatro.mall.tracking.AppConstants2;
import com.calsatro.mall.util.ChannelUtil;
import com.calsatro.mall.util.TimeFormat;
import com.calsatro.mall.util.WebViewConfigurator;
import com.calsatro.mall.view.adapter.AssembleAdapter;
import com.calsatro.mall.view.adapter.BannerPagerAdapter;
import com.calsatro.mall.view.adapter.BuyerAdapter;
import com.calsatro.mall.view.adapter.EvaluationRecyclerAdapter;
import com.calsatro.mall.view.fragment.CartTimerFragment;
import com.calsatro.mall.view.weidget.FullListView;
import com.calsatro.mall.view.weidget.UIScrollView;
import com.melmebex.taobaoer.TaobaoerApplication;
import com.melmebex.taobaoer.bean.GoodsDetailJsonBean;
import com.melmebex.taobaoer.bean.MemberInfoBean;
import com.melmebex.taobaoer.config.AppConstants;
import com.melmebex.taobaoer.ui.activity.MainActivity;
import com.melmebex.taobaoer.ui.activity.WebActivity;
import com.melmebex.taobaoer.ui.dialog.SharedForwardIncreateDialog;
import com.melmebex.taobaoer.utils.Common;
import com.melmebex.taobaoer.utils.DataHelper;
import com.melmebex.taobaoer.utils.SharePrenerceUtil;
import com.melmebex.taobaoer.utils.StringUtil;
import com.melmebex.taobaoer.utils.TrackEventUtil;
import com.melmebex.taobaoer.utils.ViewUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 商品详情页
 */
@SuppressLint("NewApi")
public class GoodsDetailActivity extends BaseFragmentActivity implements BaseMallCallback {

    /**
     * The activity itself, used as the Context for views, models, dialogs, toasts and broadcasts;
     * it is fixed when the field is initialised.
     */
    private Context context2 = GoodsDetailActivity.this;
    /**
     * Created in initViews; its addCart calls pass this activity as the callback, so results
     * arrive in onResult under the "addCart" method.
     */
    private CartModel cartModel;

    // 顶部标题部分
    private FrameLayout mLayoutBack;
    private FrameLayout mLayoutShare;
    private TextView mTvTitle;
    private View mHeaderLine;
    private UIScrollView mScrollView;
    /**
     * Filled in initViews from the display width and used to size the banner as a square.
     */
    private int screenWidth = 0;
    /**
     * Scroll distance, 300dp converted to pixels, over which the title fades in;
     * ScrollAlphaListener divides scrollY by it.
     */
    private float titleFadeHeight = 0;

    // 商品信息
    private FrameLayout mLayoutBanner;
    private IndexViewPager mViewPagerImage;
    private ImageView mImageBanner;
    private View mLayoutSameGoods;
    private TextView mTvGoodsName;                      // 商品名称
    private TextView tvPriceDesc;
    private TextView mTvPromotionPrice;                 // 促销价
    private TextView mTvMarketPrice;                    // 市场价
    private FrameLayout mLayoutSpec;                    // 规格
    private TextView mTvSpecDesc;
    private View mLayoutService;
    private TextView tvNoneComment;
    private LinearLayout llCommentLayout;
    private View mLayoutMerchant;
    private View mTvEvaluationAll;
    private TextView tvCommentCount;
    private FrameLayout mLayoutKF;
    private FrameLayout mLayoutCollection;
    private CheckBox mCheckCollect;
    private Button mBtnAddCart;
    private ImageView mIvAnim;
    private TextView mTvSaleNum;

    private TextView mTvXianshiActPrice;                // 限时活动 活动价
    private TextView mTvGroupBuyActPrice;
    private TextView mTvXianshiActMarketPrice;          // 限时活动 市场价
    private TextView mTvGroupBuyActMarketPrice;
    private TextView mTvLabelTime;                      // 限时活动 时间标签
    private TextView mTvGroupBuyLabelTime;

    private RelativeLayout mLayoutPrice;                // 普通价格项
    private RelativeLayout mActivityLayout;             // 限时活动项
    private RelativeLayout mGroupBuyLayout;             // 团购活动项
    private TimeView2 mTvTimeView;                      // 限时活动 倒计时
    private TimeView2 mTvGroupBuyTimeView;
    private Button mGroupBuyBtnBuy;

    private TextView mTvMerchantName;
    private ImageView mIvMerchantIcon;
    private TextView mTvAverageScore;
    private TextView mTvGoodsScore;
    private TextView mTvMerchantGoodsNum;
    private TextView mTvMerchantScore;
    private TextView mTvExpressScore;
    private TextView mTvMerchantAddress;

    private BannerPagerAdapter bannerAdapter;
    /**
     * Banner URLs with "!j600" appended. Rebuilt on each bind; index 0 is the share image and the
     * picture-search input, and BannerClickListener hands a copy to the photo viewer.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Read from the intent but replaced by PurchaseMessageListener when the spec dialog asks for
     * another goods id; every later request, share link and cache row uses the current value.
     */
    private String goodsId;
    /**
     * Entity from the last bindGoodsDetail call, whether cached or from the network; nearly every
     * click handler and purchase check reads it and tests it for null first.
     */
    private GoodsDetailEntity goodsDetail = null; // 数据实体

    private WebView mWebView;       // 商品详情
    private FrameLayout mLayoutParams;
    private GoodsParamsDialog paramsDialog;
    /**
     * Null until loadGoodsParams answers, then a new list that is empty when the request fails;
     * MainClickListener copies it into the params dialog when the dialog is first created.
     */
    private ArrayList<KeyValueEntity> paramList;
    /**
     * Intent extra; 0 binds only a cached snapshot with its prices blanked, any other value
     * overlays name, prices, times and promotion type from the intent onto the snapshot.
     */
    private int jumpType;
    private String goodsName;
    private String goodsImage;
    private String marketPrice;
    private String promotionPrice;
    private String startTime;
    private String endTime;
    /**
     * Starts as the intent extra and is sent with every detail request. bindGoodsDetail adopts the
     * server value while it is empty or "hide", and bindPriceAndButtons may force it to "xianshi";
     * layout choices read this field, not the entity.
     */
    private String promotionType;
    private SharedForwardIncreateDialog sharedForwardDialog;

    /**
     * Intent extra; when it equals "comefrom_nofity", leaving the screen opens MainActivity first,
     * in the back-button handler and in onKeyDown.
     */
    private String notifyFrom = "";

    /**
     * 悬浮标签
     */
    private View flagLayout;
    private TextView mTvFlagRed;
    private TextView mTvFlagYellow;
    /**
     * 拼团相关
     */
    private RelativeLayout mLayoutAssemble;                 // 拼团列表容器
    private TextView mTvAssembleTitle;                      // 多少人拼团
    private TextView mTvAssembleMore;                       // 显示更多可拼团

    private FullListView mListViewAssemble;                 // 拼团
    private AssembleAdapter assembleAdapter;                // 拼团适配器
    private LoadingDialogHolder assembleDialog;             // 拼团对话框容器
    private View fightGroupDialogView;
    private View dialogMask;                                // 蒙层
    private TextView fightGroupTitleText;                   // 标题
    private TextView fightGroupHintText;                    // 提示
    private FullGridView fightGroupGrid;                    // 网格
    private Button fightGroupButton;                        // 马上参团


    /**
     * 动画需要
     */
    private int[] cartStartPoint = new int[2];      // 动画开始坐标
    /**
     * Read by BezierPointEvaluator for the second control point, and by nothing else in this
     * class.
     */
    private int[] cartEndPoint = new int[2];        // 动画结束坐标

    // 更新购物车数量的方法
    private CartUpdateHandler cartUpdateHandler = new CartUpdateHandler();

    /**
     * Same list object the AssembleAdapter displays; loadAssembleList clears and refills it in
     * place, so only notifyDataSetChanged is needed afterwards.
     */
    private List<AssembleEntity> assembleList = new ArrayList<>();
    /**
     * Intent extra; "seckill" selects the timed-sale layout for "xianshi" goods and
     * promotionType=1 in the share path, and any other value selects 2.
     */
    private String channel = "";

    // 是否是首次加载规格
    boolean firstSpecLoad = true;

    /**
     * Recomputed on every bind from promotionType ("xianshi" or "groupbuy"); controls the yellow
     * flag.
     */
    boolean isTimedPromotion = false;

    /**
     * Recomputed on every bind; true only when pindou_number parses to a value above 0, which
     * shows the red flag.
     */
    boolean hasPindou = false;

    /**
     * The spec/quantity dialog currently in use. showPurchaseDialog reuses it only while it is
     * showing, and bindGoodsDetail pushes new data into it when it is visible.
     */
    private SelectSpecDialog purchaseDialog = null;

    private ServiceDialog serviceDialog = null;

    private YKBDialog promotionTipDialog = null;

    /**
     * Set only after a network detail response is bound; until then the add-cart button shows the
     * loading dialog instead of a purchase dialog.
     */
    private boolean hasLoadedDetail = false;

    /**
     * Set when the favourites state arrives; the collection toggle does nothing before that, so
     * the checkbox is never flipped against an unknown state.
     */
    private boolean hasLoadedOthers = false;

    /**
     * Mode last handed to purchaseDialog, kept so bindGoodsDetail can re-send the same mode with
     * new data.
     */
    private int purchaseMode = 0;

    /**
     * Empty until fetchServiceUrl succeeds; openCustomerService opens it directly when set and
     * fetches it first when empty.
     */
    private String serviceUrl = "";

    private GoodsModel goodsModel2 = null;

    /**
     * Millisecond timestamp from onCreate; onDestroy subtracts it to report whole seconds spent on
     * the page.
     */
    private long openTime;//打开时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        TaobaoerApplication.Companion.getInstance().addActivity(this);
        notifyFrom = getIntent().getStringExtra("comefrom_nofity");

        goodsId = getIntent().getStringExtra("goods_id");
        channel = getIntent().getStringExtra("channel");

        initViews();

        openTime = System.currentTimeMillis();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        loadGoodsDetail();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    public void onDestroy() {
        if (mTvTimeView != null) {
            mTvTimeView.stop();
        }

        // Integer division truncates: a page open for 95,800 ms is reported as 95 seconds.
        TrackEventUtil.readSku(goodsDetail, (System.currentTimeMillis() - openTime) / 1000);

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the models, binds views and listeners, shows a first snapshot, mounts the cart timer
     * fragment and starts the detail, member, params and service-URL requests. It must run before
     * any bind because every bind method uses the views found here.
     */
    private void initViews() {
        goodsModel2 = new GoodsModel(context2);
        resources = context2.getResources();
        layoutInflater = LayoutInflater.from(context2);

        goodsModel2 = new GoodsModel(context2);
        cartModel = new CartModel(context2);

        DisplayMetrics dm = ActivityUtil.getDisplayMetrics(context2);

        // 通过屏幕尺寸，设置动画起始位置
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        // Animation start point sits at 80% of screen width and 40% of height; on a 1080x1920
        // screen that is (864, 768). CartAnimEndListener moves the image back here.
        cartStartPoint[0] = (int) (w * 0.8f);
        cartStartPoint[1] = (int) (h * 0.4f);

        mTvTitle = (TextView) findViewById(R.id.mTvTitle);
        mHeaderLine = findViewById(R.id.mHeaderLine);
        mLayoutBack = (FrameLayout) findViewById(R.id.mLayoutBack);
        mLayoutShare = (FrameLayout) findViewById(R.id.mLayoutShare);
        mTvGoodsName = (TextView) findViewById(R.id.mTvGoodsName);
        tvPriceDesc = (TextView) findViewById(R.id.tvPriceDesc);
        mTvPromotionPrice = (TextView) findViewById(R.id.mTvPromotionPrice);
        mTvMarketPrice = (TextView) findViewById(R.id.mTvMarketPrice);
        mLayoutSpec = (FrameLayout) findViewById(R.id.mLayoutSpec);
        mTvSpecDesc = (TextView) findViewById(R.id.mTvSpecDesc);
        mLayoutService = findViewById(R.id.mLayoutService);
        mIvMerchantIcon = (ImageView) findViewById(R.id.mIvMerchantIcon);
        mTvMerchantName = (TextView) findViewById(R.id.mTvMerchantName);
        mTvAverageScore = (TextView) findViewById(R.id.mTvAverageScore);
        mTvGoodsScore = (TextView) findViewById(R.id.mTvGoodsScore);
        mTvMerchantGoodsNum = (TextView) findViewById(R.id.mTvMerchantGoodsNum);
        mTvMerchantScore = (TextView) findViewById(R.id.mTvMerchantScore);
        mTvExpressScore = (TextView) findViewById(R.id.mTvExpressScore);
        mTvMerchantAddress = (TextView) findViewById(R.id.mTvMerchantAddress);
        mTvTimeView = (TimeView2) findViewById(R.id.mTvTimeView);
        mTvGroupBuyTimeView = (TimeView2) findViewById(R.id.mTvGroupBuyTimeView);

        mScrollView = (UIScrollView) findViewById(R.id.mScrollView);

        mLayoutBanner = (FrameLayout) findViewById(R.id.mLayoutBanner);
        mViewPagerImage = (IndexViewPager) findViewById(R.id.mViewPagerImage);
        mImageBanner = (ImageView) findViewById(R.id.mIvBanner);

        mLayoutSameGoods = findViewById(R.id.mLayoutSameGoods);
        mLayoutKF = (FrameLayout) findViewById(R.id.mLayoutKF);
        mLayoutCollection = (FrameLayout) findViewById(R.id.mLayoutCollection);
        mCheckCollect = (CheckBox) findViewById(R.id.mCheckCollect);
        mBtnAddCart = (Button) findViewById(R.id.mBtnAddCart);
        mIvAnim = (ImageView) findViewById(R.id.mIvAnim);
        mTvSaleNum = (TextView) findViewById(R.id.mTvSaleNum);
        tvNoneComment = (TextView) findViewById(R.id.tvNoneComment);
        llCommentLayout = (LinearLayout) findViewById(R.id.llCommentLayout);
        mLayoutMerchant = findViewById(R.id.mLayoutMerchant);
        mTvEvaluationAll = findViewById(R.id.mTvEvaluationAll);
        tvCommentCount = (TextView) findViewById(R.id.tvCommentCount);

        // 限时活动
        mTvXianshiActPrice = (TextView) findViewById(R.id.mTvXianshiActPrice);
        mTvGroupBuyActPrice = (TextView) findViewById(R.id.mTvGroupBuyActPrice);
        mTvXianshiActMarketPrice = (TextView) findViewById(R.id.mTvXianshiActMarketPrice);
        mTvGroupBuyActMarketPrice = (TextView) findViewById(R.id.mTvGroupBuyActMarketPrice);
        mTvLabelTime = (TextView) findViewById(R.id.mTvLabeltime);
        mTvGroupBuyLabelTime = (TextView) findViewById(R.id.mTvGroupBuyLabeltime);

        mLayoutPrice = (RelativeLayout) findViewById(R.id.mLayoutPrice);
        mActivityLayout = (RelativeLayout) findViewById(R.id.mActivityLayout);
        mGroupBuyLayout = (RelativeLayout) findViewById(R.id.mGroupBuyLayout);
        mGroupBuyBtnBuy = (Button) findViewById(R.id.btnBuy);
        mWebView = (WebView) findViewById(R.id.mWebView);
        WebViewConfigurator.configure(context2, mWebView);

        // 拼团
        mLayoutAssemble = (RelativeLayout) findViewById(R.id.mLayoutAssemble);
        mTvAssembleTitle = (TextView) findViewById(R.id.mTvAssembleTitle);
        mTvAssembleMore = (TextView) findViewById(R.id.mTvAssembleMore);
        mListViewAssemble = (FullListView) findViewById(R.id.mListViewAssemble);

        // 悬浮框
        flagLayout = findViewById(R.id.mLayoutFlag);
        mTvFlagRed = (TextView) findViewById(R.id.mTvFlagRed);
        mTvFlagYellow = (TextView) findViewById(R.id.mTvFlagYellow);
        mLayoutParams = (FrameLayout) findViewById(R.id.mLayoutParams);

        mTvAssembleMore.setOnClickListener(new AssembleClickListener());
        mLayoutParams.setOnClickListener(new MainClickListener());
        mLayoutSameGoods.setOnClickListener(new MainClickListener());

        // 拼团弹窗控件初始化
        serviceDialog = new ServiceDialog(context2);
        // The group-join popup is inflated once and reused; showFightGroupDialog only refills its
        // texts, grid and button listener before each show.
        View popupView = View.inflate(context2, R.layout.dialog_goods_detail_fight_group, null);
        dialogMask = popupView.findViewById(R.id.mViewMask);
        fightGroupDialogView = popupView.findViewById(R.id.mDialogViewFightGroup);
        fightGroupTitleText = (TextView) popupView.findViewById(R.id.mTvFightGroupTitle);
        fightGroupHintText = (TextView) popupView.findViewById(R.id.mTvFightGroupHint);
        fightGroupGrid = (FullGridView) popupView.findViewById(R.id.mGridFightGroup);
        fightGroupButton = (Button) popupView.findViewById(R.id.mBtnFightGroup);
        // Tapping the dimmed mask closes the popup through the no-argument AssembleClickListener.
        dialogMask.setOnClickListener(new AssembleClickListener());
        assembleDialog = new LoadingDialogHolder(context2, popupView);

        // The adapter holds the assembleList reference, so refilling that list in loadAssembleList
        // updates the rows without a new adapter.
        assembleAdapter = new AssembleAdapter(context2, assembleList, new AssembleItemClickListener());
        mListViewAssemble.setAdapter(assembleAdapter);
        assembleAdapter.notifyDataSetChanged();

        mScrollView.setOnUIScrollChangeListener(new ScrollAlphaListener());

        screenWidth = ActivityUtil.getDisplayMetrics(context2).widthPixels;
        // Width and height are both set to the screen width, giving a square banner; the cast
        // requires the banner's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLayoutBanner.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = screenWidth;
        mLayoutBanner.setLayoutParams(layoutParams);

        // The flag container starts visible with both flags hidden; bindGoodsDetail decides later
        // which flags appear.
        flagLayout.setVisibility(View.VISIBLE);
        mTvFlagRed.setVisibility(View.GONE);
        mTvFlagYellow.setVisibility(View.GONE);

        mLayoutBack.setOnClickListener(new MainClickListener());
        mLayoutShare.setOnClickListener(new MainClickListener());
        mLayoutService.setOnClickListener(new MainClickListener());

        mTvFlagRed.setOnClickListener(new MainClickListener());

        mLayoutMerchant.setOnClickListener(new MainClickListener());
        mTvEvaluationAll.setOnClickListener(new MainClickListener());

        mLayoutKF.setOnClickListener(new MainClickListener());
        mLayoutCollection.setOnClickListener(new MainClickListener());
        mBtnAddCart.setOnClickListener(new MainClickListener());
        mGroupBuyBtnBuy.setOnClickListener(new MainClickListener());

        // 设置根据滚动的距离做渐变处理
        titleFadeHeight = ActivityUtil.dip2px(context2, 300);

        // The single fallback image stays hidden unless the intent supplies goods_image and no
        // cached row exists.
        mImageBanner.setVisibility(View.GONE);

        jumpType = getIntent().getIntExtra("jumpType", 0);
        if (jumpType == 0) {
            // Cached rows carry type "1" or "0" according to the app flag, matching the type that
            // onResult writes, so each flag state reads only its own snapshot.
            if (AppConstants.appState.isFlagOn()) {
                if (DataSupport.isExist(GoodsDetailJsonBean.class, "key = ? and type = ?", goodsId, "1")) {
                    List<GoodsDetailJsonBean> list = DataSupport
                            .where("key = ? and type = ?", goodsId, "1")
                            .find(GoodsDetailJsonBean.class);
                    if (list != null && !list.isEmpty()) {
                        GoodsDetailEntity goodsDetailEntityReturn = (GoodsDetailEntity) JsonUtil2.fromJson(list.get(0).getJson(), new TypeToken<GoodsDetailEntity>() {
                        }.getType());

                        // The cached snapshot is shown with blank prices, start and end times and
                        // pindou count, and its promotion type is set to "hide". The empty prices
                        // skip the price setText calls in bindGoodsInfo and the empty pindou count
                        // keeps the red flag hidden until fresh data arrives.
                        goodsDetailEntityReturn.getGoods_info().setPromotion_price("");
                        goodsDetailEntityReturn.getGoods_info().setPromotion_type("hide");
                        goodsDetailEntityReturn.getGoods_info().setGoods_marketprice("");
                        goodsDetailEntityReturn.setPindou_number("");
                        goodsDetailEntityReturn.getGoods_info().setStart_time("");
                        goodsDetailEntityReturn.getGoods_info().setEnd_time("");
                        bindGoodsDetail(goodsDetailEntityReturn, true);
                    }
                }
            } else {
                if (DataSupport.isExist(GoodsDetailJsonBean.class, "key = ? and type = ?", goodsId, "0")) {
                    List<GoodsDetailJsonBean> list = DataSupport
                            .where("key = ? and type = ?", goodsId, "0")
                            .find(GoodsDetailJsonBean.class);
                    if (list != null && !list.isEmpty()) {
                        GoodsDetailEntity goodsDetailEntityReturn = (GoodsDetailEntity) JsonUtil2.fromJson(list.get(0).getJson(), new TypeToken<GoodsDetailEntity>() {
                        }.getType());

                        goodsDetailEntityReturn.getGoods_info().setPromotion_price("");
                        goodsDetailEntityReturn.getGoods_info().setPromotion_type("hide");
                        goodsDetailEntityReturn.getGoods_info().setGoods_marketprice("");
                        goodsDetailEntityReturn.setPindou_number("");
                        goodsDetailEntityReturn.getGoods_info().setStart_time("");
                        goodsDetailEntityReturn.getGoods_info().setEnd_time("");
                        bindGoodsDetail(goodsDetailEntityReturn, true);
                    }
                }

            }
        } else {
            goodsName = getIntent().getStringExtra("goods_name");
            goodsImage = getIntent().getStringExtra("goods_image");
            marketPrice = getIntent().getStringExtra("market_price");
            promotionPrice = getIntent().getStringExtra("promotion_price");
            startTime = getIntent().getStringExtra("start_time");
            endTime = getIntent().getStringExtra("end_time");
            promotionType = getIntent().getStringExtra("promotion_type");
            // Stays null only when a row exists but the query returns nothing; with no row at all,
            // an empty entity with an empty GoodsInfoEntity is built instead.
            GoodsDetailEntity goodsDetailEntity = null;
            if (AppConstants.appState.isFlagOn()) {
                if (DataSupport.isExist(GoodsDetailJsonBean.class, "key = ? and type = ?", goodsId, "1")) {
                    List<GoodsDetailJsonBean> list = DataSupport
                            .where("key = ? and type = ?", goodsId, "1")
                            .find(GoodsDetailJsonBean.class);
                    if (list != null && !list.isEmpty()) {
                        goodsDetailEntity = (GoodsDetailEntity) JsonUtil2.fromJson(list.get(0).getJson(), new TypeToken<GoodsDetailEntity>() {
                        }.getType());
                    }
                } else {
                    goodsDetailEntity = new GoodsDetailEntity();
                    goodsDetailEntity.setGoods_info(new GoodsInfoEntity());
                    // Without cached images the passed image fills mImageBanner directly, so the
                    // page shows a picture before the network reply.
                    if (!StringHelper.isEmpty(goodsImage)) {
                        mImageBanner.setVisibility(View.VISIBLE);
                        Picasso.with(context2).load(goodsImage + "!j600").into(mImageBanner);
                    }
                }
            } else {
                if (DataSupport.isExist(GoodsDetailJsonBean.class, "key = ? and type = ?", goodsId, "0")) {
                    List<GoodsDetailJsonBean> list = DataSupport
                            .where("key = ? and type = ?", goodsId, "0")
                            .find(GoodsDetailJsonBean.class);
                    if (list != null && !list.isEmpty()) {
                        goodsDetailEntity = (GoodsDetailEntity) JsonUtil2.fromJson(list.get(0).getJson(), new TypeToken<GoodsDetailEntity>() {
                        }.getType());
                    }
                } else {
                    goodsDetailEntity = new GoodsDetailEntity();
                    goodsDetailEntity.setGoods_info(new GoodsInfoEntity());
                    if (!StringHelper.isEmpty(goodsImage)) {
                        mImageBanner.setVisibility(View.VISIBLE);
                        Picasso.with(context2).load(goodsImage + "!j600").into(mImageBanner);
                    }
                }
            }


            // Intent values replace the cached ones; "assemble" also sets is_assemble to 1, so the
            // price and button binding takes the group-purchase path.
            if ("assemble".equals(promotionType)) {
                goodsDetailEntity.getGoods_info().setIs_assemble(1);
            }
            goodsDetailEntity.getGoods_info().setPromotion_type(promotionType);
            goodsDetailEntity.getGoods_info().setGoods_name(goodsName);
            goodsDetailEntity.getGoods_info().setPromotion_price(promotionPrice);
            goodsDetailEntity.getGoods_info().setGoods_marketprice(marketPrice);
            goodsDetailEntity.getGoods_info().setStart_time(startTime);
            goodsDetailEntity.getGoods_info().setEnd_time(endTime);
            bindGoodsDetail(goodsDetailEntity, true);
        }

        // Mounts the cart timer fragment in mLayoutFragment; commitAllowingStateLoss lets the
        // commit go through even if the activity state has already been saved.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.addToBackStack(null);
        CartTimerFragment roundTimerFragment = new CartTimerFragment();
        transaction.replace(R.id.mLayoutFragment, roundTimerFragment);
        transaction.commitAllowingStateLoss();

        // Sent after the snapshot bind so the network result, bound in onResult, replaces the
        // snapshot.
        loadGoodsDetail();

        // When logged in but no member id is stored, fetches the member info and saves its m_id;
        // joinAssemble needs that id and sends the user to login without it.
        if (StringHelper.isEmpty(SharePrenerceUtil.INSTANCE.getStrData(context2, "m_id"))) {
            if (SharePrenerceUtil.INSTANCE.getBolData(context2, "isLogin")) {
                UserModel userModel = new UserModel(context2);
                BaseMallCallback baseMallCallback = new BaseMallCallback() {
                    @Override
                    public void onResult(int status, Object response, JSONObject jsonData, Object callbackArgs) {
                        try {
                            Bundle bundle = (Bundle) callbackArgs;
                            String methodName = bundle.getString("method");
                            if ("getMemberInfo" == methodName) {
                                if (status == 1) {
                                    Object member_info = jsonData.get("member_info");
                                    if (member_info instanceof JSONObject) {
                                        JSONObject jo = (JSONObject) member_info;
                                        Type type = new TypeToken<MemberInfoBean>() {
                                        }.getType();
                                        MemberInfoBean infoBean = (MemberInfoBean) JsonUtil2.fromJson(jo.toString(), type);
                                        if (null != infoBean) {
                                            String mid = infoBean.getM_id();
                                            SharePrenerceUtil.INSTANCE.saveStrData(context2, "m_id", mid);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }

                    }
                };
                userModel.getMemberInfo(SharePrenerceUtil.INSTANCE.getStrData(context2, "token"), baseMallCallback);
            }
        }

        // Prefetches the parameter list and the customer-service URL; false means the URL is only
        // stored, not opened.
        loadGoodsParams();
        fetchServiceUrl(false);
    }


    @Override
    public void onResult(int status, Object response, JSONObject response2, Object callbackArgs) {
        try {
            Bundle bundle = (Bundle) callbackArgs;
            String methodName = bundle.getString("method");

            if ("getGoodsDetail".equals(methodName)) {
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }

                // On success the raw JSON is parsed, saved, bound as non-cache data and only then
                // followed by loadGoodsOthers, whose tracking callback reads the freshly bound
                // goodsDetail.
                if (status == 1 && response2 != null) {
                    String json = response2.toString();
                    GoodsDetailEntity goodsDetailEntityReturn = (GoodsDetailEntity) JsonUtil2.fromJson(json, new TypeToken<GoodsDetailEntity>() {
                    }.getType());

                    GoodsDetailJsonBean goodsDetailJsonBean = new GoodsDetailJsonBean();
                    goodsDetailJsonBean.setKey(goodsId);
                    goodsDetailJsonBean.setJson(json);
                    goodsDetailJsonBean.setUpdateTime(StringHelper.getTimestamp());
                    goodsDetailJsonBean.setType(AppConstants.appState.isFlagOn() ? 1 : 0);
                    // The row is matched by key only, so each goods id keeps one row whose type
                    // column records which flag state produced it.
                    goodsDetailJsonBean.saveOrUpdate("key = ?", goodsId);
                    bindGoodsDetail(goodsDetailEntityReturn, false);
                    hasLoadedDetail = true;

                    loadGoodsOthers();
                } else {
                    // On failure the response object is treated as a message string and shown only
                    // when it is not empty.
                    if (null != response && !StringHelper.isEmpty((String) response)) {
                        ViewUtils.Companion.toast(context2, (String) response);
                    }
                }
            } else if ("collect".equals(methodName)) {
                if (SharePrenerceUtil.INSTANCE.getBolData(this, "isLogin")) {
                    if (status == 1) {
                        // 收藏成功后统计
                        if (null != goodsDetail && null != goodsDetail.getStore_info()) {
                            if (!StringHelper.isEmpty(goodsDetail.getGoods_info().getGoods_commonid())) {
                                String goodsCommonId = goodsDetail.getGoods_info().getGoods_commonid();
                                String imsi = TrackEventUtil.sIMSI;
                                String imei = TrackEventUtil.sIMEI;
                                String appChannelId = ChannelUtil.Companion.getChannelCode(context2);

                                HashMap<String, String> _tmpPostData = new HashMap<>();
                                _tmpPostData.put("type", "1");
                                _tmpPostData.put("goods_commonid", goodsCommonId);
                                _tmpPostData.put("imsi", imsi);
                                _tmpPostData.put("imei", imei);
                                _tmpPostData.put("channels_code", appChannelId);

                                goodsModel2.setStatisticsNum(_tmpPostData, new BaseMallCallback() {
                                    @Override
                                    public void onResult(int status, @NonNull Object response, @Nullable JSONObject response2, @NonNull Object callbackArgs) {
                                    }
                                });
                            }
                        }

                        ViewUtils.Companion.toast(context2, "收藏成功");
                        TrackEventUtil.collectSku(goodsDetail);
                    } else {
                        ViewUtils.Companion.toast(context2, "收藏失败");
                    }
                } else {
                    // A collect or uncollect reply while logged out sends the user to login with
                    // request code 100 instead of showing a result.
                    Common.INSTANCE.toLogin(this, 100);
                }
            } else if ("deleteCollect".equals(methodName)) {
                if (SharePrenerceUtil.INSTANCE.getBolData(this, "isLogin")) {
                    if (status == 1) {
                        ViewUtils.Companion.toast(context2, "取消收藏");

                        // Marks the favourites list for refresh so another screen reloads it after
                        // an uncollect.
                        DataHelper.Companion.getTempData().setNeedUpdateMallCollectList(true);
                    } else {
                        ViewUtils.Companion.toast(context2, "取消失败");
                    }
                } else {
                    Common.INSTANCE.toLogin(this, 100);
                }
            } else if ("addCart".equals(methodName)) {
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }

                if (status == 1) {
                    // The added count comes back in the callback bundle and is added to the stored
                    // cart count: 4 stored plus 2 added stores 6.
                    int addNum = bundle.getInt("number");

                    int number = PrefsUtil.getInt(context2, "cart_number"); // 取出以前的数量
                    PrefsUtil.putInt(context2, "cart_number", number + addNum); // 存入更新的数量

                    // The broadcast of the new count is delayed 500 ms through CartUpdateHandler
                    // message 3.
                    cartUpdateHandler.sendEmptyMessageDelayed(3, 500);

                    ToastUtils.show(context2, "添加成功，请到进货车查看", 0);
                } else {
                    ViewUtils.Companion.toast(context2, (String) response);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadGoodsDetail() {
        // Sends the current goodsId and promotionType; the reply is handled in onResult under
        // "getGoodsDetail".
        goodsModel2.getGoodsDetail(goodsId, promotionType, this);
    }

    private void loadGoodsOthers() {
        // Loads per-user extras for the goods; the reply sets the favourite checkbox and sends a
        // page-view tracking event.
        goodsModel2.getGoodsDetailOthers(goodsId, new BaseMallCallback() {
            @Override
            public void onResult(int status, Object response, JSONObject response2, Object callbackArgs) {
                int favoritesFlag = 0;
                if (status == 1) {
                    hasLoadedOthers = true;

                    Type type = new TypeToken<Map<String, String>>() {
                    }.getType();
                    // The reply is read as a flat string map; "is_favorites" equal to "0" unchecks
                    // the box and any other value checks it.
                    Map<String, String> result = (Map<String, String>) JsonUtil2.fromJson(response2.toString(), type);

                    if (result.containsKey("is_favorites")) {
                        mCheckCollect.setChecked(!result.get("is_favorites").equals("0"));
                        // favoritesFlag records whether the favourites key came back, not the
                        // favourite state; a value of "0" still sets the flag to 1.
                        favoritesFlag = 1;
                    }
                }

                // The view event is sent even when the request failed, as long as an entity has
                // been bound, and reads store info for dimension 14.
                if (null != goodsDetail && null != goodsDetail.getGoods_info()) {
                    OrderTrackParams orderTrackParams = new OrderTrackParams();
                    orderTrackParams.setEventId("UDE_1LQJ0K4MK");
                    orderTrackParams.setDimension2(goodsId);
                    orderTrackParams.setDimension3(goodsDetail.getGoods_info().getPromotion_type());
                    orderTrackParams.setDimension4("" + favoritesFlag);
                    orderTrackParams.setDimension7(goodsDetail.getGoods_info().getGoods_name());
                    orderTrackParams.setDimension8(ChannelUtil.Companion.getChannelCode(GoodsDetailActivity.this));
                    orderTrackParams.setDimension9(goodsDetail.getGoods_info().getGoods_commonid());
                    orderTrackParams.setDimension10(TrackEventUtil.sDeviceId);
                    orderTrackParams.setDimension11(TrackEventUtil.sIMEI);
                    orderTrackParams.setDimension13(TrackEventUtil.sIMSI);
                    orderTrackParams.setDimension14(goodsDetail.getStore_info().getStore_id());
                    orderTrackParams.setDimension15(TrackEventUtil.sPlatform);
                    orderTrackParams.setDimension16("" + StringHelper.getTimestamp());
                    AnalyticsManager.getInstance().track(orderTrackParams);
                }
            }
        });
    }


    private void loadGoodsParams() {
        // Builds a fresh attribute list from the "list" array, one key/value pair of attr_name and
        // attr_value_name per element.
        goodsModel2.getGoodsParamsList(goodsId, new BaseMallCallback() {
            @Override
            public void onResult(int status, Object response, JSONObject response2, Object callbackArgs) {
                try {
                    paramList = new ArrayList<>();
                    if (status == 1 && response2 != null) {
                        JSONArray array = response2.getJSONArray("list");
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                if (null != jsonObject) {
                                    KeyValueEntity keyValueEntity = new KeyValueEntity();
                                    keyValueEntity.setKey(jsonObject.getString("attr_name"));
                                    keyValueEntity.setValue(jsonObject.getString("attr_value_name"));
                                    paramList.add(keyValueEntity);
                                }
                            }

                            // When the params dialog already exists it receives the data here;
                            // when it is created later, MainClickListener copies paramList into
                            // it.
                            if (null != paramsDialog && null != paramList && paramList.size() > 0) {
                                paramsDialog.setData(paramList);
                            }
                        }
                    }
                    // Marked finished even after a failed or empty reply, so the dialog does not
                    // wait for data that will not come.
                    if (paramsDialog != null) paramsDialog.setRequestFinished(true);
                } catch (Exception e) {
                }
            }
        });
    }

    private void loadAssembleList() {
        // Asks for the first page of open groups; the returned join_number fills the title and the
        // list fills the inline section.
        Map<String, String> params = new HashMap<>();
        params.put("goods_id", goodsId);
        params.put("curpage", "1");
        params.put("page", "2");

        Bundle bundle = new Bundle();

        goodsModel2.getAssembleList(params, bundle, new BaseMallCallback() {
            @Override
            public void onResult(int status, Object response, JSONObject response2, Object callbackArgs) {
                try {
                    // The shared list is cleared before parsing, so a failed reply leaves the
                    // section empty and hidden.
                    assembleList.clear();

                    if (status == 1 && response2 != null) {
                        Object jsonList = response2.get("list");

                        int joinNumber = 0;
                        if (!response2.isNull("join_number")) {
                            joinNumber = response2.getInt("join_number");
                        }
                        // A missing or null join_number shows "0人在拼团，可直接参与".
                        mTvAssembleTitle.setText(joinNumber + "人在拼团，可直接参与");

                        if (jsonList instanceof JSONArray) {
                            if (null != jsonList) {
                                JSONArray jsonArray = (JSONArray) jsonList;
                                Type type = new TypeToken<AssembleEntity[]>() {
                                }.getType();
                                // This local array has the same name as the field; the filtered
                                // entries go into the field through GoodsDetailActivity.this.
                                AssembleEntity[] assembleList = (AssembleEntity[]) JsonUtil2.fromJson(jsonArray.toString(), type);

                                // 只保存还有剩余名额的拼团
                                if (assembleList != null && assembleList.length > 0) {
                                    for (AssembleEntity assemble : assembleList) {
                                        String currentAssembleNum = assemble.getGoods_assemble_surplus_number();
                                        // Only groups with places left are kept: a remaining count
                                        // of "3" is added, while "0" or an empty value is skipped.
                                        if (!StringHelper.isEmpty(currentAssembleNum) && Integer.parseInt(currentAssembleNum) > 0) {
                                            GoodsDetailActivity.this.assembleList.add(assemble);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // The section is shown only when at least one joinable group remains after
                    // filtering.
                    if (assembleList.size() > 0) {
                        mLayoutAssemble.setVisibility(View.VISIBLE);
                    } else {
                        mLayoutAssemble.setVisibility(View.GONE);
                    }

                    assembleAdapter.notifyDataSetChanged();
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Rebuilds the comment rows from scratch with the list adapter's ViewHolder, so the inline
     * rows look like the full comment list.
     */
    private void bindComments(List<CommentEntity> commentList) {
        llCommentLayout.removeAllViews();

        int count = commentList.size();

        for (int index = 0; index < count; index++) {
            View view = LayoutInflater.from(GoodsDetailActivity.this).inflate(R.layout.adapter_comment_item, llCommentLayout, false);
            EvaluationRecyclerAdapter.ViewHolder viewHolder = new EvaluationRecyclerAdapter.ViewHolder(view);
            viewHolder.setData(commentList.get(index));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            // Bottom margin is cleared so inline rows sit flush; the divider of the last row is
            // hidden.
            params.bottomMargin = 0;
            view.requestLayout();


            if (index == commentList.size() - 1) {
                viewHolder.getMBottomLine().setVisibility(View.GONE);
            }
            llCommentLayout.addView(view);
        }
    }

    /**
     * Requests the customer-service URL; success stores it in serviceUrl and, when showWebView is
     * true, opens it in WebActivity titled 客服.
     */
    private void fetchServiceUrl(boolean showWebView) {
        HashMap<String, String> requestParam = new HashMap<>();
        requestParam.put("a", "1");

        ApiClient.getInstance(context2).getKeFu(requestParam, new BaseDsCallback() {
            @Override
            public void complete(@Nullable Object result) {
                // complete and fail only log, so serviceUrl stays empty after a failure and the
                // next openCustomerService call tries again.
                finishKeFu((KeFuEntity) result);
            }

            @Override
            public void succ(@Nullable Object result) {
                handleKeFu((KeFuEntity) result);
            }

            @Override
            public void fail(@NonNull Throwable e) {
                Log.i("PPX-LOG", "客服接口失败");
            }

            public void handleKeFu(@Nullable KeFuEntity keFuEntity) {
                if (null != keFuEntity && null != keFuEntity.getD()) {
                    Log.i("PPX-LOG", "客服url->" + keFuEntity.getD().getUrl());
                    serviceUrl = keFuEntity.getD().getUrl();

                    if (showWebView) {
                        Intent intent = new Intent(context2, WebActivity.class);
                        intent.putExtra("url", serviceUrl);
                        intent.putExtra("useCache", false);
                        intent.putExtra("title", "客服");
                        context2.startActivity(intent);
                    }
                }
            }

            public void finishKeFu(@Nullable KeFuEntity keFuEntity) {
                Log.i("PPX-LOG", "完成");
            }
        });
    }

    /**
     * Central bind for cached and network data. Each step reads the entity just assigned to
     * goodsDetail, and any exception stops the remaining steps and is printed.
     */
    private void bindGoodsDetail(GoodsDetailEntity goodsDetailEntity, boolean isCache) {
        try {
            goodsDetail = goodsDetailEntity; // 重新赋值最新数据

            // A visible purchase dialog receives the new entity with the same mode, for example
            // after PurchaseMessageListener reloads another goods id.
            if (purchaseDialog != null && purchaseDialog.isShowing()) {
                purchaseDialog.setData(goodsDetail, purchaseMode);
            }

            if (null != goodsDetail && null != goodsDetail.getGoods_info()) {
                // While promotionType is empty or "hide" a network bind adopts the server type;
                // otherwise the intent's type is written back onto the entity, so the type the
                // page was opened with wins.
                if (StringHelper.isEmpty(promotionType) || "hide".equals(promotionType)) {
                    if (!isCache) {
                        promotionType = goodsDetail.getGoods_info().getPromotion_type();
                    }
                } else {
                    goodsDetail.getGoods_info().setPromotion_type(getIntent().getStringExtra("promotion_type"));
                }

                String html = goodsDetail.getGoods_info().getMobile_body();
                if (!StringHelper.isEmpty(html)) {
                    html = html.replaceAll("src=\"//", "src=\"http://");
                    String HTML_BODY = AppConstants2.HTML_BODY_START + html + AppConstants2.HTML_END;
                    mWebView.loadDataWithBaseURL(null, HTML_BODY, "text/html", "utf-8", null);
                }

                // 获取到图片集合，显示在图片轮播里面
                String mImages = goodsDetail.getGoods_image();
                if (!StringHelper.isEmpty(mImages)) {
                    String[] items = mImages.split(",");  // 分割成字符串数组
                    imageUrls.clear();
                    for (int i = 0; i < items.length; i++) {
                        imageUrls.add(items[i] + "!j600");
                    }

                    // The image passed in the intent is moved or inserted at the front of the
                    // banner. With items [a,b,c] and goodsImage b, the banner is [b,a,c], and the
                    // entity's string becomes "b,a,b,c": goodsImage followed by every original
                    // item.
                    if (!StringHelper.isEmpty(goodsImage)) {
                        String newItem = goodsImage + "!j600";
                        if (imageUrls.contains(newItem)) {
                            int position = imageUrls.indexOf(newItem);
                            if (position != 0) {
                                imageUrls.remove(newItem);
                                imageUrls.add(0, newItem);
                                String otherImages = joinWithComma(items);
                                goodsDetailEntity.setGoods_image(goodsImage + "," + otherImages);
                            }
                        } else {
                            imageUrls.add(0, newItem);
                            String otherImages = joinWithComma(items);
                            goodsDetailEntity.setGoods_image(goodsImage + "," + otherImages);
                        }
                    }

                    // A new adapter is built on every bind, so the pager restarts with the rebuilt
                    // list.
                    bannerAdapter = new BannerPagerAdapter(context2, imageUrls, new BannerClickListener(), mImageBanner);
                    mViewPagerImage.setAdapter(bannerAdapter);
                    bannerAdapter.notifyDataSetChanged();
                } else {
                    // With no images from the data, the entity falls back to the single intent
                    // image, which addToCartOrBuy later copies into the cart entity.
                    if (!StringHelper.isEmpty(goodsImage)) {
                        goodsDetailEntity.setGoods_image(goodsImage);
                    }
                }

                if (!StringHelper.isEmpty(goodsImage)) {
                    String shareImage = goodsImage + "!j300";
                    Picasso.with(context2).load(shareImage).into(new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }
                    });
                }


                // Store card defaults: an empty goods score shows "5.0"; a missing credit object
                // shows "5.0", while a present credit with an empty value shows "0.0".
                StoreInfoEntity storeInfoEntity = goodsDetail.getStore_info();
                if (null != storeInfoEntity) {
                    if (!StringHelper.isEmpty(storeInfoEntity.getAvatar())) {
                        Picasso.with(context2).load(storeInfoEntity.getAvatar() + "!j300").into(mIvMerchantIcon);
                    } else {
                        mIvMerchantIcon.setImageDrawable(ContextCompat.getDrawable(context2, R.drawable.transparent));
                    }

                    String merchantName = !StringHelper.isEmpty(storeInfoEntity.getStore_name()) ? storeInfoEntity.getStore_name() : "";
                    String averageScore = !StringHelper.isEmpty(storeInfoEntity.getGoods_score()) ? storeInfoEntity.getGoods_score() : "5.0";
                    String merchantGoodsNum = !StringHelper.isEmpty(storeInfoEntity.getGoods_count()) ? storeInfoEntity.getGoods_count() : "";
                    String merchantGoodsScore = (storeInfoEntity.getStore_credit() == null || storeInfoEntity.getStore_credit().getStore_desccredit() == null) ? "5.0" : StringHelper.defaultIfEmpty(storeInfoEntity.getStore_credit().getStore_desccredit().getCredit(), "0.0");
                    String merchantServiceScore = (storeInfoEntity.getStore_credit() == null || storeInfoEntity.getStore_credit().getStore_servicecredit() == null) ? "5.0" : StringHelper.defaultIfEmpty(storeInfoEntity.getStore_credit().getStore_servicecredit().getCredit(), "0.0");
                    String expressServiceScore = (storeInfoEntity.getStore_credit() == null || storeInfoEntity.getStore_credit().getStore_deliverycredit() == null) ? "5.0" : StringHelper.defaultIfEmpty(storeInfoEntity.getStore_credit().getStore_deliverycredit().getCredit(), "0.0");
                    String merchantAddress = !StringHelper.isEmpty(storeInfoEntity.getArea_info()) ? storeInfoEntity.getArea_info() : "";

                    mTvMerchantName.setText(merchantName);
                    mTvAverageScore.setText(averageScore);
                    mTvMerchantGoodsNum.setText("商品：" + merchantGoodsNum + "件");
                    mTvGoodsScore.setText("宝贝描述：" + merchantGoodsScore);
                    mTvMerchantScore.setText("卖家服务：" + merchantServiceScore);
                    mTvExpressScore.setText("物流服务：" + expressServiceScore);
                    mTvMerchantAddress.setText("产地：" + merchantAddress);
                }

                // Goods info is bound before the flags because bindPriceAndButtons may change
                // promotionType, which the flag checks below read.
                bindGoodsInfo(goodsDetail.getGoods_info());

                List<CommentEntity> commentList = goodsDetail.getGoods_evaluate();
                if (commentList != null && commentList.size() > 0) {
                    bindComments(commentList);
                    tvNoneComment.setVisibility(View.GONE);
                } else {
                    tvNoneComment.setVisibility(View.VISIBLE);
                }

                // 是否是限时活动 或 团购促销
                isTimedPromotion = false;
                if ("xianshi".equals(promotionType) ||
                    "groupbuy".equals(promotionType)) {
                    isTimedPromotion = true;
                }

                hasPindou = false;
                String pindouNumber = goodsDetail.getPindou_number();
                // A pindou count of "12" shows the red flag "收货送12拼豆"; "0" or an empty value hides
                // it.
                if (!StringHelper.isEmpty(goodsDetail.getPindou_number())) {
                    if (Integer.parseInt(pindouNumber) > 0) {
                        hasPindou = true;
                    }
                }

                // The flag container stays visible only when at least one of the two flags is
                // shown.
                if (isTimedPromotion || hasPindou) {
                    if (hasPindou) {
                        mTvFlagRed.setText("收货送" + Integer.parseInt(pindouNumber) + "拼豆");
                        mTvFlagRed.setVisibility(View.VISIBLE);
                    } else {
                        mTvFlagRed.setVisibility(View.GONE);
                    }

                    if (isTimedPromotion) {
                        mTvFlagYellow.setVisibility(View.VISIBLE);
                    } else {
                        mTvFlagYellow.setVisibility(View.GONE);
                    }

                    flagLayout.setVisibility(View.VISIBLE);
                } else {
                    flagLayout.setVisibility(View.GONE);
                }

                // Runs last so the spec row is reset against the same data after every other view
                // has been bound.
                bindSpecEntry(isCache);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 用逗号连接图片Url数组
    private String joinWithComma(String[] items) {
        StringBuilder builder = new StringBuilder();
        if (items != null && items.length > 0) {
            for (int i = 0; i < items.length; i++) {
                if (i != (items.length - 1)) {
                    builder.append(items[i]).append(",");
                } else {
                    builder.append(items[i]);
                }
            }
        }
        return builder.toString();
    }


    // 显示拼团弹窗
    private void showFightGroupDialog(AssembleEntity assemble, List<BuyerEntity> buyers) {
        if (null == buyers || buyers.isEmpty()) return;

        fightGroupTitleText.setText(assemble.getBuyer_name() + "的拼团");

        // 剩余名额提示
        String a = "仅剩" + assemble.getGoods_assemble_surplus_number() + "个名额，";
        // An empty remaining time counts as 0; the number goes unchanged to
        // TimeFormat.formatRemainTime.
        long time = !StringHelper.isEmpty(assemble.getSurplus_time()) ? Long.parseLong(assemble.getSurplus_time()) : 0;
        String b = TimeFormat.formatRemainTime(time) + "后结束";
        fightGroupHintText.setText(a + b);

        // 分配观察者事件
        fightGroupButton.setOnClickListener(new AssembleClickListener(assemble));

        int itemPadding = ActivityUtil.dip2px(context2, 24.5f);
        int dialogWidth = ActivityUtil.dip2px(context2, 214.5f);
        int columns = 5;
        int dialogHeight = 0;

        // Up to 3 buyers use 3 columns, 24.5dp spacing, 214.5dp grid width and 236dp height. More
        // buyers use 5 columns, 11.5dp spacing and 254.5dp width, with height set by rows =
        // ceil(n/5): 7 buyers give 2 rows and 269dp, and 11 or more give 322dp.
        if (buyers.size() <= 3) {
            columns = 3;
            dialogHeight = ActivityUtil.dip2px(context2, 236.0f);
        } else {
            itemPadding = ActivityUtil.dip2px(context2, 11.5f);
            dialogWidth = ActivityUtil.dip2px(context2, 254.5f);

            int rows = (int) Math.ceil((buyers.size() / 5.0));
            if (rows == 1) {
                dialogHeight = ActivityUtil.dip2px(context2, 220.0f);
            } else if (rows == 2) {
                dialogHeight = ActivityUtil.dip2px(context2, 269.0f);
            } else {
                dialogHeight = ActivityUtil.dip2px(context2, 322.0f);
            }
        }

        // 设置整个布局高度
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fightGroupDialogView.getLayoutParams();
        // Height is set on the popup card and width on the grid; both casts require a
        // RelativeLayout and a LinearLayout parent respectively.
        params.height = dialogHeight;
        fightGroupDialogView.requestLayout();

        // 设置girdView总宽度
        LinearLayout.LayoutParams gridParams = (LinearLayout.LayoutParams) fightGroupGrid.getLayoutParams();
        gridParams.width = dialogWidth;
        fightGroupGrid.getLayoutParams();
        fightGroupGrid.setHorizontalSpacing(itemPadding);
        fightGroupGrid.setVerticalSpacing(itemPadding);
        fightGroupGrid.setNumColumns(columns);

        BuyerAdapter buyerAdapter = new BuyerAdapter(context2, buyers);
        fightGroupGrid.setAdapter(buyerAdapter);
        buyerAdapter.notifyDataSetChanged();
        assembleDialog.show();
    }


    /**
     * Returns true only when goods info exists, the stock parses to a value above 0 and at least
     * num. For a group purchase it also applies the group's place rule and the per-order limit.
     * Each rejection shows a toast, so callers only need the boolean.
     */
    private boolean canPurchase(int num, AssembleEntity assemble, boolean isFightGroup) {
        boolean canBuy = false;
        if (null != goodsDetail && null != goodsDetail.getGoods_info()) {
            String storageNum = goodsDetail.getGoods_info().getGoods_storage();
            if (StringHelper.isEmpty(storageNum)) {
                ViewUtils.Companion.toast(context2, "库存不足");
            } else {
                int numInt = Integer.parseInt(storageNum);
                // Stock "10" with num 3 passes; stock "2" with num 3, or stock "0", shows 库存不足.
                if (numInt <= 0 || numInt < num) {
                    ViewUtils.Companion.toast(context2, "库存不足");
                } else {
                    // 拼团时判断
                    if (isFightGroup && null != assemble) {
                        String userBuyNum = assemble.getGoods_assemble_surplus_number();

                        int userBuyNumInt = 0;
                        if (!StringHelper.isEmpty(userBuyNum)) {
                            userBuyNumInt = Integer.parseInt(userBuyNum);
                        }

                        String buyMaxNum = assemble.getGoods_assemble_number_limit();

                        // 区分模式 assemble_mode
                        if ("0".equals(assemble.getGoods_assemble_mode())) {
                            if (num > userBuyNumInt) {
                                ViewUtils.Companion.toast(context2, "您的购买已超过本次拼团上限");
                                return canBuy;
                            }
                        } else {
                            // 只要剩余名额大于0 就能继续购买
                            if (userBuyNumInt <= 0) {
                                ViewUtils.Companion.toast(context2, "您的购买已超过本次拼团上限");
                                return canBuy;
                            }
                        }

                        if (num > Integer.parseInt(buyMaxNum)) {
                            ViewUtils.Companion.toast(context2, "您的购买已超过本次拼团上限");
                            return canBuy;
                        }
                    }

                    canBuy = true;
                }
            }
        }
        return canBuy;
    }

    /**
     * 处理 立即购买参团 或 加入到购物车 事件
     * <p>
     * 是否拼团 或 其它（直接单独购买）
     */
    private boolean addToCartOrBuy(String id, boolean isFightGroup, int number, AssembleEntity assemble, String order_id) {
        boolean canBuy = false;

        canBuy = canPurchase(number, assemble, isFightGroup);
        if (canBuy) {
            goodsDetail.setBuy_Num(number);

            // 构造商品传到下一个页面
            ArrayList<CartEntity> carts = new ArrayList<>();

            CartEntity cartEntity = new CartEntity();
            GoodsInfoEntity goodsInfo = goodsDetail.getGoods_info();
            cartEntity.setCart_id(goodsInfo.getGoods_id());
            cartEntity.setGoods_name(goodsInfo.getGoods_name());

            int goodsNum = goodsDetail.getBuy_Num();
            // A stored quantity of 0 or less is sent as 1.
            cartEntity.setGoods_num((goodsNum <= 0 ? 1 : goodsNum) + "");

            if (isFightGroup) {
                // Group orders are priced at the group price and carry the group entity; single
                // orders use goods_price.
                cartEntity.setGoods_price(goodsInfo.getGoods_assemble_price());
                cartEntity.setAssembleEntity(assemble);
            } else {
                cartEntity.setGoods_price(goodsInfo.getGoods_price());
            }

            cartEntity.setGoods_storage(goodsDetail.getGoods_info().getGoods_storage());
            cartEntity.setGoods_image(goodsDetail.getGoods_image());
            carts.add(cartEntity); // 是单个商品，非集合列表

            // 判断拼团 或 直接购买
            if (isFightGroup) {
                Intent intent = new Intent(GoodsDetailActivity.this, SubmitOrderActivity.class);
                intent.putExtra("isAddCart", false);
                intent.putExtra("carts", carts);
                intent.putExtra("ifcart", "0");
                intent.putExtra("isFightGroup", isFightGroup);
                if (!StringHelper.isEmpty(order_id)) {
                    intent.putExtra("order_id", order_id);
                }
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else {
                // A timed sale is checked against the start time in the intent, in seconds: a
                // start of 1000 becomes 1,000,000 ms and blocks the purchase while that is still
                // ahead of the current time.
                String promotionType2 = getIntent().getStringExtra("promotion_type");
                if ("xianshi".equals(promotionType2)) {
                    String startTime2 = getIntent().getStringExtra("start_time");
                    String endTime2 = getIntent().getStringExtra("end_time");
                    if (!StringHelper.isEmpty(startTime2)) {
                        long startTime2Long = Long.parseLong(startTime2) * 1000;
                        Date currentDate = new Date();                      // 如果开始时间大于当前时间，则活动还没开始
                        long currentLong = currentDate.getTime();
                        // 在本地进行活动时间检测
                        if (startTime2Long > currentLong) {
                            ViewUtils.Companion.toast(context2, "活动尚未开始");
                            return false;
                        }
                    }
                }

                // 加购物车统计
                OrderTrackParams orderTrackParams = new OrderTrackParams();
                orderTrackParams.setEventId("UDE_1RYH6HDXL");
                orderTrackParams.setDimension1(id);
                orderTrackParams.setDimension2(goodsDetail.getGoods_info().getGoods_name());
                orderTrackParams.setDimension3(getSpecText());
                orderTrackParams.setDimension4(goodsDetail.getGoods_info().getPromotion_type());
                orderTrackParams.setDimension5("" + goodsDetail.getBuy_Num());
                orderTrackParams.setDimension6("1");
                orderTrackParams.setDimension7(ChannelUtil.Companion.getChannelCode(GoodsDetailActivity.this));
                orderTrackParams.setDimension8(goodsDetail.getStore_info().getStore_id());
                orderTrackParams.setDimension9(id);
                orderTrackParams.setDimension10(goodsDetail.getGoods_info().getGoods_commonid());
                orderTrackParams.setDimension11(TrackEventUtil.sPlatform);
                orderTrackParams.setDimension12("" + StringHelper.getTimestamp());
                AnalyticsManager.getInstance().track(orderTrackParams);

                // The reply is handled in onResult under "addCart", which updates the stored cart
                // count.
                cartModel.addCart(id, goodsDetail.getBuy_Num(), GoodsDetailActivity.this);
            }
        }

        return canBuy;
    }

    /**
     * Opens a new spec/quantity dialog after login and stock checks. showShop becomes the group
     * flag for the add and stock callbacks, assemble and order_id are set when joining a group,
     * and mode chooses the button text.
     */
    private void showPurchaseDialog(boolean showShop, AssembleEntity assemble, String order_id, int mode) {
        boolean isLogin = SharePrenerceUtil.INSTANCE.getBolData(GoodsDetailActivity.this, "isLogin");
        if (!isLogin) {
            Common.INSTANCE.toLogin(this, 100);
            return;
        }

        // 本地库存是否还有货可卖
        if (goodsDetail != null) {
            GoodsInfoEntity goodsInfo = goodsDetail.getGoods_info();
            if (goodsInfo != null) {
                // The stock string is parsed without an empty check; only a value above 0 opens
                // the dialog, otherwise 已售罄 is shown.
                int storageNum = Integer.parseInt(goodsInfo.getGoods_storage());
                if (storageNum > 0) {
                    // While a dialog is already showing, a second call does nothing, so repeated
                    // taps cannot stack dialogs.
                    if (purchaseDialog == null || !purchaseDialog.isShowing()) {
                        purchaseDialog = new SelectSpecDialog(GoodsDetailActivity.this);

                        purchaseMode = mode;
                        purchaseDialog.setGoodsDetail(goodsDetail, mode);
                        purchaseDialog.setAddCartListener(new PurchaseCallback(order_id, assemble, showShop));
                        purchaseDialog.setOnSpecSelectedListener(new CooldownCallback());
                        purchaseDialog.setRequestListener(new PurchaseMessageListener());
                        purchaseDialog.setOnUpdateNumberListener(new StockChecker(showShop, assemble));

                        final boolean isAssemble = !(goodsDetail == null || goodsDetail.getGoods_info() == null) && goodsDetail.getGoods_info().getIs_assemble() == 1;
                        // Group goods show 拼团购买 in mode 0 and 单独购买 in mode 1; other goods show
                        // 批发进货 in both modes.
                        if (mode == 0) {
                            if (isAssemble) {
                                purchaseDialog.setBtnBuyText("拼团购买");
                            } else {
                                purchaseDialog.setBtnBuyText("批发进货");
                            }
                        } else {
                            if (isAssemble) {
                                purchaseDialog.setBtnBuyText("单独购买");
                            } else {
                                purchaseDialog.setBtnBuyText("批发进货");
                            }
                        }
                        purchaseDialog.show();
                    }
                } else {
                    ViewUtils.Companion.toast(context2, "已售罄");
                }
            }
        } else {
            ViewUtils.Companion.toast(context2, "数据请求失败");
        }
    }


    /**
     * Binds name, comment count, monthly sales and prices, then delegates the layout choice to
     * bindPriceAndButtons and sets the price label from the resulting promotionType.
     */
    private void bindGoodsInfo(GoodsInfoEntity goodsInfoEntity) {
        if (null != goodsInfoEntity) {
            String goodsName = goodsInfoEntity.getGoods_name();
            String goodsPrice = goodsInfoEntity.getGoods_marketprice();
            String promotionPrice = goodsInfoEntity.getPromotion_price();

            String commentCount = goodsInfoEntity.getEvaluation_count();
            commentCount = StringHelper.isEmpty(commentCount) ? "0" : commentCount;
            // An empty count is treated as "0", which hides the 查看全部 link and drops the count from
            // the heading.
            if (!"0".equals(commentCount)) {
                tvCommentCount.setText("商品评价(" + commentCount + ")");
                mTvEvaluationAll.setVisibility(View.VISIBLE);
            } else {
                tvCommentCount.setText("商品评价");
                mTvEvaluationAll.setVisibility(View.GONE);
            }

            if (!StringHelper.isEmpty(goodsInfoEntity.getGoods_salenum())) {
                mTvSaleNum.setText("月销量" + goodsInfoEntity.getGoods_salenum() + "件");
            } else {
                mTvSaleNum.setText("月销量0件");
            }

            mTvGoodsName.setText(goodsName);

            // Empty prices leave the previous text in place, which is how the blanked cached
            // snapshot avoids showing prices.
            if (!StringHelper.isEmpty(promotionPrice)) {
                mTvPromotionPrice.setText("¥" + promotionPrice); // 促销价
            }

            if (!StringHelper.isEmpty(goodsPrice)) {
                mTvMarketPrice.setText(" ¥" + goodsPrice + " "); // 市场价（原价）
                mTvMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }

            bindPriceAndButtons(goodsInfoEntity);

            // The label is hidden for timed, group-buy and hidden promotions. Otherwise it ends as
            // 拼团价 when is_assemble is 1, or when the promotion price string equals "assemble", and
            // as 批发价 in every other case.
            if ("xianshi".equals(promotionType) || "groupbuy".equals(promotionType) || "hide".equals(promotionType)) {
                tvPriceDesc.setVisibility(View.GONE);
            } else {
                tvPriceDesc.setVisibility(View.VISIBLE);
                if ("normal".equals(promotionType)) {
                    tvPriceDesc.setText("批发价");
                }

                if ("assemble".equals(promotionPrice)) {
                    tvPriceDesc.setText("拼团价");
                } else {
                    if (goodsInfoEntity.getIs_assemble() == 1) {
                        tvPriceDesc.setText("拼团价");
                    } else {
                        tvPriceDesc.setText("批发价");
                    }
                }
            }
        }
    }

    /**
     * 绑定价格及按钮事件
     */
    private void bindPriceAndButtons(GoodsInfoEntity goodsInfoEntity) {
        // 如果是限时活动，在本地进行活动时间检测
        String promotionType2 = getIntent().getStringExtra("promotion_type");
        // If the intent marks a timed sale whose start time is still ahead, promotionType is
        // forced to "xianshi" on the field and the entity, whatever the server returned.
        if ("xianshi".equals(promotionType2)) {
            String startTime2 = getIntent().getStringExtra("start_time");
            String endTime2 = getIntent().getStringExtra("end_time");
            if (!StringHelper.isEmpty(startTime2)) {
                long startTime2Long = Long.parseLong(startTime2) * 1000;
                Date currentDate = new Date();                      // 如果开始时间大于当前时间，则活动还没开始
                long currentLong = currentDate.getTime();
                if (startTime2Long > currentLong) {
                    promotionType = "xianshi";
                    goodsInfoEntity.setPromotion_type(promotionType);
                }
            }
        }

        // "hide" skips everything below and hides the prices, flags, group section and both
        // buttons.
        if (!"hide".equals(promotionType)) {
            double templateStr = 0;
            // Market price defaults to 0 when empty and is shown struck through next to the
            // activity price.
            if (!StringHelper.isEmpty(goodsInfoEntity.getGoods_marketprice())) {
                templateStr = Double.parseDouble(goodsInfoEntity.getGoods_marketprice());
            }

            if (StringHelper.isEmpty(promotionType) || !"xianshi".equals(promotionType)) {
                // "groupbuy" without the timed branch shows the group-buy layout with prices but
                // no countdown.
                if (!StringHelper.isEmpty(promotionType) && "groupbuy".equals(promotionType)) {
                    mLayoutPrice.setVisibility(View.GONE);

                    // 团购
                    if ("groupbuy".equals(promotionType)) {
                        mGroupBuyLayout.setVisibility(View.VISIBLE);
                        mActivityLayout.setVisibility(View.GONE);

                        float activityGroupBuyPriceFloat = 0;           // 活动团购价格
                        if (!StringHelper.isEmpty(goodsInfoEntity.getPromotion_price())) {
                            activityGroupBuyPriceFloat = Float.parseFloat(goodsInfoEntity.getPromotion_price());
                        }

                        mTvGroupBuyActPrice.setText("¥" + StringUtil.INSTANCE.floatStr(activityGroupBuyPriceFloat));
                        mTvGroupBuyActMarketPrice.setText("¥" + StringUtil.INSTANCE.floatStr((float) templateStr));
                        mTvGroupBuyActMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置线划在中间

                        mBtnAddCart.setText("批发进货");
                        mGroupBuyBtnBuy.setText("我要卖");
                        mGroupBuyBtnBuy.setEnabled(true);
                        mBtnAddCart.setEnabled(true);

                        mGroupBuyBtnBuy.setVisibility(View.VISIBLE);
                        mBtnAddCart.setVisibility(View.VISIBLE);
                    }
                } else {
                    mLayoutPrice.setVisibility(View.VISIBLE);
                    mActivityLayout.setVisibility(View.GONE);
                    mGroupBuyLayout.setVisibility(View.GONE);

                    // 判断是否有拼团价格
                    if (goodsInfoEntity.getIs_assemble() == 1) {
                        String singlePrice = goodsInfoEntity.getGoods_price();
                        String assemblePrice = goodsInfoEntity.getGoods_assemble_price();

                        mBtnAddCart.setText("¥" + singlePrice + "\n单独购买");
                        mTvPromotionPrice.setText("¥" + assemblePrice);
                        mGroupBuyBtnBuy.setText("¥" + assemblePrice + "\n发起拼团");

                        // 加载拼团列表
                        loadAssembleList();
                    } else {
                        mBtnAddCart.setText("批发进货");
                        mGroupBuyBtnBuy.setText("我要卖");
                    }

                    mGroupBuyBtnBuy.setVisibility(View.VISIBLE);
                    mBtnAddCart.setVisibility(View.VISIBLE);
                }
            } else {
                mLayoutPrice.setVisibility(View.GONE);

                // 活动
                if ("seckill".equals(channel)) {
                    mActivityLayout.setVisibility(View.VISIBLE);
                    mGroupBuyLayout.setVisibility(View.GONE);

                    float activitySecKillPriceFloat = 0;            // 活动秒杀价格
                    if (!StringHelper.isEmpty(goodsInfoEntity.getPromotion_price())) {
                        activitySecKillPriceFloat = Float.parseFloat(goodsInfoEntity.getPromotion_price());
                    }

                    mTvXianshiActPrice.setText("¥" + StringUtil.INSTANCE.floatStr(activitySecKillPriceFloat));
                    mTvXianshiActMarketPrice.setText("¥" + StringUtil.INSTANCE.floatStr((float) templateStr));
                    mTvXianshiActMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置线划在中间

                    String startTime2 = goodsInfoEntity.getStart_time();
                    String endTime2 = goodsInfoEntity.getEnd_time();
                    bindCountdown(mTvTimeView, mTvLabelTime, mActivityLayout, startTime2, endTime2);
                } else {
                    // 团购
                    mGroupBuyLayout.setVisibility(View.VISIBLE);
                    mActivityLayout.setVisibility(View.GONE);

                    float activityGroupBuyPriceFloat = 0;           // 活动团购价格
                    if (!StringHelper.isEmpty(goodsInfoEntity.getPromotion_price())) {
                        activityGroupBuyPriceFloat = Float.parseFloat(goodsInfoEntity.getPromotion_price());
                    }

                    mTvGroupBuyActPrice.setText("¥" + StringUtil.INSTANCE.floatStr(activityGroupBuyPriceFloat));
                    mTvGroupBuyActMarketPrice.setText("¥" + StringUtil.INSTANCE.floatStr((float) templateStr));
                    mTvGroupBuyActMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置线划在中间

                    mGroupBuyBtnBuy.setVisibility(View.VISIBLE);

                    String startTime2 = goodsInfoEntity.getStart_time();
                    String endTime2 = goodsInfoEntity.getEnd_time();
                    bindCountdown(mTvGroupBuyTimeView, mTvGroupBuyLabelTime, mGroupBuyLayout, startTime2, endTime2);
                }

                // 活动未开始时，文案改为活动提醒
                Long startDate = Long.parseLong(goodsInfoEntity.getStart_time());
                long currentDate = new Date().getTime();
                if (currentDate > startDate * 1000) {
                    mBtnAddCart.setText("批发进货");
                } else {
                    mBtnAddCart.setText("活动提醒");
                }

                mGroupBuyBtnBuy.setText("我要卖");
                mGroupBuyBtnBuy.setVisibility(View.VISIBLE);

                mBtnAddCart.setVisibility(View.VISIBLE);
            }
        } else {
            mLayoutPrice.setVisibility(View.VISIBLE);
            flagLayout.setVisibility(View.GONE);
            mActivityLayout.setVisibility(View.GONE);
            mGroupBuyLayout.setVisibility(View.GONE);
            mLayoutAssemble.setVisibility(View.GONE);

            mTvPromotionPrice.setVisibility(View.GONE);
            mTvMarketPrice.setVisibility(View.GONE);
            mGroupBuyBtnBuy.setVisibility(View.GONE);

            mBtnAddCart.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定时间倒计时
     */
    private void bindCountdown(TimeView2 timeView, TextView textView, View view, String startTime, String endTime) {
        if (!StringHelper.isEmpty(startTime) && !StringHelper.isEmpty(endTime)) {
            view.setVisibility(View.VISIBLE);

            Long startTimeLong = Long.parseLong(startTime);
            Long endTimeLong = Long.parseLong(endTime);
            long currentDate = new Date().getTime();
            // Before the start the label reads 距离开始, otherwise 距离结束; both branches reload the
            // detail on countdown events 1 and 2, so the page rebinds when the countdown reports
            // them.
            if (startTimeLong * 1000 > currentDate) {
                textView.setText("距离开始");
                timeView.start(startTimeLong * 1000, endTimeLong * 1000, new Date().getTime());
                timeView.setOnExtListener(new TimeView2.OnExtListener() {
                    @Override
                    public void onExtEvent(TimeView2 timeView, int event, Object tag) {
                        switch (event) {
                            case 1:
                            case 2:
                                loadGoodsDetail();
                                break;
                        }
                    }
                });
            } else {
                textView.setText("距离结束");
                timeView.start(startTimeLong * 1000, endTimeLong * 1000, new Date().getTime());
                timeView.setOnExtListener(new TimeView2.OnExtListener() {
                    @Override
                    public void onExtEvent(TimeView2 timeView, int event, Object tag) {
                        switch (event) {
                            case 1:
                            case 2:
                                loadGoodsDetail();
                                break;
                        }
                    }
                });
            }
        }
    }


    /**
     * 获取规格
     */
    private String getSpecText() {
        String result = "";
        if (null != goodsDetail) {
            if (null != goodsDetail.getGoods_info() && null != goodsDetail.getGoods_info().getGoods_spec()) {
                Set<Map.Entry<String, String>> set = goodsDetail.getGoods_info().getGoods_spec().entrySet();
                List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(set);

                if (list != null && !list.isEmpty()) {
                    Collections.sort(list, new SpecKeyComparator());
                }

                StringBuilder tmpString = new StringBuilder();
                for (Map.Entry<String, String> m : list) {
                    tmpString.append(m.getValue()).append(" ");
                }

                result = tmpString.toString();
            }
        }
        return result;
    }

    /**
     * 绑定规格容器点击事件
     */
    private void bindSpecEntry(boolean isCache) {
        mLayoutSpec.setVisibility(View.VISIBLE);

        if (null != goodsDetail && null != goodsDetail.getGoods_info()) { // 商品信息非空
            TreeMap<String, String> goods_spec = goodsDetail.getGoods_info().getGoods_spec();
            TreeMap<String, String> spec_name = goodsDetail.getGoods_info().getSpec_name();
            TreeMap<String, String> goods_storage = goodsDetail.getGoods_storage();
            Map<String, String> spec_list = goodsDetail.getSpec_list();

            // The reset logic runs only when spec, spec names, per-spec stock and spec list are
            // all non-empty.
            if (goods_spec != null && !goods_spec.isEmpty() &&
                spec_name != null && !spec_name.isEmpty() &&
                goods_storage != null && !goods_storage.isEmpty() &&
                spec_list != null && !spec_list.isEmpty()) {

                // A cached bind, or the first network bind, resets the prompt and clears the
                // entity's selected spec in place. Later binds clear it only while the prompt is
                // still showing, so a spec chosen through CooldownCallback survives a reload.
                if (isCache) {
                    mTvSpecDesc.setText("选择规格、数量");
                    goods_spec.clear();
                } else {

                    if (!isCache && firstSpecLoad) {
                        firstSpecLoad = false;
                        mTvSpecDesc.setText("选择规格、数量");
                        goods_spec.clear();
                    } else if ("选择规格、数量".equals(mTvSpecDesc.getText().toString())) {
                        goods_spec.clear();
                    }
                }

                Set<Map.Entry<String, String>> set = goods_spec.entrySet();
                List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(set);

                if (list != null && !list.isEmpty()) {
                    Collections.sort(list, new SpecKeyComparator());
                }
            }
        } else {
            if (isCache) {
                mTvSpecDesc.setText("选择规格、数量");
            }

            if (!isCache && firstSpecLoad) {
                firstSpecLoad = false;
                mTvSpecDesc.setText("选择规格、数量");
            }
        }

        mLayoutSpec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new dialog in mode 0. PurchaseCallback gets mode 1, so a
                // confirm adds straight to the cart, and goods with is_assemble 1 are passed as
                // group purchases to the add and stock callbacks.
                purchaseDialog = new SelectSpecDialog(GoodsDetailActivity.this);
                purchaseMode = 0;
                purchaseDialog.setGoodsDetail(goodsDetail, 0);
                final boolean isAssemble = goodsDetail.getGoods_info().getIs_assemble() == 1;
                purchaseDialog.setAddCartListener(new PurchaseCallback(null, null, isAssemble, 1));
                purchaseDialog.setRequestListener(new PurchaseMessageListener());
                purchaseDialog.setOnSpecSelectedListener(new CooldownCallback());
                purchaseDialog.setOnUpdateNumberListener(new StockChecker(isAssemble, null));
                if (goodsDetail != null && goodsDetail.getGoods_info() != null && goodsDetail.getGoods_info().getIs_assemble() == 1) {
                    purchaseDialog.setBtnBuyText("单独购买");
                } else {
                    purchaseDialog.setBtnBuyText("批发进货");
                }
                purchaseDialog.show();
            }
        });
    }

    /**
     * Builds the buyer grid for one group and opens the join popup. It requires the stored member
     * id and sends the user to login without it.
     */
    private void joinAssemble(AssembleEntity assemble) {
        if (null != assemble) {
            String joinMid = "";
            joinMid = SharePrenerceUtil.INSTANCE.getStrData(context2, "m_id");

            if (StringHelper.isEmpty(joinMid)) {
                Common.INSTANCE.toLogin(this, 100);
            } else {
                // 购买者列表
                List<BuyerEntity> buyerList = new ArrayList<>();


                // 添加创建者
                BuyerEntity firstItem = new BuyerEntity();
                // The creator is placed first and marked as creator, because the popup grid starts
                // with the group owner.
                firstItem.setBuyer_id(assemble.getBuyer_id());
                firstItem.setBuyer_avatar(assemble.getBuyer_avatar());
                firstItem.setIsCreator(1);
                firstItem.setViewStyle(0);
                buyerList.add(firstItem);

                // 跳过列表中第一条与创建者相同的购买者
                if (assemble.getBuyer_list() != null) {
                    boolean isFirstItemCreator = true;
                    for (BuyerEntity item : assemble.getBuyer_list()) {
                        // Only the first buyer whose id equals the creator's is skipped; a later
                        // entry with that id is kept.
                        if (item.getBuyer_id().equals(firstItem.getBuyer_id()) && isFirstItemCreator) {
                            isFirstItemCreator = false;
                            continue;
                        }
                        buyerList.add(item);
                    }

                    // 已参拼用户
                    if (buyerList.size() >= 3) {
                        for (BuyerEntity item : buyerList) {
                            item.setViewStyle(1);
                        }
                        if (!"0".equals(assemble.getGoods_assemble_surplus_number())) {
                            BuyerEntity buyerItem3 = new BuyerEntity();
                            buyerItem3.setViewStyle(1);
                            buyerList.add(buyerItem3);
                        }
                    } else {
                        for (BuyerEntity item : buyerList) {
                            item.setViewStyle(0);
                        }
                        if (!"0".equals(assemble.getGoods_assemble_surplus_number())) {
                            BuyerEntity buyerItem3 = new BuyerEntity();
                            buyerItem3.setViewStyle(0);
                            buyerList.add(buyerItem3);
                        }
                    }
                } else {
                    firstItem.setViewStyle(0);
                    if (!"0".equals(assemble.getGoods_assemble_surplus_number())) {
                        BuyerEntity buyerItem3 = new BuyerEntity();
                        buyerItem3.setViewStyle(0);
                        buyerList.add(buyerItem3);
                    }
                }

                // 拼团模式为 "1" 时，已参团用户不能重复参团
                if ("1".equals(assemble.getGoods_assemble_mode())) {
                    boolean canJoinEd = false;
                    for (BuyerEntity buyer : buyerList) {
                        if (joinMid.equals(buyer.getBuyer_id())) {
                            canJoinEd = true;
                            break;
                        }
                    }

                    if (!canJoinEd) {
                        showFightGroupDialog(assemble, buyerList);
                    } else {
                        ViewUtils.Companion.toast(context2, "抱歉，已参团用户不能重复拼团");
                    }
                } else {
                    showFightGroupDialog(assemble, buyerList);
                }
            }
        }
    }

    /**
     * 打开客服会话
     */
    private void openCustomerService() {
        if (SharePrenerceUtil.INSTANCE.getBolData(this, "isLogin")) {
            if (!StringHelper.isEmpty(serviceUrl)) {
                Intent intent = new Intent(context2, WebActivity.class);
                intent.putExtra("url", serviceUrl);
                intent.putExtra("useCache", false);
                intent.putExtra("title", "客服");
                context2.startActivity(intent);
            } else {
                fetchServiceUrl(true);
            }
        } else {
            ViewUtils.Companion.toast(GoodsDetailActivity.this, "需要登录后，再进入会话界面");
            Common.INSTANCE.toLogin(this, 100);
        }
    }


    // 滚动监听-动态改变标题
    private class ScrollAlphaListener implements UIScrollView.OnUIScrollChangeListener {
        @Override
        public void onScrollChanged(View target, int scrollX, int scrollY, int startX, int startY) {
            if (scrollY < titleFadeHeight) {
                final float percent = (scrollY / titleFadeHeight);
                mTvTitle.setAlpha(percent); // 最大为1.0f
                mHeaderLine.setVisibility(View.INVISIBLE);
            } else {
                mTvTitle.setAlpha(1.0f);
                mHeaderLine.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 主事件
     */
    private class MainClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            v.setEnabled(false);
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    v.setEnabled(true);
                }
            }, 500);

            switch (v.getId()) {
                case R.id.mLayoutBack:
                    // From a notification the main screen is started before finishing, so going
                    // back does not leave the app.
                    if ("comefrom_nofity".equals(notifyFrom)) {
                        Intent intent = new Intent(context2, MainActivity.class);
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        startActivity(intent);
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }

                    finish();
                    break;
                case R.id.mLayoutShare:
                    if (null != goodsDetail && null != goodsDetail.getGoods_info()) {
                        String goodsTitle = goodsDetail.getGoods_info().getGoods_name();
                        String shareImage = "";
                        if (null != imageUrls && !imageUrls.isEmpty()) {
                            shareImage = imageUrls.get(0);
                        }
                        // The share path carries the goods id plus promotionType=1 for the seckill
                        // channel and 2 otherwise; the first banner URL is the share image.
                        String url = "pages/selfShop/buyDetail/buyDetail?goods_id=" + goodsId;
                        if("seckill".equals(channel)){
                            url +="&promotionType=1";
                        }else {
                            url +="&promotionType=2";
                        }
                        ViewUtils.Companion.shareGoodsDetailToApplets(GoodsDetailActivity.this,url,goodsTitle,shareImage);
                    }
                    break;

                case R.id.mLayoutService:
                    if (null != serviceDialog && !serviceDialog.isShowing()) {
                        serviceDialog.show();
                    }
                    break;

                case R.id.mTvFlagRed:
                    if (null == promotionTipDialog) {
                        promotionTipDialog = new YKBDialog(context2);
                    }
                    promotionTipDialog.show();
                    break;

                case R.id.mLayoutMerchant:
                    if (null != goodsDetail && null != goodsDetail.getStore_info() && !StringHelper.isEmpty(goodsDetail.getStore_info().getStore_id())) {
                        String merchantId = goodsDetail.getStore_info().getStore_id();
                        Intent intent = new Intent(context2, MerchantGoodsListActivity.class);
                        intent.putExtra("store_id", merchantId);
                        intent.putExtra("merchant_name", goodsDetail.getStore_info().getStore_name());
                        intent.putExtra("merchant_icon_url", goodsDetail.getStore_info().getAvatar());
                        startActivity(intent);
                    }
                    break;
                case R.id.mTvEvaluationAll:
                    if (!StringHelper.isEmpty(goodsId)) {
                        Intent intent = new Intent(context2, GoodsEvaluationActivity.class);
                        intent.putExtra("goods_id", goodsId);
                        startActivity(intent);
                    }
                    break;
                case R.id.mLayoutParams:
                    // The params dialog is created once. Data that already arrived is pushed here,
                    // and data that arrives later is pushed by loadGoodsParams.
                    if (paramsDialog == null) {
                        paramsDialog = new GoodsParamsDialog(context2);
                        if (null != paramList) {
                            paramsDialog.setData(paramList);
                            paramsDialog.setRequestFinished(true);
                        }
                    }
                    paramsDialog.show();
                    break;
                case R.id.mLayoutSameGoods:
                    if (null != imageUrls && !imageUrls.isEmpty()) {
                        Intent intent = new Intent(context2, GoodsSearchPictrueListActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("url", imageUrls.get(0));
                        context2.startActivity(intent);
                    }
                    break;
                case R.id.mLayoutKF:
                    openCustomerService();
                    break;
                case R.id.mLayoutCollection:
                    boolean isLogin = SharePrenerceUtil.INSTANCE.getBolData(GoodsDetailActivity.this, "isLogin");
                    if (isLogin) {
                        // The toggle works only after the favourites state has loaded. The
                        // checkbox is flipped before the request, and onResult then toasts success
                        // or failure.
                        if (hasLoadedOthers) {
                            if (!mCheckCollect.isChecked()) {
                                mCheckCollect.setChecked(true);

                                goodsModel2.collect(goodsId, GoodsDetailActivity.this);
                            } else {
                                mCheckCollect.setChecked(false);
                                Bundle bundle = new Bundle();
                                bundle.putString("fav_id", goodsId);
                                goodsModel2.deleteCollect(goodsId, bundle, GoodsDetailActivity.this);
                            }
                        }
                    } else {
                        Common.INSTANCE.toLogin(GoodsDetailActivity.this, 100);
                    }
                    break;
                case R.id.mBtnAddCart:
                    // The add-cart tracking event is sent only once network detail has been bound,
                    // before any login check.
                    if (null != goodsDetail && null != goodsDetail.getGoods_info() && hasLoadedDetail) {
                        String memberId = SharePrenerceUtil.INSTANCE.getStrData(context2, "m_id");

                        // "加入进货车"
                        OrderTrackParams orderTrackParams = new OrderTrackParams();
                        orderTrackParams.setEventId("UDE_1B23UIX0R");
                        orderTrackParams.setDimension1(memberId);
                        orderTrackParams.setDimension2(goodsId);
                        orderTrackParams.setDimension3(goodsDetail.getStore_info().getStore_id());
                        orderTrackParams.setDimension5(TrackEventUtil.sDeviceId);
                        orderTrackParams.setDimension6(TrackEventUtil.sIMEI);
                        orderTrackParams.setDimension8(TrackEventUtil.sIMSI);
                        orderTrackParams.setDimension9(ChannelUtil.Companion.getChannelCode(context2));
                        orderTrackParams.setDimension10("" + StringHelper.getTimestamp());
                        orderTrackParams.setDimension11(goodsDetail.getGoods_info().getGoods_commonid());
                        orderTrackParams.setDimension12(TrackEventUtil.sPlatform);
                        AnalyticsManager.getInstance().track(orderTrackParams);
                    }

                    isLogin = SharePrenerceUtil.INSTANCE.getBolData(GoodsDetailActivity.this, "isLogin");
                    if (isLogin) {
                        if (goodsDetail != null) {
                            final GoodsInfoEntity goodsInfo = goodsDetail.getGoods_info();
                            if (goodsInfo != null) {
                                // Before the network detail arrives, the tap only shows the
                                // loading dialog.
                                if (!hasLoadedDetail && null != loadingDialog && !loadingDialog.isShowing()) {
                                    loadingDialog.show();
                                } else {
                                    if (!StringHelper.isEmpty(goodsInfo.getGoods_storage()) && Integer.parseInt(goodsInfo.getGoods_storage()) > 0) {
                                        // 拼团商品直接显示购买框
                                        if (goodsInfo.getIs_assemble() == 1) {
                                            showPurchaseDialog(false, null, null, 1);
                                        } else {
                                            if (Integer.parseInt(goodsInfo.getGoods_storage()) > 0) {
                                                purchaseDialog = new SelectSpecDialog(GoodsDetailActivity.this);

                                                purchaseMode = 0;
                                                purchaseDialog.setGoodsDetail(goodsDetail, 0);
                                                final boolean isAssemble = goodsDetail.getGoods_info().getIs_assemble() == 1;
                                                purchaseDialog.setAddCartListener(new PurchaseCallback(null, null, isAssemble));
                                                purchaseDialog.setRequestListener(new PurchaseMessageListener());
                                                purchaseDialog.setOnSpecSelectedListener(new CooldownCallback());
                                                purchaseDialog.setOnUpdateNumberListener(new StockChecker(isAssemble, null));

                                                if (goodsDetail != null && goodsDetail.getGoods_info() != null && goodsDetail.getGoods_info().getIs_assemble() == 1) {
                                                    purchaseDialog.setBtnBuyText("单独购买");
                                                } else {
                                                    purchaseDialog.setBtnBuyText("批发进货");
                                                }

                                                purchaseDialog.show();
                                            } else {
                                                ViewUtils.Companion.toast(context2, "已售罄");
                                            }
                                        }
                                    } else {
                                        ViewUtils.Companion.toast(context2, "已售罄");
                                    }
                                }
                            }
                        } else {
                            if (null != loadingDialog && !loadingDialog.isShowing()) {
                                loadingDialog.show();
                            }
                        }
                    } else {
                        Common.INSTANCE.toLogin(GoodsDetailActivity.this, 100);
                    }
                    break;
                case R.id.btnBuy:
                    // Group goods open the purchase dialog in mode 0 to start a new group. Other
                    // goods need the storage permission, which is requested with code 100, before
                    // the share dialog opens; it opens only when a promotion price exists.
                    if (null != goodsDetail && null != goodsDetail.getGoods_info()) { // 判断拼团商品
                        if (goodsDetail.getGoods_info().getIs_assemble() == 1) {
                            // 直接显示选择数量，创建拼团
                            showPurchaseDialog(true, null, null, 0);
                        } else {
                            isLogin = SharePrenerceUtil.INSTANCE.getBolData(GoodsDetailActivity.this, "isLogin");
                            if (isLogin) {
                                ArrayList<String> requestList = new ArrayList<>();
                                int permissionCheckResult = ContextCompat.checkSelfPermission(context2, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                if (permissionCheckResult != PackageManager.PERMISSION_GRANTED) {
                                    requestList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                }
                                if (requestList.size() > 0) {
                                    ActivityCompat.requestPermissions((Activity) context2, requestList.toArray(new String[requestList.size()]), 100);
                                    ViewUtils.Companion.toast(context2, "请打开你的存储权限");
                                } else {

                                    if (!StringHelper.isEmpty(goodsDetail.getGoods_info().getPromotion_price())) {
                                        sharedForwardDialog = new SharedForwardIncreateDialog(GoodsDetailActivity.this);
                                        sharedForwardDialog.setData(goodsDetail);
                                        sharedForwardDialog.show();
                                    } else {
                                        loadingDialog.show();
                                    }
                                }
                            } else {
                                Common.INSTANCE.toLogin(GoodsDetailActivity.this, 100);
                            }
                        }
                    }
            }
        }
    }


    // 更新商品id并重新加载详情
    private class PurchaseMessageListener implements SelectSpecDialog.RequestListener {
        @Override
        public void request(@Nullable String goods_id) {
            goodsId = goods_id;
            loadGoodsDetail();
        }
    }

    // 添加购物车回调
    private class PurchaseCallback implements SelectSpecDialog.OnAddCartListener {
        private AssembleEntity assemble;
        private String orderId;
        private boolean isFightGroup;
        /**
         * Left at 0 by the three-argument constructor; only the spec-row handler passes 1.
         */
        private int mode;

        public PurchaseCallback(String orderId, AssembleEntity assemble, boolean isFightGroup) {
            this.orderId = orderId;
            this.assemble = assemble;
            this.isFightGroup = isFightGroup;
        }

        public PurchaseCallback(String orderId, AssembleEntity assemble, boolean isFightGroup, int mode) {
            this.orderId = orderId;
            this.assemble = assemble;
            this.isFightGroup = isFightGroup;
            this.mode = mode;
        }

        @Override
        public boolean addCart(@Nullable String goodsId, int goodsNum) {
            // Mode 1 checks stock against the quantity stored on goodsDetail before saving
            // goodsNum, then checks login and the timed-sale start and adds directly to the cart.
            if (mode == 1) {
                boolean result = canPurchase(goodsDetail.getBuy_Num(), assemble, isFightGroup);
                if (result) {
                    goodsDetail.setBuy_Num(goodsNum);
                    boolean isLogin = SharePrenerceUtil.INSTANCE.getBolData(context2, "isLogin");
                    if (!isLogin) {
                        Common.INSTANCE.toLogin(GoodsDetailActivity.this, 100);
                        return false;
                    } else {
                        String promotionType2 = getIntent().getStringExtra("promotion_type");
                        if ("xianshi".equals(promotionType2)) {
                            String startTime2 = getIntent().getStringExtra("start_time");
                            String endTime2 = getIntent().getStringExtra("end_time");
                            if (!StringHelper.isEmpty(startTime2)) {
                                long startTime2Long = Long.parseLong(startTime2) * 1000;
                                Date currentDate = new Date();                      // 如果开始时间大于当前时间，则活动还没开始
                                long currentLong = currentDate.getTime();
                                // 在本地进行活动时间检测
                                if (startTime2Long > currentLong) {
                                    ViewUtils.Companion.toast(context2, "活动尚未开始");
                                    return false;
                                }
                            }
                        }

                        cartModel.addCart(goodsId, goodsDetail.getBuy_Num(), GoodsDetailActivity.this);
                    }
                }
                return result;
            } else {
                // Mode 0 checks login and the timed-sale start here, then hands the rest to
                // addToCartOrBuy, which checks stock and picks cart or group order.
                boolean isLogin = SharePrenerceUtil.INSTANCE.getBolData(context2, "isLogin");
                if (!isLogin) {
                    Common.INSTANCE.toLogin(GoodsDetailActivity.this, 100);
                    return false;
                }

                String promotionType2 = getIntent().getStringExtra("promotion_type");
                if ("xianshi".equals(promotionType2)) {
                    String startTime2 = getIntent().getStringExtra("start_time");
                    String endTime2 = getIntent().getStringExtra("end_time");
                    if (!StringHelper.isEmpty(startTime2)) {
                        long startTime2Long = Long.parseLong(startTime2) * 1000;
                        Date currentDate = new Date();                      // 如果开始时间大于当前时间，则活动还没开始
                        long currentLong = currentDate.getTime();
                        // 在本地进行活动时间检测
                        if (startTime2Long > currentLong) {
                            ViewUtils.Companion.toast(context2, "活动尚未开始");
                            return false;
                        }
                    }
                }

                return addToCartOrBuy(goodsId, isFightGroup, goodsNum, assemble, orderId);
            }
        }
    }

    // 规格选择冷却
    private class CooldownCallback implements SelectSpecDialog.OnSpecSelectedListener {
        @Override
        public void onSelected(@NonNull String item) {
            mLayoutSpec.setEnabled(false);
            mLayoutSpec.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != mLayoutSpec) {
                        mLayoutSpec.setEnabled(true);
                    }
                }
            }, 500);

            if (null != mLayoutSpec && mLayoutSpec.getVisibility() == View.VISIBLE) {
                if (null != mTvSpecDesc) {
                    mTvSpecDesc.setVisibility(View.VISIBLE);
                    mTvSpecDesc.setText(item);
                }
            }
        }
    }

    // 库存检测 - 普通购买 或 拼团购物时有不同的检查
    private class StockChecker implements SelectSpecDialog.OnUpdateNumberListener {
        private boolean isFightGroup;
        private AssembleEntity assemble;

        public StockChecker(boolean isFightGroup, AssembleEntity assemble) {
            this.isFightGroup = isFightGroup;
            this.assemble = assemble;
        }

        @Override
        public boolean onUpdateNum(int num) {
            return canPurchase(num, assemble, isFightGroup);
        }
    }

    // 按规格键的数值排序
    private class SpecKeyComparator implements Comparator {
        /**
         * Orders spec entries by their keys parsed as integers, for example "2" before "10". The
         * entries come from one map, so no two share a key; a non-numeric key throws.
         */
        @Override
        public int compare(Object lhs, Object rhs) {
            Map.Entry<String, String> p1 = (Map.Entry<String, String>) lhs;
            Map.Entry<String, String> p2 = (Map.Entry<String, String>) rhs;

            return compareEntries(p1, p2);
        }

        public int compareEntries(Map.Entry<String, String> lhs, Map.Entry<String, String> rhs) {
            return Integer.parseInt(lhs.getKey()) > Integer.parseInt(rhs.getKey()) ? 1 : -1;
        }
    }


    // 广播更新进货车数量
    private class CartUpdateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 3) {
                int number = PrefsUtil.getInt(context2, "cart_number"); // 取出以前的数量
                long newTime24H = new Date().getTime() + (1000 * 60 * 60 * 24); // 重新开始计时

                SharePrenerceUtil.INSTANCE.saveLongData(GoodsDetailActivity.this, "countdown_time", newTime24H);

                Intent intent = new Intent("com.calsatro.mall.main");
                intent.putExtra("cmd", "update.cart.number");
                intent.putExtra("number", (number));
                intent.putExtra("send", true);
                context2.sendBroadcast(intent);
            }
        }
    }

    // Banner点击事件
    private class BannerClickListener implements BannerPagerAdapter.BannerClickListener {
        @Override
        public void onClick(int position) {
            Intent intent = new Intent(context2, PhotosActivity.class);
            intent.putExtra("position", position);
            ArrayList<String> dataList = new ArrayList<>();
            for (String item : imageUrls) {
                dataList.add(item);
            }

            intent.putExtra("image_urls", dataList);
            startActivity(intent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }

    private class AssembleItemClickListener implements AssembleAdapter.AssembleClickListener {
        @Override
        public void onClick(View v, int position, AssembleEntity assemble) {
            boolean isLogin = SharePrenerceUtil.INSTANCE.getBolData(GoodsDetailActivity.this, "isLogin");
            if (isLogin) {
                joinAssemble(assemble);
            } else {
                Common.INSTANCE.toLogin(GoodsDetailActivity.this, 100);
            }
        }
    }

    // 拼团监听器
    private class AssembleClickListener implements View.OnClickListener {
        private AssembleEntity assemble;

        /**
         * Used for the join button, so the listener knows which group to buy into.
         */
        public AssembleClickListener(AssembleEntity assemble) {
            this.assemble = assemble;
        }

        /**
         * Used for the "more" link and the mask, which need no group.
         */
        public AssembleClickListener() {
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Opens the full group list dialog; picking a group there goes through the same
                // joinAssemble path as the inline rows.
                case R.id.mTvAssembleMore:
                    boolean isLogin = SharePrenerceUtil.INSTANCE.getBolData(GoodsDetailActivity.this, "isLogin");
                    if (isLogin) {
                        FightGroupDialog dialog = new FightGroupDialog(context2);
                        dialog.setGoods_id(goodsId);
                        dialog.setOnItemViewBtnClickListener(new FightGroupDialog.OnItemViewBtnClickListener() {
                            @Override
                            public void onClick(View v, AssembleEntity assemble) {
                                joinAssemble(assemble);
                            }
                        });
                        dialog.show();
                    } else {
                        Common.INSTANCE.toLogin(GoodsDetailActivity.this, 100);
                    }
                    break;
                case R.id.mBtnFightGroup:
                    isLogin = SharePrenerceUtil.INSTANCE.getBolData(GoodsDetailActivity.this, "isLogin");
                    // Closes the popup before the purchase dialog opens, then passes the group's
                    // order id so the order joins that group.
                    if (isLogin) {
                        // 关闭弹窗
                        assembleDialog.cancel();

                        if (null != assemble) {
                            // 显示 规格选择框，然后用户自已选择并点击立即购买提交
                            showPurchaseDialog(true, assemble, assemble.getOrder_id(), 0);
                        }
                    } else {
                        Common.INSTANCE.toLogin(GoodsDetailActivity.this, 100);
                    }
                    break;
                case R.id.mViewMask:
                    assembleDialog.cancel();
                    break;
            }
        }
    }

    // 自定义动画
    private class BezierPointEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float t, Object startObj, Object endObj) {
            Point startPoint = (Point) startObj;
            Point endPoint = (Point) endObj;
            return evaluateBezier(t, startPoint, endPoint);
        }

        /**
         * Cubic Bézier from point1 to point4, with control points placed relative to the cart
         * start and end points. At t=0.5 the weights are 0.125, 0.375, 0.375 and 0.125; t=0 gives
         * the start and t=1 the end.
         */
        public Point evaluateBezier(float t, Point point1, Point point4) {
            Point point2 = new Point(cartStartPoint[0] - ActivityUtil.dip2px(context2, 60), cartStartPoint[1] - ActivityUtil.dip2px(context2, 200));
            Point point3 = new Point(cartEndPoint[0] + ActivityUtil.dip2px(context2, 20), cartStartPoint[1] - ActivityUtil.dip2px(context2, 300));

            Point point = new Point();
            point.x = (int) (point1.x * Math.pow((1 - t), 3) + 3 * point2.x * t * Math.pow((1 - t), 2) + 3 * point3.x * Math.pow(t, 2) * (1 - t) + point4.x * Math.pow(t, 3));
            point.y = (int) (point1.y * Math.pow((1 - t), 3) + 3 * point2.y * t * Math.pow((1 - t), 2) + 3 * point3.y * Math.pow(t, 2) * (1 - t) + point4.y * Math.pow(t, 3));

            return point;
        }
    }

    // 抛物线结束回调
    private class CartAnimEndListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (null != mIvAnim) {
                FrameLayout.LayoutParams cartgp = (FrameLayout.LayoutParams) mIvAnim.getLayoutParams();
                cartgp.leftMargin = cartStartPoint[0];
                cartgp.topMargin = cartStartPoint[1];
                mIvAnim.setLayoutParams(cartgp);
                mIvAnim.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean used = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("comefrom_nofity".equals(notifyFrom)) {
                startActivity(new Intent(context2, MainActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
            finish();
            used = true;
        }
        return used;
    }
}
