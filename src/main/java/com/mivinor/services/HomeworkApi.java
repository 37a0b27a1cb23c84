/*
 * Declares the Retrofit homework endpoints. Each method returns a Single of the raw Response, so
 * callers must check the status and body themselves. Every call takes the session cookie as a
 * Cookie header, which the caller reads first.
 */
package com.mivinor.services;

import com.mivinor.models.CompletedHomeworkResponse;
import com.mivinor.models.Homework;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Used to make api calls to backend for homework
 */
interface HomeworkApi {

    /**
     * Only end_date is a primitive long, so it is always sent. The boxed completed and start_date
     * may be null, and Retrofit omits a query parameter whose value is null.
     */
    @GET("/api/patients/homework")
    Single<Response<List<Homework>>> getHomeworks(@Header("Cookie") String cookie, @Query("completed") Boolean completed, @Query("start_date") Long dateStart, @Query("end_date") long dateEnd);

    @GET("/api/patients/homework/{hash_id}")
    Single<Response<Homework>> getHomework(@Header("Cookie") String cookie, @Path("hash_id") String hash_id, @Query("auth_code") String auth_code);

    @GET("/api/files/{hash_id}")
    Single<Response<ResponseBody>> getHomeworkFile(@Header("Cookie") String cookie, @Path("hash_id") String fileHashId);

    @POST("/api/patients/homework")
    @Headers("Content-Type: application/json")
    Single<Response<Homework>> createHomework(@Header("Cookie") String cookie, @Body Homework homework);

    /**
     * The map is sent as the JSON body of the patch, so its keys become the fields that are
     * updated.
     */
    @PATCH("/api/patients/homework/{hash_id}")
    @Headers("Content-Type: application/json")
    Single<Response<CompletedHomeworkResponse>> markHomeworkComplete(@Header("Cookie") String cookie, @Path("hash_id") String homeworkHashId, @Body HashMap<String, Object> homeworkParameters);
}
