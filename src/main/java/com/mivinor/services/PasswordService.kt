/*
 * Wraps the password-change, account-check and reset-token endpoints of PasswordServiceApi in
 * suspend calls that never throw. Instead they return Result.Success, or Result.Error holding an
 * IOException. Each call reads the stored "cookie" string from SecuredPreferenceStore, builds a
 * fresh API proxy from RestService's Retrofit instance and sends the cookie as a header. A 2xx
 * response with a body becomes Result.Success, while other responses and any thrown exception
 * become Result.Error; getCheckInfo and getPasswordReset also pass the HTTP code on that error.
 * One instance is shared through sharedService until clearService drops it.
 */
package com.mivinor.services

import com.google.gson.Gson
import com.mivinor.helpers.Result
import com.mivinor.models.AccountData
import com.mivinor.models.DobStatus
import com.mivinor.models.User
import com.mivinor.password.forgot.ResetPasswordMethod
import com.mivinor.password.reset.PasswordChangeResult
import devliving.online.securedpreferencestore.SecuredPreferenceStore
import java.io.IOException
import kotlin.jvm.JvmStatic

class PasswordService {

    /**
     * Writes token (when non-null) and new_password into the caller's own map, so the map keeps
     * those entries after the call. Example: a 400 whose error JSON lacks a code yields
     * Result.Success(PasswordChangeResult.Error(-1)), while a 500 yields Result.Error("Error with
     * put call 500 ...").
     */
    suspend fun putPasswordChange(queryMap: HashMap<String, String?>,
                                  token: String?,
                                  newPassword: String): Result<PasswordChangeResult> {
        val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null)
        if (token != null) {
            queryMap["token"] = token
        }
        queryMap["new_password"] = newPassword

        try {
            val apiService = RestService.getRetrofit().create(PasswordServiceApi::class.java)
            val response = apiService.putPasswordChange(cookie, queryMap)

            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    val headers = response.headers()
                    return Result.Success(PasswordChangeResult.Success(body, headers))
                }
            }

            // A 2xx response with no body also reaches this check; since its code isn't 400, it
            // ends as Result.Error. A missing error body or a failing parse throws here and lands
            // in the catch below.
            return if (response.code() == 400) {
                // A 400 response carries the error payload in place of the user (Retrofit keeps it in errorBody)
                val changeError = Gson().fromJson(response.errorBody()!!.charStream(), ChangePasswordError::class.java)
                Result.Success(PasswordChangeResult.Error(changeError.code ?: -1))
            } else {
                Result.Error(IOException("Error with put call ${response.code()} ${response.message()}"))
            }
        } catch (e: Exception) {
            return Result.Error(IOException("Error with put call ${e.localizedMessage}"))
        }
    }


    suspend fun postCheckInfo(resetPasswordMethod: ResetPasswordMethod): Result<AccountData> {
        val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null)
        // Sent as the JSON body: password_reset is always true, plus either email or mobile_phone
        // depending on the reset method.
        val queryMap: HashMap<String, Any> = HashMap()
        queryMap["password_reset"] = true

        when (resetPasswordMethod) {
            is ResetPasswordMethod.Email -> queryMap["email"] = resetPasswordMethod.emailAddress
            is ResetPasswordMethod.Text -> queryMap["mobile_phone"] = resetPasswordMethod.phoneNum
        }

        try {
            val apiService = RestService.getRetrofit().create(PasswordServiceApi::class.java)
            val response = apiService.postCheckInfo(cookie, queryMap)
            val body = response.body()

            if (response.isSuccessful && body != null) {
                return Result.Success(body)
            } else {
                return Result.Error(IOException("Error posting check info data ${response.code()} ${response.message()}"))
            }
        } catch (e: Exception) {
            return Result.Error(IOException("Error posting check info data ${e.localizedMessage}"))
        }
    }

    suspend fun getCheckInfo(queryMap: Map<String, String?>, token: String?): Result<DobStatus> {
        val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null)

        try {
            val apiService = RestService.getRetrofit().create(PasswordServiceApi::class.java)
            val response = apiService.getCheckInfo(cookie, queryMap, token)
            val body = response.body()

            if (response.isSuccessful && body != null) {
                return Result.Success(body)
            } else {
                // The HTTP code is kept on the error so callers can tell the failing cases apart;
                // the catch path below carries no code.
                return Result.Error(IOException("Error getting for getCheckInfo ${response.code()} ${response.message()}"), response.code())
            }
        } catch (e: Exception) {
            return Result.Error(IOException("Error getting for getCheckInfo ${e.localizedMessage}"))
        }
    }


    suspend fun getPasswordReset(token: String): Result<ResetPasswordVerification> {
        val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null)

        try {
            val apiService = RestService.getRetrofit().create(PasswordServiceApi::class.java)
            val response = apiService.getPasswordReset(cookie, token)
            val body = response.body()

            if (response.isSuccessful && body != null) {
                return Result.Success(body)
            } else {
                return Result.Error(IOException("Error token validation ${response.code()} ${response.message()}"), response.code())
            }
        } catch (e: Exception) {
            return Result.Error(IOException("Error token validation ${e.localizedMessage}"))
        }
    }

    /**
     * Clears only the shared reference: existing holders keep their instance, and the next
     * sharedService call builds a new one.
     */
    fun clearService() {
        service = null
    }

    companion object {

        /**
         * Created lazily on the first sharedService call and reused until clearService sets it
         * back to null.
         */
        private var service : PasswordService? = null

        @JvmStatic
        fun sharedService(): PasswordService {

            if (service == null) {
                service = PasswordService()
            }

            return service!!
        }
    }
}
