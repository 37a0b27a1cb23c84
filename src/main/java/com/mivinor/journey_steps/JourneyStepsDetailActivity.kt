/*
 * Shows one journey's header, hero image, steps list and start or remove controls, all fed by
 * LiveData from JourneyStepsViewModel, and sends item taps to the screens that open homework.
 * onCreate reads the journey id and assigned flag from the intent, wires the adapter and buttons,
 * and subscribes to the view model. onResume then asks the view model to load the journey, so data
 * is fetched again on each resume. Starting and removing go through the view model, and their
 * results come back only through the observed LiveData. Most user actions also log an analytics
 * event carrying the journey id.
 */
package com.mivinor.journey_steps

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.mivinor.R
import com.mivinor.fullscreen
import com.mivinor.activities.TrackerReminderHomeworkFlutterActivity
import com.mivinor.activityinfo.ActivityInfoActivity
import com.mivinor.audio.player.AudioPlayerActivity
import com.mivinor.breathing.BreathingActivity
import com.mivinor.dialogs.ButtonInfo
import com.mivinor.dialogs.ImageInfo
import com.mivinor.dialogs.PopupModalDialog
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticFieldName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.homework.HomeworkManager
import com.mivinor.journal.JournalEditActivity
import com.mivinor.models.Homework
import com.mivinor.models.TrackerNotificationType
import com.mivinor.models.video.VideoType
import com.mivinor.reading.PdfFlutterActivity
import com.mivinor.skillbuilder.WorksheetDetailActivity
import com.mivinor.video.VideoFullScreenFlutterActivity
import com.mivinor.video.YoutubeVideoFullScreenFlutterActivity
import com.mivinor.views.CoverView
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * onCreate reads these extras by identical literal strings, so a key here and its literal there
 * must stay the same.
 */
const val EXTRA_JOURNEY_STEPS_HASH_ID = "com.mivinor.journey_steps_hash_id.JOURNEY"
const val EXTRA_JOURNEY_STEPS_IS_ASSIGNED = "com.mivinor.journey_steps_is_assigned.JOURNEY"
const val EXTRA_JOURNEY_FROM_PAGE = "JOURNEY_FROM_PAGE"
const val EXTRA_JOURNEY_DELETED = "JOURNEY_DELETED"
const val COMPLETED_JOURNEY_ACTIVITY = "com.mivinor.journey_steps.COMPLETED_JOURNEY_ACTIVITY"

@AndroidEntryPoint
class JourneyStepsDetailActivity : Hilt_JourneyStepsDetailActivity(), JourneyStepListener {
    private val journeyViewModel: JourneyStepsViewModel by viewModels()

    private var journeyId: String? = null
    /**
     * Defaults to true when the extra is absent; replaced together with journeyId whenever
     * journeyAssigned emits.
     */
    private var isAssigned = true
    /**
     * Limits the expiring dialog to one attempt per activity instance, however often
     * displayJourneyExpiringMsg emits.
     */
    private var journeyExpiringMsgDisplayed = false

    @Inject lateinit var homeworkManager: HomeworkManager

