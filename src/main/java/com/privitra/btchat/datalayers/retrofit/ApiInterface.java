/*
 * Retrofit endpoint that fetches ad data from /app/getAds for a given app key.
 */
package com.privitra.btchat.datalayers.retrofit;

import com.common.module.model.AdDataResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import retrofit2.Call;

public interface ApiInterface {

    @GET("/app/getAds")
    Call<AdDataResponse> getServerAdsUsingAppKey(@Query("appKey") String appKey
    );


}
