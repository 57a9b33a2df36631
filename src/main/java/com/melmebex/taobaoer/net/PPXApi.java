/*
 * Declares the app server's requests for Retrofit: each is a POST of a ready-made request body
 * whose answer comes as an RxJava Observable of its bean, and one is a GET of a whole address. The
 * paths are relative, so each resolves against the base URL of the Retrofit instance that creates
 * this interface. PPXPresenter wraps every method in one of the same name.
 */
package com.melmebex.taobaoer.net;

import com.melmebex.taobaoer.bean.*;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The app server's requests: each takes the JSON body that getRequestJson makes and answers with its bean.
 */
public interface PPXApi {
    @POST("api/user/info")
    Observable<UserBean> getUserInfo(@Body RequestBody body);

    /**
     * Posts to the same path as getUserInfo and parses the same bean, so the two calls differ only
     * in name.
     */
    @POST("api/user/info")
    Observable<UserBean> fetchUserInfo(@Body RequestBody body);

    /**
     * getConfig, fetchUserInfoExtend and requestConfig all post to api/user/config and parse
     * ConfigBean.
     */
    @POST("api/user/config")
    Observable<ConfigBean> getConfig(@Body RequestBody body);

    @POST("api/user/config")
    Observable<ConfigBean> fetchUserInfoExtend(@Body RequestBody body);

    @POST("api/user/config")
    Observable<ConfigBean> requestConfig(@Body RequestBody body);

    /**
     * api/goods/list backs both getListData and loadGoodsList; requestData, requestBrandList and
     * loadFavorites use other paths but parse into the same HomeBean.
     */
    @POST("api/goods/list")
    Observable<HomeBean> getListData(@Body RequestBody body);

    @POST("api/home/list")
    Observable<HomeBean> requestData(@Body RequestBody body);

    @POST("api/goods/list")
    Observable<HomeBean> loadGoodsList(@Body RequestBody body);

    @POST("api/goods/brands")
    Observable<HomeBean> requestBrandList(@Body RequestBody body);

    @POST("api/favorite/list")
    Observable<HomeBean> loadFavorites(@Body RequestBody body);

    /**
     * PPXPresenter's request accepts only types that extend BaseBean, so VersionResult,
     * ContactListResult and every other answer type here must do so for its wrappers to compile.
     */
    @POST("api/app/version")
    Observable<VersionResult> checkUpdate(@Body RequestBody body);

    @POST("api/user/contacts")
    Observable<ContactListResult> getContactList(@Body RequestBody body);

    /**
     * Answers with the same LoginBean as login.
     */
    @POST("api/user/refreshToken")
    Observable<LoginBean> refreshToken(@Body RequestBody body);

    @POST("api/user/bindInviter")
    Observable<BaseBean> bindInviter(@Body RequestBody body);

    @POST("api/user/bindCode")
    Observable<BaseBean> bindCode(@Body RequestBody body);

    @POST("api/user/login")
    Observable<LoginBean> login(@Body RequestBody body);

    @POST("api/user/oauthLogin")
    Observable<OauthBean> oauthLogin(@Body RequestBody body);

    @POST("api/user/forgetPass")
    Observable<BaseBean> forgetPass(@Body RequestBody body);

    @POST("api/user/save")
    Observable<BaseBean> saveInfo(@Body RequestBody body);

    @POST("api/share/posters")
    Observable<PosterBean> requestPosters(@Body RequestBody body);

    @POST("api/share/miniProgramIcon")
    Observable<PosterBean> requestMinProgramIcon(@Body RequestBody body);

    @POST("api/share/dsConfig")
    Observable<DsConfigBean> requestDsConfig(@Body RequestBody body);

    /**
     * Deleting, adding and cancelling a favorite each have their own path, and each answers with a
     * bare BaseBean.
     */
    @POST("api/favorite/delete")
    Observable<BaseBean> deleteFavorites(@Body RequestBody body);

    @POST("api/favorite/add")
    Observable<BaseBean> addFavorite(@Body RequestBody body);

    @POST("api/favorite/cancel")
    Observable<BaseBean> cancelFavorite(@Body RequestBody body);

    @POST("api/user/fans")
    Observable<FansBean> getFansList(@Body RequestBody body);

    @POST("api/user/inviteBlank")
    Observable<InviteBlankBean> requestInviteBlank(@Body RequestBody body);

    @POST("api/goods/superCates")
    Observable<SuperCateBean> requestSuperCates(@Body RequestBody body);

    @POST("api/task/shareTime")
    Observable<SignBean> getDailyShareTime(@Body RequestBody body);

    @POST("api/task/sign")
    Observable<SignBean> getSignTime(@Body RequestBody body);

    @POST("api/goods/coupon")
    Observable<CouponBean> getCoupon(@Body RequestBody body);

    @POST("api/goods/detail")
    Observable<GoodsInfoBean> getGoodsDetail(@Body RequestBody body);

    @POST("api/share/domain")
    Observable<DymanicDomainBean> getDynamicDomain(@Body RequestBody body);

    /**
     * Retrofit sends a RequestBody parameter unchanged, so the caller builds the file or multipart
     * body itself.
     */
    @POST("api/user/upload")
    Observable<FileUploadResponseBean> uploadFile(@Body RequestBody body);

    /** A GET of a whole address, such as the mall's recommended search words. */
    @GET
    Observable<RecommendWordsResult> requestData(@Url String url);
}
