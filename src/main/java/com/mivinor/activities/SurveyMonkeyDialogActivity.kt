/*
 * Decides whether a survey may be offered, shows an opt-in dialog for it, and then either opens
 * the survey fragment or records a decline before finishing. shouldShowSurvey is a static check
 * whose Single succeeds with the type only when attempt limits, timing, a feature flag and three
 * fetched models all allow it. The activity itself takes the type from EXTRA_SURVEY_MONKEY_TYPE.
 * The dialog calls back into startSurvey or dontStartSurvey, which update the per-survey attempt
 * count that shouldShowSurvey reads.
 */
package com.mivinor.activities

import android.app.AlertDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.mivinor.R
import com.mivinor.helpers.DispatchGroup
import com.mivinor.helpers.LDFlagValue
import com.mivinor.helpers.LaunchDarklyHelper
import com.mivinor.login.LoginHelper
import com.mivinor.models.OrganizationDisplayInfo
import com.mivinor.models.Patient
import com.mivinor.models.User
import com.mivinor.services.OrganizationDisplayInfoService
import com.mivinor.services.PatientService
import com.mivinor.services.RewardPointsService
import com.mivinor.services.SurveyMonkeyService
import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment
import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragmentListener
import com.surveymonkey.surveymonkeyandroidsdk.SurveyMonkey
import com.surveymonkey.surveymonkeyandroidsdk.utils.SMError
import io.reactivex.Single
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * These are intervals in seconds, compared against epoch-second values kept in preferences; one
 * day is 86400, so one week is 604800 and three days is 259200.
 */
const val oneDayInSeconds: Int = 24 * 60 * 60 // 24 hours
const val oneWeekInSeconds: Int = 7 * oneDayInSeconds // 7 days
const val threeDaysInSeconds: Int = 3 * oneDayInSeconds // 3 days
const val threeHalfWeeksInSeconds: Double = 3.5 * 7 * oneDayInSeconds.toDouble() // 3.5 weeks

class SurveyMonkeyDialogActivity : FragmentActivity(), SurveyMonkeyDialogListener, SMFeedbackFragmentListener {

    companion object {
        /**
         * This suffix is appended to a survey id to form the key holding the epoch second of its
         * last prompt; the bare survey id key holds its attempt count.
         */
        const val lastPromptedSuffix = "_lastPromptedDate"
        /**
         * Once a survey's attempt count reaches this value, shouldShowSurvey rejects it;
         * startSurvey writes the limit directly, and each decline adds one.
         */
        const val maxAttemptsPerSurvey = 2
        const val EXTRA_SURVEY_MONKEY_TYPE = "EXTRA_SURVEY_MONKEY_TYPE"

        /**
         * Every rejection is a Single error carrying a plain Exception. The preference checks run
         * at call time, in this order: null context, no interval for the id, attempts at the
         * limit, too little time since the last prompt, and a flag other than B. Example: with an
         * interval of 86400 and a last prompt 1000 seconds ago, 1000 < 86400, so the Single
         * errors.
         */
        fun shouldShowSurvey(context: Context?, surveyMonkeyType: SurveyMonkeyType): Single<SurveyMonkeyType> {
            if (context == null) return Single.error(Exception())
            val timeBetweenPrompting: Int = surveyMonkeyType.minSecondsBetweenPrompting(context) ?: return Single.error(Exception())

            val prefs: SharedPreferences = context.getSharedPreferences("MivinorPreferences", Context.MODE_PRIVATE)
            try {
                if (prefs.getInt(surveyMonkeyType.surveyId, 0) >= maxAttemptsPerSurvey) return Single.error(Exception())
                // A missing last-prompt key reads as 0, so a survey that was never prompted passes
                // the time check for any interval.
                val shouldShowSurvey = System.currentTimeMillis() / 1000 - prefs.getInt(surveyMonkeyType.surveyId + lastPromptedSuffix, 0) >= timeBetweenPrompting
                        && (surveyMonkeyType.launchDarklyKey == null || LaunchDarklyHelper.getValueForFlag(surveyMonkeyType.launchDarklyKey!!) == LDFlagValue.B)
                if (!shouldShowSurvey) return Single.error(Exception())
            } catch (e: ClassCastException) {
                // stored value has an unexpected type, reset the attempt count
                prefs.edit().putInt(surveyMonkeyType.surveyId, maxAttemptsPerSurvey).apply()
            }

            // This block runs on each subscription. Each enter() is matched by a leave() on both
            // the success path and the error path, so enters and leaves stay balanced even when a
            // fetch fails.
            return Single.create { emitter ->
                val group = DispatchGroup()
                var user: User? = null
                var patientProfile: Patient? = null
                var displayInfo: OrganizationDisplayInfo? = null

                group.enter()
                PatientService.sharedService().getUser(refresh = false, expanded = true)
                    .subscribe({ user = it; group.leave() }, { group.leave() })

                group.enter()
                PatientService.sharedService().getPatientProfile(refresh = false)
                    .subscribe({ patientProfile = it; group.leave() }, { group.leave() })

                group.enter()
                OrganizationDisplayInfoService.sharedService().getOrgDisplayInfo(null, null)
                    .subscribe({ displayInfo = it; group.leave() }, { group.leave() })

                group.notify {
                    // A failed fetch leaves its variable null, which produces an error without
                    // evaluating the survey rules.
                    if (user == null || patientProfile == null || displayInfo == null) {
                        emitter.onError(Exception())
                    } else if (!surveyMonkeyType.passesSpecificSurveyDisplayRules(context, displayInfo!!, user!!, patientProfile!!)) {
                        emitter.onError(Exception())
                    } else {
                        emitter.onSuccess(surveyMonkeyType)
                    }
                }
            }
        }
    }

