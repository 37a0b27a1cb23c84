/*
 * Builds the ordered list of "what's new" tiles to show, each gated by a boolean flag in
 * app-private shared preferences and, for some tiles, by the organization, patient, survey
 * homework, user or device. Closing a tile or acting on it sets that tile's flag and rebuilds the
 * list from the inputs stored by the last setup call, so the handled tile drops out.
 * setupWhatsNewList must run before either click handler, because the handlers reuse its stored
 * fields, and while those are null every tile that depends on them is left out. Acting on the
 * biometric tile also copies the stored login credentials and notifies the server in the
 * background.
 */
package com.mivinor.helpers

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import androidx.core.content.edit

import com.mivinor.enums.HomeworkType
import com.mivinor.enums.OrganizationType
import com.mivinor.enums.WhatsNewTileType
import com.mivinor.models.Homework
import com.mivinor.models.OrganizationDisplayInfo
import com.mivinor.models.PatientInfo
import com.mivinor.models.User
import com.mivinor.services.RewardPointsService

import devliving.online.securedpreferencestore.SecuredPreferenceStore

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class WhatsNewController(val application: Application) {
    private val sharedPref: SharedPreferences =
        application.getSharedPreferences("MivinorPreferences", Context.MODE_PRIVATE)

    /**
     * Inputs kept from the most recent setupWhatsNewList call; both click handlers pass them back
     * in to rebuild the list after a flag changes.
     */
    private var surveyHomework: Homework? = null
    private var patientInfo: PatientInfo? = null
    private var displayInfo: OrganizationDisplayInfo? = null
    private var user: User? = null


    fun setupWhatsNewList(
        surveyHomework: Homework?,
        patientInfo: PatientInfo?,
        displayInfo: OrganizationDisplayInfo?,
        user: User?
    ): List<WhatsNewTileType> {
        this.surveyHomework = surveyHomework
        this.patientInfo = patientInfo
        this.displayInfo = displayInfo
        this.user = user

        val whatsNewList = mutableListOf<WhatsNewTileType>()

        // The order of these checks fixes the tile order. Every flag defaults to false, so with no
        // stored preferences each tile whose other conditions hold is shown.
        if (!sharedPref.getBoolean("kWhatsNewNotifications_updated", false)) {
            whatsNewList.add(WhatsNewTileType.NOTIFICATIONS)
        }

        if (!sharedPref.getBoolean("kWhatsNewTrackers", false)) {
            whatsNewList.add(WhatsNewTileType.TRACKERS)
        }

        if (!sharedPref.getBoolean("rewards_did_you_know_viewed", false)) {
            // Compared against a nullable value, so a null displayInfo hides the rewards tile;
            // only an explicit false shows it.
            if (displayInfo?.is_no_redeem == false) {
                whatsNewList.add(WhatsNewTileType.REWARDS)
            }
        }

        if (!sharedPref.getBoolean("kWhatsNewPhq", false)) {
            if (surveyHomework?.homework_type == HomeworkType.QUESTIONNAIRE) {
                whatsNewList.add(WhatsNewTileType.PHQ(surveyHomework))
            }
        }

        // For OBGYN organizations, a known due date yields the confirm tile carrying that date,
        // otherwise the tile asking for one; a null patientInfo takes the second branch.
        if (!sharedPref.getBoolean("hasSeenBabyDueDate", false)) {
            if (displayInfo?.getOrgType() == OrganizationType.OBGYN) {
                val dueDate = patientInfo?.baby_due_date
                if (dueDate != null) {
                    whatsNewList.add(WhatsNewTileType.CONFIRM_BABY_DUE_DATE(dueDate))
                } else {
                    whatsNewList.add(WhatsNewTileType.BABY_DUE_DATE)
                }
            }
        }

        if (!sharedPref.getBoolean("kWhatsNewStepGoal", false)) {
            whatsNewList.add(WhatsNewTileType.STEP_GOAL)
        }

        // Shown only if the device supports biometrics, the user has not enabled them here, and
        // both last-logged-in email and password are in the secured store; either missing hides
        // the tile.
        if (!sharedPref.getBoolean("kWhatsNewTouchId", false)) {
            if (Utils.deviceSupportsBiometricId(application)) {
                if (!Utils.userEnabledBioIdForMiviNor(application)) {
                    val securePreferences = SecuredPreferenceStore.getSharedInstance()

                    val email = securePreferences.getString("last_logged_in_email", null)
                    val password = securePreferences.getString("last_logged_in_password", null)

                    if (email != null && password != null) {
                        whatsNewList.add(WhatsNewTileType.TOUCH_ID)
                    }
                }
            }
        }

        if (!sharedPref.getBoolean("disable_therapy_modal", false)) {
            // Needs an EMPOWER or BHI tier, hide_care_team explicitly false (a null user hides it)
            // and no therapist status.
            if (displayInfo?.getOrgTier() == Tier.EMPOWER ||
                displayInfo?.getOrgTier() == Tier.BHI) {
                if (user?.hide_care_team == false &&
                    patientInfo?.therapistStatus == null) {
                    whatsNewList.add(WhatsNewTileType.THERAPIST_INFO)
                }
            }
        }

        return whatsNewList
    }

    /**
     * Marks the tile's flag as seen and returns the rebuilt list. PHQ and CONFIRM_BABY_DUE_DATE
     * are matched with "is" because they carry data, so any instance counts. A type with no branch
     * changes no flag.
     */
    fun whatsNewCloseClicked(
        whatsNewTileType: WhatsNewTileType,
        screenId: String
    ): List<WhatsNewTileType> {
        if (whatsNewTileType == WhatsNewTileType.TRACKERS) {
            sharedPref.edit { putBoolean("kWhatsNewTrackers", true) }
        } else if (whatsNewTileType == WhatsNewTileType.NOTIFICATIONS) {
            sharedPref.edit { putBoolean("kWhatsNewNotifications_updated", true) }
        } else if (whatsNewTileType == WhatsNewTileType.STEP_GOAL) {
            sharedPref.edit { putBoolean("kWhatsNewStepGoal", true) }
        } else if (whatsNewTileType == WhatsNewTileType.BABY_DUE_DATE ||
            whatsNewTileType is WhatsNewTileType.CONFIRM_BABY_DUE_DATE
        ) {
            sharedPref.edit { putBoolean("hasSeenBabyDueDate", true) }
        } else if (whatsNewTileType is WhatsNewTileType.PHQ) {
            sharedPref.edit { putBoolean("kWhatsNewPhq", true) }
        } else if (whatsNewTileType == WhatsNewTileType.THERAPIST_INFO) {
            sharedPref.edit { putBoolean("disable_therapy_modal", true) }
        } else if (whatsNewTileType == WhatsNewTileType.TOUCH_ID) {
            sharedPref.edit { putBoolean("kWhatsNewTouchId", true) }
        } else if (whatsNewTileType == WhatsNewTileType.REWARDS) {
            sharedPref.edit { putBoolean("rewards_did_you_know_viewed", true) }
        }

        // Return the new filtered list
        return setupWhatsNewList(surveyHomework, patientInfo, displayInfo, user)
    }

    /**
     * Matches whatsNewCloseClicked except for TOUCH_ID, which also enables biometric login before
     * marking the tile seen.
     */
    fun whatsNewActionClicked(
        whatsNewTileType: WhatsNewTileType,
        screenId: String
    ): List<WhatsNewTileType> {
        if (whatsNewTileType == WhatsNewTileType.TRACKERS) {
            sharedPref.edit { putBoolean("kWhatsNewTrackers", true) }
        } else if (whatsNewTileType == WhatsNewTileType.NOTIFICATIONS) {
            sharedPref.edit { putBoolean("kWhatsNewNotifications_updated", true) }
        } else if (whatsNewTileType == WhatsNewTileType.STEP_GOAL) {
            sharedPref.edit { putBoolean("kWhatsNewStepGoal", true) }
        } else if (whatsNewTileType == WhatsNewTileType.BABY_DUE_DATE ||
            whatsNewTileType is WhatsNewTileType.CONFIRM_BABY_DUE_DATE
        ) {
            sharedPref.edit { putBoolean("hasSeenBabyDueDate", true) }
        } else if (whatsNewTileType is WhatsNewTileType.PHQ) {
            sharedPref.edit { putBoolean("kWhatsNewPhq", true) }
        } else if (whatsNewTileType == WhatsNewTileType.THERAPIST_INFO) {
            sharedPref.edit { putBoolean("disable_therapy_modal", true) }
        } else if (whatsNewTileType == WhatsNewTileType.TOUCH_ID) {
            val securePreferences = SecuredPreferenceStore.getSharedInstance()

            val email = securePreferences.getString("last_logged_in_email", null)
            val password = securePreferences.getString("last_logged_in_password", null)

            // Without both credentials nothing is written, so the TOUCH_ID tile stays in the
            // returned list.
            if (email != null && password != null) {
                sharedPref.edit { putBoolean("userPreventsTouchID", false) }
                // Fire-and-forget: the call runs on a new thread, is observed on the main thread,
                // and both success and error are ignored, so a failure does not stop the local
                // steps below.
                RewardPointsService
                    .sharedService()
                    .notifyServerOfBioIdIntegration()
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { },
                        { }
                    )

                // Each credential is written in its own edit block, under the "email" and
                // "password" keys.
                securePreferences.edit { putString("email", email) }
                securePreferences.edit { putString("password", password) }

                // The tile's flag is set only after the credentials are copied, within the same
                // branch.
                sharedPref.edit { putBoolean("kWhatsNewTouchId", true) }
            }
        } else if (whatsNewTileType == WhatsNewTileType.REWARDS) {
            sharedPref.edit { putBoolean("rewards_did_you_know_viewed", true) }
        }

        // Return the new filtered list
        return setupWhatsNewList(surveyHomework, patientInfo, displayInfo, user)
    }
}
