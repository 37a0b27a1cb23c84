/*
 * Turns one homework item into the screen that runs it. The fragment observes the homework that
 * the shared view model holds and switches on its type. Each open method builds an Intent that
 * carries the Homework under "com.mivinor.HOMEWORK" along with type-specific extras, starts it,
 * and then finishes the host activity so the user does not come back to it. Reading homework with
 * no file navigates to a no-PDF fragment instead. Journal homework waits for a network lookup of
 * read access before it launches.
 */
package com.mivinor.activityinfo

import android.content.Intent
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.mivinor.R
import com.mivinor.activities.JournalActivity
import com.mivinor.activities.TrackerReminderHomeworkFlutterActivity
import com.mivinor.activityinfo.selfstarted.NFActivitiesViewModel
import com.mivinor.audio.player.AudioPlayerActivity
import com.mivinor.breathing.BreathingActivity
import com.mivinor.enums.HomeworkType
import com.mivinor.enums.NFFlutterRoutes
import com.mivinor.enums.SubjectiveMetricGroup
import com.mivinor.enums.WorksheetType
import com.mivinor.helpers.LDFlagType
import com.mivinor.helpers.LaunchDarklyHelper
import com.mivinor.homework.HomeworkManager
import com.mivinor.models.Homework
import com.mivinor.models.TrackerNotificationType
import com.mivinor.models.video.VideoType
import com.mivinor.reading.PdfFlutterActivity
import com.mivinor.services.OrganizationDisplayInfoService
import com.mivinor.services.PatientService
import com.mivinor.skillbuilder.abc.AbcSkillBuilderActivity
import com.mivinor.skillbuilder.challengingbeliefs.ChallengingBeliefsActivity
import com.mivinor.survey.SurveyActivity
import com.mivinor.survey.SurveyFlutterActivity
import com.mivinor.trackers.TrackerFlutterContainerActivity
import com.mivinor.video.VideoFullScreenFlutterActivity
import com.mivinor.video.YoutubeVideoFullScreenFlutterActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Has no layout logic of its own; it only dispatches, and the dispatch starts from onStart.
 */
@AndroidEntryPoint
class NFActivitiesDecisionFragment : Hilt_NFActivitiesDecisionFragment() {
    /**
     * Scoped to the host activity, so a homework that the activity or another fragment puts in
     * homeworkToDisplay reaches this fragment.
     */
    private val nfActivitiesViewModel by activityViewModels<NFActivitiesViewModel>()

    @Inject
    lateinit var homeworkManager: HomeworkManager

    /**
     * onStart runs every time the fragment becomes visible again. Without this flag, each run
     * would add another observer, and one homework would launch its screen more than once.
     */
    private var homeworkObserverAdded = false

    override fun onStart() {
        super.onStart()
        if (homeworkObserverAdded) return
        homeworkObserverAdded = true

        // Pops this decision fragment inclusively when it goes to the no-PDF screen, so pressing
        // back from that screen skips this fragment. It also sets slide animations for both
        // directions.
        val options = NavOptions.Builder()
            .setPopUpTo(R.id.nfActivitiesDecisionFragment, true)
            .setEnterAnim(R.anim.enter_from_right)
            .setExitAnim(R.anim.exit_to_left)
            .setPopEnterAnim(R.anim.enter_from_left)
            .setPopExitAnim(R.anim.exit_to_right)
            .build()

        // LiveData hands the current value to a new observer once the owner is started, so a
        // homework set before onStart is dispatched right away.
        nfActivitiesViewModel.homeworkToDisplay.observe(this, {
            when (it.homework_type) {
                HomeworkType.BREATHING -> {
                    openBreathingHomework(it)
                }
                HomeworkType.QUESTIONNAIRE -> {
                    openSurveyHomework(it)
                }
                HomeworkType.GUIDED -> {
                    openVideoHomework(it)
                }
                HomeworkType.AUDIO -> {
                    openAudioHomework(it)
                }
                HomeworkType.WORKSHEET -> {
                    openWorksheetHomework(it)
                }
                HomeworkType.JOURNAL -> {
                    openJournalHomework(it)
                }
                HomeworkType.SUBJECTIVE, HomeworkType.PAIN -> {
                    openTrackerHomework(it)
                }
                HomeworkType.TRACKER_REMINDER -> {
                    openTrackerReminder(it)
                }
                // OTHER counts as reading. A homework with an attached file opens the PDF viewer;
                // one without a file stays inside the navigation graph.
                HomeworkType.OTHER -> {
                    if (it.file != null) {
                        openReadingHomework(it)
                    } else {
                        findNavController().navigate(R.id.action_nfActivitiesDecisionFragment_to_readingWithNoPdfFragment, null, options)
                    }
                }
                else -> {}
            }
        })
    }

