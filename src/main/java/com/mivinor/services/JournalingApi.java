/*
 * Declares the Retrofit calls for the journal resource that JournalService uses. Each call sends
 * the session cookie as a raw Cookie header. Each returns a Single of the full Retrofit Response,
 * so non-2xx statuses arrive as values rather than errors, and callers must check isSuccessful
 * themselves.
 */
package com.mivinor.services;

import com.mivinor.models.CompletedHomeworkResponse;
import com.mivinor.models.Journal;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;

interface JournalingApi {

    @GET("/api/v15/patients/journals")
    Single<Response<List<Journal>>> getAllJournals(@Header("Cookie") String cookie);

    @GET("/api/v15/patients/journals/{hash_id}")
    Single<Response<Journal>> getJournalDetails(@Header("Cookie") String cookie, @Path("hash_id") String hashId);

    /**
     * Create and update both send the same loose map as a JSON body and get back a
     * CompletedHomeworkResponse.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/api/v15/patients/journals")
    Single<Response<CompletedHomeworkResponse>> submitJournal(@Header("Cookie") String cookie, @Body HashMap<String, Object> parameters);

    /**
     * PATCH under the journal's hash id sends only the keys present in the map.
     */
    @Headers({"Content-Type: application/json"})
    @PATCH("/api/v15/patients/journals/{hash_id}")
    Single<Response<CompletedHomeworkResponse>> updateJournal(@Header("Cookie") String cookie, @Path("hash_id") String hashId, @Body HashMap<String, Object> parameters);

    /**
     * The body comes back as a raw ResponseBody, which JournalService does not read.
     */
    @DELETE("/api/v15/patients/journals/{hash_id}")
    Single<Response<ResponseBody>> deleteJournal(@Header("Cookie") String cookie, @Path("hash_id") String hashId);

}
