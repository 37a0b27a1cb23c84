/*
 * Shows one journey passed in the launching intent and reloads it from JourneyService every time
 * the screen resumes. Each load fills the header, title and description, and it refills the
 * homework list that the adapter reads from. The bottom action bar and the remove section are then
 * set from how many activities are done. Removal goes through the view model, whose LiveData show
 * or hide the cover overlay and close the screen. Item taps come back through JourneyListener.open
 * and are passed on to HomeworkManager.
 */
package com.mivinor.journey

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.R
import com.mivinor.fullscreen
import com.mivinor.dialogs.ButtonInfo
import com.mivinor.dialogs.PopupModalDialog
import com.mivinor.helpers.LDFlagType
import com.mivinor.helpers.LDFlagValue
import com.mivinor.helpers.LaunchDarklyHelper
import com.mivinor.helpers.Result
import com.mivinor.helpers.setTint
import com.mivinor.homework.HomeworkManager
import com.mivinor.models.Homework
import com.mivinor.views.CoverView
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * Callers must put a Serializable Journey under this key; onCreate reads it back with
 * getSerializableExtra.
 */
const val EXTRA_JOURNEY = "com.mivinor.journey.JOURNEY"

/**
 * Shows the activities of a journey and lets the user start, finish or remove it.
 */
@AndroidEntryPoint
class LegacyJourneyActivity : Hilt_LegacyJourneyActivity(), JourneyListener {
    /**
     * Hilt fills both injected fields during super.onCreate, so they must not be touched before
     * that call.
     */
    @Inject
    lateinit var journeyService: JourneyService

    @Inject
    lateinit var homeworkManager: HomeworkManager

    private val journeyViewModel: JourneyViewModel by viewModels()
    /**
     * The adapter holds this exact list instance, so it must be changed in place and never
     * reassigned, or the list would stop updating.
     */
    private val homeworks = mutableListOf<Homework>()

    private lateinit var legacyJourneyAdapter: LegacyJourneyAdapter

    private lateinit var journeyRecyclerView: RecyclerView
    private lateinit var journeyHeader: TextView
    private lateinit var journeyTitle: TextView
    private lateinit var journeyDescription: TextView

