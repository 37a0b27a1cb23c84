/*
 * Declares click callbacks for profile entries, from organization and tour through contact info,
 * interests and race/ethnicity; an implementer must override every one, since none has a default
 * body.
 */
package com.mivinor.fragments

interface ProfileClickListener {
    fun onOrgClicked()
    fun onTourClicked()
    fun onEmailClicked()
    fun onPasswordClicked()
    fun onFAQClicked()
    fun onNotificationSettingsClicked()
    fun onVibrationClicked()
    fun onTherapistClicked()
    fun onTOSClicked()
    fun onPrivacyPolicyClicked()
    fun onCrisisResourcesClicked()
    fun onFindProviderClicked()
    fun onTechSupportClicked()
    fun onBabyDueDateClicked()
    fun onContactInfoClicked()
    fun onInterestsClicked()
    fun onRaceEthnicityClicked()
}
