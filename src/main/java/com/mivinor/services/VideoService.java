/*
 * Wraps the network calls for videos: YouTube detail lookups against the Google APIs host, and the
 * app's own backend calls for the video list, metadata upload, viewed tracking and favorites. One
 * shared instance comes from sharedService, which also sets the two static key strings that the
 * details lookup chooses between. Each backend call reads the "cookie" entry from
 * SecuredPreferenceStore and sends it with the request. The returned Singles run the request on a
 * new thread and deliver on the Android main thread, and they turn an unsuccessful HTTP response
 * into a plain Exception.
 */
package com.mivinor.services;

import android.util.Log;

import com.mivinor.enums.RestResult;
import com.mivinor.helpers.NFRollbar;
import com.mivinor.homework.HomeworkManager;
import com.mivinor.models.CompletedHomeworkResponse;
import com.mivinor.models.Homework;
import com.mivinor.models.YoutubeDetailsListResponse;
import com.mivinor.models.video.NFVideo;
import com.mivinor.models.video.VideoFavorited;

import devliving.online.securedpreferencestore.SecuredPreferenceStore;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Response;

public class VideoService {
    /**
     * Created lazily by sharedService; clearService resets it to null so that the next
     * sharedService call builds a new instance.
     */
    private static VideoService service;

    /**
     * Base URL for the YouTube details call only; the other calls use RestService's default base
     * URL through getRetrofit().
     */
    private final String youtubeUrl = "https://www.googleapis.com";
    /**
     * Key passed to getVideoDetails when useBackup is false; it stays empty until sharedService
     * first creates the instance.
     */
    static String ASDF = "";
    /**
     * Key used when useBackup is true, which is the retry after a 400.
     */
    static String ASDF2 = "";

    /**
     * Both key strings are assigned only when the instance is created, so they are set before any
     * getVideoDetails call made through the returned instance.
     */
    public static VideoService sharedService() {
        if (service == null) {
            service = new VideoService();
            ASDF = "YOUR_YOUTUBE_API_KEY";
            ASDF2 = "YOUR_YOUTUBE_BACKUP_API_KEY";
        }

        return service;
    }

    /**
     * Only the static reference is cleared and the keys keep their values; the next sharedService
     * call then builds a new instance and assigns the keys again.
     */
    public void clearService() {
        service = null;
    }

