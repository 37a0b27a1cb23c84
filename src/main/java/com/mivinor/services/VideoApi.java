/*
 * Declares the Retrofit calls for patient videos, marking videos viewed, favourites, the YouTube
 * Data API details lookup and YouTube metadata upload. Most calls take the session cookie and
 * return the full Response, so callers check the status themselves.
 */
package com.mivinor.services;

import com.mivinor.models.CompletedHomeworkResponse;
import com.mivinor.models.YoutubeDetailsListResponse;
import com.mivinor.models.video.NFVideo;
import com.mivinor.models.video.VideoFavorited;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

interface VideoApi {

    @GET("/api/patients/videos/v2")
    Single<Response<NFVideo>> getVideos(@Header("Cookie") String cookie);


    /**
     * Reporting a viewed video returns a CompletedHomeworkResponse, as journal submission does.
     */
    @POST("/api/patients/videos")
    Single<Response<CompletedHomeworkResponse>> sendVideoViewedData(@Header("Cookie") String cookie, @Body HashMap<String, Object> params);

    @POST("/api/patients/videos/favorite")
    Single<Response<ResponseBody>> favoriteVideo(@Header("Cookie") String cookie, @Body HashMap<String, Object> body);

    @HTTP(method = "DELETE", path = "/api/patients/videos/favorite", hasBody = true)
    Single<Response<ResponseBody>> unFavoriteVideo(@Header("Cookie") String cookie, @Body HashMap<String, Object> body);

    @GET("/api/patients/videos/favorite/{hash_id}")
    Single<Response<VideoFavorited>> getFavoriteVideo(@Header("Cookie") String cookie, @Path("hash_id") String hashId);

    /**
     * The leading slash resolves the path against the host of the Retrofit's base URL. This call
     * therefore reaches the YouTube API only from a Retrofit built with that host, for example
     * through getRetrofit(String). The fixed part list is combined with the key and id query
     * values.
     */
    @GET("/youtube/v3/videos?part=snippet,contentDetails,statistics")
    Single<Response<YoutubeDetailsListResponse>> getVideoDetails(@Query("key") String googleApiKey, @Query("id") String yt_id);

    /**
     * Returns Completable, so callers get no response object, only completion or an error.
     */
    @POST("/api/youtube_data")
    Completable sendVideoMetadata(@Header("Cookie") String cookie, @Body HashMap<String, Object> params);
}
