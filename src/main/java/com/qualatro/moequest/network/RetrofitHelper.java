/*
 * Creates Retrofit clients for the two API interfaces and keeps the user's details in static
 * fields; each client reads its base URL from a system property at the moment it is built.
 */
package com.qualatro.moequest.network;

import com.qualatro.moequest.network.api.EssayApi;
import com.qualatro.moequest.network.api.MeiziTuApi;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class RetrofitHelper
{
    /** The server's address: a setting that points at this machine unless given otherwise. */
    public static final String BASE_URL_PROPERTY = "api.base.url";

    /**
     * MainActivityTest expects MainActivity to fill these from saved preferences when it starts.
     */
    public static String userid;
    public static String username;
    public static String headimage;
    public static String persionalSign;

    public static EssayApi getEssayApi()
    {
        return createApi(EssayApi.class);
    }

    public static MeiziTuApi getMeiziTuApi()
    {
        return createApi(MeiziTuApi.class);
    }

    private static <T> T createApi(Class<T> apiClass)
    {
        // The default ends in a slash, as Retrofit requires, so relative paths such as
        // checkversion are appended to it.
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, "http://127.0.0.1:8080/"))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(apiClass);
    }
}
