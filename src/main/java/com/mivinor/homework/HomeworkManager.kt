/*
 * Opens homework items on the right screen, starting from a notification (logged in or out) or
 * from a direct call. The notification entry points load the full homework through HomeworkService
 * and copy the notification's tracking fields onto it. They then call openHomework, which either
 * shows a dialog over the dashboard for a foreground logged-in notification or first loads
 * organization display info. After that, openHomeworkType picks a launcher by homework type and
 * may dismiss the caller's prompt. Small helpers cover completion, file loading, logged-out
 * availability, finding the tracker homework and completion analytics.
 */
package com.mivinor.homework

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.mivinor.activities.DashboardTabBarActivity
import com.mivinor.activities.LoginActivity
import com.mivinor.activityinfo.ActivityInfoActivity
import com.mivinor.dialogs.HomeworkNotificationDialog
import com.mivinor.dialogs.HomeworkNotificationDialogListener
import com.mivinor.enums.HomeworkType
import com.mivinor.enums.HomeworkType.*
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticFieldName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.LifecycleHelper
import com.mivinor.helpers.Utils
import com.mivinor.journey.JourneyIntroActivity
import com.mivinor.journey.LegacyJourneyActivity
import com.mivinor.models.CompletedHomeworkResponse
import com.mivinor.models.Homework
import com.mivinor.services.HomeworkService
import com.mivinor.services.OrganizationDisplayInfoService
import io.reactivex.Single
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class HomeworkManager @Inject constructor(
    val homeworkService: HomeworkService,
) { 
    fun markHomeworkComplete(
        homework: Homework
    ): Single<CompletedHomeworkResponse> {
        // Passes this manager along with the homework; the caller subscribes to the returned
        // Single.
        return homeworkService.markHomeworkComplete(homework, this)
    }

    fun openHomeworkFromNotificationLoggedIn(homeworkNotificationData: HomeworkNotificationData, activityContext: Context,
                                       isForegroundNotification: Boolean = false) {
        // Logged before loading, so every tap is counted even when the load fails.
        AnalyticLogger.logEvent("homework_any_notif")
        // utm source and notification type come only from the notification data, so they are
        // copied onto the loaded homework; the error callback is empty, so a failed load opens
        // nothing.
        homeworkService.getHomeworkFromNotificationData(homeworkNotificationData)
            .subscribe({ homework ->
                homework.utmSource = homeworkNotificationData.utmSource
                homework.notificationType = homeworkNotificationData.notificationType

                // A true isForegroundNotification sends openHomework into its dialog branch
                // instead of opening a screen directly.
                openHomework(homework, isLoggedInForegroundNotification = isForegroundNotification, activityContext = activityContext)
            }) {}
    }

    fun openHomeworkFromNotificationLoggedOut(
        homeworkNotificationData: HomeworkNotificationData,
        promptDismissListener: View.OnClickListener?,
        activityContext: Context
    ) {
        // Without an auth code no load is attempted, and the assert call is made instead.
        if (homeworkNotificationData.authCode != null) {
            homeworkService.getHomeworkFromNotificationData(homeworkNotificationData)
                .subscribe({ fullHomework: Homework ->
                    // Already completed: go to the login screen instead
                    if (fullHomework.completed == true) {
                        activityContext.startActivity(
                            Intent(activityContext, LoginActivity::class.java)
                        )
                        return@subscribe
                    }

                    // Carry the notification's auth code and tracking info over to the loaded homework
                    fullHomework.auth_code = homeworkNotificationData.authCode
                    fullHomework.utmSource = homeworkNotificationData.utmSource
                    // In the code shown, this flag is set to true only by the dashboard dialog,
                    // which the logged-out path never uses.
                    fullHomework.isLoggedInNotificationForegrounded = false

                    fullHomework.notificationType = homeworkNotificationData.notificationType
                    // isLoggedInForegroundNotification keeps its default of false, so openHomework
                    // takes the organization display info branch.
                    openHomework(fullHomework, isLoggedOutNotification = true, promptDismissListener = promptDismissListener, activityContext = activityContext)
                }) { 
                    // Loading the homework failed: go to the login screen
                    activityContext.startActivity(Intent(activityContext, LoginActivity::class.java))
                }

        } else {
            Utils.assertThisShouldNeverBeCalled(
                "attempting to open a logged out remote homework from push or email without a hashId or authCode"
            )
        }
    }


    fun openHomework(
        homework: Homework?,
        isLoggedInForegroundNotification: Boolean = false,
        isLoggedOutNotification: Boolean = false,
        promptDismissListener: View.OnClickListener? = null,
        activityContext: Context
    ) {
        if (homework == null) {
            return
        }

        // Set before the type check, so a homework with no type still keeps the flag.
        homework.isLoggedOutNotification = isLoggedOutNotification
        // A homework without a type is left unopened.
        val homeworkType = homework.homework_type ?: return

        if (isLoggedInForegroundNotification) {
            val recentActivity = LifecycleHelper.get().getMostRecentActivity()
            // The dialog appears only when the most recent activity is a DashboardTabBarActivity
            // that is not finishing; in any other case the notification opens nothing.
            if(recentActivity != null && !recentActivity.isFinishing) {
                if (recentActivity is DashboardTabBarActivity) {
                    val notificationDialog = HomeworkNotificationDialog(
                        recentActivity,
                        object: HomeworkNotificationDialogListener {
                            override fun onClosed(homework: Homework){
                            }

                            override fun openHomeworkFromDialog(homework: Homework, activityContext: Context) {
                                // The homework opens only when the user chooses it in the dialog;
                                // onClosed does nothing.
                                homework.isLoggedInNotificationForegrounded = true
                                openHomeworkType(homework, homeworkType, promptDismissListener, activityContext)
                            }
                        },
                        homework
                    )
                    notificationDialog.show()
                }
            }

        } else {
            // The display info result is not used here; dispatch waits for it to succeed, and if
            // it fails nothing opens.
            OrganizationDisplayInfoService.sharedService().getOrgDisplayInfo(
                homework.hash_id,
                homework.auth_code
            ).subscribe({
                openHomeworkType(homework, homeworkType, promptDismissListener, activityContext)
            }, { })
        }
    }


    /**
     * Loads the file of the homework with the given hash id.
     */
    fun getHomeworkFile(hashId: String?): Single<String>{
        return homeworkService.getHomeworkFile(hashId)
    }

    /**
     * Homework types that can be opened without logging in.
     */
    fun isAvailableWhileLoggedOut(homeworkType: String?): Boolean {
        // For example, "JOURNAL" returns true and "WORKSHEET" returns false; null and any string
        // that maps to none of the six listed types also return false.
        if (homeworkType != null) {
            when (HomeworkType.homeworkTypeValueOfOrNull(homeworkType)){
                JOURNAL, SUBJECTIVE, QUESTIONNAIRE,
                PAIN, MEDICATION, BREATHING -> {
                    return true
                }
                else -> return false
            }
        }
        return false
    }

    /**
     * Returns the first SUBJECTIVE homework whose completed is exactly false; a null completed is
     * skipped, and a null list or no match gives null.
     */
    fun getTrackerMoodSleepHomework(homeworks: List<Homework>?) : Homework? {
        homeworks?.forEach { homework ->
            if (homework.homework_type == HomeworkType.SUBJECTIVE && homework.completed == false) {
                return homework
            }
        }
        return null
    }


    /**
     * Opens the screen for the given homework type and, where it applies,
     * dismisses the homework prompt through promptDismissListener.
     */
    private fun openHomeworkType(homework: Homework,
                                 homeworkType: HomeworkType?,
                                 promptDismissListener: View.OnClickListener?,
                                 activityContext: Context) {
        // A null type or an unlisted type opens nothing and leaves the prompt in place.
        when (homeworkType) {
            JOURNAL -> {
                openJournalHomework(homework, activityContext)
                dismissHomeworkAlert(promptDismissListener)
            }
            BREATHING, WORKSHEET, MEDICATION, OTHER, AUDIO, REFERRAL,
            TRACKER_REMINDER, PAIN, SUBJECTIVE -> {
                startAssignedActivityFlow(homework, activityContext)
                dismissHomeworkAlert(promptDismissListener)
            }
            // The prompt is dismissed even when the questionnaire is not opened because its survey
            // is unavailable.
            QUESTIONNAIRE -> {
                checkOpenQuestionnaireHomework(homework, activityContext)
                dismissHomeworkAlert(promptDismissListener)
            }
            GUIDED -> {
                // GUIDED never dismisses the prompt, and a null or empty guided_url opens nothing.
                if (!homework.guided_url.isNullOrEmpty()) {
                    startAssignedActivityFlow(homework, activityContext)
                }
            }
            JOURNEY -> {
                openLegacyJourney(homework, activityContext)
                dismissHomeworkAlert(promptDismissListener)
            }
            else -> return
        }
    }

    /**
     * Opens the questionnaire only if its survey is available, otherwise does nothing.
     */
    private fun checkOpenQuestionnaireHomework(homework: Homework, context: Context) {
        if (homework.isSurveyAvailable) {
            startAssignedActivityFlow(homework, context)
        }
    }

    /**
     * Opens the activity info screen for the given homework.
     */
    private fun startAssignedActivityFlow(homework: Homework, activityContext: Context) {
        val intent = Intent(activityContext, ActivityInfoActivity::class.java)
        // The homework travels under the shared EXTRA_HOMEWORK key.
        intent.putExtra(EXTRA_HOMEWORK, homework)
        activityContext.startActivity(intent)
    }

    // The journey intro is shown only the first time; afterwards the journey opens directly
    private fun openLegacyJourney(homework: Homework, context: Context) {
        val prefs = context.getSharedPreferences("MivinorPreferences", Context.MODE_PRIVATE)
        // On the first call the flag is false, so the intro is shown and the flag is saved; later
        // calls open LegacyJourneyActivity directly.
        if (prefs.getBoolean("hide_journey_intro", false)) {
            val intent = Intent(context, LegacyJourneyActivity::class.java)
            intent.putExtra("com.mivinor.journey.JOURNEY", homework.legacyJourney)
            context.startActivity(intent)
        } else {
            // apply writes the flag asynchronously before the intro starts; both branches pass the
            // same legacyJourney extra.
            prefs.edit().putBoolean("hide_journey_intro", true).apply()

            val intent = Intent(context, JourneyIntroActivity::class.java)
            intent.putExtra("com.mivinor.journey.JOURNEY", homework.legacyJourney)
            context.startActivity(intent)
        }
    }


    /**
     * Loads the organization display info, then opens the journal homework.
     */

    private fun openJournalHomework(homework: Homework, activityContext: Context) {
        // Opens the same screen as startAssignedActivityFlow, but only after this second display
        // info load succeeds; on failure nothing opens.
        OrganizationDisplayInfoService.sharedService().getOrgDisplayInfo(
            homework.hash_id,
            homework.auth_code
        ).subscribe({
            val intent = Intent(activityContext, ActivityInfoActivity::class.java)
            intent.putExtra(EXTRA_HOMEWORK, homework)
            activityContext.startActivity(intent)
        }, {})
    }

    private fun dismissHomeworkAlert(dismissListener: View.OnClickListener?) {
        // Passes a null view because no view triggered the dismissal.
        dismissListener?.onClick(null)
    }

    /**
     * A null completedHw still logs the event, with null journey and homework hash ids.
     */
    fun sendFirebaseEventForHwCompletion(completedHw: Homework?, activityFlowHashId: String?) {
        val bundle = Bundle()
        bundle.putString(AnalyticFieldName.content_type, AnalyticContentType.activity_complete)
        bundle.putString(AnalyticFieldName.journey_id, completedHw?.journeyHashId)
        bundle.putString(AnalyticFieldName.hw_hash_id, completedHw?.hash_id)
        bundle.putString(AnalyticFieldName.activity_flow_hash_id, activityFlowHashId)
        AnalyticLogger.logEvent(AnalyticEventName.activity_flow, bundle)
    }

}
