/*
 * Wraps each backend endpoint in a static method that checks connectivity, builds a parameter map,
 * sends an asynchronous request through Data.http() and reports back through a HttpHelper listener
 * with a numeric result code. Across these methods, 1 means success with a payload, 100 means the
 * device was offline (a toast is shown and no request is made), 101 means a transport or parsing
 * failure, and 102 means a detail request that the server rejected. Data.user() is the shared
 * state: it supplies the optional session "code" parameter, and successful login, profile and
 * upload calls write fields back into it. Zero-based page indexes from callers are sent one-based,
 * and methods that take a ViewGroup cover it with a Loading overlay until a callback ends.
 */
package com.melmebex.taobaoer.data.http;

import android.content.Context;
import android.view.ViewGroup;

import com.jimiws.ppx.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.melmebex.taobaoer.data.Constant;
import com.melmebex.taobaoer.data.Data;
import com.melmebex.taobaoer.data.HttpHelper;
import com.melmebex.taobaoer.data.JsonParse;
import com.melmebex.taobaoer.data.entity.AnalysisData;
import com.melmebex.taobaoer.data.entity.GoodInfoData;
import com.melmebex.taobaoer.data.entity.GoodsDetailData;
import com.melmebex.taobaoer.data.entity.UpdateVerData;
import com.melmebex.taobaoer.data.entity.UserData;
import com.melmebex.taobaoer.ui.view.Loading;
import com.melmebex.taobaoer.utils.ViewUtils;
import com.melmebex.taobaoer.utils.Common;
import com.melmebex.taobaoer.utils.StringUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so every method stands alone and shares state only through the Data singletons.
 * Listeners receive a null payload on every non-1 code and must check the code before using the
 * result.
 */
public class UserApi {
	
