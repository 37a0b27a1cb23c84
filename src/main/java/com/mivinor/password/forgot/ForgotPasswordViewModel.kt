/*
 * Holds state shared by the forgot-password activity and its fragments. postCheckInfo stores the
 * chosen method and then, in a coroutine, raises the cover and awaits the service. It then lowers
 * the cover and maps the outcome to an AccountStatus for observers. resetPasswordMethod is plain
 * MutableLiveData, so it keeps the last choice for screens that observe it later.
 */
package com.mivinor.password.forgot

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.mivinor.enums.BackButtonType
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.Result
import com.mivinor.helpers.SingleLiveEvent
import com.mivinor.services.PasswordService
import kotlinx.coroutines.launch

class ForgotPasswordViewModel(application: Application) : AndroidViewModel(application) {

    val displayCover = SingleLiveEvent<Boolean>()
    val accountStatus = SingleLiveEvent<AccountStatus>()
    val resetPasswordMethod = MutableLiveData<ResetPasswordMethod>()
    val backButtonType = SingleLiveEvent<BackButtonType>()

    /**
     * Posts a request to the server for user account information.
     *
     * If the request fails, post [AccountStatus.MAX_LIMIT] for a 429 response and
     * [AccountStatus.NETWORK_ERROR] otherwise. If the response is successful, post the value of
     * [AccountStatus] that corresponds to the received account status key.
     */
    fun postCheckInfo(resetPasswordMethod: ResetPasswordMethod) {
        // Set before the coroutine starts, so the choice is stored even while the request is still
        // running.
        this.resetPasswordMethod.value = resetPasswordMethod
        viewModelScope.launch {
            // The cover goes up before the call and down after it on both the success and the
            // error path.
            displayCover.value = true
            val service = PasswordService.sharedService()
            val account = service.postCheckInfo(resetPasswordMethod)
            displayCover.value = false
            if (account is Result.Success) {
                // For example, key 3 posts REGISTERED and key 5 posts DEACTIVATED; a key outside 1
                // to 5 posts no status.
                when (account.value.account_status_key) {
                    1 -> {
                        accountStatus.value = AccountStatus.NOT_REGISTERED
                    }
                    2 -> {
                        accountStatus.value = AccountStatus.NO_MATCHES
                    }
                    3 -> {
                        accountStatus.value = AccountStatus.REGISTERED
                    }
                    4 -> {
                        accountStatus.value = AccountStatus.UNKNOWN_ERROR
                    }
                    5 -> {
                        accountStatus.value = AccountStatus.DEACTIVATED
                    }
                }
            }
            if (account is Result.Error) {
                // For example, 429 posts MAX_LIMIT and logs the attempt-limit event; any other
                // code, such as 500, posts NETWORK_ERROR.
                when (account.responseCode) {
                    429 -> {
                        accountStatus.value = AccountStatus.MAX_LIMIT
                        AnalyticLogger.logEvent(
                            AnalyticEventName.reset_pw,
                            AnalyticContentType.view_attempt_limit
                        )
                    }
                    else -> accountStatus.value = AccountStatus.NETWORK_ERROR
                }
            }
        }
    }

    fun setBackButtonType(backButtonType: BackButtonType) {
        // Fragments call this from onResume, and the activity's observer swaps the back button
        // icon.
        this.backButtonType.value = backButtonType
    }
}
