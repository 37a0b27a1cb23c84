/*
 * Outcome of checking a password reset: Valid carries the verification and reset type, InValid
 * carries only the type, and NetworkError carries neither.
 */
package com.mivinor.viewmodel

import com.mivinor.enums.ResetPasswordType
import com.mivinor.services.ResetPasswordVerification

sealed class ResetPasswordStatus {
    data class Valid(val resetPasswordVerification: ResetPasswordVerification, val passwordResetType: ResetPasswordType) : ResetPasswordStatus()
    data class InValid(val passwordResetType: ResetPasswordType) : ResetPasswordStatus()
    object NetworkError : ResetPasswordStatus()
}
