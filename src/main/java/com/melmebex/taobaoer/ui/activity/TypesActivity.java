/*
 * Hosts a GoodsPageFragment that lists the goods of one category, and acts as the fragment's data
 * source. The title and category id come from the launching intent's "name" and "id" extras, and
 * the id defaults to 1. The fragment calls requstStartData for its first page and requstMoreData
 * for later ones. Each call goes to UserApi.typesList with the stored id and passes the result
 * code and list back to the given listener.
 */
package com.melmebex.taobaoer.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.jimiws.ppx.R;
import com.melmebex.taobaoer.data.HttpHelper;
import com.melmebex.taobaoer.data.entity.GoodInfoData;
import com.melmebex.taobaoer.data.http.UserApi;
import com.melmebex.taobaoer.ui.fragment.GoodsPageFragment;
import com.melmebex.taobaoer.ui.view.ShareHelper;

import java.util.ArrayList;

public class TypesActivity extends NavBarActivity implements GoodsPageFragment.DataRequestListener{

    private GoodsPageFragment pageFragment;
    private long mTypesId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_types);
        Intent intent = getIntent();
        String title = intent.getStringExtra("name");
        mTypesId = intent.getLongExtra("id", 1);
        setNavType("back", title, null);
        pageFragment = GoodsPageFragment.newInstance(this);
        addContentFragment(pageFragment);
    }

    @Override
    public void requstStartData(int type, final GoodsPageFragment.OnDataStartResultListener listener) {
        // The first load always asks for page 0; the other fixed arguments match the load-more
        // request.
        UserApi.typesList(this, mTypesId, 0, type, 0, false, null, new HttpHelper.OnTypesDataListener() {
            @Override
            public void onResult(int code, ArrayList<GoodInfoData> datas) {
                // With a null listener the result is dropped.
                if (listener != null) {
                    listener.onDataStart(code, datas);
                }
            }
        });
    }

    @Override
    public void requstMoreData(int type, final int page, final GoodsPageFragment.OnDataMoreResultListener listener) {
        UserApi.typesList(this, mTypesId, page, type, 0, false, null, new HttpHelper.OnTypesDataListener() {
            @Override
            public void onResult(int code, ArrayList<GoodInfoData> datas) {
                if (listener != null) {
                    listener.onDataMore(code, datas);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to ShareHelper after the default handling.
        ShareHelper.onActivityResult(this, requestCode, resultCode, data);
    }
}
