/*
 * Builds six share posters that carry a QR code for the user's own invite link, and lets the user
 * share the one on screen. A background thread asks the server for a download URL. An AsyncTask
 * then lays a QR code for "URL?code=<myCode>" over each asset image, filling sharehbs. The cycle
 * view gets BannerData whose imgUrl is only the poster index as a string, and the listener turns
 * that back into a bitmap. The share buttons pick a poster from the pager's current item.
 */
package com.melmebex.taobaoer.ui.activity;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jimiws.ppx.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.melmebex.taobaoer.data.Data;
import com.melmebex.taobaoer.data.HttpHelper;
import com.melmebex.taobaoer.data.entity.BannerData;
import com.melmebex.taobaoer.data.http.UserApiV2;
import com.melmebex.taobaoer.ui.view.ShareHelper;
import com.melmebex.taobaoer.ui.view.bannerview1.ImageCycleView;
import com.melmebex.taobaoer.utils.QRCodeUtil;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareHbActivity extends NavBarActivity implements View.OnClickListener {

    private ImageCycleView imageCycleView;
    /**
     * Six slots, where slot i holds the poster built from asset hb(i+1).jpg. A slot stays null
     * until generation fills it.
     */
    private Bitmap[] sharehbs;

    // per poster: QR code x, y and size
    private static int[][] positionInfo = new int[][]{
            new int[]{286, 1079, 212},
            new int[]{290, 1056, 168},
            new int[]{279, 954, 212},
            new int[]{276, 953, 216},
            new int[]{279, 870, 212},
            new int[]{293, 1151, 183}
    };

    /**
     * Clicks on posters do nothing; displayImage resolves the index-string "URL" into a generated
     * bitmap.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

        @Override
        public void onImageClick(BannerData info, int position, View imageView) {
        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            try {
                // For example, "2" shows sharehbs[2], the hb3 poster. A bad string or a bad index
                // is swallowed, leaving the view unchanged.
                int index = Integer.parseInt(imageURL);

                imageView.setImageBitmap(sharehbs[index]);
            }catch (Exception e){

            }

        }
    };

    private TextView toQuan;
    private TextView toWx;
    private TextView toQq;
    private TextView toQzone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharehb);

        toWx = (TextView) findViewById(R.id.toWx);
        toQuan = (TextView) findViewById(R.id.toQuan);
        toQq = (TextView) findViewById(R.id.toQQ);
        toQzone = (TextView) findViewById(R.id.toQzone);

        toWx.setOnClickListener(this);
        toQuan.setOnClickListener(this);
        toQq.setOnClickListener(this);
        toQzone.setOnClickListener(this);

        setNavType("back", "选择分享海报", null);



        imageCycleView = (ImageCycleView)findViewById(R.id.viewflow);
        sharehbs = new Bitmap[6];
        getDownLoadUrl();

    }

    private void getDownLoadUrl(){
        // Posters are built only when the callback has code 1 and JSON with a "downloadUrl" key.
        // Otherwise nothing is shown and no error is reported.
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserApiV2.getShareUrls(ShareHbActivity.this, new HttpHelper.OnStringListener() {
                    @Override
                    public void onResult(int code, String result) {
                        if (code == 1){
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.has("downloadUrl")) {
                                    String shareUrl = jsonObject.getString("downloadUrl");
                                    generatePoster(shareUrl);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }).start();
    }

    private void generatePoster(final String shareUrl){
        new AsyncTask<Void, Void, ArrayList<BannerData>>() {
            @Override
            protected ArrayList<BannerData> doInBackground(Void... params) {
                ArrayList<BannerData> bannerData = new ArrayList<>();
                for (int i = 0; i < 6; i++) {
                    // The same link is built on every pass: the server URL, then "?code=", then
                    // the user's own code.
                    String url = String.format("%s%s", shareUrl + "?code=", Data.user().getMyCode());

                    // Assets are numbered from 1, so i = 0 reads hb1.jpg.
                    Bitmap tmp = getImageFromAssetsFile(ShareHbActivity.this, String.format("hb%d.jpg", i+1));
                    // The QR code is square with side positionInfo[i][2]. For the first poster
                    // that is 212 by 212, drawn at x 286 and y 1079.
                    Bitmap qrcode = QRCodeUtil.createQRImage(ShareHbActivity.this, url, positionInfo[i][2], positionInfo[i][2], null);

                    sharehbs[i] = ShareHelper.mergeBitmap(tmp, qrcode, positionInfo[i][0], positionInfo[i][1]);

                    BannerData data = new BannerData();
                    // Stores the index rather than a real URL; displayImage depends on this.
                    data.setImgUrl(String.valueOf(i));
                    bannerData.add(data);
                }
                return bannerData;
            }

            @Override
            protected void onPostExecute(ArrayList<BannerData> bannerData) {
                imageCycleView.setImageResources(bannerData, mAdCycleViewListener, 2);
            }
        }.execute();

    }

    /**
     * Returns null when the asset can't be opened or decoded, and the exception is only printed.
     */
    private static Bitmap getImageFromAssetsFile(Context context, String fileName){
        Bitmap image = null;
        AssetManager am = context.getAssets();
        try{
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        }catch(Exception e){
            e.printStackTrace();
        }
        return image;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toWx){
            // Pager positions 1 to 6 map to sharehbs[0] to [5]; position 0 or anything above 6
            // shares nothing. The same mapping is repeated for each button below.
            int index = imageCycleView.getViewPager().getCurrentItem();
            if (index > 0 && index <= sharehbs.length) {
                ShareHelper.shareHbImg(this, sharehbs[index - 1], SHARE_MEDIA.WEIXIN);
            }
        }else if (v.getId() == R.id.toQuan){
            int index = imageCycleView.getViewPager().getCurrentItem();
            if (index > 0 && index <= sharehbs.length) {
                ShareHelper.shareHbImg(this, sharehbs[index - 1], SHARE_MEDIA.WEIXIN_CIRCLE);
            }
         }else if (v.getId() == R.id.toQQ){
            int index = imageCycleView.getViewPager().getCurrentItem();
            if (index > 0 && index <= sharehbs.length) {
                ShareHelper.shareHbImg(this, sharehbs[index - 1], SHARE_MEDIA.QQ);
            }
        }else if (v.getId() == R.id.toQzone){
            int index = imageCycleView.getViewPager().getCurrentItem();
            if (index > 0 && index <= sharehbs.length) {
                ShareHelper.shareHbImg(this, sharehbs[index - 1], SHARE_MEDIA.QZONE);
            }
        }
    }
}
