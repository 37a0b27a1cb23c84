package com.mivinor.goal

import android.content.Intent
import android.widget.Button
import com.mivinor.AppTest
import com.mivinor.R
import com.mivinor.trackers.TrackerFlutterContainerActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class GoalActivityTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /** J1 + J2: a new goal is posted with the chosen frequency, then "track last night" opens the tracker. */
    @Test
    fun createGoalThenTrackLastNight() {
        loggedIn()
        phone.start(Intent(app, GoalActivity::class.java))
        phone.waitFor { it!!.findViewById<Button>(R.id.primary_button) != null }
        phone.current!!.findViewById<android.view.View>(R.id.most_days_button).performClick()
        phone.current!!.findViewById<Button>(R.id.primary_button).performClick()
        val tracker = phone.waitFor { com.mivinor.passSeconds(1); it is StartTrackerActivity }!!
        val goals = server.getPatientState(PATIENT_EMAIL).getAsJsonArray("goals")
        assertEquals("most_days", goals[0].asJsonObject["frequency"].asString)
        tracker.findViewById<Button>(R.id.track_sleep_button).performClick()
        phone.waitForActivity(TrackerFlutterContainerActivity::class.java)
    }
}
