/*
 * Closed set of password change outcomes that callers can branch on exhaustively, adding
 * missing-field, new-password and unknown cases to the match states.
 */
package com.mivinor.password.reset

import com.mivinor.enums.ResetPasswordType

sealed class PasswordChangeStatus {
    object Success : PasswordChangeStatus()
    object NewPasswordError : PasswordChangeStatus()
    object DobNoMatch : PasswordChangeStatus()
    object MissingField : PasswordChangeStatus()
    object Unknown : PasswordChangeStatus()
    /**
     * Same shape as DobMatchStatus.InvalidToken, so its nullable type can be carried over
     * unchanged.
     */
    data class InvalidToken(val resetPasswordType: ResetPasswordType?) : PasswordChangeStatus()
    object NetworkError : PasswordChangeStatus()
    object MaxLimitError : PasswordChangeStatus()
}
