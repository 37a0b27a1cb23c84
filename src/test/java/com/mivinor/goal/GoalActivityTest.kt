/*
 * Runs the goal flows of GoalActivity and the home feed against the test server, then checks the
 * goals and notification settings the app writes there. Tests wait for the primary button before
 * clicking, because the screen builds after it starts. While polling they advance app time with
 * passSeconds, so delayed steps such as the move to StartTrackerActivity can run. Goals are seeded
 * by adding raw JSON to the patient's goals array before the app reads it.
 */
package com.mivinor.goal

import android.content.Intent
import android.widget.Button
import com.mivinor.AppTest
import com.mivinor.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import com.mivinor.tapText

class GoalActivityTest : AppTest() {
    init { phone.showWindows = true }
    private val app get() = RuntimeEnvironment.getApplication()

    /** A new goal is posted with the chosen frequency, then "track last night" opens the tracker. */
    @Test
    fun createGoalThenTrackLastNight() {
        loggedIn()
        phone.start(Intent(app, GoalActivity::class.java))
        // Polls until the current activity, taken as non-null, has inflated its primary button.
        phone.waitFor { it!!.findViewById<Button>(R.id.primary_button) != null }
        // The frequency is chosen before the primary button is pressed, so the goal is posted as
        // most_days.
        phone.current!!.findViewById<android.view.View>(R.id.most_days_button).performClick()
        phone.current!!.findViewById<Button>(R.id.primary_button).performClick()
        // Each poll advances app time by one second, letting delayed steps run until the tracker
        // start screen is current.
        val tracker = phone.waitFor { com.mivinor.passSeconds(1); it is StartTrackerActivity }!!
        val goals = server.getPatientState(PATIENT_EMAIL).getAsJsonArray("goals")
        // The server stores the frequency as the lowercase string most_days.
        assertEquals("most_days", goals[0].asJsonObject["frequency"].asString)
        // The patient's open tracker homework opens as homework, at its instructions.
        tracker.findViewById<Button>(R.id.track_sleep_button).performClick()
        phone.waitForActivity(com.mivinor.activityinfo.ActivityInfoActivity::class.java)
    }

    /** An active goal's "Edit" sheet on the home feed removes the goal. */
    @Test
    fun removeGoalFromHome() {
        loggedIn()
        // Today's date in MM/dd/yyyy, the format the seeded start_date uses, so the goal starts
        // today.
        val today = java.text.SimpleDateFormat("MM/dd/yyyy").format(java.util.Date())
        // The goal has no end date, no ender, and seven false completion flags, and it is not
        // completed.
        server.getPatientState(PATIENT_EMAIL).getAsJsonArray("goals").add(com.google.gson.JsonParser.parseString(
            """{"hash_id":"goal1","start_date":"$today","ended_date":null,"ended_by":null,"frequency":"every_day",""" +
            """"completed":false,"period_completion_state":[false,false,false,false,false,false,false]}"""))
        server.getPatientState(PATIENT_EMAIL).addProperty("marketing_messaging_shown", true)
        phone.launch()
        // Waits up to 30 seconds, advancing one second per poll, until the Edit label is on
        // screen.
        phone.waitFor(30000) { com.mivinor.passSeconds(1); app.getString(R.string.goal_in_progress_edit) in phone.texts() }
        phone.tapText(app.getString(R.string.goal_in_progress_edit))
        // One step lets the edit sheet appear before ShadowDialog is asked for the latest dialog.
        phone.step()
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<Button>(R.id.remove_goal_button).performClick()
        // ended_by changes from JSON null to a value once the removal reaches the server; a
        // missing key also reads as false here.
        phone.waitFor { server.getPatientState(PATIENT_EMAIL).getAsJsonArray("goals")[0].asJsonObject["ended_by"]?.isJsonNull == false }
        // The removal is recorded as ended by the patient.
        assertEquals("patient", server.getPatientState(PATIENT_EMAIL).getAsJsonArray("goals")[0].asJsonObject["ended_by"].asString)
    }

    /** Reminders off: after the goal the reminder screen asks for one, which turns mood-and-sleep reminders on. */
    @Test
    fun goalWithRemindersOffAsksForReminder() {
        loggedIn()
        // With mood-and-sleep reminders turned off, the flow shows a reminder screen after the
        // goal screen.
        server.getPatientState(PATIENT_EMAIL).getAsJsonObject("notification_settings").addProperty("mood_sleep_enabled", false)
        phone.start(Intent(app, GoalActivity::class.java))
        phone.waitFor { it!!.findViewById<Button>(R.id.primary_button) != null }
        // This first primary tap leads to the screen with the every-other-day choice; that choice
        // sets the reminder periodicity checked below.
        phone.current!!.findViewById<Button>(R.id.primary_button).performClick()
        phone.waitFor { com.mivinor.passSeconds(1); it!!.findViewById<android.view.View>(R.id.every_other_day_button) != null }
        phone.current!!.findViewById<android.view.View>(R.id.every_other_day_button).performClick()
        phone.current!!.findViewById<Button>(R.id.primary_button).performClick()
        phone.waitFor { com.mivinor.passSeconds(1); it is StartTrackerActivity }
        val settings = server.getPatientState(PATIENT_EMAIL).getAsJsonObject("notification_settings")
        assertEquals(true, settings["mood_sleep_enabled"].asBoolean)
        // The periodicity is compared to the enum's own value, so the check holds whatever number
        // EVERY_OTHER_DAY carries.
        assertEquals(com.mivinor.models.MetricRepeat.EVERY_OTHER_DAY.periodicity, settings["mood_sleep_periodicity"].asInt)
    }

    /** Editing from the home sheet: the goal's frequency is preselected and the same goal is patched. */
    @Test
    fun editGoalPatchesTheSameGoal() {
        loggedIn()
        server.getPatientState(PATIENT_EMAIL).getAsJsonArray("goals").add(com.google.gson.JsonParser.parseString(
            """{"hash_id":"goal1","start_date":"01/01/2026","ended_date":null,"ended_by":null,"frequency":"some_days","completed":false}"""))
        // The hash id and frequency extras open the activity on the existing goal1.
        phone.start(Intent(app, GoalActivity::class.java).putExtra(EXTRA_GOAL_HASH_ID, "goal1").putExtra(EXTRA_GOAL_FREQUENCY, GoalFrequency.SOME_DAYS))
        phone.waitFor { it!!.findViewById<Button>(R.id.primary_button) != null }
        // The SOME_DAYS extra shows up as the checked answer.
        assertTrue(phone.current!!.findViewById<com.mivinor.views.NFSelectableAnswerView>(R.id.some_days_button).isChecked)
        phone.current!!.findViewById<android.view.View>(R.id.every_day_button).performClick()
        phone.current!!.findViewById<Button>(R.id.primary_button).performClick()
        phone.waitFor { com.mivinor.passSeconds(1); it is StartTrackerActivity }
        val goals = server.getPatientState(PATIENT_EMAIL).getAsJsonArray("goals")
        // Still one goal: goal1 was patched to every_day, and no second goal was posted.
        assertEquals(1, goals.size())
        assertEquals("every_day", goals[0].asJsonObject["frequency"].asString)
    }
}