    /**
     * Cached from the journeyTitle observer for analytics and setJourneyStepsData; null until that
     * observer first runs.
     */
    private var journeyTitle: String? = null
    private var journeyFromPage: String? = null
    /**
     * Screen id sent with every journey_flow event logged from this screen.
     */
    private val screenId = "journey"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_journey_steps)
        // finish plays the mirrored animation when leaving.
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
        fullscreen(this)
        // Stays hidden until journeyStarted emits false.
        findViewById<ConstraintLayout>(R.id.bottom_layout).visibility = View.GONE

        journeyId = intent.getStringExtra("com.mivinor.journey_steps_hash_id.JOURNEY")
        isAssigned = intent.getBooleanExtra("com.mivinor.journey_steps_is_assigned.JOURNEY", true)

        // Read as a Serializable and cast; a missing extra gives null.
        journeyFromPage = intent.getSerializableExtra("JOURNEY_FROM_PAGE") as String?

        val adapter = JourneyAdapter(listener = this)
        findViewById<RecyclerView>(R.id.journey_recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }

        // Logs two events: one for the journey flow with this screen's id, and one for the
        // discover gallery with the page the user came from and the cached title.
        findViewById<ImageButton>(R.id.journey_close_button).setOnClickListener {
            val bundle = Bundle()
            bundle.putString(AnalyticFieldName.content_type, AnalyticContentType.tap_close)
            bundle.putString(AnalyticFieldName.screen_id, screenId)
            bundle.putString(AnalyticFieldName.journey_id, journeyId)
            AnalyticLogger.logEvent(AnalyticEventName.journey_flow, bundle)

            val bundle2 = Bundle()
            bundle2.putString(AnalyticFieldName.content_type, AnalyticContentType.tap_close_journey)
            bundle2.putString(AnalyticFieldName.screen_id, journeyFromPage)
            bundle2.putString(AnalyticFieldName.journey_id, journeyId)
            bundle2.putString(AnalyticFieldName.type, journeyTitle)
            AnalyticLogger.logEvent(AnalyticEventName.discover_gallery, bundle2)

            finish()
        }

        // Removal goes bottom sheet, then confirmation modal, then removeJourney; leaving the
        // screen happens only later, when exitRemovedJourney emits true.
        findViewById<ImageView>(R.id.remove_imageView).setOnClickListener {

            val bottomSheetDialog = BottomSheetDialog(this)
            val bottomSheetLayout =
                layoutInflater.inflate(R.layout.remove_journey_bottom_sheet, null)

            bottomSheetLayout.findViewById<Button>(R.id.remove_button).setOnClickListener {

                val bundle = Bundle()
                bundle.putString(AnalyticFieldName.content_type, AnalyticContentType.tap_remove)
                bundle.putString(AnalyticFieldName.screen_id, screenId)
                bundle.putString(AnalyticFieldName.journey_id, journeyId)
                AnalyticLogger.logEvent(AnalyticEventName.journey_flow, bundle)

                val modalDialog = PopupModalDialog(
                    this,
                    getString(R.string.journey_steps_detail_remove_journey_confirmation),
                    getString(R.string.journey_steps_detail_remove_warning),
                    ImageInfo(getDrawable(R.drawable.ic_error_icon), 55f, 55f),
                    ButtonInfo(getString(R.string.journey_steps_detail_remove_journey)) {

                        val bundle2 = Bundle()
                        bundle2.putString(
                            AnalyticFieldName.content_type,
                            AnalyticContentType.tap_remove_confirm
                        )
                        bundle2.putString(AnalyticFieldName.screen_id, screenId)
                        bundle2.putString(AnalyticFieldName.journey_id, journeyId)
                        AnalyticLogger.logEvent(AnalyticEventName.journey_flow, bundle2)

                        journeyViewModel.removeJourney(journeyId)
                    },
                    ButtonInfo(getString(R.string.journey_steps_detail_activity_cancel))
                )
                modalDialog.show()
                // The sheet closes as soon as the modal is shown, so cancelling the modal does not
                // bring the sheet back.
                bottomSheetDialog.dismiss()
            }
            bottomSheetLayout.findViewById<Button>(R.id.cancel_button).setOnClickListener {
                bottomSheetDialog.dismiss()
            }
            bottomSheetDialog.setContentView(bottomSheetLayout)
            bottomSheetDialog.show()
        }

        findViewById<Button>(R.id.start_button).setOnClickListener {
            val bundle = Bundle()
            bundle.putString(AnalyticFieldName.content_type, AnalyticContentType.tap_start_journey)
            bundle.putString(AnalyticFieldName.screen_id, journeyFromPage)
            bundle.putString(AnalyticFieldName.journey_id, journeyId)
            bundle.putString(AnalyticFieldName.type, journeyTitle)
            AnalyticLogger.logEvent(AnalyticEventName.discover_gallery, bundle)

            // No result is returned here; the outcome arrives through the observers below.
            journeyViewModel.startJourney(journeyId, isAssigned)
        }

        journeyViewModel.journeyHeader.observe(this) {
            findViewById<TextView>(R.id.journey_header).text = it
        }

        journeyViewModel.journeyTitle.observe(this) {
            findViewById<TextView>(R.id.journey_title).text = it
            // Cached so later taps can pass the title into analytics and into the homework.
            journeyTitle = it
        }

        journeyViewModel.journeyDescription.observe(this) {
            findViewById<TextView>(R.id.journey_description).text = it
        }

        journeyViewModel.journeySteps.observe(this) {
            adapter.steps = it
            // Replaces the whole list and redraws every row.
            adapter.notifyDataSetChanged()
        }

        journeyViewModel.journeyStarted.observe(this) {
            // A started journey shows the remove icon and hides the start panel; a not-started one
            // shows the reverse.
            if (it) {
                findViewById<ConstraintLayout>(R.id.bottom_layout).visibility = View.GONE
                findViewById<ImageView>(R.id.remove_imageView).visibility = View.VISIBLE
            } else {
                findViewById<ConstraintLayout>(R.id.bottom_layout).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.remove_imageView).visibility = View.GONE
            }
        }

        journeyViewModel.firstAvailableJourneyHomework.observe(this) {
            // Null emissions are ignored; otherwise the homework is tagged with this journey
            // before being opened, the same as in open.
            it?.let {
                it.setJourneyStepsData(journeyId, journeyTitle)

                homeworkManager.openHomework(it, activityContext = this)
            }
        }

        journeyViewModel.exitRemovedJourney.observe(this) {
            if (it) {
                // Returns RESULT_OK with JOURNEY_DELETED set, so the caller can tell a removal
                // apart from a close, which finishes without setting a result.
                val intent = Intent()
                intent.putExtra("JOURNEY_DELETED", true)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

        journeyViewModel.displayCoverView.observe(this) {
            // Shows or hides CoverView on each emission.
            if (it) {
                CoverView.show(this)
            } else {
                CoverView.hide()
            }
        }

        journeyViewModel.displayJourneyExpiringMsg.observe(this) {
            if (journeyExpiringMsgDisplayed.not()) {
                // The flag is set before the check, so if a fragment tagged "dialog" is visible
                // the expiring dialog is skipped for good, not postponed.
                journeyExpiringMsgDisplayed = true
                supportFragmentManager.findFragmentByTag("dialog").let {
                    if (it != null && it.isVisible) {
                        return@observe
                    }
                }
                // fragment.tag is still null before the fragment is added, so the dialog is shown
                // without a tag.
                JourneyExpiringDialogFragment().let { fragment ->
                    fragment.show(supportFragmentManager, fragment.tag)
                }
            }
        }

        journeyViewModel.journeyImageLink.observe(this) {
            Glide.with(this).load(it).fitCenter().into(findViewById<ImageView>(R.id.hero_imageView))
        }

        journeyViewModel.journeyAssigned.observe(this) {
            // The pair's first value is the journey id and its second is the assigned flag; later
            // getJourney and startJourney calls use them.
            this.journeyId = it.first
            this.isAssigned = it.second
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs after onCreate and again after every return, for example from an opened homework,
        // so the journey is reloaded each time.
        journeyViewModel.getJourney(journeyId, isAssigned)
    }

    /**
     * Overridden so every exit path, including close, back and removal, plays the same closing
     * animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right)
    }

    override fun onBackPressed() {
        // super may finish the activity; the close event is logged only if it did.
        super.onBackPressed()
        if (isFinishing) {
            val bundle = Bundle()
            bundle.putString(AnalyticFieldName.content_type, AnalyticContentType.tap_close)
            bundle.putString(AnalyticFieldName.screen_id, screenId)
            bundle.putString(AnalyticFieldName.journey_id, journeyId)
            AnalyticLogger.logEvent(AnalyticEventName.journey_flow, bundle)
        }
    }

    /**
     * Logs two journey_flow events, a tap on an unlocked activity and a view of its instructions,
     * then tags the homework with this journey and hands it to HomeworkManager.
     */
    override fun open(homework: Homework) {
        val bundle = Bundle()
        bundle.putString(AnalyticFieldName.content_type, AnalyticContentType.tap_unlocked_activity)
        bundle.putString(AnalyticFieldName.screen_id, screenId)
        bundle.putString(AnalyticFieldName.journey_id, journeyId)
        bundle.putString(AnalyticFieldName.hw_hash_id, homework.hash_id)
        // Sends the homework hash id a second time under this extra key.
        bundle.putString("first_activity_in_journey", homework.hash_id)
        AnalyticLogger.logEvent(AnalyticEventName.journey_flow, bundle)

        val bundle3 = Bundle()
        bundle3.putString(
            AnalyticFieldName.content_type,
            AnalyticContentType.view_instructions
        )
        bundle3.putString(AnalyticFieldName.hw_hash_id, homework.hash_id)
        bundle3.putString(AnalyticFieldName.journey_id, journeyId)
        // For this event the screen id is the homework's analytic type, not the journey screen id.
        bundle3.putString(AnalyticFieldName.screen_id, homework.analytic_type)
        AnalyticLogger.logEvent(AnalyticEventName.journey_flow, bundle3)

        homework.setJourneyStepsData(journeyId, journeyTitle)
        homeworkManager.openHomework(homework, activityContext = this)
    }

    /**
     * Each openCompleted handler logs the completed-tap event and then starts the screen for its
     * content type directly, without going through HomeworkManager.
     */
    override fun openCompletedJournal(hashId: String) {
        sendFireBaseEventForTappingCompletedActivity(hashId)

        val intent = Intent(this, JournalEditActivity::class.java)
        intent.putExtra("journal_id", hashId)
        startActivity(intent)
    }

    override fun openCompletedPdfReading(fileHashId: String, homework: Homework) {
        sendFireBaseEventForTappingCompletedActivity(fileHashId)

        val intent = Intent(this, PdfFlutterActivity::class.java)
        intent.putExtra(PdfFlutterActivity.EXTRA_HOMEWORK, homework)
        startActivity(intent)
    }

    override fun openCompletedNonPdfReading(homework: Homework) {
        sendFireBaseEventForTappingCompletedActivity(homework.hash_id)

        val intent = Intent(this, ActivityInfoActivity::class.java)
        intent.putExtra("com.mivinor.HOMEWORK", homework)
        startActivity(intent)
    }

    override fun openCompletedSkillBuilders(hashId: String) {
        sendFireBaseEventForTappingCompletedActivity(hashId)

        val intent = Intent(this, WorksheetDetailActivity::class.java)
        intent.putExtra("com.mivinor.skillbuilder.EXTRA_WORKSHEET_HASH_ID_FROM_JOURNEY", hashId)
        startActivity(intent)
    }

    override fun openCompletedVideoActivity(homework: Homework) {
        sendFireBaseEventForTappingCompletedActivity(homework.hash_id)

        // PSYCH_HUB picks VideoFullScreenFlutterActivity; any other type, or a null video_2, picks
        // the YouTube screen.
        val videoType = homework.video_2?.video_type
        val destination =
            if (videoType == VideoType.PSYCH_HUB) VideoFullScreenFlutterActivity::class.java else YoutubeVideoFullScreenFlutterActivity::class.java
        val intent = Intent(this, destination)
        // The screen is picked from video_2, but the extra passes homework.video.
        intent.putExtra("com.mivinor.activities.VIDEO_DETAILS", homework.video)
        intent.putExtra("com.mivinor.HOMEWORK", homework)
        startActivity(intent)
    }

    /**
     * Handled like an unlocked tap, so it logs tap_unlocked_activity rather than
     * tap_completed_activity.
     */
    override fun openCompletedReferral(homework: Homework) {
        open(homework)
    }

    override fun openNewAudio(homework: Homework) {
        sendFireBaseEventForTappingCompletedActivity(homework.hash_id)

        val intent = Intent(this, AudioPlayerActivity::class.java)
        intent.putExtra(AudioPlayerActivity.AUDIO_DETAIL, homework.audio)
        intent.putExtra(AudioPlayerActivity.AUDIO_SECTION, "Homework")
        // Audio and breathing both set this flag to true for the screens they start.
        intent.putExtra("com.mivinor.journey_steps.COMPLETED_JOURNEY_ACTIVITY", true)
        startActivity(intent)
    }

    override fun openNewBreathing(homework: Homework) {
        sendFireBaseEventForTappingCompletedActivity(homework.hash_id)

        val intent = Intent(this, BreathingActivity::class.java)
        intent.putExtra("BREATHING_SESSION_LENGTH", homework.breathing_length_in_seconds)
        intent.putExtra("com.mivinor.journey_steps.COMPLETED_JOURNEY_ACTIVITY", true)
        startActivity(intent)
    }

    /**
     * Logs nothing; with null setup info or any type other than the two below, nothing is started.
     */
    override fun openTrackerReminder(homework: Homework) {
        val intent = Intent(this, TrackerReminderHomeworkFlutterActivity::class.java)
        val type = homework.tracker_notification_setup_info?.trackerNotificationType
        when (type) {
            TrackerNotificationType.MOOD_SLEEP -> {
                intent.putExtra("com.mivinor.activities.EXTRA_NOTIFICATION_TYPE", "mood")
                startActivity(intent)
            }

            TrackerNotificationType.PAIN_IMPACT -> {
                intent.putExtra("com.mivinor.activities.EXTRA_NOTIFICATION_TYPE", "pain")
                startActivity(intent)
            }

            else -> {
                // Do nothing
            }
        }
    }

    override fun showSnackBarMessage(msg: String, hwHashId: String?) {
        // Counts as a completed-activity tap before the message is shown; the hash id may be null.
        sendFireBaseEventForTappingCompletedActivity(hwHashId)

        val snackBar: Snackbar =
            Snackbar.make(findViewById<ConstraintLayout>(R.id.main_layout), msg, Snackbar.LENGTH_SHORT)
        snackBar.show()
    }

    /**
     * A tap on a locked item only logs an event; nothing is opened.
     */
    override fun onLockedHwClicked(hwHashId: String?) {
        val bundle = Bundle()
        bundle.putString(AnalyticFieldName.content_type, AnalyticContentType.tap_locked_activity)
        bundle.putString(AnalyticFieldName.screen_id, screenId)
        bundle.putString(AnalyticFieldName.journey_id, journeyId)
        bundle.putString(AnalyticFieldName.hw_hash_id, hwHashId)
        AnalyticLogger.logEvent(AnalyticEventName.journey_flow, bundle)
    }

    /** Send firebase when the completed activities are tapped */
    private fun sendFireBaseEventForTappingCompletedActivity(hashId: String?) {
        val bundle = Bundle()
        bundle.putString(
            AnalyticFieldName.content_type,
            AnalyticContentType.tap_completed_activity
        )
        bundle.putString(AnalyticFieldName.screen_id, screenId)
        bundle.putString(AnalyticFieldName.journey_id, journeyId)
        // Bundle.putString accepts null, so a null hash id is logged as a missing value.
        bundle.putString(AnalyticFieldName.hw_hash_id, hashId)
        AnalyticLogger.logEvent(AnalyticEventName.journey_flow, bundle)
    }
}
