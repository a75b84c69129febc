/*
 * Describes the backend HTTP calls for Retrofit. Ad settings, servers, FAQ questions and config
 * are fetched from absolute URLs that the caller passes in. Code activation and the pro check and
 * request use fixed relative paths. Every method returns an RxJava Single except
 * fetchAdSettingsCall, which returns a Retrofit Call for the same request.
 */
package com.valtavo.lib.data.api;

import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.data.pojo.CheckProResponse;
import com.valtavo.lib.data.pojo.CodeActivationResponse;
import com.valtavo.lib.data.pojo.FaqQuestion;
import com.valtavo.lib.data.pojo.GetProRequest;
import com.valtavo.lib.data.pojo.GetProResponse;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Settings;

import io.reactivex.Single;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {
    @GET
    Call<AdSettings> fetchAdSettingsCall(@Url String url);

    @GET
    Single<AdSettings> fetchAdSettings(@Url String url);

    @GET
    Single<List<Server>> fetchServers(@Url String url);

    @GET
    Single<List<FaqQuestion>> fetchFaqQuestions(@Url String url);

    /**
     * The code is sent as the short_code query parameter.
     */
    @GET("key/activate")
    Single<CodeActivationResponse> activateCode(@Query("short_code") String shortCode);

    @GET("check-pro")
    Single<CheckProResponse> checkPro();

    @POST("get-pro")
    Single<GetProResponse> requestPro(@Body GetProRequest request);

    @GET
    Single<ConfigResponse> fetchConfig(
            @Url String url,
            @Query("ip") String ip
    );

    /** The config for the caller's own address, from the base URL. */
    @GET("config")
    Single<ConfigResponse> fetchConfig();

    @GET
    Single<Settings> fetchSettings(@Url String url);

    @GET
    Single<AdSettings> fetchUrl(@Url String url);
}
