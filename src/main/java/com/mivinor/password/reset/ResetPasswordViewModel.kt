/*
 * Runs a two-step password reset: initialize stores the verification object and reset type,
 * verifyInput checks the user's entered field value against the server, and changePassword sends
 * the new password with that same value and token. State saved by the earlier calls (token, verify
 * field, entered data, user email) is reused by the later ones, so initialize must come first and
 * changePassword depends on verifyInput having stored the entered data. Outcomes reach observers
 * through the SingleLiveEvent fields for the loading cover, match status and change status. After
 * a successful change, the new credentials go to the secure store and LoginHelper, and the
 * response cookies are kept.
 */
package com.mivinor.password.reset

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.mivinor.enums.ResetPasswordType
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticItemName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.Result
import com.mivinor.helpers.SingleLiveEvent
import com.mivinor.login.LoginHelper
import com.mivinor.services.PasswordService
import com.mivinor.services.ResetPasswordVerification
import com.mivinor.services.RestService
import com.mivinor.services.VerificationFieldType
import com.mivinor.services.VerifyField

import devliving.online.securedpreferencestore.SecuredPreferenceStore

import kotlinx.coroutines.launch

class ResetPasswordViewModel(application: Application) : AndroidViewModel(application) {

    val displayCover = SingleLiveEvent<Boolean>()
    val dobMatchStatus = SingleLiveEvent<DobMatchStatus>()
    val passwordChangeStatus = SingleLiveEvent<PasswordChangeStatus>()
    val resetPasswordVerification = SingleLiveEvent<ResetPasswordVerification>()

    /**
     * Set by initialize and sent with both server calls; it stays null if the verification object
     * was null.
     */
    private var tokenFromBranch: String? = null
    private var verifyField: VerifyField? = null
    private var resetPasswordType: ResetPasswordType? = null
    /**
     * Set only by verifyInput; changePassword resends it, so it is null if verifyInput never ran.
     */
    private var enteredVerificationData: String? = null
    private var userEmail: String? = null

    fun initialize(
        resetPasswordVerification: ResetPasswordVerification?,
        resetPasswordType: ResetPasswordType
    ) {
        this.resetPasswordVerification.value = resetPasswordVerification
        tokenFromBranch = resetPasswordVerification?.tokenFromBranch
        verifyField = resetPasswordVerification?.verify_field
        this.resetPasswordType = resetPasswordType
    }

    fun verifyInput(enteredText: String) {
        // Only DATE fields are normalised, e.g. "12/31/1990" becomes "12-31-1990"; other fields
        // are sent exactly as typed.
        enteredVerificationData = if (verifyField?.verificationFieldType == VerificationFieldType.DATE) {
            enteredText.replace("/", "-")
        } else {
            enteredText
        }

        viewModelScope.launch {
            // No path in this coroutine returns early, so the cover is always hidden again at the
            // end.
            displayCover.value = true

            // The key falls back to "birthday" when initialize received no verify field.
            val dobMap = mapOf((verifyField?.name ?: "birthday") to enteredVerificationData)
            val result = PasswordService.sharedService().getCheckInfo(dobMap, tokenFromBranch)
            when (result) {
                is Result.Success -> {
                    val checkInfoStatus = result.value

                    // 1 = match, 2 = no match, 3 = invalid token
                    when (checkInfoStatus.match_status_key) {
                        1 -> {
                            dobMatchStatus.value = DobMatchStatus.Match
                            userEmail = checkInfoStatus.user_email
                        }
                        2 -> {
                            dobMatchStatus.value = DobMatchStatus.NoMatch
                            AnalyticLogger.logEvent(
                                AnalyticEventName.reset_pw,
                                AnalyticContentType.view_dob_wrong,
                                itemName = firebaseItemName
                            )
                        }
                        // A match_status_key outside 1 to 3 posts no status, so observers hear
                        // nothing but the cover being hidden.
                        3 -> dobMatchStatus.value =
                            DobMatchStatus.InvalidToken(resetPasswordType)
                    }
                }
                else -> Unit
            }

            // Errors are handled here rather than in the when above; a 429 response code becomes
            // MaxLimitError and any other error becomes NetworkError.
            if (result is Result.Error) {
                if (result.responseCode == 429) {
                    dobMatchStatus.value = DobMatchStatus.MaxLimitError
                    AnalyticLogger.logEvent(
                        AnalyticEventName.reset_pw,
                        AnalyticContentType.view_attempt_limit
                    )
                } else {
                    dobMatchStatus.value = DobMatchStatus.NetworkError
                }
            }

            displayCover.value = false
        }
    }

