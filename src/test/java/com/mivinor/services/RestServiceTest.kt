/*
 * Checks how RestService reads a login error body into attempts remaining and an error code,
 * including the fallbacks.
 */
package com.mivinor.services

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test

class RestServiceTest {

    /**
     * Wraps text as a JSON response body, like one a failed login call would carry.
     */
    private fun body(text: String) = text.toResponseBody("application/json".toMediaType())

    @Test
    fun loginErrorBodyGivesAttemptsAndCodeWithDefaults() {
        val error = RestService.getLoginErrorResponse(body("""{"code": 2, "attempts_remaining": 3}"""))
        assertEquals(3, RestService.getAttemptsRemaining(error))
        assertEquals(2, RestService.getLoginCode(error))
        // A body that is not JSON and JSON without either field both fall back to 10 attempts and
        // code 0.
        val unreadable = RestService.getLoginErrorResponse(body("<html>bad gateway</html>"))
        assertEquals(10, RestService.getAttemptsRemaining(unreadable))
        assertEquals(0, RestService.getLoginCode(unreadable))
        val partial = RestService.getLoginErrorResponse(body("""{"message": "password incorrect"}"""))
        assertEquals(10, RestService.getAttemptsRemaining(partial))
        assertEquals(0, RestService.getLoginCode(partial))
    }
}
