/*
 * Checks a password-reset token with PasswordService on viewModelScope and posts the result to
 * resetPasswordStatus as a ResetPasswordStatus. The screen observes that event to choose between
 * the valid-token flow, the invalid-token flow and a network-error message.
 */
package com.mivinor.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mivinor.enums.ResetPasswordType
import com.mivinor.helpers.Result
import com.mivinor.helpers.SingleLiveEvent
import com.mivinor.services.PasswordService
import kotlinx.coroutines.launch

class SplashViewModel : ViewModel() {
    val resetPasswordStatus = SingleLiveEvent<ResetPasswordStatus>()

    fun checkTokenValid(tokenFromBranch: String, passwordResetType: ResetPasswordType) {
        viewModelScope.launch {
            val result = PasswordService.sharedService().getPasswordReset(tokenFromBranch)
            if (result is Result.Success) {
                // The token_status_key value 2 is the only one accepted as valid. Both 1 and any
                // other number give InValid with the same reset type.
                resetPasswordStatus.value = when (result.value.token_status_key) {
                    1 -> ResetPasswordStatus.InValid(passwordResetType)
                    2 -> {
                        // The token is written back onto the response object, so whoever handles
                        // Valid gets both the server data and the token it was checked with.
                        result.value.tokenFromBranch = tokenFromBranch
                        ResetPasswordStatus.Valid(result.value, passwordResetType)
                    }
                    else -> {
                        ResetPasswordStatus.InValid(passwordResetType)
                    }
                }
            }
            // A result that is neither Success nor Error posts nothing.
            if (result is Result.Error) {
                resetPasswordStatus.value = ResetPasswordStatus.NetworkError
            }
        }
    }
}
