/*
 * Downloads a file from a URL into local storage and hands it out as a FileProvider content URI,
 * and fetches the list of PDF homework entries with the session cookie held in
 * SecuredPreferenceStore. Both suspend methods build a PdfServiceApi from RestService's Retrofit
 * instance on each call and report through Result.Success or Result.Error instead of returning
 * null. sharedService creates one instance on first use and keeps returning it until clearService
 * drops it, after which the next call builds a new one.
 */
package com.mivinor.services

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import com.mivinor.helpers.Result
import com.mivinor.models.Homework
import devliving.online.securedpreferencestore.SecuredPreferenceStore
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class PdfService {
    companion object {
        private var service: PdfService? = null

        @JvmStatic
        fun sharedService(): PdfService {
            if (service == null) {
                service = PdfService()
            }

            return service!!
        }
    }

    fun clearService() {
        service = null
    }

    /**
     * Exceptions thrown by the request itself or by the copy are not caught here and reach the
     * caller; only a failed response, a missing body and a rejected FileProvider path become
     * Result.Error.
     */
    suspend fun getFileUri(context: Context, url: String, filePath: File, authority: String): Result<Uri> {
        val service = RestService.getRetrofit().create(PdfServiceApi::class.java)
        var response = service.getInputStream(url)

        return if (response.isSuccessful) {
            val fileInputStream = response.body()?.byteStream()
            if (fileInputStream != null) {
                // The nested use blocks close both streams before the URI is built, so the file is
                // fully written when the caller opens it; FileOutputStream replaces any existing
                // content at filePath.
                fileInputStream.use {
                    FileOutputStream(filePath.absolutePath).use { fileOutputStream ->
                        fileInputStream.copyTo(fileOutputStream, DEFAULT_BUFFER_SIZE)
                    }
                }

                try {
                    val uri = FileProvider.getUriForFile(context, authority, filePath)

                    Result.Success(uri)
                } catch (e: IllegalArgumentException) {
                    Result.Error(e)
                }
            } else {
                Result.Error(IOException("InputStream to copy is null"))
            }
        } else {
            Result.Error(IOException("Response is unsuccessful"))
        }
    }

    suspend fun getPdfHomeworks(): Result<List<Homework>> {
        val sharedStore = SecuredPreferenceStore.getSharedInstance()
        // A missing cookie stays null, and Retrofit then leaves the Cookie header off the request.
        var cookie = sharedStore.getString("cookie", null)

        return try {
            val service = RestService.getRetrofit().create(PdfServiceApi::class.java)
            val response = service.getPdfHomeworks(cookie)

            try {
                if (response.isSuccessful) {
                    // A 2xx response with no body still ends as an error, through the early return
                    // from the elvis branch.
                    val result: List<Homework> = response.body() ?: return Result.Error(IOException("Error getting specialized resource data ${response.code()} ${response.message()}"))
                    Result.Success(result)
                } else {
                    Result.Error(IOException("Error getting specialized resource data ${response.code()} ${response.message()}"))
                }
            } catch (e: Exception) {
                Result.Error(java.io.IOException("Error getting specialized resource data ${e.localizedMessage}"))
            }
        } catch (e: Exception) {
            // The outer catch covers failures while creating the API or performing the request;
            // the inner one covers reading the body.
            Result.Error(java.io.IOException("Error getting specialized resource data ${e.localizedMessage}"))
        }
    }
}
