/*
 * Declares the HTTP calls as a Retrofit interface. Each method returns an RxJava Observable, so a
 * request is sent only when the Observable is subscribed. Most methods take the address through
 * @Url, which replaces the relative path and, when relative, is resolved against the base URL.
 * getKeFu and postBean use fixed relative paths instead. ResponseBody results stream the raw reply
 * and must be closed once read.
 */
package com.calsatro.mall.net;

import com.calsatro.mall.model.entity.KeFuEntity;
import com.melmebex.taobaoer.bean.BaseBean;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The mall server's requests, as ApiClient makes them.
 */
public interface ApiService {

    @GET
    Observable<ResponseBody> get(@Url String url);

    @GET
    Observable<ResponseBody> get(@Url String url, @QueryMap Map<String, String> params);

    @GET
    Observable<ResponseBody> getWithToken(@Url String url, @QueryMap Map<String, String> params);

    @Multipart
    @POST
    Observable<ResponseBody> postForm(@Url String url, @PartMap Map<String, RequestBody> params);

    /**
     * Each map entry becomes a form part named by its key, and the parts list is added as given,
     * e.g. one part per file.
     */
    @Multipart
    @POST
    Observable<ResponseBody> upload(@Url String url, @PartMap Map<String, RequestBody> params,
                                    @Part List<MultipartBody.Part> parts);

    @GET
    Observable<ResponseBody> getBytes(@Url String url);

    @POST("api/kefu")
    Observable<KeFuEntity> getKeFu(@Body RequestBody body);

    @POST("api/bean")
    Observable<BaseBean> postBean(@Body RequestBody body);
}
