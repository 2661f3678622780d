/*
 * Declares one form-encoded POST whose JSON reply becomes a RestResponse.
 */
package com.torteno.adshelper.retrofit;

import com.torteno.adshelper.model.RestResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface APIInterface {


    /**
     * Both path parts go under the base URL and are URL-encoded, so a "/" inside one is escaped;
     * pkg_name travels in the body.
     */
    @FormUrlEncoded
    @POST("{postfix1}/{postfix2}")
    Call<RestResponse> getData(@Path("postfix1") String postfix1,
                               @Path("postfix2") String postfix2,
                               @Field("pkg_name") String pkgname);

}
