/*
 * Retrofit description of the server API, turned into one shared implementation by RetrofitUtil.
 * Each call returns an RxJava 1 Observable that sends the request when subscribed. Most typed
 * endpoints wrap their result in DataResult. getResponse and postResponse instead return the raw
 * body as a String, and getNewsDetail returns a bare list.
 */
package com.belrimex.net.retrofit;

import com.belrimex.base.DataResult;
import com.belrimex.bean.AdInfo;
import com.belrimex.bean.AnalysisInfo;
import com.belrimex.bean.CreditDetailInfo;
import com.belrimex.bean.CreditInfo;
import com.belrimex.bean.CuringDetailInfo;
import com.belrimex.bean.CuringInfo;
import com.belrimex.bean.MenberInfo;
import com.belrimex.bean.PeopleInfo;
import com.belrimex.bean.ShareInfo;
import com.belrimex.bean.TextInfo;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.MultipartBody;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 接口定义，地址相对于 ApiConfig.BASE_URL
 */
public interface ApiService {
    //"<Controller>/<Method>" 形式的通用请求
    @GET("{method}")
    rx.Observable<String> getResponse(@Path(value = "method", encoded = true) String method, @QueryMap Map<String, String> map);

    /**
     * Like getResponse, but a POST whose map becomes a form-encoded body. encoded = true keeps the
     * "/" in method unescaped, so "News/getTextList" resolves as a path under the base URL.
     */
    @FormUrlEncoded
    @POST("{method}")
    rx.Observable<String> postResponse(@Path(value = "method", encoded = true) String method, @FieldMap Map<String, String> map);

    //收藏的文章
    @GET("News/getTextList")
    rx.Observable<DataResult<ArrayList<TextInfo>>> getTextList(@Query("page") int page, @Query("pageSize") int pageSize, @Query("userId") String userId);

    /**
     * Raw DataResult: data has no declared type, so only rescode and msg are meaningful to
     * callers.
     */
    @GET("News/cancleCollText")
    rx.Observable<DataResult> cancleCollText(@Query("id") String id);

    @GET("News/collText")
    rx.Observable<DataResult> collText(@Query("newsId") String newsId, @Query("userId") String userId);

    /**
     * Not wrapped in DataResult, so the response body must be a top-level JSON array.
     */
    @GET("News/getNewsDetail")
    rx.Observable<ArrayList<ShareInfo>> getNewsDetail(@Query("id") String id);

    //人才库
    @GET("Talent/getAdList")
    rx.Observable<DataResult<ArrayList<AdInfo>>> getAdList();

    /**
     * Takes pageSize before page, unlike getTextList. Swapped arguments still compile because both
     * are int.
     */
    @GET("Talent/getPeopleList")
    rx.Observable<DataResult<ArrayList<MenberInfo>>> getPeopleList(@Query("pageSize") int pageSize, @Query("page") int page, @Query("title") String title);

    @GET("Talent/getPeopleDetail")
    rx.Observable<DataResult<PeopleInfo>> getPeopleDetail(@Query("id") String id);

    //设备征信
    @GET("Credit/deviceRankingDetails")
    rx.Observable<DataResult<ArrayList<CreditDetailInfo>>> deviceRankingDetails(@Query("Token") String token, @Query("deviceId") String deviceId, @Query("type") String type);

    @GET("Credit/deviceDataAnalysis")
    rx.Observable<DataResult<ArrayList<AnalysisInfo>>> deviceDataAnalysis(@Query("Token") String token, @Query("deviceId") String deviceId, @Query("date") String date);

    /**
     * The paging values travel as strings here, unlike getTextList, which takes ints.
     */
    @GET("Credit/deviceRankingList1")
    rx.Observable<DataResult<ArrayList<CreditInfo>>> deviceRankingList1(@Query("Token") String token, @Query("type") String type, @Query("page") String page, @Query("pageSize") String pageSize);

    @GET("Credit/selfRanking1")
    rx.Observable<DataResult<ArrayList<CreditInfo>>> selfRanking1(@Query("Token") String token, @Query("type") String type);

    //维保
    @GET("Curing/maintenance")
    rx.Observable<DataResult<ArrayList<CuringInfo>>> maintenance(@Query("Token") String token);

    @GET("Curing/maintenanceList")
    rx.Observable<DataResult<ArrayList<CuringDetailInfo>>> maintenanceList(@Query("Token") String token, @Query("page") String page, @Query("pageSize") String pageSize);

    /**
     * Takes a single id but still returns a list of records.
     */
    @GET("Curing/maintenanceDetails")
    rx.Observable<DataResult<ArrayList<CuringDetailInfo>>> maintenanceDetails(@Query("Token") String token, @Query("id") String id);

    /**
     * Sends a prebuilt multipart body, so the caller must assemble the parts; data in the reply is
     * a String.
     */
    @POST("Curing/uploadFile")
    rx.Observable<DataResult<String>> uploadFile(@Body MultipartBody body);

    /**
     * Each parameter becomes a form field under the given name, and Retrofit leaves null arguments
     * out of the body.
     */
    @FormUrlEncoded
    @POST("Curing/addCuring")
    rx.Observable<DataResult> addCuring(@retrofit2.http.Field("Token") String token, @retrofit2.http.Field("photo") String photo,
                                        @retrofit2.http.Field("no") String no, @retrofit2.http.Field("description") String description,
                                        @retrofit2.http.Field("name") String name, @retrofit2.http.Field("phone") String phone,
                                        @retrofit2.http.Field("address") String address, @retrofit2.http.Field("latitude") String latitude,
                                        @retrofit2.http.Field("longitude") String longitude);

    //融资租赁申请
    @FormUrlEncoded
    @POST("Finance/rentalApplication")
    rx.Observable<DataResult> rentalApplication(@retrofit2.http.Field("Token") String token, @retrofit2.http.Field("name") String name,
                                                @retrofit2.http.Field("phone") String phone, @retrofit2.http.Field("email") String email,
                                                @retrofit2.http.Field("money") String money, @retrofit2.http.Field("detail") String detail);
}
