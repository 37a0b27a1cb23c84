/*
 * Decides which screen follows a completed homework. showNextScreen first copies data from the
 * completion response onto the homework through setNextHomework. It then starts one primary
 * destination in priority order: tier post-survey, streak screen, SDOH post-survey, referral
 * resources, or the next homework. Unless the streak, SDOH or referral branch returned early, it
 * may also launch a survey dialog and schedule a delayed points-limit modal.
 * skipCompletionConversion is shared between showNextScreen and setNextHomework, is reset on every
 * call that carries a response, and must be set before setNextHomework reads it.
 */
package com.mivinor.streak

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.mivinor.R
import com.mivinor.activities.SurveyMonkeyDialogActivity
import com.mivinor.activities.SurveyMonkeyType
import com.mivinor.dialogs.ButtonInfo
import com.mivinor.dialogs.ImageInfo
import com.mivinor.dialogs.PopupModalDialog
import com.mivinor.enums.HomeworkType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.LDCustomEvent
import com.mivinor.helpers.LDFlagType
import com.mivinor.helpers.LaunchDarklyHelper
import com.mivinor.helpers.LaunchDarklyHelperInterface
import com.mivinor.helpers.LifecycleHelper
import com.mivinor.achievements.PointsLimitReachedActivity
import com.mivinor.homework.HomeworkManager
import com.mivinor.models.CompletedHomeworkResponse
import com.mivinor.models.Homework
import com.mivinor.resources.ResourcesPostActivityFlutterActivity
import com.mivinor.services.HomeworkV2Service
import com.mivinor.services.RewardsPointsReason
import com.mivinor.streak.survey.PostSurveySDOHActivity
import com.mivinor.streak.survey.PostSurveyTierActivity
import com.mivinor.survey.model.FormInfo

/**
 * Used to route the user when they complete a homework. This will route them to the appropriate screen based on their
 * state. The order is based on priority.
 */
object ActivityCompletedNavRouter {
    // True while routing again from the streak screen, whose completion was already recorded.
    private var skipCompletionConversion = false

