/*
 * Builds the Retrofit client for APIInterface calls, with Gson decoding replies into RestResponse
 * and an OkHttp client allowing two minutes for reads and writes.
 */
package com.torteno.adshelper.retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torteno.adshelper.RemoteHElper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {

    /**
     * Replaced on every getClient call, so it holds the most recently built client.
     */
    public static Retrofit retrofit  = null;

    /**
     * Builds a fresh client on each call; Retrofit rejects a base URL whose path lacks a trailing
     * "/", so the prefix must end with one.
     */
    public static Retrofit getClient(Context context) {

        OkHttpClient okHttpClient= new OkHttpClient.Builder()
                .writeTimeout(2, TimeUnit.MINUTES)
                .readTimeout(2, TimeUnit.MINUTES)
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(RemoteHElper.getPrefix(context))
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                // The answers are handled on the main thread, as Retrofit does on Android.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        return retrofit;
    }
}
