/*
 * Lists the closed set of states for the self-registration flow; data classes carry optional,
 * defaulted payloads, while objects are payload-free singletons.
 */
package com.mivinor.registration.selfRegistration

sealed class SelfRegistrationViewState {

    data class Loading(
        val showCoverView: Boolean = false,
        val disableButton: Boolean = false
    ) : SelfRegistrationViewState()

    /**
     * Because errorCode defaults to null, an error can be signalled without a specific code.
     */
    data class SelfSignUpError(val errorCode: Int? = null) : SelfRegistrationViewState()

    data class UpdateVerificationScreen(val openResend: Boolean = false) : SelfRegistrationViewState()

    data class GoToOnBoarding(val orgName: String? = null) : SelfRegistrationViewState()

    object GoToCodeVerificationError: SelfRegistrationViewState()

    object EmailError: SelfRegistrationViewState()

    object GoToRequiredInfo: SelfRegistrationViewState()

    object MultiplePatientsError: SelfRegistrationViewState()

    object GoToLogin: SelfRegistrationViewState()

    object GoToPassword: SelfRegistrationViewState()
}