    fun showNextScreen(
        activity: Activity?,
        currentHomework: Homework?,
        completedHomeworkResponse: CompletedHomeworkResponse? = null,
        skipStreak: Boolean = false,
        homeworkManager: HomeworkManager,
        phqInfo: FormInfo? = null,
        launchDarklyHelper: LaunchDarklyHelperInterface = LaunchDarklyHelper,
        postSurveyTierIntent: Intent = Intent(activity, PostSurveyTierActivity::class.java),
        postSurveySDOHIntent: Intent = Intent(activity, PostSurveySDOHActivity::class.java),
        postSurveyReferralIntent: Intent = Intent(activity, ResourcesPostActivityFlutterActivity::class.java),
        streakIntent: Intent = Intent(activity, ActivityCompletionVariantBStreakActivity::class.java)
    ) {
        // A null activity makes the whole call a no-op, including the completion bookkeeping
        // below.
        if (activity == null) return

        completedHomeworkResponse?.apply {
            // This must be assigned before setNextHomework runs, because that method reads it. For
            // example, skipStreak=true with a streak present gives true and no conversion is sent,
            // while skipStreak=true with no streak still converts.
            skipCompletionConversion = skipStreak && this.streak != null
            setNextHomework(currentHomework, this, homeworkManager, launchDarklyHelper)
            // These copy the completion counters onto the next homework that setNextHomework just
            // attached. If it attached none, the safe calls make these lines do nothing.
            currentHomework?.nextHomework?.activities_triggered_num_from_completion = this.activities_triggered_num
            currentHomework?.nextHomework?.remaining_num_homework_from_completion = this.remaining_num_homework
            currentHomework?.nextHomework?.homeworkFlow = this.homeworkFlow
        }


        val tier = completedHomeworkResponse?.tier
        // A tier outranks every other destination, including the streak. This branch does not
        // return, so the survey-monkey, points-limit and questionnaire steps below still run.
        if (tier != null) {
            postSurveyTierIntent.putExtra("com.mivinor.HOMEWORK", currentHomework)
            postSurveyTierIntent.putExtra(
                "com.mivinor.EXTRA_COMPLETED_HW_RESPONSE",
                completedHomeworkResponse
            )
            activity.startActivity(postSurveyTierIntent)
        } else {
            // show streak if we have one, and not skipped
            val streak = completedHomeworkResponse?.streak
            // With skipStreak set, a response that has a streak falls through to the SDOH,
            // referral or next-homework choices.
            if (streak != null && !skipStreak) {
                streakIntent.apply {
                    putExtra("com.mivinor.HOMEWORK", currentHomework)
                    putExtra("com.mivinor.EXTRA_NEW_ACTIVITY_FLOW_STREAK", streak)
                    putExtra(
                        "com.mivinor.EXTRA_COMPLETED_HW_RESPONSE",
                        completedHomeworkResponse
                    )
                }

                activity.startActivity(streakIntent)
                // Returning here skips the survey-monkey dialog, the points-limit modal and the
                // questionnaire survey for this call.
                return
            } else if (completedHomeworkResponse?.hash_id != null
                && currentHomework?.phq_type == "sdoh"
                && completedHomeworkResponse?.positive_result == true) {
                // The SDOH follow-up needs a saved completion (hash_id), an sdoh-type homework and
                // a positive result. Like the streak branch, it returns early.
                postSurveySDOHIntent.apply { // sdoh
                    putExtra("com.mivinor.HOMEWORK", currentHomework)
                }
                activity.startActivity(postSurveySDOHIntent)
                return
            } else if (currentHomework?.phq_type == "holistic_wellness" && phqInfo?.show_referrals == true) {
                postSurveyReferralIntent.apply {
                    putExtra("com.mivinor.HOMEWORK", currentHomework)
                }
                activity.startActivity(postSurveyReferralIntent)
                return
            } else {
                // nextHomework may be null here, for example when setNextHomework cleared it for a
                // logged-out user or when no response was given.
                homeworkManager.openHomework(
                    currentHomework?.nextHomework,
                    false,
                    false,
                    null,
                    activity
                )
            }
        }

        completedHomeworkResponse?.survey_monkey?.apply {
            // This is the same as tier being null or below 3. For example, tier 2 shows this
            // dialog after the tier screen, and tier 3 does not.
            if ((tier != null && tier < 3) || tier == null) { // only if there's no tier or the tier is < 3
                // A missing num_points is sent as 0 points.
                val surveyMonkeyType = SurveyMonkeyType(
                    this.collector_id,
                    this.num_points ?: 0,
                    this.points_subreason,
                    RewardsPointsReason.SURVEY_MONKEY,
                    null,
                    true
                )
                val intent = Intent(activity, SurveyMonkeyDialogActivity::class.java)
                intent.putExtra("EXTRA_SURVEY_MONKEY_TYPE", surveyMonkeyType)
                activity.startActivity(intent)
            }
        }

        // update UI from completing homework
        if (completedHomeworkResponse?.points?.limit_reached_from_hw_completion == true) {
            showLimitReachedModal()
        }

        // show the redesigned survey when the mobile questionnaire overhaul feature flag is on

        if (currentHomework?.homework_type == HomeworkType.QUESTIONNAIRE
            && LaunchDarklyHelper.useNewVariant(LDFlagType.NX_3067_show_mobile_questionnaire_overhaul)
        ) {
            // The flag in the condition above is read from the LaunchDarklyHelper object itself,
            // not from the launchDarklyHelper parameter.
            val observable = SurveyMonkeyDialogActivity.shouldShowSurvey(
                activity,
                SurveyMonkeyType.generateRedesignedSurveyMonkey()
            )

            // Only a value emitted by shouldShowSurvey opens the dialog. Errors go to the empty
            // handler, and the subscription is not kept.
            observable.subscribe(
                { surveyMonkeyType ->
                    val intent = Intent(activity, SurveyMonkeyDialogActivity::class.java)
                    intent.putExtra("EXTRA_SURVEY_MONKEY_TYPE", surveyMonkeyType)
                    activity.startActivity(intent)
                }, {})
        }
    }