	/**
	 * Loads one page of home-screen data. When online it shows the overlay first, then sends the
	 * page, the device MAC and the session code when one exists. Every outcome reaches the
	 * listener exactly once through success, parse failure or request failure, and the overlay is
	 * removed in both callbacks.
	 */
	public static void mainData(final Context context, final ViewGroup viewGroup, final int page, final HttpHelper.onMainResultListener listener){
		if(!Data.http().isNetworkConnected(context)){
			ViewUtils.showToast(context, R.string.error_network);
			if(listener!=null)listener.onResult(100, null);
		}else{
			if(viewGroup!=null)Loading.start(context, viewGroup);
			HashMap<String, String> params = new HashMap<String, String>();
			// Callers count pages from zero and the server counts from one: page 0 is sent as "1"
			// and page 2 as "3". Every paged method below applies the same +1 conversion.
			params.put("page", String.valueOf(page+1));
			params.put("mac", Common.getMacAddress(context));
			// The code key is left out of the map entirely when the user has no code, so requests
			// made before login carry no code parameter at all.
			if(Data.user().getEnaleCode()!=null)params.put("code", Data.user().getEnaleCode());
			Data.http().get(Constant.url_main, params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					try{
						// The second argument to parseMainData is false only for the first page
						// (page 0) and true for every later page. Any exception thrown while
						// parsing is turned into a 101 result instead of escaping the handler.
						if(listener!=null)listener.onResult(1, JsonParse.parseMainData(response, page > 0));
					}catch(Exception e){
						if(listener!=null)listener.onResult(101, null);
					}
					// This runs after both the success and the catch branches, so the overlay is
					// cleared whether or not parsing worked.
					if(viewGroup!=null)Loading.finish(viewGroup);
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					// A request that fails reports 101 with no payload and removes the overlay
					// just as the success path does.
					if(listener!=null)listener.onResult(101, null);
					if(viewGroup!=null)Loading.finish(viewGroup);
				}});
		}
	}
	
	/**搜索商品*/
	public static void searchGoodsList(Context context, String key, int sort, int page, ViewGroup viewGroup, HttpHelper.OnTypesDataListener listener){
		// Plain search is the category search with category 0, so the server receives cateid "0".
		UserApi.searchList(context, key, 0, sort, page, viewGroup, listener);
	}
	
	/**搜索特殊商品*/
	public static void searchSpGoodsList(Context context, String key, int type, int sort, int page, ViewGroup viewGroup, HttpHelper.OnTypesDataListener listener){
		// The special type is forwarded as the category id; the parameters are otherwise identical
		// to plain search.
		UserApi.searchList(context, key, type, sort, page, viewGroup, listener);
	}
	/**
	 * Sends a keyword search and reads the goods array at data.shopinfo. If the "data" object is
	 * missing, optJSONObject returns null and the chained optJSONArray call throws a
	 * NullPointerException, which the catch turns into 101.
	 */
	public static void searchList(final Context context,  String key, int typeId, int sort, final int page, final ViewGroup viewGroup, final HttpHelper.OnTypesDataListener listener){
		if(!Data.http().isNetworkConnected(context)){
			ViewUtils.showToast(context, R.string.error_network);
			if(listener!=null)listener.onResult(100, null);
		}else{
			HashMap<String , String> params = new HashMap<String, String>();
			params.put("page", String.valueOf(page+1));
			params.put("sort", String.valueOf(sort));
			params.put("key", key);
			// The category goes out as a decimal string, e.g. typeId 5 becomes "5".
			params.put("cateid", String.valueOf(typeId));
			if(Data.user().getEnaleCode()!=null)params.put("code", Data.user().getEnaleCode());
			if(viewGroup!=null)Loading.start(context, viewGroup);
			Data.http().get(Constant.url_search, params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					try{
						// Only the shopinfo array is passed to parseGoodsList; the other fields of
						// the response are not read here.
						if(listener!=null)listener.onResult(1, JsonParse.parseGoodsList(
								response.optJSONObject("data").optJSONArray("shopinfo")));
					}catch(Exception e){
						if(listener!=null)listener.onResult(101, null);
						if(viewGroup!=null)Loading.finish(viewGroup);}
					if(viewGroup!=null)Loading.finish(viewGroup);
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					if(listener!=null)listener.onResult(101, null);
					if(viewGroup!=null)Loading.finish(viewGroup);
				}
			});
		}
	}
	
	/**
	 * @param isLbt 是否是轮播列表*/
	public static void typesList(final Context context, final long id, final int page, int sort, int type, boolean isLbt, 
			final ViewGroup viewGroup, final HttpHelper.OnTypesDataListener listener){
		if(!Data.http().isNetworkConnected(context)){
			ViewUtils.showToast(context, R.string.error_network);
			if(listener!=null)listener.onResult(100, null);
		}else{
			HashMap<String , String> params = new HashMap<String, String>();
			params.put("page", String.valueOf(page+1));
			String rUrl;
			// With isLbt false and id 7 the request goes to url_typesList with shoptype_id=7; with
			// isLbt true it goes to url_lbt with id=7.
			if(!isLbt){
				rUrl = Constant.url_typesList;
				params.put("shoptype_id", String.valueOf(id));
			}else{
				rUrl = Constant.url_lbt;
				params.put("id", String.valueOf(id));
			}
			params.put("sort", String.valueOf(sort));
			// The type filter is optional: 0 or any negative value omits the key, while type 3
			// sends type=3.
			if(type>0)params.put("type", String.valueOf(type));
			if(Data.user().getEnaleCode()!=null)params.put("code", Data.user().getEnaleCode());
			if(viewGroup!=null)Loading.start(context, viewGroup);
			Data.http().get(rUrl, params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					try{
						// The same data.shopinfo path as in searchList, so a missing "data" object
						// also becomes a 101 result through the catch.
						if(listener!=null)listener.onResult(1, JsonParse.parseGoodsList(
								response.optJSONObject("data").optJSONArray("shopinfo")));
					}catch(Exception e){
						if(listener!=null)listener.onResult(101, null);
					}
					if(viewGroup!=null)Loading.finish(viewGroup);
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					if(listener!=null)listener.onResult(101, null);
					if(viewGroup!=null)Loading.finish(viewGroup);
				}
			});
		}
	}
	
	/**详情数据*/
	public static void detailData(final Context context, final long shopId,  final HttpHelper.OnDetailDataListener listener){
		if(!Data.http().isNetworkConnected(context)){
			ViewUtils.showToast(context, R.string.error_network);
			if(listener!=null)listener.onResult(100, null, null);
		}else{
			HashMap<String , String> params = new HashMap<String, String>();
			params.put("id", String.valueOf(shopId));
			if(Data.user().getEnaleCode()!=null)params.put("code", Data.user().getEnaleCode());
			Data.http().get(Constant.url_detail, params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					try{
						if(listener!=null){
							// optInt returns 0 when "statue" is absent, so a response without that
							// field counts as a rejection and reports 102 with whatever "msg"
							// holds.
							if(response.optInt("statue")!=1){
								listener.onResult(102, null, response.optString("msg"));
							}else{
								// A false flag selects the parse mode used for server-side item
								// ids; tbdetailData calls the same parser with true.
								listener.onResult(1, JsonParse.parseDetailData(response, false), null);
							}
						}
					}catch(Exception e){
						if(listener!=null)listener.onResult(101, null, null);
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					if(listener!=null)listener.onResult(101, null, null);
				}
			});
		}
	}
	
	/**
	 * Fetches detail by the item's numeric id taken from a GoodInfoData already in hand. data must
	 * be non-null when the device is online, because getIid() is read while the request is built.
	 */
	public static void tbdetailData(final Context context, final GoodInfoData data, final HttpHelper.OnDetailDataListener listener){
		if(!Data.http().isNetworkConnected(context)){
			ViewUtils.showToast(context, R.string.error_network);
			if(listener!=null)listener.onResult(100, null, null);
		}else{
			HashMap<String , String> params = new HashMap<String, String>();
			params.put("numId", String.valueOf(data.getIid()));
			if(Data.user().getEnaleCode()!=null)params.put("code", Data.user().getEnaleCode());
			Data.http().get(Constant.url_tbdetail, params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					try{
						if(listener!=null){
							if(response.optInt("statue")!=1){
								listener.onResult(102, null, response.optString("msg"));
							}else{
								// The response is parsed first and then copyData(data) merges the
								// caller's item into the new object, so the listener receives one
								// GoodsDetailData built from both sources. If either step throws,
								// the listener gets 101.
								GoodsDetailData detailData = JsonParse.parseDetailData(response, true);
								detailData.copyData(data);
								listener.onResult(1, detailData, null);
							}
						}
					}catch(Exception e){
						if(listener!=null)listener.onResult(101, null, null);
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					if(listener!=null)listener.onResult(101, null, null);
				}
			});
		}
	}
	
	/**
	 * Sends phone, new password and verification code with is_app=1. No session code is attached,
	 * so this works without a logged-in user.
	 */
	public static void changePassword(final Context context, String phone, String newPassword, String yzm, final HttpHelper.UserResultListener listener){
		if(!Data.http().isNetworkConnected(context)){
			ViewUtils.showToast(context, R.string.error_network);
			if(listener!=null)listener.onResult(100, null);
		}else{
			HashMap<String , String> params = new HashMap<String, String>();
			params.put("phone", phone);
			params.put("password", newPassword);
			params.put("verify", yzm);
			params.put("is_app", "1");
			Data.http().get(Constant.url_cgPassword, params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					if(listener!=null){
						// On rejection the server's msg is shown as a toast and the listener gets
						// 101. On success the response body is not parsed, and the current
						// Data.user() is returned unchanged.
						if(response.optInt("statue") != 1){
							ViewUtils.showToast(context, response.optString("msg"));
							listener.onResult(101, null);
						}else{
							listener.onResult(1, Data.user());
						}
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					if(listener!=null)listener.onResult(101, null);
				}
			});
		}
	}
	
	/**注册*/
	public static void register(final Context context, String phone, String pass, String yzm, String code, String regphone, 
			final HttpHelper.UserResult1Listener listener){
		if(!Data.http().isNetworkConnected(context)){
			ViewUtils.showToast(context, R.string.error_network);
			if(listener!=null)listener.onResult(100, null, null);
		}else{
			HashMap<String , String> params = new HashMap<String, String>();
			params.put("phone", phone);
			params.put("password", pass);
			params.put("code", code);
			params.put("verify", yzm);
			// A null regphone leaves the reg_phone key out of the request; any non-null value,
			// including a blank one, is sent.
			if(regphone!=null)params.put("reg_phone", regphone);
			params.put("is_app", "1");
			Data.http().get(Constant.url_register, params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					if(listener!=null){
						if(response.optInt("statue") != 1){
							ViewUtils.showToast(context, response.optString("msg"));
							listener.onResult(101, null, null);
						}else{
							// parseUserData runs before Data.user() is read, so the listener
							// receives whatever user state the parse has just written.
							JsonParse.parseUserData(response);
							listener.onResult(1, Data.user(), response.optString("msg"));
						}
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					if(listener!=null)listener.onResult(101, null, null);
				}
			});
		}
	}
	
	/**
	 * Logs in with a username and password. Unlike most calls here, no session code is attached,
	 * and a successful response is parsed into the shared user before the listener is called.
	 */
	public static void loginSystem(final Context context, final String name, String pass, final HttpHelper.UserResultListener listener){
		if(!Data.http().isNetworkConnected(context)){
			ViewUtils.showToast(context, R.string.error_network);
			if(listener!=null)listener.onResult(100, null);
		}else{
			HashMap<String , String> params = new HashMap<String, String>();
			params.put("username", name);
			params.put("password", pass);
			Data.http().get(Constant.url_loginSystem, params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					try{
						if(listener!=null){
							if(response.optInt("statue") != 1){
								ViewUtils.showToast(context, response.optString("msg"));
								listener.onResult(101, null);
							}else{
								// The order matters: parsing first means the listener and any
								// later Data.user() reader see the logged-in state.
								JsonParse.parseUserData(response);
								listener.onResult(1, Data.user());
							}
						}
					}catch(Exception e){
						if(listener!=null)listener.onResult(101, null);
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					if(listener!=null)listener.onResult(101, null);
				}
			});
		}
	}
	
	//用户中心信息
	public static void userCenter(final Context context, final HttpHelper.UserResultListener listener){
		if(!Data.http().isNetworkConnected(context)){
			ViewUtils.showToast(context, R.string.error_network);
			if(listener!=null)listener.onResult(100, null);
		}else{
			HashMap<String , String> params = new HashMap<String, String>();
			if(Data.user().getEnaleCode()!=null)params.put("code", Data.user().getEnaleCode());
			Data.http().get(Constant.url_userCenter, params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					try{
						JsonParse.parseUserData(response);
						if(listener!=null)listener.onResult(1, Data.user());
					}catch(Exception e){
						if(listener!=null)listener.onResult(101, null);
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					if(listener!=null)listener.onResult(101, null);
				}
			});
		}
	}
	/**
	 * Submits an invitation code together with the device MAC. Here the "code" key carries the
	 * typed invitation code rather than the stored session code.
	 */
	public static void checkYqm(final Context context, final String yqm, final HttpHelper.UserResultListener listener){
		if(!Data.http().isNetworkConnected(context)){
			ViewUtils.showToast(context, R.string.error_network);
			if(listener!=null)listener.onResult(100, null);
		}else{
			HashMap<String , String> params = new HashMap<String, String>();
			params.put("code", yqm);
			params.put("mac", Common.getMacAddress(context));
			Data.http().get(Constant.url_checkYqm, params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					try{
						if(listener!=null){
							if(response.optInt("statue") != 1){
								ViewUtils.showToast(context, response.optString("msg"));
								listener.onResult(101, null);
							}else{
								// The invitation code is written to the local user only after the
								// server accepts it, so a rejected code leaves local state
								// untouched.
								UserData user = Data.user();
								user.setMyCode(yqm);
								ViewUtils.showToast(context, "邀请码设置成功！");
								listener.onResult(1, user);
							}
						}
					}catch(Exception e){}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					if(listener!=null)listener.onResult(101, null);
				}
			});
		}
	}
	
	/**
	 * Saves the real name and Alipay account under the session code. The local copy is changed
	 * only after the server confirms the save.
	 */
	public static void editInfo(final Context context, final String name, final String alipay, final HttpHelper.UserResultListener listener){
		if(!Data.http().isNetworkConnected(context)){
			ViewUtils.showToast(context, R.string.error_network);
			if(listener!=null)listener.onResult(100, null);
		}else{
			HashMap<String , String> params = new HashMap<String, String>();
			if(Data.user().getEnaleCode()!=null)params.put("code", Data.user().getEnaleCode());
			params.put("name", name);
			params.put("alipay", alipay);
			Data.http().get(Constant.url_editInfo, params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					try{
						if(listener!=null){
							if(response.optInt("statue") != 1){
								ViewUtils.showToast(context, response.optString("msg"));
								listener.onResult(101, null);
							}else{
								// The object returned by Data.user() is changed in place with the
								// values that were sent, not with values read back from the
								// response.
								UserData user = Data.user();
								user.setAlipayAccout(alipay);
								user.setRealName(name);
								ViewUtils.showToast(context, "保存成功！");
								listener.onResult(1, user);
							}
						}
					}catch(Exception e){}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					if(listener!=null)listener.onResult(101, null);
				}
			});
		}
	}
	
	/**
	 * Fetches one page of agent reward entries from the "data" array of a successful response.
	 */
	public static void dlRewardlist(final Context context, int page, final HttpHelper.OnDlRewardListener listener){
		if(!Data.http().isNetworkConnected(context)){
			ViewUtils.showToast(context, R.string.error_network);
			if(listener!=null)listener.onResult(100, null);
		}else{
			HashMap<String , String> params = new HashMap<String, String>();
			if(Data.user().getEnaleCode()!=null)params.put("code", Data.user().getEnaleCode());
			params.put("page", String.valueOf(page+1));
			Data.http().get(Constant.url_dlreward, params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					try{
						if(listener!=null){
							if(response.optInt("statue") != 1){
								ViewUtils.showToast(context, response.optString("msg"));
								listener.onResult(101, null);
							}else{
								// A missing "data" key gives a null array, and that null is passed
								// on to parseDlrewardList unchanged.
								JSONArray array = response.optJSONArray("data");
								listener.onResult(1, 
										JsonParse.parseDlrewardList(array));
							}
						}
					}catch(Exception e){}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					if(listener!=null)listener.onResult(101, null);
				}
			});
		}
	}
	
	/**下级列表，index 从 0 起*/
	public static void myNextlist(final Context context, int index, int page, final HttpHelper.OnDlRewardListener listener){
		if(!Data.http().isNetworkConnected(context)){
			ViewUtils.showToast(context, R.string.error_network);
			if(listener!=null)listener.onResult(100, null);
		}else{
			HashMap<String , String> params = new HashMap<String, String>();
			if(Data.user().getEnaleCode()!=null)params.put("code", Data.user().getEnaleCode());
			params.put("page", String.valueOf(page+1));
			// The tab index is also zero-based and shifted by one: index 0 is sent as type "1",
			// and index 2 as type "3".
			params.put("type", String.valueOf(index+1));
			Data.http().get(Constant.url_mynext, params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					try{
						if(listener!=null){
							if(response.optInt("statue") != 1){
								ViewUtils.showToast(context, response.optString("msg"));
								listener.onResult(101, null);
							}else{
								JSONArray array = response.optJSONArray("data");
								listener.onResult(1, 
										JsonParse.parseDlrewardList(array));
							}
						}
					}catch(Exception e){}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					if(listener!=null)listener.onResult(101, null);
				}
			});
		}
	}
	
	/**提现历史记录*/
	public static void txHisList(final Context context, int page, final HttpHelper.OnTxHisListener listener){
		if(!Data.http().isNetworkConnected(context)){
			ViewUtils.showToast(context, R.string.error_network);
			if(listener!=null)listener.onResult(100, null);
		}else{
			HashMap<String , String> params = new HashMap<String, String>();
			if(Data.user().getEnaleCode()!=null)params.put("code", Data.user().getEnaleCode());
			params.put("page", String.valueOf(page+1));
			Data.http().get(Constant.url_tixianhis, params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					try{
						if(listener!=null){
							if(response.optInt("statue") != 1){
								ViewUtils.showToast(context, response.optString("msg"));
								listener.onResult(101, null);
							}else{
								JSONArray array = response.optJSONArray("data");
								listener.onResult(1, JsonParse.parseTxHisList(array));
							}
						}
					}catch(Exception e){}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					if(listener!=null)listener.onResult(101, null);
				}
			});
		}
	}
	
	/**代理订单列表*/
	public static void dlOrderList(final Context context, int page, int statue, int time, final HttpHelper.OnDlOrderListener listener){
		if(!Data.http().isNetworkConnected(context)){
			ViewUtils.showToast(context, R.string.error_network);
			if(listener!=null)listener.onResult(100, null);
		}else{
			HashMap<String , String> params = new HashMap<String, String>();
			if(Data.user().getEnaleCode()!=null)params.put("code", Data.user().getEnaleCode());
			params.put("page", String.valueOf(page+1));
			params.put("statue", String.valueOf(statue));
			params.put("time", String.valueOf(time));
			Data.http().get(Constant.url_dlorder, params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					try{
						if(listener!=null){
							if(response.optInt("statue") != 1){
								ViewUtils.showToast(context, response.optString("msg"));
								listener.onResult(101, null);
							}else{
								JSONArray array = response.optJSONArray("data");
								listener.onResult(1, 
										JsonParse.parseDlOrderList(array));
							}
						}
					}catch(Exception e){}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					if(listener!=null)listener.onResult(101, null);
				}
			});
		}
	}
	
	//提现
	public static void tixian(final Context context, float money, final HttpHelper.UserResultListener listener){
		if(!Data.http().isNetworkConnected(context)){
			ViewUtils.showToast(context, R.string.error_network);
			if(listener!=null)listener.onResult(100, null);
		}else{
			HashMap<String , String> params = new HashMap<String, String>();
			if(Data.user().getEnaleCode()!=null)params.put("code", Data.user().getEnaleCode());
			// The float is formatted by String.valueOf: 12.5f becomes "12.5", but 10f becomes
			// "10.0", so the server receives a decimal point even for whole amounts.
			params.put("money", String.valueOf(money));
			Data.http().get(Constant.url_tixian, params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					try{
						if(listener!=null){
							if(response.optInt("statue") != 1){
								ViewUtils.showToast(context, response.optString("msg"));
								listener.onResult(101, null);
							}else{
								listener.onResult(1, Data.user());
							}
						}
					}catch(Exception e){}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					if(listener!=null)listener.onResult(101, null);
				}
			});
		}
	}
	
	/**
	 * Loads the top-level category tree, with an optional overlay. The parsed "data" array goes
	 * straight to the listener with code 1, and there is no statue check.
	 */
	public static void superTypes(final Context context, final ViewGroup viewGroup, final HttpHelper.OnSuperTypesListener listener){
		if(!Data.http().isNetworkConnected(context)){
			ViewUtils.showToast(context, R.string.error_network);
			if(listener!=null)listener.onResult(100, null);
		}else{
			if(viewGroup!=null)Loading.start(context, viewGroup);
			HashMap<String , String> params = new HashMap<String, String>();
			if(Data.user().getEnaleCode()!=null)params.put("code", Data.user().getEnaleCode());
			Data.http().get(Constant.url_supertype, params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					try{
						if(listener!=null){
							listener.onResult(1, JsonParse.parseSuperTypeDatas(response.optJSONArray("data")));
						}
					}catch(Exception e){}
					// This sits outside the try block, so the overlay is removed even when
					// parseSuperTypeDatas throws.
					if(viewGroup!=null)Loading.finish(viewGroup);
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					if(listener!=null)listener.onResult(101, null);
					if(viewGroup!=null)Loading.finish(viewGroup);
				}
			});
		}
	}
	
	/**
	 * Fetches one page of daily coupons. This endpoint's body is a top-level JSON array, not an
	 * object.
	 */
	public static void dayQuan(final Context context, final int page, final HttpHelper.OnDayQuanListener listener){
		if(!Data.http().isNetworkConnected(context)){
			ViewUtils.showToast(context, R.string.error_network);
			if(listener!=null)listener.onResult(100, null);
		}else{
			HashMap<String , String> params = new HashMap<String, String>();
			if(Data.user().getEnaleCode()!=null)params.put("code", Data.user().getEnaleCode());
			params.put("page", String.valueOf(page+1));
			Data.http().get(Constant.url_dayQuan, params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONArray response) {
					try{
						if(listener!=null)listener.onResult(1, JsonParse.parseDayQuanDatas(response));
					}catch(Exception e){}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject error) {
					if(listener!=null)listener.onResult(101, null);
				}
			});
		}
	}
	
	/**
	 * Requests coupon data for an item id. When statue is 1, the "data" object is parsed with
	 * parseCouponData and passed on with code 1.
	 */
	public static void getCoupon(final Context context, final String numId, final HttpHelper.OnGetCouponListener listener){
		if(!Data.http().isNetworkConnected(context)){
			ViewUtils.showToast(context, R.string.error_network);
			if(listener!=null)listener.onResult(100, null);
		}else{
			HashMap<String , String> params = new HashMap<String, String>();
			if(Data.user().getEnaleCode()!=null)params.put("code", Data.user().getEnaleCode());
			params.put("numid",  String.valueOf(numId));
			Data.http().get(Constant.url_getcoupone, params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					try{
						if(listener!=null){
							if(response.optInt("statue")!=1){
								ViewUtils.showToast(context, response.optString("msg"));
								listener.onResult(101, null);
							}else listener.onResult(1, JsonParse.parseCouponData(response.optJSONObject("data")));
						}
					}catch(Exception e){}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject error) {
					if(listener!=null)listener.onResult(101, null);
				}
			});
		}
	}
	
	/**分享商品链接*/
	public static void quickShare(final Context context, String numId, final HttpHelper.OnQuickShareListener listener){
		if(!Data.http().isNetworkConnected(context)){
			ViewUtils.showToast(context, R.string.error_network);
			if(listener!=null)listener.onResult(100, null);
		}else{
			HashMap<String , String> params = new HashMap<String, String>();
			if(Data.user().getEnaleCode()!=null)params.put("code", Data.user().getEnaleCode());
			params.put("numid", String.valueOf(numId));
			// The preference becomes the digit the server expects: true sends download=1, false
			// sends download=0.
			params.put("download", String.valueOf(Data.save().getSaveBoolDefaultTrue("share_showurl")?
					1 : 0));
			Data.http().get(Constant.url_quikShare, params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					try{
						if(listener!=null){
							if(response.optInt("statue")!=1){
								ViewUtils.showToast(context, response.optString("msg"));
								listener.onResult(101, null);
							}else listener.onResult(1, JsonParse.parseQuikShareData(response));
						}
					}catch(Exception e){}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject error) {
					if(listener!=null)listener.onResult(101, null);
				}
			});
		}
	}
	
	
	/**分享商品详情页面*/
	public static void detailsShare(final Context context, String numId, final HttpHelper.OnQuickShareListener listener){
		if(!Data.http().isNetworkConnected(context)){
			ViewUtils.showToast(context, R.string.error_network);
			if(listener!=null)listener.onResult(100, null);
		}else{
			HashMap<String , String> params = new HashMap<String, String>();
			if(Data.user().getEnaleCode()!=null)params.put("code", Data.user().getEnaleCode());
			params.put("numid", String.valueOf(numId));
			params.put("type", "1");
			params.put("download", String.valueOf(Data.save().getSaveBoolDefaultTrue("share_showurl")?
					1 : 0));
			Data.http().get(Constant.url_detailsShare, params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					try{
						if(listener!=null){
							if(response.optInt("statue")!=1){
								ViewUtils.showToast(context, response.optString("msg"));
								listener.onResult(101, null);
							}else
								listener.onResult(1, JsonParse.parseDetailShareData(response));
						}
					}catch(Exception e){}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject error) {
					if(listener!=null)listener.onResult(101, null);
				}
			});
		}
	}
	
	/**
	 * Checks for a newer app version with a POST. There is no connectivity check, and the listener
	 * is called only on success with statue "1" or on request failure; any other response is
	 * ignored.
	 */
	public static void appUpdate(final HttpHelper.OnAppUpdateListener listener){
		HashMap<String , String> params = new HashMap<String, String>();
		if(Data.user().getEnaleCode()!=null)params.put("code", Data.user().getEnaleCode());
		Data.http().post(Constant.url_versionCheck, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try{
					// statue is compared as text, so a numeric 1 and a string "1" both pass,
					// because optString turns a number into its text form.
					if("1".equals(response.optString("statue")) && listener!=null){
						UpdateVerData updateVerData = new UpdateVerData();
						JSONObject obj = response.optJSONObject("data");
						updateVerData.setVer_name(obj.optString("version_name"));
						// A missing or non-numeric version gives 0.
						updateVerData.setVer_code(obj.optInt("version", 0));
						updateVerData.setContent(obj.optString("describe"));
						updateVerData.setDownloadUrl(obj.optString("download_url"));
						// Force-update is true only when data.statue equals 1; a missing field
						// defaults to 0 and the update is optional.
						updateVerData.setIsForce(obj.optInt("statue", 0)==1? true : false);
						listener.onResult(1, updateVerData);
					}
				}catch(Exception e){}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject error) {
				if(listener!=null)listener.onResult(101, null);
			}
		});
	}
	
	/**搜索关键字*/
	public static void search_keys(final Context context, final HttpHelper.OnSearchKeysListener listener){
		if(!Data.http().isNetworkConnected(context)){
			ViewUtils.showToast(context, R.string.error_network);
			if(listener!=null)listener.onResult(100, null);
		}else{
			HashMap<String , String> params = new HashMap<String, String>();
			if(Data.user().getEnaleCode()!=null)params.put("code", Data.user().getEnaleCode());
			Data.http().get(Constant.url_searchKeys, params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					if(listener!=null){
						if(response!=null){
							JSONArray jsonArray = response.optJSONArray("data");
							// A null response, a missing array and an empty array all give 101, so
							// code 1 always comes with at least one keyword.
							if(jsonArray!=null && jsonArray.length()>0){
								ArrayList<String> array = new ArrayList<String>();
								for(int i=0; i<jsonArray.length(); i++){
									// Each element's "keyword" field is taken in server order.
									array.add(jsonArray.optJSONObject(i).optString("keyword"));
								}
								listener.onResult(1, array);
							}else listener.onResult(101, null);
						}else listener.onResult(101, null);
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject error) {
					if(listener!=null)listener.onResult(101, null);
				}
			});
		}
	}
	/**上传打开程序统计*/
	public static void analysis(final Context context){
		try{
			// -1 marks that no open visit is recorded, so while an id is stored, repeated calls
			// send nothing.
			if(Data.user().getAnalysisTimeId()==-1){
				AnalysisData data = AnalysisData.create(context);
				HashMap<String , String> params = new HashMap<String, String>();
				params.put("sys_version", data.getAndroid_version());
				params.put("equipment_id", data.getDeviceId());
				params.put("phone_models", data.getPhoneType());
				params.put("app_version", data.getApp_version());
				params.put("application_name", data.getAppName());
				params.put("app_channel", data.getAppQudao());
				params.put("is_wifi", data.getWifi());
				params.put("package_name", data.getPackageName());
				params.put("platform", "android");
				if(Data.user().getEnaleCode()!=null)params.put("code", Data.user().getEnaleCode());
				Data.http().get(Constant.url_analysis, params, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						// The server's "id" is stored for analysisTime to close later; a response
						// without "id" stores -1, so the next call reports again.
						if(response!=null)Data.user().setAnalysisTimeId(response.optInt("id", -1));
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject error) {}
				});
			}
		}catch(Exception e){}
	}
	
	/**
	 * Closes the stored visit when the app has gone to the background. It needs the id saved by
	 * analysis, so the two calls work as a pair: analysis opens a visit and this one closes it.
	 */
	public static void analysisTime(final Context context){
		if(Data.user().getAnalysisTimeId()!=-1 && Common.isBackground(context)){
			AnalysisData data = AnalysisData.create(context);
			HashMap<String , String> params = new HashMap<String, String>();
			params.put("equipment_id", data.getDeviceId());
			params.put("package_name", data.getPackageName());
			params.put("id", String.valueOf(Data.user().getAnalysisTimeId()));
			if(Data.user().getEnaleCode()!=null)params.put("code", Data.user().getEnaleCode());
			Data.http().get(Constant.url_analysisTime, params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					// Resetting to -1 on any non-null response lets the next analysis call open a
					// new visit; on failure the id stays, so a later call can retry.
					if(response!=null)Data.user().setAnalysisTimeId(-1L);
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject error) {}
			});
		}
	}
	
	/**
	 * POSTs a photo value under the stored session code. This endpoint signals its result through
	 * "code" rather than "statue".
	 */
	public static  void uploadimg(final Context context, String photo, final HttpHelper.UserResultListener listener){
		if(!Data.http().isNetworkConnected(context)){
			ViewUtils.showToast(context, R.string.error_network);
			if(listener!=null)listener.onResult(100, null);
		}else{
			HashMap<String , String> params = new HashMap<String, String>();
			params.put("code", Data.user().getEnaleCode());
			params.put("photo", photo);
			Data.http().post(Constant.url_uploadimg, params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					try {
						// getInt throws JSONException when "code" is absent or not numeric, and
						// that case reports 101. A code other than 1 is passed to the listener as
						// received, so callers may see values other than 1, 100 and 101.
						int code = response.getInt("code");
						if(code==1){
							// The returned path is passed through StringUtil.imgUrl before it is
							// stored, so Data.user() holds the processed value rather than the raw
							// img_path.
							String imgPath = StringUtil.imgUrl(response.getString("img_path"));
							Data.user().setPicUrl(imgPath);
							if(listener!=null)listener.onResult(1, Data.user());
						}else if(listener!=null)listener.onResult(code, null);
					} catch (JSONException e) {
						e.printStackTrace();
						if(listener!=null)listener.onResult(101, null);
					}
					
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable,
						JSONObject errorResponse) {
					if(listener!=null)listener.onResult(101, null);
				}
			});
		}
	}
}