    fun changePassword(newPassword: String?, rememberMeSelected: Boolean) {
        // A null password returns before the cover is shown, so no request is sent and no event
        // fires.
        if (newPassword == null) return

        viewModelScope.launch {
            displayCover.value = true

            // Builds the same key and value as verifyInput, so the server receives the data that
            // was already checked.
            val fieldDataMap = HashMap(mapOf((verifyField?.name ?: "birthday") to enteredVerificationData))
            val result = PasswordService.sharedService()
                    .putPasswordChange(fieldDataMap, tokenFromBranch, newPassword)
            when (result) {
                is Result.Success -> {
                    when (result.value) {
                        is PasswordChangeResult.Success -> {
                            AnalyticLogger.logEvent(
                                AnalyticEventName.reset_pw,
                                AnalyticContentType.pw_reset_success,
                                itemName = firebaseItemName
                            )
                            passwordChangeStatus.value = PasswordChangeStatus.Success
                            // userEmail comes only from a Match result in verifyInput; otherwise
                            // it is null and the stored email is left unchanged.
                            setupTouchId(newPassword, userEmail)
                            // Credentials are kept for permanent login when the organisation
                            // forces it or the user ticked remember me.
                            if (LoginHelper.isOrgPermanentLogin || rememberMeSelected) {
                                saveToSharedPref(rememberMeSelected, userEmail, newPassword)
                            }
                            // Skipping the cover reset here leaves it shown while observers react
                            // to Success.
                            RestService.saveCookies(result.value.headers.toMultimap()["Set-Cookie"])
                            // The cover stays shown after a successful change
                            return@launch
                        }
                        is PasswordChangeResult.Error -> {
                            // Maps server error codes to statuses, e.g. code 2 becomes DobNoMatch
                            // and an unlisted code such as 7 becomes Unknown.
                            passwordChangeStatus.value = when (result.value.code) {
                                0 -> PasswordChangeStatus.InvalidToken(
                                    resetPasswordType
                                )

                                1 -> PasswordChangeStatus.NewPasswordError
                                2 -> PasswordChangeStatus.DobNoMatch
                                3 -> PasswordChangeStatus.MissingField
                                else -> PasswordChangeStatus.Unknown
                            }
                        }
                    }
                }
                else -> Unit
            }

            // A 429 response code becomes MaxLimitError; any other error becomes NetworkError.
            // Unlike verifyInput, no analytics event is logged.
            if (result is Result.Error) {
                if (result.responseCode == 429) {
                    passwordChangeStatus.value = PasswordChangeStatus.MaxLimitError
                } else {
                    passwordChangeStatus.value = PasswordChangeStatus.NetworkError
                }
            }

            // Reached on every path except a successful change, which returns before this line.
            displayCover.value = false
        }
    }

    // Updates stored biometric-login credentials only where they already exist
    private fun setupTouchId(newPassword: String, email: String?) {
        val prefs = SecuredPreferenceStore.getSharedInstance()
        // A user who never stored credentials gets none written here; a null email leaves any
        // stored email as it was.
        if (prefs.getString("password", null) != null) {
            prefs.edit().putString("password", newPassword).apply()
        }
        if (prefs.getString("email", null) != null && email != null) {
            prefs.edit().putString("email", email).apply()
        }
    }

    private fun saveToSharedPref(
        rememberMeSelected: Boolean,
        userEmail: String?,
        newPassword: String
    ) {
        // Only the permanent-login request depends on the checkbox; email and password are stored
        // whenever this method runs.
        if (rememberMeSelected) {
            LoginHelper.setUserRequestsPermanentLogin()
        }
        LoginHelper.permanentRoleEmail = userEmail
        LoginHelper.permanentRolePassword = newPassword
    }

    val firebaseItemName: String
        get() {
            // Before initialize sets a type, this yields "invalid", so any event logged then
            // carries that item name.
            return when (resetPasswordType) {
                ResetPasswordType.EMAIL -> AnalyticItemName.email
                ResetPasswordType.TEXT -> AnalyticItemName.phone
                else -> "invalid"
            }
        }

    /**
     * Tags the event with the same item name used by the other reset_pw events in this class.
     */
    fun sendFirebaseViewDobEvent() {
        AnalyticLogger.logEvent(
            AnalyticEventName.reset_pw,
            AnalyticContentType.view_enter_dob,
            itemName = firebaseItemName
        )
    }

    fun sendFirebaseViewNewPwEvent() {
        AnalyticLogger.logEvent(
            AnalyticEventName.reset_pw,
            AnalyticContentType.view_enter_pw,
            itemName = firebaseItemName
        )
    }
}
