/*
 * Pairs an optional error message with an optional numeric code.
 */
package com.mivinor.services

data class ChangePasswordError(
    val message: String?,
    val code: Int?
)
