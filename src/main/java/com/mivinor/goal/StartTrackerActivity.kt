/*
 * Shows a prompt to track last night, using the goal frequency and homework passed in the intent.
 * The track button opens subjective homework through HomeworkManager; otherwise it starts the
 * Flutter tracker wizard for mood and sleep. Both buttons close this screen afterwards, and finish
 * plays the reverse slide animation.
 */
package com.mivinor.goal

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import com.mivinor.R
import com.mivinor.enums.HomeworkType
import com.mivinor.enums.NFFlutterRoutes
import com.mivinor.enums.SubjectiveMetricGroup
import com.mivinor.fullscreen
import com.mivinor.homework.HomeworkManager
import com.mivinor.models.Homework
import com.mivinor.trackers.TrackerFlutterContainerActivity

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

@AndroidEntryPoint
class StartTrackerActivity : Hilt_StartTrackerActivity() {

    @Inject lateinit var homeworkManager: HomeworkManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start_tracker)

        // Slides in from the right on entry. finish reverses this with the left-to-right pair.
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)

        fullscreen(this)

        // Both extras are cast to nullable types, so a missing extra yields null rather than a
        // crash.
        val goalFrequency = intent.getSerializableExtra("com.mivinor.goal.EXTRA_GOAL_FREQUENCY") as GoalFrequency?
        val homework = intent.getSerializableExtra("com.mivinor.goal.GOAL_HOMEWORK") as Homework?

        val titleTextView: TextView = findViewById(R.id.title_textView)
        val goalTitle = goalFrequency?.trackerTitle
        titleTextView.text = getString(R.string.stat_tracker_activity_track_last_night, goalTitle)

        val trackButton: Button = findViewById(R.id.track_sleep_button)
        trackButton.setOnClickListener {
            // Only subjective homework goes through HomeworkManager. Other homework types and
            // missing homework fall back to the generic tracker.
            if (homework != null && homework.homework_type == HomeworkType.SUBJECTIVE) {
                homeworkManager.openHomework(
                    homework = homework,
                    activityContext = this
                )

                // Finishing after either launch keeps this prompt out of the back stack.
                finish()
            } else {
                val trackerIntent = Intent(this, TrackerFlutterContainerActivity::class.java)
                trackerIntent.putExtra(TrackerFlutterContainerActivity.MEASUREMENT_TYPE, SubjectiveMetricGroup.MOOD_AND_SLEEP)
                trackerIntent.putExtra(TrackerFlutterContainerActivity.EXTRA_TYPE_ROUTE, NFFlutterRoutes.WIZARD_ROUTE.route)
                startActivity(trackerIntent)

                finish()
            }
        }

        val closeButton: ImageButton = findViewById(R.id.close_button)
        closeButton.setOnClickListener {
            finish()
        }
    }

    /**
     * Overridden so every exit path, including the close and track buttons, plays the reverse
     * animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right)
    }
}
