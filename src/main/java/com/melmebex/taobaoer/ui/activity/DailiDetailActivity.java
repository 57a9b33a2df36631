/*
 * Shows an earnings screen inside a pull-to-refresh XScrollView that wraps a separately inflated
 * content layout. Every onResume first paints the user from Data.user(), then calls autoRefresh,
 * which leads to onRefresh and a UserApi.userCenter request. When that request answers with a
 * non-null user, showUser paints again. Clicks on the content views open other screens; the
 * order-list entries pass "time" and "status" extras.
 */
package com.melmebex.taobaoer.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jimiws.ppx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melmebex.taobaoer.data.Data;
import com.melmebex.taobaoer.data.HttpHelper;
import com.melmebex.taobaoer.data.entity.UserData;
import com.melmebex.taobaoer.data.http.UserApi;
import com.melmebex.taobaoer.widget.CircleImageView;
import com.melmebex.taobaoer.ui.view.DrawCenterTextView;
import com.melmebex.taobaoer.ui.view.widget.XScrollView;
import com.melmebex.taobaoer.utils.Common;
import com.melmebex.taobaoer.utils.StringUtil;

public class DailiDetailActivity extends NavBarActivity implements View.OnClickListener, XScrollView.IXScrollViewListener {

    private TextView tx, ye;
    private TextView num1, num2, num3, num4, num5, num6, num7, num8,
            num9, num10, num11, num12, num13, num14, num15, num16;
    private TextView dlyq;
    private CircleImageView img;
    private DrawCenterTextView name;
    private XScrollView bgView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dailidetail);

        bgView = (XScrollView) findViewById(R.id.bgView);
        // Only pull-to-refresh is on here. Loading more is switched off, and onLoadMore is left
        // empty.
        bgView.setPullRefreshEnable(true);
        bgView.setAutoLoadEnable(false);
        bgView.setPullLoadEnable(false);
        bgView.setIXScrollViewListener(this);

        // The inflated layout is given to bgView rather than to setContentView, so every lookup
        // below goes through view.
        ViewGroup view = (ViewGroup) View.inflate(this, R.layout.view_dailidetail, null);
        bgView.setContentView(view);

        TextView today = (TextView) view.findViewById(R.id.today);
        today.setOnClickListener(this);
        TextView all = (TextView) view.findViewById(R.id.all);
        all.setOnClickListener(this);

        TextView today_js = (TextView) view.findViewById(R.id.today_js);
        today_js.setOnClickListener(this);
        TextView all_js = (TextView) view.findViewById(R.id.all_js);
        all_js.setOnClickListener(this);

        TextView wddd = (TextView) view.findViewById(R.id.wddd);
        wddd.setOnClickListener(this);
        TextView txjilu = (TextView) view.findViewById(R.id.txjilu);
        txjilu.setOnClickListener(this);
        TextView tixian = (TextView) view.findViewById(R.id.tixian);
        tixian.setOnClickListener(this);
        TextView wdxx = (TextView) view.findViewById(R.id.wdxx);
        wdxx.setOnClickListener(this);
        TextView wdzl = (TextView) view.findViewById(R.id.wdzl);
        wdzl.setOnClickListener(this);

        tx = (TextView) view.findViewById(R.id.tx);
        ye = (TextView) view.findViewById(R.id.ye);
        num1 = (TextView) view.findViewById(R.id.num1);
        num2 = (TextView) view.findViewById(R.id.num2);
        num3 = (TextView) view.findViewById(R.id.num3);
        num4 = (TextView) view.findViewById(R.id.num4);
        num5 = (TextView) view.findViewById(R.id.num5);
        num6 = (TextView) view.findViewById(R.id.num6);
        num7 = (TextView) view.findViewById(R.id.num7);
        num8 = (TextView) view.findViewById(R.id.num8);
        num9 = (TextView) view.findViewById(R.id.num9);
        num10 = (TextView) view.findViewById(R.id.num10);
        num11 = (TextView) view.findViewById(R.id.num11);
        num12 = (TextView) view.findViewById(R.id.num12);
        num13 = (TextView) view.findViewById(R.id.num13);
        num14 = (TextView) view.findViewById(R.id.num14);
        num15 = (TextView) view.findViewById(R.id.num15);
        num16 = (TextView) view.findViewById(R.id.num16);
        // The view with id yqdljl gets its click listener in updateUserEnter, not alongside the
        // other listeners above.
        dlyq = (TextView) view.findViewById(R.id.yqdljl);

        setNavType("back_white", "收益详情", null);
        img = (CircleImageView) view.findViewById(R.id.img);
        name = (DrawCenterTextView) view.findViewById(R.id.name);

        updateUserEnter();
        // The user and the first refresh come in onResume, which follows once the screen is set up.
    }

    /** The user as Data.user() holds it (the user centre's answer once it came): avatar, name and balance. */
    private void showUser() {
        // A null URL shows the default picture directly. A non-null URL goes to the loader, which
        // falls back to the same picture when the URL is empty or the load fails.
        if (Data.user().getPicUrl() != null) {
            ImageLoader.getInstance().displayImage(Data.user().getPicUrl(), img, new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.img_default_contract)
                    .showImageForEmptyUri(R.mipmap.img_default_contract)
                    .showImageOnFail(R.mipmap.img_default_contract)
                    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build());
        } else {
            img.setImageResource(R.mipmap.img_default_contract);
        }

        // A nick stored as the text "null" is treated as missing. The fallback order is the nick,
        // then the phone number passed through StringUtil.getEncodePhone, then a fixed text.
        if (Data.user().getNick() != null && !Data.user().getNick().equals("null")) {
            name.setText(Data.user().getNick());
        } else if (Data.user().getPhoneNum() != null) {
            name.setText(StringUtil.getEncodePhone(Data.user().getPhoneNum()));
        } else {
            name.setText("每天双十一");
        }
        // The balance is formatted by StringUtil.floatStr and prefixed with the currency sign.
        ye.setText("￥" + StringUtil.floatStr(Data.user().getYuee()));
    }

    /**
     * Only attaches this activity as the click listener of dlyq. It runs in onCreate and again
     * after each user-centre answer with data, and setting the same listener again just replaces
     * it.
     */
    public void updateUserEnter() {
        dlyq.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Matching is done on view ids; an id not listed below does nothing.
        if (v.getId() == R.id.wdzl) {
            Intent intent = new Intent(this, MyInfoActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.yqdljl) {
            Intent intent = new Intent(this, DlRewardActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.wddd) {
            Intent intent = new Intent(this, MyDlOrderActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.today) {
            Intent intent = new Intent(this, MyDlOrderActivity.class);
            intent.putExtra("time", 2);
            intent.putExtra("status", 1);
            startActivity(intent);
        } else if (v.getId() == R.id.today_js) {
            Intent intent = new Intent(this, MyDlOrderActivity.class);
            intent.putExtra("time", 2);
            intent.putExtra("status", 2);
            startActivity(intent);
        } else if (v.getId() == R.id.all) {
            Intent intent = new Intent(this, MyDlOrderActivity.class);
            intent.putExtra("status", 1);
            startActivity(intent);
        } else if (v.getId() == R.id.all_js) {
            Intent intent = new Intent(this, MyDlOrderActivity.class);
            intent.putExtra("status", 2);
            startActivity(intent);
        } else if (v.getId() == R.id.tixian) {
            Intent intent = new Intent(this, TixianActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.txjilu) {
            Intent intent = new Intent(this, TxHisActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.wdxx) {
            Intent intent = new Intent(this, MyNextsActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen shows (first, or back after a withdrawal, say): what Data.user() holds,
        // then the user centre's answer.
        showUser();
        bgView.autoRefresh();
    }

    @Override
    public void onRefresh() {
        // Only a non-null userData matters here; state is not checked. showUser reads Data.user(),
        // not the userData argument.
        UserApi.userCenter(DailiDetailActivity.this, new HttpHelper.UserResultListener() {
            @Override
            public void onResult(int state, UserData userData) {
                if (userData != null) {
                    updateUserEnter();
                    showUser();
                }
                // The spinner stops and the refresh time updates on every answer, with or without
                // data.
                bgView.stopRefresh();
                bgView.setRefreshTime(Common.getTime());
            }
        });
    }

    @Override
    public void onLoadMore() {

    }
}