    // Points limit reached modal utility method
    private fun showLimitReachedModal() {
        // Because of the one-second delay, the modal goes on whatever activity LifecycleHelper
        // reports as most recent at that time, not on the activity passed to showNextScreen. If
        // that lookup returns null, nothing is shown.
        Handler(Looper.getMainLooper()).postDelayed({
            LifecycleHelper.get().getMostRecentActivity()?.apply {
                val primaryButton = ButtonInfo(
                    getString(R.string.got_it),
                    {
                        AnalyticLogger.logEvent(AnalyticEventName.points_limit_modal_dismiss)
                    })
                // Learn more logs its own event and opens PointsLimitReachedActivity. Got it and
                // the dialog's dismiss callback both log the same dismiss event.
                val secondaryButton = ButtonInfo(getString(R.string.learn_more), {
                    AnalyticLogger.logEvent(AnalyticEventName.points_limit_modal_learn_more)
                    val intent = Intent(this, PointsLimitReachedActivity::class.java)
                    startActivity(intent)
                })
                val modal = PopupModalDialog(
                    this,
                    getString(R.string.you_have_reached_your_monthly_reward),
                    getString(R.string.you_can_only_earn),
                    ImageInfo(
                        this.getDrawable(R.drawable.ic_error_icon), 55f, 55f,
                    ),
                    primaryButton,
                    secondaryButton,
                    { AnalyticLogger.logEvent(AnalyticEventName.points_limit_modal_dismiss) }
                )
                modal.show()
            }
        }, 1000)
    }

    /**
     * Set the next homework in the homework response if applicable
     */
    private fun setNextHomework(
        homework: Homework?,
        completedHomeworkResponse: CompletedHomeworkResponse?,
        homeworkManager: HomeworkManager,
        launchDarklyHelper: LaunchDarklyHelperInterface,
    ) {
        // Handle Logged Out Users completing a homework.
        if (homework != null && completedHomeworkResponse != null) {
            val points = completedHomeworkResponse.points
            val nextHomework = completedHomeworkResponse.next_homework
            // Points are copied only for homework without an auth_code. Zero or missing earned
            // points become null, so points_earned 0 gives null and 15 gives 15.
            if (homework.auth_code == null) {
                if (points == null || points.points_earned == 0) {
                    homework.points = null
                } else {
                    homework.points = points.points_earned
                }
            }
            // For logged-out notifications, the next homework is kept only if homeworkManager
            // reports its type as available while logged out; otherwise it is cleared. This branch
            // leaves HomeworkV2Service untouched.
            if (homework.isLoggedOutNotification == true) {
                val homeworkType = nextHomework?.homework_type
                if (nextHomework != null && homeworkManager.isAvailableWhileLoggedOut(
                        homeworkType?.restName
                    )
                ) {
                    homework.nextHomework = nextHomework
                } else {
                    homework.nextHomework = null
                }
            } else {
                homework.nextHomework = nextHomework
                // Only the logged-in path also stores the next homework on the shared
                // HomeworkV2Service instance.
                HomeworkV2Service.sharedService().nextHomework =
                    nextHomework
            }
            // Track the last homework (no "next homework" after this homework is completed)
            if (nextHomework == null && !skipCompletionConversion) {
                // A null next_homework sends the experiment conversion along with the completed
                // count, for example num_completed_homeworks 5 becomes 5.0. It is not sent while
                // skipCompletionConversion is true.
                launchDarklyHelper.convertExperiment(
                    LDCustomEvent.NUM_HW_COMPLETED_COMPLETION,
                    numHomeworksCompleted = completedHomeworkResponse.homeworkFlow?.num_completed_homeworks?.toDouble()
                )

            }
        }
    }
}
