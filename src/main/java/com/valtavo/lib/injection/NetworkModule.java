/*
 * Builds the HTTP side: one OkHttp client, Retrofit with Gson and RxJava 2, and ApiService. The API
 * address is a setting (App.baseUrl, from the API URL preference) that can change while the app
 * runs, so Retrofit's relative paths are built on a placeholder host that every request swaps for
 * the current App.baseUrl. Absolute @Url calls already carry it.
 */
package com.valtavo.lib.injection;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.valtavo.lib.App;
import com.valtavo.lib.data.api.ApiService;
import com.valtavo.lib.feature.splash.SplashActivity;

import dagger.Module;
import dagger.Provides;

import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@Module
public class NetworkModule {
    /** Stands for App.baseUrl in Retrofit's relative paths; never contacted. */
    static final String PLACEHOLDER_BASE = "http://api.invalid/";

    static OkHttpClient okHttpClient;

    @Provides
    @Singleton
    static Gson provideGson() {
        return new Gson();
    }

    @Provides
    @Singleton
    static OkHttpClient provideOkHttpClient() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    String url = request.url().toString();
                    if (url.startsWith(PLACEHOLDER_BASE) && App.baseUrl != null) {
                        HttpUrl current = HttpUrl.get(App.baseUrl + "/" + url.substring(PLACEHOLDER_BASE.length()));
                        request = request.newBuilder().url(current).build();
                    }
                    return chain.proceed(request);
                })
                .build();
        return okHttpClient;
    }

    @Provides
    @Singleton
    static Retrofit provideRetrofit(OkHttpClient client, Gson gson) {
        return new Retrofit.Builder()
                .baseUrl(PLACEHOLDER_BASE)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    @Provides
    @Singleton
    static ApiService provideApiService(Retrofit retrofit) {
        return retrofit.create(ApiService.class);
    }

    /** Drops the pooled connections, so the next request opens a fresh one. */
    public static void resetNetwork(Context context, boolean debug) {
        if (debug) {
            Log.d("NetworkModule", "reset network for " + context.getPackageName());
        }
        if (okHttpClient != null) {
            okHttpClient.connectionPool().evictAll();
        }
    }

    /** Starts the app again from the splash screen in a fresh task. */
    public static void restartApp(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
