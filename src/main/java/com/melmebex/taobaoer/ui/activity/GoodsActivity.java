/*
 * Lists goods from one of three sources picked by intent extras: a detail search, a plain keyword
 * search, or a type or category listing. A GoodsPageFragment does the paging and calls back
 * requstStartData and requstMoreData. These choose the API in the same order (isDetailSearch, then
 * a non-null searchStr, else typesList) and pass the code and list to the fragment's listener. The
 * id extra fills either curType or curTypeId, and the top RadioGroup changes curType and asks the
 * fragment to reload when the title changes.
 */
package com.melmebex.taobaoer.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.jimiws.ppx.R;
import com.melmebex.taobaoer.data.HttpHelper;
import com.melmebex.taobaoer.data.entity.GoodInfoData;
import com.melmebex.taobaoer.data.http.UserApi;
import com.melmebex.taobaoer.ui.fragment.GoodsPageFragment;
import com.melmebex.taobaoer.ui.view.ShareHelper;

import java.util.ArrayList;

public class GoodsActivity extends NavBarActivity implements GoodsPageFragment.DataRequestListener,RadioGroup.OnCheckedChangeListener{
	/**
	 * Negative ids given as the id extra; onCreate turns each into curType by -id-100, so -101
	 * becomes 1.
	 */
	public static final long TYPE_NEWTODAY=-101;//今日新品
	public static final long TYPE_9_9=-102;
	public static final long TYPE_GOODQUAN=-103;//好券优选
	public static final long TYPE_GOODSHOP=-105;//品牌爆款
	public static final long TYPE_JHS=-106;
	public static final long TYPE_TQG=-107;
	public static final long TYPE_BDK=-108;
	public static final long TYPE_DEQ=-109;
	private int cateId;
	private int curType;
	private RadioGroup topType;
	private GoodsPageFragment pageFragment;
	private int curTypeId;
	private String searchStr;
	private boolean isDetailSearch;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods);
		topType=(RadioGroup) findViewById(R.id.topType);
		topType.setOnCheckedChangeListener(this);
		
		Intent intent=getIntent();
		String title=intent.getStringExtra("name");
		searchStr=intent.getStringExtra("search");
		cateId=intent.getIntExtra("cate", 0);
		isDetailSearch=intent.getBooleanExtra("isDetailSearch", false);
		if(searchStr!=null){
			title=searchStr;
		}
		if(isDetailSearch){
			// Detail search passes four tab labels to the fragment.
			pageFragment=GoodsPageFragment.newInstance(this,new String[]{"默认","券后价","只看有券","只看天猫"});
		}else{
			pageFragment=GoodsPageFragment.newInstance(this);
		}
		
		addContentFragment(pageFragment);
		setNavType("back",title,null);
		long find=intent.getLongExtra("id",0);
		// negative ids are TYPE_* constants, positive ids are category ids
		 if(find<0) {
			// For TYPE_GOODSHOP, -(-105)-100 gives 5, the same curType that the fd_20 button sets;
			// curTypeId then stays 0.
			curType=(int) (-find-100);
		}else{
			curTypeId=(int) find;
		}
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	 @Override
     protected void onActivityResult(final int requestCode, final int resultCode, final Intent dataIntent) {
      super.onActivityResult(requestCode, resultCode, dataIntent);
      ShareHelper.onActivityResult(this, requestCode, resultCode, dataIntent);
	 }

	@Override
	public void requstStartData(int startId, final GoodsPageFragment.OnDataStartResultListener listener) {
		// Detail and keyword searches make the same first-page request; they differ only in
		// requstMoreData.
		if(isDetailSearch){
			UserApi.searchSpGoodsList(this, searchStr, cateId, startId, 0, null, new HttpHelper.OnTypesDataListener() {
				@Override
				public void onResult(int code, ArrayList<GoodInfoData> datas) {
					if(listener!=null)listener.onDataStart(code, datas);
				}
			});
		}else if(searchStr!=null){
			UserApi.searchSpGoodsList(this, searchStr, cateId, startId, 0, null, new HttpHelper.OnTypesDataListener() {
				@Override
				public void onResult(int code, ArrayList<GoodInfoData> datas) {
					if(listener!=null)listener.onDataStart(code, datas);
				}
			});
		}else{
			// curTypeId>0 is false when the id was a TYPE_* constant or missing, since curTypeId
			// then stays 0.
			UserApi.typesList(this, curTypeId, 0, startId, curType, curTypeId>0, null, new HttpHelper.OnTypesDataListener() {
				@Override
				public void onResult(int code, ArrayList<GoodInfoData> datas) {
					if(listener!=null)listener.onDataStart(code, datas);
				}
			});
		}
		
	}


	@Override
	public void requstMoreData(int startId,int curPage, final GoodsPageFragment.OnDataMoreResultListener listener) {
		if(isDetailSearch){
			// Detail search loads no further pages: it reports success with a null list at once.
			if(listener!=null)listener.onDataMore(1, null);
		}else if(searchStr!=null){
			UserApi.searchSpGoodsList(this, searchStr, cateId, startId, curPage, null, new HttpHelper.OnTypesDataListener() {
				@Override
				public void onResult(int code, ArrayList<GoodInfoData> datas) {
					if(listener!=null)listener.onDataMore(code, datas);
				}
			});
		}else{
			UserApi.typesList(this, curTypeId, curPage, startId, curType, curTypeId>0, null, new HttpHelper.OnTypesDataListener() {
				@Override
				public void onResult(int code, ArrayList<GoodInfoData> datas) {
					if(listener!=null)listener.onDataMore(code, datas);
				}
			});
		}
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A checkedId outside these four cases leaves title and curType as they were, so nothing
		// reloads.
		String title=curTitle;
		switch (checkedId) {
		case R.id.new_today:
			curType=1;
			title="今日新品";
			break;
		case R.id.by_99:
			curType=2;
			title="9块9包邮";
			break;
		case R.id.yhq_zb:
			curType=3;
			title="好券优选";
			break;
		case R.id.fd_20:
			curType=5;
			title="品牌爆款";
			break;
		}
		// Only a changed title causes setAllFragmentupdate and setTitle; curType is assigned above
		// even when no reload follows.
		if(!title.equals(curTitle)){
			pageFragment.setAllFragmentupdate();
			setTitle(title);
		}
	}

}
