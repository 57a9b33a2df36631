/*
 * An adapter for a list whose first row is one header and whose other rows each show two goods
 * side by side. The header shows a top image, an optional author, title and time block, and an
 * HTML body rendered in a WebView. Header data comes from one of the two constructors. The goods
 * list is set by updataDatas or extended by addGoodsDatas, and both refresh the list. getCount and
 * getView use the same pairing: row n (n ≥ 1) shows goods 2(n−1) and 2(n−1)+1. Clicks are handled
 * by the adapter itself, which tells views apart by their tags: a goods tag opens sharing or the
 * detail screen, and a String tag starts video playback.
 */
package com.melmebex.taobaoer.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jimiws.ppx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melmebex.taobaoer.data.Data;
import com.melmebex.taobaoer.data.entity.GoodContentData;
import com.melmebex.taobaoer.data.entity.GoodInfoData;
import com.melmebex.taobaoer.ui.activity.GoodsDetailActivity;
import com.melmebex.taobaoer.utils.ViewUtils;
import com.melmebex.taobaoer.utils.Common;
import com.melmebex.taobaoer.utils.StringUtil;

import java.util.ArrayList;

public class NewLbtListAdpter extends BaseAdapter implements View.OnClickListener {

    /**
     * The header is inflated once and kept here, so row 0 always returns this same view.
     */
    private View topContentView;

    private LayoutInflater factory = null;//视图容器
    private DisplayImageOptions options;
    private ArrayList<GoodInfoData> goods;
    private String imgPic;
    private String htmlTxt;

    /**
     * These three fields are set only by the content-object constructor. A null title hides the
     * author, title and time block in the header.
     */
    private String author;
    private String title;
    private String addtime;

    private Context context;

