package com.mivinor.todo

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonArray
import com.mivinor.AppTest
import com.mivinor.R
import com.mivinor.achievements.PointsLimitReachedActivity
import com.mivinor.activities.DashboardTabBarActivity
import com.mivinor.activityinfo.ActivityInfoActivity
import com.mivinor.helpers.LDFlagType
import com.mivinor.helpers.LDFlagValue
import com.mivinor.helpers.LaunchDarklyHelper
import com.mivinor.journey_steps.EXTRA_JOURNEY_EXPIRED_CODE
import com.mivinor.journey_steps.JourneyExpiredActivity
import com.mivinor.journey_steps.JourneyStepsDetailActivity
import com.mivinor.profile.ContactInfoFlutterActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A 4000dp tall screen, so rows further down the to-do list are laid out and can be found while
 * shown.
 */
@Config(qualifiers = "w400dp-h4000dp")
class ToDoJobsTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val state get() = server.getPatientState(PATIENT_EMAIL)

    /**
     * Puts the journey flag back to A after every test, because
     * journeysWithStepsAndExpiredJourneys sets it to B.
     */
    @After
    fun resetFlags() {
        LaunchDarklyHelper.setValueForFlag(LDFlagType.HAS_UPDATED_JOURNEY_EXPERIENCE, LDFlagValue.A)
    }

    /**
     * Lists the view and all its descendants depth first, parent before children. A lone TextView
     * gives a one-element list; a group holding two text views gives the group, then both texts.
     */
    private fun all(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    private fun toDo(): DashboardTabBarActivity {
        loggedIn()
        // Set on the server state before the dashboard starts, so the value is in place when the
        // dashboard first reads it.
        state.addProperty("marketing_messaging_shown", true)
        val dashboard = phone.start(Intent(app, DashboardTabBarActivity::class.java)) as DashboardTabBarActivity
        phone.step()
        // Switches to the to-do tab only after the dashboard has started, then steps once more.
        dashboard.setTabPosition(R.id.action_todo)
        phone.step()
        return dashboard
    }

    /** Taps the nearest clickable parent of the visible text [text]. */
    private fun tap(activity: Activity, text: String) {
        // Matches on exact text and on isShown, so hidden views with the same text are skipped.
        // The search runs again after the wait because the tree may have changed.
        fun target(): View? = all(activity.window.decorView).firstOrNull { it is TextView && it.isShown && it.text.toString() == text }
        phone.waitFor { target() != null }
        var view: View = target()!!
        // Climbs from the text to its nearest clickable ancestor, stopping at the text view itself
        // if it is clickable.
        while (!view.isClickable) view = view.parent as View
        view.performClick()
    }

    /**
     * Polls for up to 10 seconds of wall time. Each round runs the main looper's pending work and
     * takes the next started activity intent if there is one; otherwise it sleeps 20 ms. If
     * nothing has started by the end, the test fails.
     */
    private fun nextStarted(): Intent {
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("nothing started")
    }

    // The to-do tab lists the assigned activities; tapping one opens its instructions.
    @Test
    fun toDoListOpensAssignedActivity() {
        val dashboard = toDo()
        tap(dashboard, "Read: coping skills")
        phone.waitForActivity(ActivityInfoActivity::class.java)
    }

    // Journeys with steps open their steps; an expired one explains itself and is removed.
    @Test
    fun journeysWithStepsAndExpiredJourneys() {
        LaunchDarklyHelper.setValueForFlag(LDFlagType.HAS_UPDATED_JOURNEY_EXPERIENCE, LDFlagValue.B)
        val homework = state.getAsJsonArray("homework")
        homework.remove(homework.first { it.asJsonObject["homework_type"].asString == "journey_homework" }) // its row shows the same title
        val dashboard = toDo()
        tap(dashboard, "Better Sleep")
        // The journey screen is checked from the started intent: its component and its journey
        // hash id extra.
        val steps = nextStarted()
        assertEquals(JourneyStepsDetailActivity::class.java.name, steps.component!!.className)
        assertEquals("NzAx.jrn", steps.getStringExtra("com.mivinor.journey_steps_hash_id.JOURNEY"))

        // Marks the first journey expired with code 1, then opens the dashboard again so the list
        // is built from that state.
        state.getAsJsonArray("journeys")[0].asJsonObject.addProperty("expired_code", 1)
        val again = toDo()
        phone.waitFor { all(again.window.decorView).any { it.id == R.id.learn_more_button && it.isShown } }
        all(again.window.decorView).first { it.id == R.id.learn_more_button && it.isShown }.performClick()
        val expired = nextStarted()
        assertEquals(JourneyExpiredActivity::class.java.name, expired.component!!.className)
        // The default is 0, so this check fails if the code extra is missing.
        assertEquals(1, expired.getIntExtra(EXTRA_JOURNEY_EXPIRED_CODE, 0))
        // The expired journey must end up flagged removed in the server state.
        phone.waitFor { state.getAsJsonArray("journeys")[0].asJsonObject["removed"].asBoolean }
    }

    // The address banner asks for an address the patient has not given, and opens the contact form.
    @Test
    fun addressBannerOpensContactInfo() {
        state.getAsJsonObject("user").addProperty("has_patient_address_outreach", true)
        val dashboard = toDo()
        phone.waitFor { dashboard.findViewById<View>(R.id.address_card).isShown }
        dashboard.findViewById<View>(R.id.add_address).performClick()
        assertEquals(ContactInfoFlutterActivity::class.java.name, nextStarted().component!!.className)
    }

    // A reached points limit shows its row; learn more opens the explanation.
    @Test
    fun pointsLimitRow() {
        state.getAsJsonObject("points").addProperty("limit_reached", true)
        val dashboard = toDo()
        phone.waitFor { all(dashboard.window.decorView).any { it.id == R.id.learn_more_button && it.isShown } }
        all(dashboard.window.decorView).first { it.id == R.id.learn_more_button && it.isShown }.performClick()
        assertEquals(PointsLimitReachedActivity::class.java.name, nextStarted().component!!.className)
    }

    // Nothing assigned shows the zero state instead of the list.
    @Test
    fun zeroState() {
        state.add("homework", JsonArray())
        state.add("journeys", JsonArray())
        val dashboard = toDo()
        phone.waitFor { dashboard.findViewById<View>(R.id.zero_state_card_view).isShown }
        // The list must be hidden while the zero-state card shows.
        assertTrue(!dashboard.findViewById<View>(R.id.recycler_view).isShown)
    }
}
