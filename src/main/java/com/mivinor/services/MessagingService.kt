/*
 * Fetches the marketing message from the server using the session cookie from the secured
 * preference store, and wraps the outcome in a Result instead of throwing. A failing HTTP status
 * and any thrown exception both become Result.Error, so callers only need to branch on the Result
 * type. The private helper parses a fixed JSON literal into the same model with Gson.
 */
package com.mivinor.services

import com.google.gson.Gson
import com.mivinor.helpers.Result
import com.mivinor.models.MarketingMessaging
import devliving.online.securedpreferencestore.SecuredPreferenceStore
import java.io.IOException

object MessagingService {

    suspend fun getMarketingMessaging(): Result<MarketingMessaging> {
        // The cookie may be null when no session has been stored, and it is passed on unchanged as
        // the Cookie header argument.
        val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null)
        try {
            val messagingApi = RestService.getRetrofit()
                .create(MessagingServiceApi::class.java)
            val response = messagingApi.getMarketingMessaging(cookie)
            if (response.isSuccessful) {
                // A successful response with an empty body makes the non-null assertion throw, and
                // the catch below turns that into Result.Error.
                return Result.Success(response.body()!!)
            } else {
                // The path in this message matches the endpoint declared in MessagingServiceApi,
                // and response.message() adds the HTTP reason phrase.
                return Result.Error(IOException("Error /api/patients/messaging " + response.message()))
            }
        } catch (e: Exception) {
            // This catches network and parsing failures, the empty-body case above and any error
            // from building the Retrofit client.
            return Result.Error(e)
        }
    }


    @Suppress("unused")
    private fun getMockedMessaging(): MarketingMessaging {
        // The keys are snake_case, like the fields the endpoint returns, and video_caption_url is
        // explicitly null.
        val data = "{\n" +
                "    \"hash_id\": \"abc123\",\n" +
                "    \"name\": \"name\",\n" +
                "    \"category\": \"category\",\n" +
                "    \"content_type\": \"VIDEO\",\n" +
                "    \"header\": \"DID YOU KNOW?\",\n" +
                "    \"title\": \"ExampleCo was built to support service members and veterans\",\n" +
                "    \"body_text\": \"Looking after your Life\",\n" +
                "    \"primary_button_text\": \"Start Your Journey\",\n" +
                "    \"portrait_video_url\": \"https://jsoncompare.org/LearningContainer/SampleFiles/Video/MP4/Sample-Video-File-For-Testing.mp4\",\n" +
                "    \"video_caption_url\": null,\n" +
                "    \"image_url\": \"https://shared-resources.example/messaging/military/image_2x.png\"\n" +
                "}"
        return Gson().fromJson(data, MarketingMessaging::class.java)
    }
}