    /**
     * Leaves title null, so the header shows only the image and the HTML body. The ban_4
     * placeholder covers loading, an empty URI and a failed load, and images are cached in memory
     * and on disk.
     */
    public NewLbtListAdpter(Context context, String imgPic, String htmlTxt) {
        factory = LayoutInflater.from(context);
        this.context = context;
        this.imgPic = imgPic;
        this.htmlTxt = htmlTxt;

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ban_4)
                .showImageForEmptyUri(R.mipmap.ban_4)
                .showImageOnFail(R.mipmap.ban_4)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();


    }

    /**
     * If data is null, every header field stays null, and the header is built from those null
     * values.
     */
    public NewLbtListAdpter(Context context,GoodContentData data){
        this.context = context;
        if(data!=null){
            this.imgPic = data.getPicUrl();
            this.htmlTxt = data.getContent();
            this.author = data.getAuthor();
            this.title = data.getTitle();
            this.addtime = StringUtil.dateStr(data.getAddTime());
        }
        factory = LayoutInflater.from(context);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ban_4)
                .showImageForEmptyUri(R.mipmap.ban_4)
                .showImageOnFail(R.mipmap.ban_4)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    /**
     * A null argument keeps the current list but still refreshes the views. The list reference is
     * stored as given, so later changes made by the caller show up here.
     */
    public void updataDatas(ArrayList<GoodInfoData> datas) {
        if (datas != null) {
            this.goods = datas;
        }
        this.notifyDataSetChanged();
    }

    /**
     * When no list is held yet, the passed list becomes the backing list and later appends add to
     * it. Once a list is held, datas must not be null, because addAll is called with it.
     */
    public void addGoodsDatas(ArrayList<GoodInfoData> datas) {
        if (goods == null) {
            this.goods = datas;
        } else {
            goods.addAll(datas);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // one header row plus one row per pair of goods
        int cnt = 1;
        if (goods != null) {
            cnt = goods.size();
            // Example: 4 goods give 4/2+1 = 3 rows (the header plus two full pairs). 5 goods give
            // 5/2+2 = 4 rows, where the last row holds one item. An empty list gives 0/2+1 = 1
            // row, the header alone, the same as a null list.
            if (cnt % 2 == 0) {
                cnt = cnt / 2 + 1;
            } else {
                cnt = cnt / 2 + 2;
            }
        }
        return cnt;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not a goods object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 is type 0 (the header) and every other row is type 1. With two view types, pair
        // rows are only recycled into pair rows.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int p = getItemViewType(position);
        if (p == 0) {
            // The header is inflated only on first use, and any convertView passed for row 0 is
            // ignored. Because of this, initTopView, and with it the WebView load, runs once.
            if (topContentView == null) {
                topContentView = factory.inflate(R.layout.view_newlbttop, null);
                initTopView();
            }
            convertView = topContentView;
        } else {
            GoodInfoData data = null;
            GoodInfoData data1 = null;
            // Turns the row into the index of its first item: row 1 → 0, row 2 → 2. With 5 goods,
            // row 3 → 4, and index 5 is out of range, so data1 stays null. goods is non-null here,
            // because a null list makes getCount return 1.
            position = (position - 1) * 2;
            if (position < goods.size()) {
                data = goods.get(position);
                if (position + 1 < goods.size()) {
                    data1 = goods.get(position + 1);
                }
            }
            // On a recycled row, the click tags are pointed at this row's goods before rebinding,
            // so taps act on the items now shown.
            if (convertView != null && convertView.getTag() != null) {
                ViewHolder vh = (ViewHolder) convertView.getTag();
                vh.fir_item.setTag(data);
                vh.sec_item.setTag(data1);
                vh.toShare.setTag(data);
                vh.toShare1.setTag(data1);
                setDatas(vh, data, data1);
            } else {
                // Inflating with no parent means the layout_ attributes on the layout's root are
                // not applied.
                convertView = factory.inflate(R.layout.view_item_goods, null);
                ViewHolder vh = new ViewHolder();
                vh.imageView = (ImageView) convertView.findViewById(R.id.img);
                vh.name = (TextView) convertView.findViewById(R.id.name);
                vh.price = (TextView) convertView.findViewById(R.id.price);
                vh.qudao = (TextView) convertView.findViewById(R.id.qudao);
                vh.renqi = (TextView) convertView.findViewById(R.id.renqi);
                vh.quanjine = (TextView) convertView.findViewById(R.id.quanjine);
                vh.toShare = (TextView) convertView.findViewById(R.id.toShare);
                vh.play = (ImageView) convertView.findViewById(R.id.play);
                vh.getInfo = (TextView) convertView.findViewById(R.id.get_info);

                vh.imageView1 = (ImageView) convertView.findViewById(R.id.img1);
                vh.name1 = (TextView) convertView.findViewById(R.id.name1);
                vh.price1 = (TextView) convertView.findViewById(R.id.price1);
                vh.qudao1 = (TextView) convertView.findViewById(R.id.qudao1);
                vh.renqi1 = (TextView) convertView.findViewById(R.id.renqi1);
                vh.quanjine1 = (TextView) convertView.findViewById(R.id.quanjine1);
                vh.toShare1 = (TextView) convertView.findViewById(R.id.toShare1);
                vh.play1 = (ImageView) convertView.findViewById(R.id.play1);
                vh.getInfo1 = (TextView) convertView.findViewById(R.id.get_info1);
                vh.fir_item = (RelativeLayout) convertView.findViewById(R.id.first_item);
                vh.sec_item = (RelativeLayout) convertView.findViewById(R.id.sec_item);
                // All of these views share this adapter as their listener, and onClick tells them
                // apart by view class and tag type.
                vh.fir_item.setOnClickListener(this);
                vh.sec_item.setOnClickListener(this);
                vh.toShare.setOnClickListener(this);
                vh.toShare1.setOnClickListener(this);

                vh.play.setOnClickListener(this);
                vh.play1.setOnClickListener(this);

                vh.fir_item.setTag(data);
                vh.sec_item.setTag(data1);
                vh.toShare.setTag(data);
                vh.toShare1.setTag(data1);

                // The holder is stored as the view tag, and the recycled branch above depends on
                // finding it there.
                convertView.setTag(vh);
                setDatas(vh, data, data1);
            }
        }
        return convertView;
    }

    /**
     * Must run after topContentView is inflated. It loads the image, sets the text block's
     * visibility from title, configures the WebView and loads the body.
     */
    public void initTopView() {
        if (topContentView != null) {
            ImageView topimg = (ImageView) topContentView.findViewById(R.id.topimg);
            ImageLoader.getInstance().displayImage(imgPic, topimg, options);
            LinearLayout goodContent = (LinearLayout) topContentView.findViewById(R.id.goodContent);
            if(title!=null) {
                goodContent.setVisibility(View.VISIBLE);
                TextView authorView = (TextView) topContentView.findViewById(R.id.author);
                authorView.setText(author);
                TextView titleView = (TextView) topContentView.findViewById(R.id.title);
                titleView.setText(title);
                TextView addtimeView = (TextView) topContentView.findViewById(R.id.addtime);
                addtimeView.setText(addtime);
            }else{
                goodContent.setVisibility(View.GONE);
            }


            WebView webView = (WebView) topContentView.findViewById(R.id.webcontent);
            WebSettings s = webView.getSettings();

            s.setDefaultTextEncodingName("UTF-8");
            s.setJavaScriptEnabled(true); // 设置支持Javascript
            s.setUseWideViewPort(true);
            s.setCacheMode(WebSettings.LOAD_DEFAULT);
            s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            s.setLoadWithOverviewMode(true);
            s.setAppCacheEnabled(true);
            s.setDomStorageEnabled(true);
            // Keeps the WebView's own user agent and appends a suffix to it.
            String ua = s.getUserAgentString();
            s.setUserAgentString(ua + "; android_zdd");

            WebViewClient client = new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {//回调 在主线程执行
                    // Returns true, so the WebView does not load the URL, for any URL that does
                    // not start with "http". tel: and geo: URLs are also handed to an ACTION_VIEW
                    // intent. For example, "tel:123" starts an intent and returns true, while an
                    // https URL returns false and loads in place.
                    boolean ret = false;
                    if ((url != null) && (!url.startsWith("http")) && (!url.startsWith("https"))) {
                        ret = true;
                    }

                    if ((url != null) && (url.startsWith("tel:") || url.startsWith("geo:"))) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(intent);
                        ret = true;
                    }
                    return ret;
                }
            };

            webView.setWebViewClient(client);

            WebChromeClient wc = new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    // Defers to the default alert handling.
                    return super.onJsAlert(view, url, message, result);
                }
            };

            webView.setWebChromeClient(wc);
            // Loads with a null base URL. The body is wrapped by getHtmlData before loading.
            webView.loadDataWithBaseURL(null, getHtmlData(htmlTxt), "text/html; charset=utf-8", "utf-8", null);
        }
    }

    /**
     * Wraps the body in a minimal document. The viewport meta sets device width with zoom
     * disabled, and the img rule scales images down to fit the width while keeping their aspect
     * ratio.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:auto; height:auto;}</style>" +
                "</head>";
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }

    /**
     * Fills the first cell from data and the second from data1. Nothing is bound when data is
     * null.
     */
    public void setDatas(ViewHolder vh, GoodInfoData data, GoodInfoData data1) {
        if (data != null) {
            ImageLoader.getInstance().displayImage(data.getImg_url(), vh.imageView, options);
            // The name is prefixed with six spaces before display.
            vh.name.setText("      " + data.getName());
            // The price is shown only when the item's iid is positive.
            if (data.getIid() > 0) {
                vh.price.setVisibility(View.VISIBLE);
                vh.price.setText(StringUtil.floatStr(data.getPrice()));
            } else {
                vh.price.setVisibility(View.INVISIBLE);
            }
            // The qudao selected state is the opposite of isTmail, so the view's two states tell
            // the two channels apart.
            if (data.isTmail()) {
                vh.qudao.setSelected(false);
            } else {
                vh.qudao.setSelected(true);
            }
            vh.renqi.setText(String.format("已售%s", data.getRenqi()));
            // A coupon value of 0 shows "无券". Any other value is formatted with %d, which needs an
            // integral value.
            if (data.getCoupon_value() == 0) {
                vh.quanjine.setText("无券");
            } else {
                vh.quanjine.setText(String.format("券%d元", data.getCoupon_value()));
            }
            // The play button's tag holds the video URL, and onClick routes String tags to video
            // playback.
            if (data.getVideoUrl() != null) {
                vh.play.setVisibility(View.VISIBLE);
                vh.play.setTag(data.getVideoUrl());
            } else {
                vh.play.setVisibility(View.INVISIBLE);
            }
            if (Data.user().isLogin()) {
                // Estimated earnings are commission_rate × userPercent / 1,000,000 × price,
                // computed in float. For example, 2000 × 500 / 1e6 × 10 = 10.0, shown as
                // "预估分享赚￥10.00". The label appears only for a logged-in user when the result is
                // positive.
                float userYonjin = data.getCommission_rate() * Data.user().getUserPercent() / 1000000f * data.getPrice();
                if (userYonjin > 0f) {
                    vh.getInfo.setVisibility(View.VISIBLE);
                    vh.getInfo.setText(String.format("预估分享赚￥%.2f", userYonjin));
                } else {
                    vh.getInfo.setVisibility(View.INVISIBLE);
                }
            } else {
                vh.getInfo.setVisibility(View.INVISIBLE);
            }
            // When the last row has a single item, the second cell is made INVISIBLE, so it keeps
            // its layout space.
            if (data1 == null) {
                vh.sec_item.setVisibility(View.INVISIBLE);
            } else {
                vh.sec_item.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(data1.getImg_url(), vh.imageView1, options);
                vh.name1.setText("      " + data1.getName());
                if (data1.getIid() > 0) {
                    vh.price1.setVisibility(View.VISIBLE);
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
                    // The same earnings formula as the first cell, applied to data1.
                    float userYonjin = data1.getCommission_rate() * Data.user().getUserPercent() / 1000000f * data1.getPrice();
                    if (userYonjin > 0f) {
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

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof GoodInfoData) {
            GoodInfoData data = (GoodInfoData) tag;
            if (data != null) {
                // The share buttons are TextViews and the item containers are RelativeLayouts, so
                // the view class selects between share and detail. Sharing needs a login and
                // otherwise opens the login flow. Both paths cast context to Activity, so the
                // adapter must be built with an Activity context.
                if (v instanceof TextView) {
                    //分享
                    if (!Data.user().isLogin()) {
                        Common.toLogin((Activity) context);
                    } else {
                        Common.showQuickShare((Activity) context, String.valueOf(data.getIid()));
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, GoodsDetailActivity.class);
                    // This compiles only because GoodInfoData is Serializable or Parcelable.
                    intent.putExtra("data", data);
                    context.startActivity(intent);
                }
            }
        } else if (tag instanceof String) {
            // Only the play buttons carry String tags, set in setDatas when a video URL exists.
            String tmp = (String) tag;
            ViewUtils.toPlayVideo((Activity) context, tmp);
        }
    }


    /**
     * Fields without a suffix belong to the first cell, and fields ending in "1" belong to the
     * second.
     */
    private static class ViewHolder {
        ImageView imageView;
        ImageView imageView1;//商品图片
        TextView name;
        TextView name1;//商品名称
        TextView price;
        TextView price1;//商品价格
        TextView qudao;
        TextView qudao1;//渠道
        TextView renqi;
        TextView renqi1;//人气值
        TextView quanjine;
        TextView quanjine1;//优惠券金额
        TextView toShare;
        TextView toShare1;
        ImageView play;
        ImageView play1;//播放小视频
        TextView getInfo;
        TextView getInfo1;
        RelativeLayout fir_item;
        RelativeLayout sec_item;
    }

}
