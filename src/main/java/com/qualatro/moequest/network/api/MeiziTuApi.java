/*
 * Retrofit interface for one paged GET on reportlist; page and pageSize go as strings, and the raw
 * body comes back as an Observable.
 */
package com.qualatro.moequest.network.api;

import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public interface MeiziTuApi
{
    @GET("reportlist")
    Observable<ResponseBody> getWanAnApi(@Query("appid") String appid, @Query("page") String page,
                                         @Query("pageSize") String pageSize, @Query("type") String type);
}