    /**
     * Stays null when the intent has no journey; getJourney then does nothing and the screen keeps
     * its layout defaults.
     */
    var journey: Journey? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_journey)
        // The reverse pair is applied in finish, so entering and leaving slide in opposite
        // directions.
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
        fullscreen()

        journey = intent.getSerializableExtra(EXTRA_JOURNEY) as Journey?

        journeyRecyclerView = findViewById(R.id.journey_recycler_view)
        // Passing this as the listener routes item taps to open.
        legacyJourneyAdapter = LegacyJourneyAdapter(homeworks, this)
        journeyHeader = findViewById(R.id.journey_header)
        journeyTitle = findViewById(R.id.journey_title)
        journeyDescription = findViewById(R.id.journey_description)

        journeyRecyclerView.adapter = legacyJourneyAdapter
        journeyRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        //remove journey field and disable bottom
        findViewById<ConstraintLayout>(R.id.bottom_layout).visibility = View.GONE
        // Flag value A always hides the remove section. Otherwise it is hidden only when
        // is_skippable is explicitly false, so a null journey or a null is_skippable leaves it
        // visible.
        if (LaunchDarklyHelper.getValueForFlag(LDFlagType.REMOVABLE_JOURNEYS_4755) == LDFlagValue.A) {
            findViewById<LinearLayout>(R.id.remove_journey_layout).visibility = View.GONE
        } else {
            if (journey?.is_skippable == false) {
                findViewById<LinearLayout>(R.id.remove_journey_layout).visibility = View.GONE
            }
        }
        findViewById<Button>(R.id.remove_journey_button).setOnClickListener {
            // The remove action passes journey?.hashId, which can be null when no journey was
            // supplied.
            val alertDialog = PopupModalDialog(this,
                    title = getString(R.string.legacy_journey_activity_remove_journey),
                    subtitle = getString(R.string.legacy_journey_remove_access_warning),
                    primaryButtonInfo = ButtonInfo(getString(R.string.legacyjourneyactivity_remove_button), { journeyViewModel.removeJourney(journey?.hashId)} ),
                    secondaryButtonInfo = ButtonInfo(getString(R.string.legacy_journey_activity_cancel)),
            )
            alertDialog.show()
        }

        // Lets the view model drive the same cover overlay that getJourney uses during loading.
        journeyViewModel.displayCoverView.observe(this) { displayCoverView ->
            if (displayCoverView) {
                CoverView.show(this)
            } else {
                CoverView.hide()
            }
        }
        // Only a true value closes the screen; false is ignored.
        journeyViewModel.exitJourney.observe(this) { exitJourney ->
            if (exitJourney) {
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume means progress made in a homework opened from here shows up on
        // return.
        getJourney()
    }

    override fun finish() {
        super.finish()

        // Runs after super.finish so the exit slide replaces the default transition.
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right)
    }

    private fun getJourney() {
        val journeyId = journey?.hashId

        if (journeyId != null) {
            // The cover is shown before the coroutine starts and hidden after both the success and
            // the error branch.
            CoverView.show(this)
            lifecycleScope.launch {
                val result = journeyService.getJourney(journeyId)

                if (result is Result.Success) {
                    val journeyData = result.value

                    //description
                    val description = journeyData.description
                    //activity
                    val activities = journeyData.items
                    if (description.isNullOrEmpty()) {
                        journeyDescription.visibility = View.GONE
                    } else {
                        journeyDescription.visibility = View.VISIBLE
                        journeyDescription.text = journeyData.description
                    }
                    //header
                    if (activities != null && journeyData.numActivitiesCompleted() == activities.size) {
                        findViewById<ImageView>(R.id.completed_title_image_view).setTint(R.color.teal_4CB6AC)
                        journeyHeader.text = getString(R.string.legacy_journey_activity_journey_complete)
                    } else {
                        findViewById<ImageView>(R.id.completed_title_image_view).setTint(R.color.royal_v_6178C3)
                        journeyHeader.text = getString(R.string.legacy_journey_activity_journey_header, activities?.size ?: 0)
                    }
                    // The accessibility text always uses the total item count, with a null list
                    // treated as 0.
                    journeyHeader.contentDescription = getString(R.string.legacy_journey_activity_journey_activities, activities?.size ?: 0)
                    //title
                    journeyTitle.text = journeyData.title

                    // Clear then addAll keeps the adapter's list instance while replacing its
                    // contents, and notifyDataSetChanged redraws every row.
                    homeworks.clear()
                    activities?.let { homeworks.addAll(it) }
                    journeyRecyclerView.adapter?.notifyDataSetChanged()

                    val activityToStart = journeyData.firstAvailableActivity

                    // Three states are checked in order: none completed (not started), all
                    // completed (done), otherwise started. A list with zero completed items always
                    // takes the first branch, even when it is empty.
                    if (journeyData.numActivitiesCompleted() == 0) {
                        findViewById<TextView>(R.id.remove_journey_title).text = "Not interested?"
                        findViewById<Button>(R.id.remove_journey_button).text = "Remove Journey"
                        // journey not started
                        if (activityToStart != null) {
                            // The bar appears only when there is an activity to start. If there is
                            // none, it keeps its previous visibility, which is GONE from onCreate
                            // or whatever an earlier load set.
                            findViewById<ConstraintLayout>(R.id.bottom_layout).visibility = View.VISIBLE
                            findViewById<Button>(R.id.primary_button).text = "Start Journey"
                            findViewById<Button>(R.id.primary_button).setOnClickListener {
                                open(activityToStart)
                            }
                        }
                    } else {
                        // The items!! is covered by the null check just before it on the same
                        // line.
                        if (journeyData.items != null && journeyData.numActivitiesCompleted() == journeyData.items!!.size) {
                            // journey completed
                            findViewById<ConstraintLayout>(R.id.bottom_layout).visibility = View.VISIBLE
                            findViewById<Button>(R.id.primary_button).text = "Done"
                            findViewById<Button>(R.id.primary_button).setOnClickListener {
                                finish()
                            }
                            // Once a journey is complete, the remove section is hidden, whatever
                            // the flag allows.
                            findViewById<LinearLayout>(R.id.remove_journey_layout).visibility = View.GONE
                        } else {
                            // journey started
                            findViewById<ConstraintLayout>(R.id.bottom_layout).visibility = View.GONE
                            findViewById<TextView>(R.id.remove_journey_title).text = "Had enough?"
                            findViewById<Button>(R.id.remove_journey_button).text = "End Journey"
                        }
                    }
                } else if (result is Result.Error) {
                    // Try again calls getJourney again, which shows the cover anew, and close
                    // leaves the screen.
                    PopupModalDialog(this@LegacyJourneyActivity,
                            title = getString(R.string.something_went_wrong),
                            primaryButtonInfo = ButtonInfo(getString(R.string.tryAgain), { getJourney() }),
                            secondaryButtonInfo = ButtonInfo(getString(R.string.close), { finish() }),
                    ).show()
                }
                CoverView.hide()
            }
        }
    }

    /**
     * Takes a View so it fits a click-handler signature. It closes through the overridden finish,
     * so the exit slide still plays.
     */
    fun journeyCloseClicked(v: View) {
        finish()
    }

    /**
     * Called by the adapter for a tapped item. The activity is passed as the context to open it
     * from.
     */
    override fun open(homework: Homework) {
        homeworkManager.openHomework(homework, activityContext = this)
    }
}
