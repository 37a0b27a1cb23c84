/*
 * Pairs a RestResult outcome with an attempt count and a user that may be null.
 */
package com.mivinor.models

import com.mivinor.enums.RestResult

data class LoginResult(val result: RestResult, val attempts: Int, val user: User?)
