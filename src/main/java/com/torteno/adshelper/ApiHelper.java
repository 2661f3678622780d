package com.torteno.adshelper;

import android.content.Context;

import com.torteno.adshelper.model.RestResponse;
import com.torteno.adshelper.retrofit.APIClient;
import com.torteno.adshelper.retrofit.APIInterface;

import i.d0;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Platform;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.Collections;

/**
 * Requests ad configuration from the server and saves it through AdsIDPrefManager.
 */
public class ApiHelper {

    public interface ApiListner {
        void onResponse();

        void onFailure();
    }

    /**
     * apiListner gets one callback per call. It runs synchronously when offline or when no prefix
     * is available. Otherwise it runs later from Retrofit, which on Android delivers enqueue
     * callbacks on the main thread.
     */
    public static void fetchLatestData(Context context, ApiListner apiListner) {
        // getPrefix already substitutes the default when the stored mPath is empty. This check
        // only fails if that default also filters to empty.
        if (AdsHelper.isNetworkAvailable(context) && !AdsHelper.isEmptyStr(RemoteHElper.getPrefix(context))) {
            AdsIDPrefManager adsIDManager = new AdsIDPrefManager(context);
            Retrofit retrofit = APIClient.getClient(context);
            // validate the service interface before building its proxy
            if (!APIInterface.class.isInterface()) {
                throw new IllegalArgumentException("API declarations must be interfaces.");
            }
            // Walks the interface and all its superinterfaces. A type parameter anywhere in that
            // hierarchy throws before any request is built.
            ArrayDeque<Class<?>> check = new ArrayDeque<>(1);
            check.add(APIInterface.class);
            while (!check.isEmpty()) {
                Class<?> candidate = check.removeFirst();
                if (candidate.getTypeParameters().length != 0) {
                    StringBuilder message = new StringBuilder("Type parameters are unsupported on ");
                    message.append(candidate.getName());
                    if (candidate != APIInterface.class) {
                        message.append(" which is an interface of ");
                        message.append(APIInterface.class.getName());
                    }
                    throw new IllegalArgumentException(message.toString());
                }
                Collections.addAll(check, candidate.getInterfaces());
            }
            // With eager validation, every abstract method is parsed now, so annotation errors
            // surface here rather than at first use. Static methods are skipped, and so are
            // default methods when Java 8 types are available.
            if (retrofit.validateEagerly) {
                Platform platform = Platform.PLATFORM;
                for (Method method : APIInterface.class.getDeclaredMethods()) {
                    if (!(platform.hasJava8Types && method.isDefault()) && !Modifier.isStatic(method.getModifiers())) {
                        retrofit.loadServiceMethod(method);
                    }
                }
            }
            APIInterface apiInterface = (APIInterface) Proxy.newProxyInstance(APIInterface.class.getClassLoader(),
                    new Class[]{APIInterface.class}, new d0(retrofit, APIInterface.class));
            // The two filtered postfix strings and the package name form the request.
            Call<RestResponse> call = apiInterface.getData(AdsHelper.filterThis(adsIDManager.getPostFixString1()), AdsHelper.filterThis(adsIDManager.getPostFixString2()), context.getPackageName());
            call.enqueue(new Callback<RestResponse>() {
                @Override
                public void onResponse(Call<RestResponse> call, Response<RestResponse> response) {

                    try {
                        if (response.isSuccessful() && response.body != null) {
                            // Only status 1 stores data. Any other status leaves the previously
                            // stored ids in place and reports failure.
                            if (response.body.getStatus() == 1) {
                                AdsIDPrefManager adsIDManager = new AdsIDPrefManager(context);
                                // Kept in memory only. It is not written to preferences here.
                                AdsHelper.ads_status = response.body.getAds_status();
                                adsIDManager.setAdsData(response.body.getData());
                                if (apiListner != null)
                                    apiListner.onResponse();

                            } else {
                                AdsHelper.printAdsLog("fetchLatestData", "getMessage :: " + " " + response.body.getMessage());
                                if (apiListner != null)
                                    apiListner.onFailure();
                            }
                        } else {
                            if (response.body != null && !AdsHelper.isEmptyStr(response.body.getMessage()))
                                AdsHelper.printAdsLog("fetchLatestData", "getMessage :: " + " " + response.body.getMessage());
                            if (apiListner != null)
                                apiListner.onFailure();
                        }
                    } catch (Exception e) {
                        // An exception thrown by apiListner.onResponse also lands here, so the
                        // listener can get onFailure after onResponse.
                        e.printStackTrace();
                        if (apiListner != null)
                            apiListner.onFailure();

                    }

                }


                @Override
                public void onFailure(Call<RestResponse> call, Throwable t) {
                    call.cancel();
                    t.printStackTrace();
                    if (apiListner != null)
                        apiListner.onFailure();
                }

            });
        } else {
            if (apiListner != null)
                apiListner.onFailure();
        }

    }


}
