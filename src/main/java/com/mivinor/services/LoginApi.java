/*
 * Declares the Retrofit calls for login, the server's software version, password change and the
 * session check. Each returns the full Response, so callers must inspect the status code.
 */
package com.mivinor.services;

import com.mivinor.models.SoftVersion;
import com.mivinor.models.User;

import io.reactivex.Single;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

interface LoginApi {

    /**
     * Sends no cookie; the session cookie comes back in the Set-Cookie headers of this response.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/api/v15/login")
    Single<Response<User>> newLogin(@Body HashMap<String, String> params);

    @GET("/api/soft_version")
    Single<Response<SoftVersion>> checkSoftVersion(@Header("Cookie") String cookie);

    @Headers({"Content-Type: application/json"})
    @POST("/api/password_change")
    Single<Response<ResponseBody>> changePassword(@Header("Cookie") String cookie, @Body HashMap<String, String> params);

    /**
     * The device's time zone id is sent as the tz_region query parameter.
     */
    @GET("/api/v15/is_logged_in")
    Single<Response<ResponseBody>> checkIsLoggedIn(@Header("Cookie") String cookie, @Query("tz_region") String tz_region);
}
