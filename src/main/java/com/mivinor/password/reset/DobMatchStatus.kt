/*
 * Closed set of outcomes a match check can report; only InvalidToken carries data, a reset type
 * that may be null.
 */
package com.mivinor.password.reset

import com.mivinor.enums.ResetPasswordType

sealed class DobMatchStatus {
    object Match : DobMatchStatus()
    object NoMatch : DobMatchStatus()
    data class InvalidToken(val resetPasswordType: ResetPasswordType?) : DobMatchStatus()
    object NetworkError : DobMatchStatus()
    object MaxLimitError : DobMatchStatus()
}