    /**
     * Maps the reminder's notification type to the string extra: MOOD_SLEEP gives "mood" and
     * PAIN_IMPACT gives "pain".
     */
    private fun openTrackerReminder(it: Homework) {
        val trackerReminderIntent = Intent(context, TrackerReminderHomeworkFlutterActivity::class.java)
        trackerReminderIntent.putExtra("com.mivinor.HOMEWORK", it)

        // If the setup info is null or has any other type, the method returns before
        // startActivity, so nothing opens and the host activity is not finished.
        when (it.tracker_notification_setup_info?.trackerNotificationType) {
            TrackerNotificationType.MOOD_SLEEP -> {
                trackerReminderIntent.putExtra("com.mivinor.activities.EXTRA_NOTIFICATION_TYPE", "mood")
            }
            TrackerNotificationType.PAIN_IMPACT -> {
                trackerReminderIntent.putExtra("com.mivinor.activities.EXTRA_NOTIFICATION_TYPE", "pain")
            }
            else -> return
        }

        startActivity(trackerReminderIntent)
        activity?.finish()
    }

    /**
     * SUBJECTIVE maps to MOOD_AND_SLEEP and PAIN maps to PAIN. The caller passes only these two
     * types, so the null-then-return path is reached only if the method is called with some other
     * type.
     */
    private fun openTrackerHomework(it: Homework) {
        val subjectiveMeasurement = when (it.homework_type) {
            HomeworkType.SUBJECTIVE -> SubjectiveMetricGroup.MOOD_AND_SLEEP
            HomeworkType.PAIN -> SubjectiveMetricGroup.PAIN
            else -> null
        } ?: return

        val trackerFlutterIntent = Intent(context, TrackerFlutterContainerActivity::class.java)
        trackerFlutterIntent.putExtra(TrackerFlutterContainerActivity.MEASUREMENT_TYPE, subjectiveMeasurement)
        // Opens the tracker container straight at the wizard route instead of its default screen.
        trackerFlutterIntent.putExtra(TrackerFlutterContainerActivity.EXTRA_TYPE_ROUTE, NFFlutterRoutes.WIZARD_ROUTE.route)
        trackerFlutterIntent.putExtra("com.mivinor.HOMEWORK", it)
        startActivity(trackerFlutterIntent)
        activity?.finish()
    }

    /**
     * Only ABC and CHALLENGING_BELIEFS start a screen. Any other worksheet type, null included,
     * launches nothing and leaves the host activity open.
     */
    private fun openWorksheetHomework(it: Homework) {
        when (it.worksheet_type) {
            WorksheetType.ABC -> {
                val worksheetIntent = Intent(context, AbcSkillBuilderActivity::class.java)
                worksheetIntent.putExtra("com.mivinor.HOMEWORK", it)
                startActivity(worksheetIntent)
                activity?.finish()
            }
            WorksheetType.CHALLENGING_BELIEFS -> {
                val worksheetIntent = Intent(context, ChallengingBeliefsActivity::class.java)
                worksheetIntent.putExtra("com.mivinor.HOMEWORK", it)
                startActivity(worksheetIntent)
                activity?.finish()
            }
            else -> {}
        }
    }

    private fun openSurveyHomework(it: Homework) {
        // The feature flag picks the Flutter survey or the native one. Both get the same homework
        // extra, and the host finishes either way.
        if (LaunchDarklyHelper.useNewVariant(LDFlagType.SUB_FLUTTER_ASSESSMENT)) {
            val flutterSurveyIntent = Intent(context, SurveyFlutterActivity::class.java)
            flutterSurveyIntent.putExtra("com.mivinor.HOMEWORK", it)
            startActivity(flutterSurveyIntent)
        } else {
            val surveyIntent = Intent(context, SurveyActivity::class.java)
            surveyIntent.putExtra("com.mivinor.HOMEWORK", it)
            startActivity(surveyIntent)
        }
        activity?.finish()
    }

    private fun openBreathingHomework(it: Homework) {
        val breathingIntent = Intent(context, BreathingActivity::class.java)
        // The session length is passed in seconds, as the field stores it.
        breathingIntent.putExtra("BREATHING_SESSION_LENGTH", it.breathing_length_in_seconds)
        breathingIntent.putExtra("com.mivinor.HOMEWORK", it)
        startActivity(breathingIntent)
        activity?.finish()
    }

