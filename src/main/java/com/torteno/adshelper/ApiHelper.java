/*
 * Fetches the latest ad settings from the server and saves them for the rest of the library.
 * fetchLatestData first checks for a network and a non-empty prefix from RemoteHElper, then builds
 * a Retrofit service from APIClient. It enqueues one asynchronous request whose path parts come
 * from AdsIDPrefManager's two postfix strings plus the package name. On a status-1 reply it sets
 * AdsHelper.ads_status and stores the data through setAdsData before calling
 * ApiListner.onResponse; every other outcome ends in onFailure.
 */
package com.torteno.adshelper;

import android.content.Context;

import com.torteno.adshelper.model.RestResponse;
import com.torteno.adshelper.retrofit.APIClient;
import com.torteno.adshelper.retrofit.APIInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ApiHelper {

    /**
     * Callers may pass null, in which case results are only logged.
     */
    public interface ApiListner {
        void onResponse();

        void onFailure();
    }

    public static void fetchLatestData(Context context, ApiListner apiListner) {
        if (AdsHelper.isNetworkAvailable(context) && !AdsHelper.isEmptyStr(RemoteHElper.getPrefix(context))) {
            AdsIDPrefManager adsIDManager = new AdsIDPrefManager(context);
            Retrofit retrofit = APIClient.getClient(context);
            APIInterface apiInterface = retrofit.create(APIInterface.class);
            Call<RestResponse> call = apiInterface.getData(AdsHelper.filterThis(adsIDManager.getPostFixString1()), AdsHelper.filterThis(adsIDManager.getPostFixString2()), context.getPackageName());
            call.enqueue(new Callback<RestResponse>() {
                @Override
                public void onResponse(Call<RestResponse> call, Response<RestResponse> response) {

                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            // The HTTP call succeeded, but the server's status field decides the
                            // outcome: any value other than 1 counts as failure and its message is
                            // logged.
                            if (response.body().getStatus() == 1) {
                                AdsIDPrefManager adsIDManager = new AdsIDPrefManager(context);
                                AdsHelper.ads_status = response.body().getAds_status();
                                // Data is stored before onResponse is called, so the listener
                                // reads the new IDs. If the listener's onResponse throws, the
                                // catch below calls onFailure as well.
                                adsIDManager.setAdsData(response.body().getData());
                                if (apiListner != null)
                                    apiListner.onResponse();

                            } else {
                                AdsHelper.printAdsLog("fetchLatestData", "getMessage :: " + " " + response.body().getMessage());
                                if (apiListner != null)
                                    apiListner.onFailure();
                            }
                        } else {
                            if (response.body() != null && !AdsHelper.isEmptyStr(response.body().getMessage()))
                                AdsHelper.printAdsLog("fetchLatestData", "getMessage :: " + " " + response.body().getMessage());
                            if (apiListner != null)
                                apiListner.onFailure();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (apiListner != null)
                            apiListner.onFailure();

                    }

                }


                @Override
                public void onFailure(Call<RestResponse> call, Throwable t) {
                    // Reached on network errors; nothing is stored and the saved IDs stay as they
                    // were.
                    call.cancel();
                    t.printStackTrace();
                    if (apiListner != null)
                        apiListner.onFailure();
                }

            });
        } else {
            // Without a network or a prefix, the request is never sent and failure is reported at
            // once, on the caller's thread.
            if (apiListner != null)
                apiListner.onFailure();
        }

    }


}
