/*
 * Serializable status key and verify field; tokenFromBranch sits outside the constructor, so
 * equals and copy ignore it.
 */
package com.mivinor.services

import java.io.Serializable

data class ResetPasswordVerification(
    val token_status_key: Int?,
    val verify_field: VerifyField?,
    ) : Serializable {
    var tokenFromBranch: String? = null
}