    private fun openVideoHomework(it: Homework) {
        // The player depends on video_2. PSYCH_HUB picks the Flutter player, and anything else,
        // null video_2 included, picks the YouTube player. The details extra below comes from
        // video, not from video_2.
        val videoTarget = if (it.video_2?.video_type == VideoType.PSYCH_HUB) {
            VideoFullScreenFlutterActivity::class.java
        } else {
            YoutubeVideoFullScreenFlutterActivity::class.java
        }

        val videoActivityIntent = Intent(context, videoTarget)
        videoActivityIntent.putExtra("com.mivinor.activities.VIDEO_DETAILS", it.video)
        videoActivityIntent.putExtra("com.mivinor.HOMEWORK", it)
        startActivity(videoActivityIntent)
        activity?.finish()
    }

    private fun openReadingHomework(it: Homework) {
        val pdfIntent = Intent(context, PdfFlutterActivity::class.java)
        // This uses the PDF activity's own key constant, not the shared homework string the other
        // launchers use.
        pdfIntent.putExtra(PdfFlutterActivity.EXTRA_HOMEWORK, it)
        startActivity(pdfIntent)
        activity?.finish()
    }

    private fun openAudioHomework(it: Homework) {
        val audioActivityIntent = Intent(context, AudioPlayerActivity::class.java)
        // The section label is the fixed text "Homework", so the audio player gets the same
        // section for every homework launch.
        audioActivityIntent.putExtra(AudioPlayerActivity.AUDIO_DETAIL, it.audio)
        audioActivityIntent.putExtra(AudioPlayerActivity.AUDIO_SECTION, "Homework")
        audioActivityIntent.putExtra("com.mivinor.HOMEWORK", it)
        startActivity(audioActivityIntent)
        activity?.finish()
    }

    private fun openJournalHomework(it: Homework) {
        // A null prompt becomes an empty title. other_notes is passed as it is, so it may be null.
        val homeworkTitle = it.journal_prompt ?: ""
        val homeworkNotes = it.other_notes

        val journalActivityIntent = Intent(context, JournalActivity::class.java)
        journalActivityIntent.putExtra("journal_homework_title", homeworkTitle)
        journalActivityIntent.putExtra("journal_homework_notes", homeworkNotes)
        journalActivityIntent.putExtra("EXTRA_JOURNAL_SKIP_INTRO", it.journalSkipIntro)
        journalActivityIntent.putExtra("EXTRA_JOURNAL_CONTENT", it.journalContent)
        journalActivityIntent.putExtra("EXTRA_JOURNAL_TITLE", it.journalTitle)
        journalActivityIntent.putExtra("com.mivinor.HOMEWORK", it)

        // Journal read access comes from the organisation display info first. If that is null, the
        // user record is asked instead. If neither source has a value, or either request fails,
        // the journal is never opened and the host activity stays in place; a failed request
        // shows a message.
        OrganizationDisplayInfoService.sharedService()
            .getOrgDisplayInfo(it.hash_id, it.auth_code)
            .subscribe({ info ->
                info.journal_read_access?.let { readAccess ->
                    journalActivityIntent.putExtra("EXTRA_JOURNAL_READ_ACCESS", readAccess)
                    // The response comes back asynchronously and the fragment may have detached in
                    // the meantime. Calling startActivity on a detached fragment throws, so this
                    // check skips the launch.
                    if (isAdded) {
                        startActivity(journalActivityIntent)
                        activity?.finish()
                    }
                } ?: run {
                    // Fall back to the user's data for journal read access
                    PatientService.sharedService().getUser(false, true)
                        .subscribe({ user ->
                            val (_, readAccess) = user
                            // Read access is put on the intent only when it is non-null. A null
                            // value ends the chain without any message.
                            if (readAccess != null && isAdded) {
                                journalActivityIntent.putExtra("EXTRA_JOURNAL_READ_ACCESS", readAccess)
                                startActivity(journalActivityIntent)
                                activity?.finish()
                            }
                        }, { context?.let { Toast.makeText(it, R.string.something_went_wrong, Toast.LENGTH_LONG).show() } })
                }
            }, { context?.let { Toast.makeText(it, R.string.something_went_wrong, Toast.LENGTH_LONG).show() } })
    }
}
