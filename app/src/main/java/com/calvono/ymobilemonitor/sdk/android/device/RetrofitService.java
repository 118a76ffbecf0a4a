package com.calvono.ymobilemonitor.sdk.android.device;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RetrofitService {

    /**
     * Returns the body as a String, so the Retrofit instance needs a converter that can produce
     * one.
     */
    @GET("proc/nat-token")
    Call<String> posts(
        @Query("token") String token
    );

}
