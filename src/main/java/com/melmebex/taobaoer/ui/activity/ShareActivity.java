/*
 * Share composer for one product, which gets the product and its image URLs from the launching
 * intent. It builds one row per image with a checkbox, and checkbox changes keep selectImgs and
 * the "已选N张" counter in step. On start, requestWenan fetches the share text from the server, fills
 * the edit box and replaces the product link with the server's one. Button clicks zoom an image,
 * copy the text, or pass the selected images, text and product to ShareHelper for each platform,
 * logging an analytics event for each share.
 */
package com.melmebex.taobaoer.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jimiws.ppx.R;
import com.liji.imagezoom.util.ImageZoom;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.melmebex.taobaoer.data.HttpHelper;
import com.melmebex.taobaoer.data.entity.GoodInfoData;
import com.melmebex.taobaoer.data.entity.ShareData;
import com.melmebex.taobaoer.data.http.UserApi;
import com.melmebex.taobaoer.ui.view.ShareHelper;
import com.melmebex.taobaoer.utils.ViewUtils;
import com.melmebex.taobaoer.utils.Common;

import java.util.ArrayList;

public class ShareActivity extends NavBarActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Every image URL passed in by the intent, in order; it is also handed to the zoom viewer as
     * the gallery.
     */
    private ArrayList<String> imgs;
    /**
     * URLs currently ticked, in tick order and without duplicates; this list is what gets shared.
     */
    private ArrayList<String> selectImgs;
    private TextView choose;
    private TextView copy;
    private EditText editText;
    private TextView toWx;
    private TextView toQuan;
    private TextView toQq;
    private TextView toSina;
    private GoodInfoData infoData;
    /**
     * Weibo text, taken from the server title when there is one, or else fixed from the edit box
     * on the first Weibo share.
     */
    private String sinaText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        editText = (EditText)findViewById(R.id.shareTxt);
        choose = (TextView)findViewById(R.id.choose);
        copy = (TextView)findViewById(R.id.copy);
        toWx = (TextView)findViewById(R.id.toWx);
        toQuan = (TextView)findViewById(R.id.toQuan);
        toQq = (TextView)findViewById(R.id.toQQ);
        toSina = (TextView)findViewById(R.id.toSina);

        copy.setOnClickListener(this);
        toWx.setOnClickListener(this);
        toQuan.setOnClickListener(this);
        toQq.setOnClickListener(this);
        toSina.setOnClickListener(this);


        setNavType("back", "创建分享", null);

        // The same placeholder shows while loading, for an empty URI and on failure, and images
        // are cached in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.img_default_contract)
                .showImageForEmptyUri(R.mipmap.img_default_contract)
                .showImageOnFail(R.mipmap.img_default_contract)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        selectImgs = new ArrayList<>();

        Intent intent = getIntent();
        infoData = (GoodInfoData)intent.getSerializableExtra("data");
        imgs = intent.getStringArrayListExtra("imgs");
        LinearLayout content = (LinearLayout)findViewById(R.id.content);
        // Assumes the intent carries "imgs"; without it the list is null and this loop throws.
        for (int i=0; i<imgs.size(); i++){
            String imgUrl = imgs.get(i);
            View view = LayoutInflater.from(this).inflate(R.layout.view_item_shareimg, null);
            ImageView img = (ImageView)view.findViewById(R.id.item);
            // The URL is stored as the tag on both the image and the checkbox, so the shared click
            // and check handlers know which image was touched.
            img.setTag(imgUrl);
            img.setOnClickListener(this);
            ImageLoader.getInstance().displayImage(imgs.get(i), img, options);
            CheckBox checkBox = (CheckBox)view.findViewById(R.id.checkbox);
            checkBox.setOnCheckedChangeListener(this);
            checkBox.setTag(imgUrl);
            // The listener was set above, so ticking the first box runs onCheckedChanged and
            // starts the selection at one image.
            if (i == 0){
                checkBox.setChecked(true);
            }
            content.addView(view);
        }

        requestWenan();
    }

    /**
     * Shows a waiting dialog while the share text for the product's iid loads. A non-empty title
     * becomes the Weibo text and the link replaces the product URL used by ShareHelper. A
     * non-empty text fills the edit box; null data shows a toast and closes the screen.
     */
    public void requestWenan(){
        final Dialog dialog = ViewUtils.buildWating(this, "正在创建文案");
        dialog.show();

        UserApi.detailsShare(this, String.valueOf(infoData.getIid()), new HttpHelper.OnQuickShareListener() {
            @Override
            public void onResult(int code, ShareData data) {
                dialog.dismiss();
                if (data != null){
                    if (data.getTitle() != null && !data.getTitle().equals("")){
                        sinaText = data.getTitle();
                    }
                    infoData.setUrl(data.getLink());
                    if (data.getText() != null && !data.getText().equals("")) {
                        editText.setText(data.getText());
                    }
                }else{
                    ViewUtils.showToast(ShareActivity.this, "获取文案失败,请重新分享！");
                    finish();
                }
            }
        });
    }

    /**
     * Duplicate URLs are ignored, but the counter is refreshed anyway.
     */
    public void addSelect(String imgUrl){
        if (!selectImgs.contains(imgUrl)){
            selectImgs.add(imgUrl);
        }
        choose.setText(String.format("已选%d张", selectImgs.size()));
    }
    /**
     * Removing a URL that isn't selected only refreshes the counter.
     */
    public void deleteSelect(String imgUrl){
        if (selectImgs.contains(imgUrl)){
            selectImgs.remove(imgUrl);
        }
        choose.setText(String.format("已选%d张", selectImgs.size()));
    }

    @Override
    public void onDestroy(){
        super.onDestroy();



    }

    @Override
    public void onClick(View v) {
        // Every image row shares the id R.id.item, so the tag is what tells the images apart.
        if (v.getId() == R.id.item){
            String imgUrl = (String)v.getTag();
            ImageZoom.show(this, imgUrl,  imgs);
        }else if (v.getId() == R.id.copy){
            Common.copyText(this, editText.getText().toString());
            ViewUtils.showToast(this, "文案已复制到粘贴板！");
        }else if (v.getId() == R.id.toWx){
            MobclickAgent.onEvent(this, "click_share_in_wx");
            // WeChat and QQ copy the text to the clipboard before sharing; Moments and Weibo
            // don't.
            Common.copyText(this, editText.getText().toString());
            ShareHelper.shareToWx(this, selectImgs, editText.getText().toString(), infoData);
        }else if (v.getId() == R.id.toQuan){
            MobclickAgent.onEvent(this, "click_share_in_quan");
            ShareHelper.shareToQuan(this, selectImgs, editText.getText().toString(), infoData);
        }else if (v.getId() == R.id.toQQ){
            MobclickAgent.onEvent(this, "click_share_in_qq");
            Common.copyText(this, editText.getText().toString());
            ShareHelper.shareTQq(this, selectImgs, editText.getText().toString(), infoData);
        }else if (v.getId() == R.id.toSina){
            MobclickAgent.onEvent(this, "click_share_in_weibo");
            // Once filled from the edit box, sinaText is kept, so later edits to the text are not
            // used for Weibo.
            if (sinaText == null) {
                sinaText = editText.getText().toString();
            }
            ShareHelper.shareToWb(this, selectImgs, sinaText, infoData);
        }
    }



    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checkboxes without a URL tag are ignored.
        String tmp = (String)buttonView.getTag();
        if (tmp != null){
            if (isChecked){
                addSelect(tmp);
            }else {
                deleteSelect(tmp);
            }
        }
    }
}
