/*
 * Wraps GuidedContentApi and adds the cookie held in the secured preference store.
 * createGuidedContentSession builds the JSON body from the session length, videos, audio titles
 * and homework parameters. It turns an unsuccessful or empty response into an error and reports
 * completion when a HomeworkManager is given. getGuidedBreathingOptions maps either the response
 * or any thrown exception into a Result.
 */
package com.mivinor.services

import com.mivinor.breathing.GuidedBreathingOptionsList
import com.mivinor.helpers.Result
import com.mivinor.homework.HomeworkManager
import com.mivinor.models.CompletedHomeworkResponse
import com.mivinor.models.Homework
import com.mivinor.models.Video

import devliving.online.securedpreferencestore.SecuredPreferenceStore

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.IOException

object GuidedContentService {

    fun createGuidedContentSession(
        time: Int,
        videos: ArrayList<Video>? = null,
        audioTitles: HashSet<String>? = null,
        homework: Homework? = null,
        homeworkManager: HomeworkManager? = null
    ): Single<CompletedHomeworkResponse> {
        val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null)
        val json = hashMapOf<String, Any>()

        // For time 90, the body carries a length of 90000.
        json["session_type"] = "video"
        // length is sent in milliseconds
        json["length"] = time * 1000
        if (videos?.isNotEmpty() == true) {
            // Titles and URLs are sent as two lists in the same order, so index i in each list
            // belongs to the same video.
            val titles = videos.map { it.title }
            val urls = videos.map { it.url }
            json["youtube_names"] = titles
            json["youtube_urls"] = urls
        }
        if (audioTitles?.isNotEmpty() == true) {
            json["audio_titles"] = audioTitles
        }
        // Merged last, so a homework parameter with the same key overwrites session_type, length
        // or the media lists set above.
        homework?.let { json.putAll(it.parameters) }
        return RestService.getRetrofit().create(GuidedContentApi::class.java)
            .createGuidedContentSession(cookie, json)
            .flatMap { network ->
                val body = network.body()
                if (!network.isSuccessful || body == null) {
                    // The error carries no message, so subscribers cannot tell an HTTP failure
                    // from an empty body.
                    return@flatMap Single.error(Exception())
                } else {
                    if (homeworkManager != null) {
                        // The hash id is null when the response has no homework flow.
                        homeworkManager.sendFirebaseEventForHwCompletion(homework, body.homeworkFlow?.hash_id)
                    }
                    return@flatMap Single.just(body)
                }
            }
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
    }

    suspend fun getGuidedBreathingOptions(): Result<GuidedBreathingOptionsList> {
        val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null)

        try {
            val result = RestService.getRetrofit().create(GuidedContentApi::class.java)
                .getGuidedBreathingOptions(cookie)
            // A successful response with a null body falls through to the Error below, which
            // carries the HTTP code.
            if (result.isSuccessful) {
                val body = result.body()
                if (body != null) {
                    return Result.Success(body)
                }
            }
            return Result.Error(
                IOException("Error getGuidedBreathingOptions ${result.code()} ${result.message()}"),
                result.code()
            )
        } catch (e: Exception) {
            // An exception thrown by the call yields an Error with no HTTP code.
            return Result.Error(IOException("Error getGuidedBreathingOptions ${e.localizedMessage}"))
        }
    }
}