    /**
     * Falls back to the backup key once. A 400 on the first call logs the error body to Rollbar
     * and recurses with useBackup true, and a 400 on that retry logs and fails. For example, 400
     * then 200 gives the parsed backup response, and 400 twice gives Single.error. Any other
     * status, including other errors, goes straight to parseDetailsListResponse, so only a 400
     * triggers the retry.
     */
    public Single<YoutubeDetailsListResponse> getVideoDetails(String id, boolean useBackup) {
        String usedKey = ASDF;
        if (useBackup) {
            usedKey = ASDF2;
        }
        return RestService.getRetrofit(youtubeUrl)
                .create(VideoApi.class)
                .getVideoDetails(usedKey, id)
                .flatMap(detailsListResponse -> {
                    if (detailsListResponse.code() == 400) {
                        if (useBackup) {
                            if (detailsListResponse.errorBody() != null) {
                                NFRollbar.INSTANCE.error("Android Youtube Backup Quota Exceeded -- " + detailsListResponse.errorBody().string());
                            }
                            return Single.error(new Exception());
                        } else {
                            if (detailsListResponse.errorBody() != null) {
                                NFRollbar.INSTANCE.error("Android Youtube Quota Exceeded -- " + detailsListResponse.errorBody().string());
                            }
                            return getVideoDetails(id, true);
                        }
                    }

                    return parseDetailsListResponse(detailsListResponse);
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fails when the body is null. Otherwise it drops items whose id is null or empty and writes
     * the filtered list back into the body. It succeeds only if the HTTP status was successful.
     * For example, items with ids "a", "" and null leave only "a".
     */
    private Single<YoutubeDetailsListResponse> parseDetailsListResponse(Response<YoutubeDetailsListResponse> detailsListResponse) {
        YoutubeDetailsListResponse response = detailsListResponse.body();
        if (response == null) {
            return Single.error(new Exception());
        }

        ArrayList<YoutubeDetailsListResponse.YoutubeVideoDetails> filteredList = new ArrayList<>();

        for (YoutubeDetailsListResponse.YoutubeVideoDetails details : response.items) {
            if (details.id != null && !details.id.equals("")) {
                filteredList.add(details);
            }
        }

        // The body object is changed in place, so callers only ever see items that have an id.
        response.items = filteredList;

        // The status is checked after filtering, so an unsuccessful response that has a body still
        // has its items filtered before the error is returned.
        if (detailsListResponse.isSuccessful()) {
            return Single.just(response);
        }

        return Single.error(new Exception());
    }

    /**
     * Fire-and-forget upload of one video's YouTube details. Nothing is returned, and the outcome
     * is only logged at debug level.
     */
    public void sendVideoMetadata(YoutubeDetailsListResponse.YoutubeVideoDetails details) {
        String cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null);
        HashMap<String, Object> metadataParams = new HashMap<>();

        // All three sections are required, and if any is missing nothing is sent. A null field
        // inside a section is only left out of the map.
        if (details == null || details.snippet == null || details.statistics == null || details.contentDetails == null) {
            return;
        }

        if (details.id != null) metadataParams.put("video_id", details.id);

        if (details.snippet.title != null) metadataParams.put("title", details.snippet.title);
        if (details.snippet.description != null) metadataParams.put("description", details.snippet.description);
        if (details.snippet.tags != null) metadataParams.put("tags", details.snippet.tags);
        // Sent as an int. A non-numeric string throws NumberFormatException here, before any
        // request is made.
        if (details.snippet.categoryId != null) metadataParams.put("category_id", Integer.parseInt(details.snippet.categoryId));
        if (details.snippet.channelId != null) metadataParams.put("channel_id", details.snippet.channelId);

        // Each count goes through Integer.valueOf, so a non-numeric count, or one above
        // Integer.MAX_VALUE, throws NumberFormatException and the upload does not happen.
        if (details.statistics.likeCount != null) metadataParams.put("like_count", Integer.valueOf(details.statistics.likeCount));
        if (details.statistics.dislikeCount != null) metadataParams.put("dislike_count", Integer.valueOf(details.statistics.dislikeCount));
        if (details.statistics.favoriteCount != null) metadataParams.put("favorite_count", Integer.valueOf(details.statistics.favoriteCount));
        if (details.statistics.viewCount != null) metadataParams.put("view_count", Integer.valueOf(details.statistics.viewCount));

        if (details.contentDetails.duration != null) metadataParams.put("duration", details.contentDetails.duration);

        RestService.getRetrofit()
                .create(VideoApi.class)
                .sendVideoMetadata(cookie, metadataParams)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        () -> Log.d("VideoService", "sendVideoMetadata success"),
                        (e) -> Log.d("VideoService", "sendVideoMetadata failure")
                );
    }

    /**
     * Fetches the backend video data and fails when the status is unsuccessful or the body is
     * null.
     */
    public Single<NFVideo> getVideos() {
        String cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null);
        return RestService.getRetrofit()
                .create(VideoApi.class)
                .getVideos(cookie)
                .flatMap((response) -> {
                    NFVideo video = response.body();
                    if (response.isSuccessful() && video != null) {
                        return Single.just(video);
                    }

                    return Single.error(new Exception());
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A null videoHashId fails at once, with no request. Otherwise the body holds video_hash_id
     * and subsection, and homework.getParameters() is merged in when homework is given.
     */
    public Single<CompletedHomeworkResponse> sendVideoViewedData(String videoHashId, String sectionType, Homework homework, HomeworkManager homeworkManager) {
        if (videoHashId == null) {
            return Single.error(new Exception());
        }

        String cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null);
        HashMap<String, Object> requestBody = new HashMap<>();
        requestBody.put("video_hash_id", videoHashId);
        requestBody.put("subsection", sectionType);

        if (homework != null) {
            // putAll runs after the two puts, so a homework parameter with the same key replaces
            // them.
            requestBody.putAll(homework.getParameters());
        }

        return RestService.getRetrofit()
                .create(VideoApi.class)
                .sendVideoViewedData(cookie, requestBody)
                .flatMap((response) -> {
                    CompletedHomeworkResponse completedHomeworkResponse = response.body();

                    // On success, homeworkManager (when given) is notified with the homework
                    // flow's hash id, or with null when the response has no flow, before the
                    // response is emitted.
                    if (response.isSuccessful()) {
                        if (homeworkManager != null) {
                            homeworkManager.sendFirebaseEventForHwCompletion(homework, completedHomeworkResponse.getHomeworkFlow() != null ? completedHomeworkResponse.getHomeworkFlow().getHash_id() : null);
                        }

                        return Single.just(completedHomeworkResponse);
                    }

                    return Single.error(new Exception());
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the body of a successful favorite-status response; any unsuccessful status fails.
     */
    public Single<VideoFavorited> getVideoFavorited(String videoHashId) {
        String cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null);
        return RestService.getRetrofit()
                .create(VideoApi.class)
                .getFavoriteVideo(cookie, videoHashId)
                .flatMap((response) -> {
                    if (response.isSuccessful()) {
                        return Single.just(response.body());
                    }

                    return Single.error(new Exception());
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends {"hash_id": videoHashId} to the favorite endpoint when favoriting is true, and to the
     * unfavorite endpoint otherwise. Either one maps success to RestResult.SUCCESS. A null id
     * fails without a request.
     */
    public Single<RestResult> favoriteVideo(boolean favoriting, String videoHashId) {
        if (videoHashId == null) {
            return Single.error(new Exception());
        }

        String cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null);
        HashMap<String, Object> requestBody = new HashMap<>();
        requestBody.put("hash_id", videoHashId);

        if (favoriting) {
            return RestService.getRetrofit()
                    .create(VideoApi.class)
                    .favoriteVideo(cookie, requestBody)
                    .flatMap((response) -> {
                        if (response.isSuccessful()) {
                            return Single.just(RestResult.SUCCESS);
                        }

                        return Single.error(new Exception());
                    })
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        return RestService.getRetrofit()
                .create(VideoApi.class)
                .unFavoriteVideo(cookie, requestBody)
                .flatMap((response) -> {
                    if (response.isSuccessful()) {
                        return Single.just(RestResult.SUCCESS);
                    }

                    return Single.error(new Exception());
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
