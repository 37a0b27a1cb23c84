/*
 * Calls the audio endpoints with the stored auth cookie and turns each reply into a Result.
 * getAudio fetches the catalogue; postAudioData reports how long an item played, merges homework
 * parameters into the body and, on success, fires the homework completion event. The companion
 * keeps one instance, created on first use, until clearService drops it.
 */
package com.mivinor.audio

import com.mivinor.audio.model.NFAudios
import com.mivinor.helpers.Result
import com.mivinor.homework.HomeworkManager
import com.mivinor.models.CompletedHomeworkResponse
import com.mivinor.models.Homework
import com.mivinor.services.RestService
import devliving.online.securedpreferencestore.SecuredPreferenceStore
import retrofit2.Response
import java.io.IOException

class AudioService {
    companion object {
        private var service: AudioService? = null

        fun sharedService(): AudioService {
            if (service == null) {
                service = AudioService()
            }
            // Reuses the instance until clearService resets the field.
            return service!!
        }
    }

    suspend fun getAudio(): Result<NFAudios> {
        val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null)
        return try {
            val service = RestService.getRetrofit().create(AudioServiceApi::class.java)
            val response: Response<NFAudios> = service.getAudio(cookie)
            if (response.isSuccessful) {
                // A successful reply with a null body falls through to the error below.
                response.body()?.let {
                    return Result.Success(value = it)
                }
            }
            // HTTP failures carry the status code; thrown exceptions below carry none.
            Result.Error(IOException("Error getAudio ${response.code()} ${response.message()}"), response.code())
        } catch (e: Exception) {
            Result.Error(IOException("Error getAudio ${e.localizedMessage}"))
        }
    }

    suspend fun postAudioData(hashId: String?, contentTitle: String?, playedLength: Int, homework: Homework?, homeworkManager: HomeworkManager): Result<CompletedHomeworkResponse> {
        val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null)
        val json = HashMap<String, Any?>()
        json["hash_id"] = hashId
        json["subsection"] = contentTitle
        json["played_length"] = playedLength
        // Homework parameters are added last, so a key matching hash_id, subsection or
        // played_length replaces that value.
        homework?.let {
            json.putAll(it.parameters)
        }

        return try {
            val service = RestService.getRetrofit().create(AudioServiceApi::class.java)
            val response: Response<CompletedHomeworkResponse> = service.postAudioData(cookie, json)
            if (response.isSuccessful) {
                response.body()?.let {
                    val homeworkFlow = it.homeworkFlow
                    // The completion event is sent only after a successful reply with a body, even
                    // if homework is null.
                    homeworkManager.sendFirebaseEventForHwCompletion(homework, homeworkFlow?.hash_id)
                    return Result.Success(value = it)
                }
            }
            Result.Error(IOException("Error posting check info data ${response.code()} ${response.message()}"))
        } catch (e: Exception) {
            Result.Error(IOException("Error posting check info data ${e.localizedMessage}"))
        }
    }

    fun clearService() {
        // The next sharedService call builds a fresh instance.
        service = null
    }
}
