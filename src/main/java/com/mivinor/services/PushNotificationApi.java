/*
 * Declares one call that registers the device's push token with the server, sending a JSON string
 * map and the session cookie.
 */
package com.mivinor.services;

import io.reactivex.Single;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

interface PushNotificationApi {

    @Headers({"Content-Type: application/json"})
    @POST("/api/push_notifications/register")
    Single<Response<ResponseBody>> registerRemoteNotifications (@Header("Cookie") String cookie, @Body HashMap<String, String> params);
}