    var smType: SurveyMonkeyType? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // as? yields null for a missing extra or one of another type, and in that case the
        // activity finishes without showing anything.
        val surveyMonkeyType = intent.getSerializableExtra(EXTRA_SURVEY_MONKEY_TYPE) as? SurveyMonkeyType
        if (surveyMonkeyType != null) {
            smType = surveyMonkeyType
            SurveyMonkeyDialog(this, this).show(surveyMonkeyType)
        } else {
            finish()
        }
    }

    // region survey monkey
    suspend fun assignPoints(surveyMonkeyType: SurveyMonkeyType?) {
        // Only types that earn points call the reward service; a null type or zero points does
        // nothing.
        surveyMonkeyType?.let { type -> if (type.earnsNumPoints > 0) {
                RewardPointsService.sharedService().giveRewardsPoints(type.rewardsPointsReason, type.earnsNumPoints, type.subreason) }
        }
    }
    // endregion

    // region SurveyMonkeyDialogListener
    override fun startSurvey(surveyMonkeyType: SurveyMonkeyType) {
        if (surveyMonkeyType.fromServer) {
            // The participation report runs in lifecycleScope, so it is cancelled if the activity
            // is destroyed first.
            lifecycleScope.launch {
                SurveyMonkeyService.surveyMonkeyParticipation(surveyMonkeyType.surveyId, "accept")
            }
        }
        // store the survey id in preferences, for saving how many times we've shown this survey to this user
        val prefs: SharedPreferences = getSharedPreferences("MivinorPreferences", Context.MODE_PRIVATE)
        // Writing the limit instead of incrementing means shouldShowSurvey rejects this survey id
        // from now on.
        prefs.edit().putInt(surveyMonkeyType.surveyId, maxAttemptsPerSurvey).apply()

        // add userId as custom variable
        val params = JSONObject()
        // When there is no user id, the survey still opens, tagged with user_id 0.
        params.put("user_id", LoginHelper.userId?.toString() ?: "0")
        params.put("platform", "Android")

        // create the feedback fragment
        val feedbackFragment = SurveyMonkey.newSMFeedbackFragmentInstance(surveyMonkeyType.surveyId, params)
        if (feedbackFragment != null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, feedbackFragment as Fragment, SMFeedbackFragment.TAG)
                .commit()
        }
    }

    override fun dontStartSurvey() {
        smType?.let { surveyMonkeyType ->
            if (surveyMonkeyType.fromServer) {
                lifecycleScope.launch {
                    SurveyMonkeyService.surveyMonkeyParticipation(surveyMonkeyType.surveyId, "decline")
                }
            }
            val prefs= getSharedPreferences("MivinorPreferences", Context.MODE_PRIVATE)
            // Example with a limit of 2: a stored count of 0 becomes 1, so the survey can return
            // after its interval; a count of 1 becomes 2, and the survey is blocked. A stored
            // value of the wrong type falls back to the limit.
            var newSurveyCount = maxAttemptsPerSurvey
            try {
                newSurveyCount = prefs.getInt(surveyMonkeyType.surveyId, 0) + 1
            } catch (_: ClassCastException) {
            }
            prefs.edit().putInt(surveyMonkeyType.surveyId, newSurveyCount).apply()
        }
        finish()
    }
    // endregion

    // region SMFeedbackFragmentListener
    override fun onFetchRespondentSuccess(respondent: JSONObject?) {
        lifecycleScope.launch {
            // finish() waits until assignPoints returns, because both calls run in order inside
            // the same coroutine.
            assignPoints(smType)
            finish()
        }
    }

    override fun onFetchRespondentFailure(error: SMError?) {
        finish()
    }
    // endregion

    // region SurveyMonkeyDialog
    private inner class SurveyMonkeyDialog(context: Context, val listener: SurveyMonkeyDialogListener?) : AlertDialog.Builder(context) {

        fun show(surveyMonkeyType: SurveyMonkeyType) {
            // The prompt time is written once the dialog is on screen, so the interval in
            // shouldShowSurvey counts from display rather than from the user's answer. It is
            // stored as Int epoch seconds.
            val prefs: SharedPreferences = getSharedPreferences("MivinorPreferences", Context.MODE_PRIVATE)
            val view: View = LayoutInflater.from(context).inflate(R.layout.survey_monkey_dialog, null)
            super.setView(view)
            val dialog: AlertDialog = super.show()
            // Back presses and outside taps cannot dismiss the dialog, so it closes only through
            // its three buttons, and each of those calls the listener first.
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)

            // update preferences with the latest date we've prompted this user
            prefs.edit().putInt(surveyMonkeyType.surveyId + lastPromptedSuffix, (System.currentTimeMillis() / 1000).toInt()).apply()

            view.findViewById<View>(R.id.close_button).setOnClickListener {
                listener?.dontStartSurvey()
                dialog.cancel()
            }
            view.findViewById<View>(R.id.not_now_text).setOnClickListener {
                listener?.dontStartSurvey()
                dialog.cancel()
            }
            view.findViewById<View>(R.id.survey_now_text).setOnClickListener {
                listener?.startSurvey(surveyMonkeyType)
                dialog.cancel()
            }

            if (surveyMonkeyType.earnsNumPoints > 0) {
                // This id equals SurveyMonkeyType.redesignSurveyMonkeyId, the only survey that
                // also shows the points badge; surveys with no points keep the layout's default
                // texts.
                if (surveyMonkeyType.surveyId != "JN2WS69") { // hardcoded survey id
                    view.findViewById<TextView>(R.id.survey_detail_text).text =
                        view.context.getString(R.string.survey_monkey_earn_points_by_giving_us_app_feedback, surveyMonkeyType.earnsNumPoints)
                    view.findViewById<TextView>(R.id.survey_title_text).text = view.context.getString(R.string.survey_monkey_help_us_improve)
                } else {
                    view.findViewById<TextView>(R.id.survey_detail_text).text = view.context.getString(R.string.survey_monkey_did_you_like_new_surveys)
                    view.findViewById<TextView>(R.id.survey_title_text).text = view.context.getString(R.string.survey_monkey_tell_us_what_you_think)
                    view.findViewById<TextView>(R.id.survey_points_text).text = view.context.getString(R.string.x_points, surveyMonkeyType.earnsNumPoints)
                    view.findViewById<View>(R.id.survey_points_layout).visibility = View.VISIBLE
                }
            }
        }
    }
    // endregion
}
