/*
 * Holds the error code and remaining attempt count from a failed login; either may be null.
 */
package com.mivinor.models

data class LoginErrorResponse(val code: Int?, val attempts_remaining: Int?)
