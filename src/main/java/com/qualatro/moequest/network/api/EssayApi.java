/*
 * Retrofit interface for the version check, a GET with type and projectName query parameters, and
 * the report upload, a form-encoded POST; both hand back the raw response body as an Observable.
 */
package com.qualatro.moequest.network.api;

import okhttp3.ResponseBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public interface EssayApi
{
    @GET("checkversion")
    Observable<ResponseBody> checkVersionApi(@Query("type") String type, @Query("projectName") String projectName);

    @FormUrlEncoded
    @POST("uploadreport")
    Observable<ResponseBody> upLoadReportApi(@Field("appid") String appid, @Field("type") String type,
                                             @Field("userid") String userid, @Field("headimage") String headimage,
                                             @Field("text") String text, @Field("link") String link);
}
