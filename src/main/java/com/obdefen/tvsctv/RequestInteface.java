/*
 * Retrofit service with one GET call whose full address is supplied per call through @Url,
 * returning the raw response body.
 */
package com.obdefen.tvsctv;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface RequestInteface {
    @GET
    Call<ResponseBody> getResultAppDataAsJSON(@Url String link);
}
