/*
 * Shows one contact entry fetched through UserApiV2.getKfInfo: an image, a "type:info" text line
 * and a view that copies the info. The layout holding these stays invisible until an answer with
 * state 1 arrives. That answer also stores the info string in kefuInfoStr, which the copy click
 * hands to Common.copyText.
 */
package com.melmebex.taobaoer.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jimiws.ppx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melmebex.taobaoer.data.HttpHelper;
import com.melmebex.taobaoer.data.http.UserApiV2;
import com.melmebex.taobaoer.utils.ViewUtils;
import com.melmebex.taobaoer.utils.Common;

public class ContactServiceActivity extends NavBarActivity {
    private RelativeLayout rootView;
    /**
     * Set only by a state-1 answer, so it is null until then; a click before that passes null to
     * Common.copyText.
     */
    private String kefuInfoStr;
    private LinearLayout infoLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactsvc);
        setNavType("back", "联系客服", null);

        rootView = (RelativeLayout) findViewById(R.id.vv);
        infoLayout = (LinearLayout) findViewById(R.id.vv1);
        // INVISIBLE keeps the layout's space, so the screen does not shift when a successful
        // answer makes it VISIBLE.
        infoLayout.setVisibility(View.INVISIBLE);
        final ImageView imgView = (ImageView) findViewById(R.id.img);
        final TextView txtView = (TextView) findViewById(R.id.txt);
        final TextView tv = (TextView) findViewById(R.id.cy);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast follows the copy call whatever value kefuInfoStr holds at that moment.
                Common.copyText(ContactServiceActivity.this, kefuInfoStr);
                ViewUtils.showToast(ContactServiceActivity.this,"已成功复制！");
            }
        });

        UserApiV2.getKfInfo(this, rootView, new HttpHelper.OnKfListener() {
            @Override
            public void onResult(int state, String imgUrl, String kfInfo, String typeInfo) {
                // Any other state leaves the layout hidden and the copy view enabled, with
                // kefuInfoStr still null.
                if (state == 1) {
                    infoLayout.setVisibility(View.VISIBLE);
                    kefuInfoStr = kfInfo;
                    // The literal text "null" counts as empty, like a null or "" value. The copy
                    // view is disabled here, although kefuInfoStr still receives that value.
                    if(kfInfo == null || kfInfo.equals("") || kfInfo.equals("null")){
                        txtView.setText("还没有专属客服哦~");
                        tv.setEnabled(false);
                    }else {
                        // With typeInfo "A" and kfInfo "123", the line reads "A:123".
                        txtView.setText(String.format("%s:%s", typeInfo, kfInfo));
                    }
                    // The same default picture covers loading, an empty URL and a failed load, and
                    // the result is cached both in memory and on disk.
                    ImageLoader.getInstance().displayImage(imgUrl, imgView, new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.mipmap.img_default_contract)
                            .showImageForEmptyUri(R.mipmap.img_default_contract)
                            .showImageOnFail(R.mipmap.img_default_contract)
                            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build());
                }
            }
        });
    }
}
