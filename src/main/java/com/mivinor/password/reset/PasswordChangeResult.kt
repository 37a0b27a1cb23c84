/*
 * Password change outcome: the user plus response headers on success, or an integer code on error.
 */
package com.mivinor.password.reset

import com.mivinor.models.User
import okhttp3.Headers

sealed class PasswordChangeResult{
    data class Success(val user: User, val headers: Headers) : PasswordChangeResult()
    data class Error(val code: Int) : PasswordChangeResult()
}
