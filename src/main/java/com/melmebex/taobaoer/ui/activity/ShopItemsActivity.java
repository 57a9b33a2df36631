/*
 * Lists the goods of one shop. The header is filled from the intent extras title, subTitle and
 * icon, and the "id" extra picks the shop. A GoodsPageFragment shows the list and asks this
 * activity for data through DataRequestListener. Both callbacks call UserApiV2.getShopItems with
 * the stored shop id and the fragment's type, and hand the code and goods back to the fragment's
 * listener.
 */
package com.melmebex.taobaoer.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jimiws.ppx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melmebex.taobaoer.data.HttpHelper;
import com.melmebex.taobaoer.data.entity.GoodInfoData;
import com.melmebex.taobaoer.data.entity.PpData;
import com.melmebex.taobaoer.data.http.UserApiV2;
import com.melmebex.taobaoer.ui.fragment.GoodsPageFragment;
import com.melmebex.taobaoer.ui.view.ShareHelper;

import java.util.ArrayList;

public class ShopItemsActivity extends NavBarActivity implements GoodsPageFragment.DataRequestListener {

    /**
     * Shop id from the "id" extra, 0 when the extra is missing; each request reads it.
     */
    private long curShopId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopitems);

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        // This activity is passed in as the fragment's data source, so the fragment's requests
        // land in requstStartData and requstMoreData.
        addContentFragment(GoodsPageFragment.newInstance(this));
        setNavType("back", title, null);
        curShopId = intent.getLongExtra("id", 0);
        String icon = intent.getStringExtra("icon");
        String subTitle = intent.getStringExtra("subTitle");

        ImageView imgView = (ImageView)findViewById(R.id.img);
        TextView titleView = (TextView)findViewById(R.id.sp_title);
        TextView subTitleView = (TextView)findViewById(R.id.sp_subtitle);

        titleView.setText(title);
        // A missing subtitle is made INVISIBLE rather than GONE, so the header keeps its height.
        if (subTitle != null){
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(subTitle);
        }else{
            subTitleView.setVisibility(View.INVISIBLE);
        }
        // The placeholder covers loading, an empty icon URI and failure; the icon is cached in
        // memory and on disk.
        ImageLoader.getInstance().displayImage(icon, imgView, new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.default_loading)
                .showImageForEmptyUri(R.mipmap.default_loading)
                .showImageOnFail(R.mipmap.default_loading)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also passed to ShareHelper, after the base class has handled
        // it.
        ShareHelper.onActivityResult(this, requestCode, resultCode, data);
    }


    @Override
    public void requstStartData(int type, final GoodsPageFragment.OnDataStartResultListener listener) {
        // The first load always asks for page 0, whatever has been loaded before.
        UserApiV2.getShopItems(this, curShopId, type, 0, new HttpHelper.OnPpDataListener() {
            @Override
            public void onResult(int code, PpData baseData, ArrayList<GoodInfoData> datas) {
                // The base data argument is dropped; only the code and the goods list reach the
                // fragment.
                if (listener != null) {
                    listener.onDataStart(code, datas);
                }
            }
        });
    }

    @Override
    public void requstMoreData(int type, int page, final GoodsPageFragment.OnDataMoreResultListener listener) {
        // Paging uses the page number chosen by the fragment.
        UserApiV2.getShopItems(this, curShopId, type, page, new HttpHelper.OnPpDataListener() {
            @Override
            public void onResult(int code, PpData baseData, ArrayList<GoodInfoData> datas) {
                if (listener != null){
                    listener.onDataMore(code, datas);
                }
            }
        });
    }
}
