/*
 * Describes one survey by its id, together with the reward points and reason it grants, an
 * optional feature flag, and whether participation is reported to the server. It is Serializable
 * so it can travel as an intent extra, and the companion builds the three known surveys.
 * minSecondsBetweenPrompting and passesSpecificSurveyDisplayRules supply per-id timing and
 * eligibility to SurveyMonkeyDialogActivity.shouldShowSurvey. Both read the kNumberTimesNPSShown
 * counter, which only passesSpecificSurveyDisplayRules writes.
 */
package com.mivinor.activities

import android.content.Context

import com.mivinor.helpers.LDFlagType
import com.mivinor.helpers.Tier
import com.mivinor.models.OrganizationDisplayInfo
import com.mivinor.models.Patient
import com.mivinor.models.User
import com.mivinor.services.RewardsPointsReason

import java.io.Serializable

/**
 * Represents a specific Surveymonkey (with specific Surveymonkey ID)
 *  including the associated reward points earned on completion
 */
data class SurveyMonkeyType(      // 1 Make a data class (== a class with some default functions like hashCode and 'copy')
        val surveyId: String,                               // 2 Name the parameters and assign them the types

        // Convenience variables for upstream business logic:
        val earnsNumPoints: Int,
        val subreason: String? = null,
        val rewardsPointsReason: RewardsPointsReason,
        val launchDarklyKey: LDFlagType? = null,
        val fromServer: Boolean = false

        ) : Serializable {
    companion object {
        const val npsSurveyMonkeyId = "V5DQGSG"
        const val phqSurveyMonkeyId = "NXF2GD7"
        const val redesignSurveyMonkeyId = "JN2WS69"

        fun generatePhqSurveyMonkey(): SurveyMonkeyType {
            return SurveyMonkeyType(
                    surveyId = phqSurveyMonkeyId,
                    earnsNumPoints = 10,
                    subreason = "phq_feedback_quit",
                    rewardsPointsReason = RewardsPointsReason.SURVEY_MONKEY)
        }

        fun generateNps4905(): SurveyMonkeyType {
            return SurveyMonkeyType(
                    surveyId = npsSurveyMonkeyId,
                    earnsNumPoints = 25,
                    subreason = "nps_4905",
                    rewardsPointsReason = RewardsPointsReason.SURVEY_MONKEY,
                    launchDarklyKey = LDFlagType.NPS_SURVEYMONKEY_EN_4905)
        }

        fun generateRedesignedSurveyMonkey(): SurveyMonkeyType {
            return SurveyMonkeyType(
                    surveyId = redesignSurveyMonkeyId,
                    earnsNumPoints = 25,
                    subreason = "redesigned_questionnaire",
                    rewardsPointsReason = RewardsPointsReason.SURVEY_MONKEY)
        }

    }

    /**
     * Returns null for ids other than the three constants, which makes shouldShowSurvey reject the
     * survey.
     */
    fun minSecondsBetweenPrompting(context: Context): Int?{
        var prefs = context.getSharedPreferences("MivinorPreferences", Context.MODE_PRIVATE)

        when (surveyId) {
            npsSurveyMonkeyId -> {
                // The NPS interval grows with the shown counter: 0 means immediate eligibility, 1
                // means one week (604800 s), and any other value means the long interval. Example:
                // after the first pass sets the counter to 1, a new prompt needs a week since the
                // last one.
                return if (prefs.getInt("kNumberTimesNPSShown", 0) == 0) 0
                else if (prefs.getInt("kNumberTimesNPSShown", 0) == 1) oneWeekInSeconds
                else if (prefs.getInt("kNumberTimesNPSShown", 0) >= 2) 54432000 // 90 weeks
                else 54432000
            }
            redesignSurveyMonkeyId -> {
                return  0
            }
            phqSurveyMonkeyId ->{
                return oneDayInSeconds
            }
        }
        return null
    }

    /**
     * This can change preferences as a side effect: for the NPS survey, each passing call advances
     * kNumberTimesNPSShown, which feeds the next interval.
     */
    fun passesSpecificSurveyDisplayRules(context: Context, displayInfo: OrganizationDisplayInfo, user: User?, patientProfile: Patient): Boolean {
        var prefs = context.getSharedPreferences("MivinorPreferences", Context.MODE_PRIVATE)
        when (surveyId) {
            npsSurveyMonkeyId -> {
                val now = System.currentTimeMillis() / 1000                // in seconds
                // A null user counts as created at second 0, so the time since signup is the whole
                // epoch time and the age checks pass.
                val timeSinceSignup = now - (user?.date_created ?: 0.0)    // in seconds
                val hasBeenShownBefore = prefs.getInt("kNumberTimesNPSShown", 0)
                if (timeSinceSignup > threeHalfWeeksInSeconds) {           // More than 3.5 weeks since the user joined
                    prefs.edit().putInt("kNumberTimesNPSShown", 3)
                }
                return if (hasBeenShownBefore == 0) {
                    // Example: a user who signed up 4 days ago (345600 > 259200 s) with
                    // kNumDashLoads at 3 passes, and the first showing is recorded; with only 2
                    // loads the check fails and nothing is written.
                    if (timeSinceSignup > threeDaysInSeconds && prefs.getInt("kNumDashLoads", 0) >= 3) { // Show on third screen load, after day 3
                        prefs.edit().putInt("kNumberTimesNPSShown", 1).apply()
                        true
                    }
                    else {
                        false
                    }
                } else {
                    // After the first showing, every call passes and only increments the counter;
                    // spacing then comes from minSecondsBetweenPrompting.
                    prefs.edit().putInt("kNumberTimesNPSShown", hasBeenShownBefore + 1).apply()
                    true
                }
            }
            redesignSurveyMonkeyId -> return true

            // Passes only when no_ab_test equals false and the organization tier is not EMPOWER;
            // unknown ids fall through to false.
            phqSurveyMonkeyId -> return displayInfo.no_ab_test == false && displayInfo.getOrgTier() != Tier.EMPOWER
        }
        return false
    }

}
