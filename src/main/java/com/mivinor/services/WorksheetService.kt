/*
 * Fetches completed worksheets through WorksheetApi and wraps every outcome in Result, so callers
 * never need to catch exceptions. The session cookie is read from the secured preference store on
 * each call.
 */
package com.mivinor.services

import com.mivinor.helpers.Result
import com.mivinor.models.worksheets.Worksheet
import devliving.online.securedpreferencestore.SecuredPreferenceStore
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class WorksheetService @Inject constructor() {

  /**
   * Returns Success only for a 2xx response with a non-empty list. A null or empty body, or a
   * non-2xx code, gives an Error carrying that code; for example, a 200 with an empty list becomes
   * Error with code 200.
   */
  suspend fun getWorksheets(): Result<List<Worksheet>> {

    // Null when no cookie is stored; Retrofit then omits the Cookie header.
    val cookieString =
      SecuredPreferenceStore.getSharedInstance().getString("cookie", null)

    return try {
      val api = RestService.getRetrofit().create(WorksheetApi::class.java)
      val response = api.getAllCompletedWorksheets(cookieString)

      if (response.isSuccessful) {
          // An empty list is reported as an error
          response.body()?.takeIf { it.isNotEmpty() }?.let { worksheets ->
              Result.Success(worksheets)
          } ?: Result.Error(exception = IOException("Error getWorksheets ${response.code()} ${response.message()}"), responseCode = response.code())


      } else {
        Result.Error(exception = IOException("Error getWorksheets ${response.code()} ${response.message()}"), responseCode = response.code())
      }
    } catch (e: Exception) {
      // Thrown exceptions, from the network or from parsing, give an Error without a response
      // code.
      Result.Error(IOException("Error getWorksheets ${e.localizedMessage}"))
    }

  }

  suspend fun getWorksheet(hashId: String): Result<Worksheet> {
    val cookieString =
      SecuredPreferenceStore.getSharedInstance().getString("cookie", null)

    try {
      val api = RestService.getRetrofit().create(WorksheetApi::class.java)
      val response = api.getCompletedWorksheet(cookieString, hashId)

      // A 2xx response with a null body falls through to the Error below and keeps the success
      // code.
      if (response.isSuccessful) {
        response.body()?.let { worksheet ->
          return Result.Success(worksheet)
        }
      }
      return Result.Error(exception = IOException("Error getWorksheet ${response.code()} ${response.message()}"), responseCode = response.code())
    }  catch (e: Exception) {
        return Result.Error(IOException("Error getWorksheet ${e.localizedMessage}"))
    }


  }

}
