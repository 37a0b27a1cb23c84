/*
 * Exercises the journey screens under Robolectric: the intro, the Flutter gallery, the steps
 * detail screen, removal, expiry and the dashboard announcement. Tests read and edit the patient's
 * "journeys" array in server state through journey and stepItems. They drive views found by
 * recursive searches over the view tree, because step rows sit inside RecyclerViews nested in
 * another RecyclerView. Where a test needs the updated journey experience or the gallery, it
 * switches that LaunchDarkly flag to variant B. resetFlags puts both flags back to A after every
 * test, so the next test starts from the same values.
 */
package com.mivinor.journey

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.mivinor.AppTest
import com.mivinor.R
import com.mivinor.activities.JournalActivity
import com.mivinor.activityinfo.ActivityInfoActivity
import com.mivinor.audio.player.AudioPlayerActivity
import com.mivinor.bottom_sheet_dialog.JourneyAnnouncementDrawerFragment
import com.mivinor.helpers.LDFlagType
import com.mivinor.helpers.LDFlagValue
import com.mivinor.helpers.LaunchDarklyHelper
import com.mivinor.homework.EXTRA_HOMEWORK
import com.mivinor.journal.JournalEditActivity
import com.mivinor.journey_steps.EXTRA_JOURNEY_EXPIRED_CODE
import com.mivinor.journey_steps.JourneyExpiredActivity
import com.mivinor.journey_steps.JourneyExpiringDialogFragment
import com.mivinor.journey_steps.JourneyStepsDetailActivity
import com.mivinor.models.Homework
import com.mivinor.reading.PdfFlutterActivity
import com.mivinor.click
import com.mivinor.typeInJournal
import com.mivinor.waitWithClock
import io.flutter.FlutterStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@Config(qualifiers = "w400dp-h2000dp")
class JourneyJobsTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every call reads the current array from server state.
     */
    private val journeys get() = server.getPatientState(PATIENT_EMAIL).getAsJsonArray("journeys")
    /**
     * first throws NoSuchElementException when no journey has that hash_id.
     */
    private fun journey(hash: String) = journeys.first { it.asJsonObject["hash_id"].asString == hash }.asJsonObject
    /**
     * Flattens every step's items array into one list, step by step and item by item. The objects
     * are the ones held in server state, so setting properties on them changes that state
     * directly.
     */
    private fun stepItems(hash: String) = journey(hash).getAsJsonArray("steps").flatMap { it.asJsonObject.getAsJsonArray("items") }.map { it.asJsonObject }

    @After
    fun resetFlags() {
        // Runs after each test, including failing ones, so a variant-B flag never leaks into the
        // next test.
        LaunchDarklyHelper.setValueForFlag(LDFlagType.HAS_UPDATED_JOURNEY_EXPERIENCE, LDFlagValue.A)
        LaunchDarklyHelper.setValueForFlag(LDFlagType.ENABLE_JOURNEY_GALLERY, LDFlagValue.A)
    }

    private fun clickText(activity: Activity, text: String) {
        // Depth-first search for the first TextView whose text equals the given text exactly. A
        // leaf view that does not match gives null.
        fun find(view: View): View? = if (view is TextView && view.text.toString() == text) view
            else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // Waits until the match is shown, meaning it and its ancestors are visible. The search
        // then runs again because the view tree may have been rebuilt in between.
        phone.waitFor { find(activity.window.decorView)?.isShown == true }
        find(activity.window.decorView)!!.performClick()
        phone.step()
    }

    /** Runs the looper until the app asks to start an activity, without starting it. */
    private fun nextStarted(): Intent {
        // Polls for up to ten seconds of wall-clock time, idling the main looper on each round
        // with a 20 ms sleep between rounds. nextStartedActivity hands back each recorded intent
        // only once, so successive calls return successive starts.
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        // Reached only when ten seconds pass with no activity start recorded.
        throw AssertionError("nothing started")
    }

    /**
     * Turns on variant B of the updated journey experience before starting the screen. It passes
     * the hash and the journey's is_assigned value from server state as extras, and returns only
     * once the journey's title is on screen.
     */
    private fun steps(hash: String = "NzAx.jrn"): JourneyStepsDetailActivity {
        LaunchDarklyHelper.setValueForFlag(LDFlagType.HAS_UPDATED_JOURNEY_EXPERIENCE, LDFlagValue.B)
        val activity = phone.start(Intent(app, JourneyStepsDetailActivity::class.java)
            .putExtra("com.mivinor.journey_steps_hash_id.JOURNEY", hash)
            .putExtra("com.mivinor.journey_steps_is_assigned.JOURNEY", journey(hash)["is_assigned"].asBoolean))
        phone.waitFor { phone.texts().contains(journey(hash)["title"].asString) }
        return activity as JourneyStepsDetailActivity
    }

    /** The step row showing [title], in the nested lists of the steps screen. */
    private fun stepRow(activity: Activity, title: String): View {
        var row: View? = null
        phone.waitFor {
            val outer = activity.findViewById<RecyclerView>(R.id.journey_recycler_view)
            // Takes each child of the outer list, finds every RecyclerView nested inside it, and
            // treats the children of those inner lists as rows. It keeps the first row that has a
            // TextView showing the title exactly, retrying inside waitFor until that row is bound.
            row = (0 until outer.childCount).flatMap { i -> ((outer.getChildAt(i) as ViewGroup).let { all(it) }) }
                .filterIsInstance<RecyclerView>().flatMap { inner -> (0 until inner.childCount).map { inner.getChildAt(it) } }
                .firstOrNull { r -> all(r).any { it is TextView && it.text.toString() == title } }
            row != null
        }
        return row!!
    }

    /**
     * Lists the view and all its descendants in pre-order; a leaf gives a one-element list.
     */
    private fun all(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    // The journey homework's first open shows the intro; explore opens the journey's activities.
    @Test
    fun introLeadsToLegacyJourney() {
        loggedIn()
        val homework = Gson().fromJson(server.getPatientState(PATIENT_EMAIL).getAsJsonArray("homework")
            .first { it.asJsonObject["hash_id"].asString == "MzE1.hw" }, Homework::class.java)
        // The homework's legacyJourney travels as the EXTRA_JOURNEY extra.
        val intro = phone.start(Intent(app, JourneyIntroActivity::class.java).putExtra(EXTRA_JOURNEY, homework.legacyJourney))
        clickText(intro, app.getString(R.string.layout_explore))
        phone.waitForActivity(LegacyJourneyActivity::class.java)
        // Both the journey title and its question must be shown on the legacy journey screen.
        phone.waitFor { phone.texts().containsAll(listOf("Better Sleep", "How did you sleep last night?")) }
    }

    // The gallery opens on its route and opens a journey's steps when Dart asks.
    @Test
    fun galleryOpensJourneyDetails() {
        loggedIn()
        LaunchDarklyHelper.setValueForFlag(LDFlagType.HAS_UPDATED_JOURNEY_EXPERIENCE, LDFlagValue.B)
        phone.start(Intent(app, JourneyGalleryActivityFlutter::class.java))
        // The engine the gallery created most recently; the route check and the channel call below
        // go to it.
        val engine = FlutterStandIn.getLastEngine()
        assertTrue(FlutterStandIn.getInitialRoute(engine).startsWith("/journey_gallery"))
        // Calls openJourneyDetails on the platform channel as the Dart side would, passing the
        // journey serialized from server state. The handler must reply true and then open the
        // steps screen for that journey.
        val reply = FlutterStandIn.invokeFromDart(engine, "mivinor/platform_channel", "openJourneyDetails",
            mapOf("journeyJson" to journey("NzAy.jrn").toString(), "fromPage" to "gallery"))
        assertEquals(true, reply.value)
        phone.waitForActivity(JourneyStepsDetailActivity::class.java)
        phone.waitFor { phone.texts().contains("Managing Stress") }
    }

    // Starting a recommended journey starts it on the server and opens its first activity.
    @Test
    fun startJourneyOpensFirstActivity() {
        loggedIn()
        val activity = steps("NzAy.jrn")
        // After the click, the first activity's info screen must open and the server state must
        // show is_started.
        activity.findViewById<View>(R.id.start_button).performClick()
        phone.waitForActivity(ActivityInfoActivity::class.java)
        assertTrue(journey("NzAy.jrn")["is_started"].asBoolean)
    }

    // Removing a started journey asks twice and tells the to-do list it is gone.
    @Test
    fun removeJourney() {
        loggedIn()
        val activity = steps()
        // Removal goes through two dialogs: remove_button on the first, then primary_button on the
        // second to confirm. The phone is stepped between the clicks so that getLatestDialog
        // returns the newly shown dialog.
        activity.findViewById<View>(R.id.remove_imageView).performClick()
        phone.step()
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<View>(R.id.remove_button).performClick()
        phone.step()
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<View>(R.id.primary_button).performClick()
        phone.waitFor { activity.isFinishing }
        assertTrue(journey("NzAx.jrn")["removed"].asBoolean)
        // The finishing activity's result intent must carry JOURNEY_DELETED set to true.
        assertEquals(true, shadowOf(activity).resultIntent.getBooleanExtra("JOURNEY_DELETED", false))
    }

    // Each step opens as its state says: a new one through its homework, completed ones to their record.
    // The first step, a journal finished through the app, then shows the points it earned (not "null points expired")
    // and opens the entry just written.
    @Test
    fun stepsOpenByState() {
        loggedIn()
        val items = stepItems("NzAx.jrn")
        // Turns the item at index 2 into a completed homework of another type with a PDF file
        // attached, so the PDF case checked below exists.
        items[2].addProperty("homework_type", "other_homework"); items[2].addProperty("completed", true)
        items[2].add("file", JsonObject().apply { addProperty("hash_id", "ODAx.file"); addProperty("filename", "a.pdf") })
        // The screen starts only after the edits, so it loads the modified items.
        val activity = steps()
        stepRow(activity, "Sleep diary").performClick()
        val info = phone.waitForActivity(ActivityInfoActivity::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)) // a phone's clock is past the single-click interval
        phone.click(info, R.id.start_button)
        val entry = phone.waitForActivity(JournalActivity::class.java)
        phone.click(entry, R.id.next_button)
        phone.typeInJournal(entry, "<p>Slept well</p>")
        phone.click(entry, R.id.saveButton)
        phone.click(entry, R.id.submitButton)
        val done = app.getString(R.string.journey_steps_detail_completed_actvity)
        // waitWithClock keeps time moving until the steps screen is current again and the Sleep
        // diary row has the completed-activity content description.
        phone.waitWithClock { it === activity && all(stepRow(activity, "Sleep diary")).any { v -> v.contentDescription == done } }
        // A visible text of exactly "5" must appear in the row, as the points earned, instead of a
        // placeholder.
        assertTrue(all(stepRow(activity, "Sleep diary")).any { it is TextView && it.isShown && it.text.toString() == "5" })
        stepRow(activity, "Sleep diary").performClick()
        // Clicking the completed row only records a start, and nextStarted reads that start back
        // without opening the screen.
        val journal = nextStarted()
        assertEquals(JournalEditActivity::class.java.name, journal.component!!.className)
        // Finds the journal just written by its contents; single fails if none or several match.
        // Its hash_id must equal the journal_id the edit intent carries.
        val written = server.getPatientState(PATIENT_EMAIL).getAsJsonArray("journals").map { it.asJsonObject }
            .single { it["contents"].asString.contains("Slept well") }
        assertEquals(written["hash_id"].asString, journal.getStringExtra("journal_id"))
        stepRow(activity, "Wind-down breathing").performClick()
        val pdf = nextStarted()
        assertEquals(PdfFlutterActivity::class.java.name, pdf.component!!.className)
        // The serializable homework extra identifies which homework the PDF screen is given.
        assertEquals("NzEz.hw", (pdf.getSerializableExtra(PdfFlutterActivity.EXTRA_HOMEWORK) as Homework).hash_id)
        stepRow(activity, "Sleep Story").performClick()
        val audio = nextStarted()
        // This row still opens through ActivityInfoActivity, with homework NzEy.hw as its extra.
        assertEquals(ActivityInfoActivity::class.java.name, audio.component!!.className)
        assertEquals("NzEy.hw", (audio.getSerializableExtra(EXTRA_HOMEWORK) as Homework).hash_id)
    }

    // An expired journey explains itself by its code.
    @Test
    fun expiredJourneyMessageByCode() {
        // Code 1 must show the expired message. The second start passes no code and must show the
        // expiration message instead.
        val expired = phone.start(Intent(app, JourneyExpiredActivity::class.java).putExtra(EXTRA_JOURNEY_EXPIRED_CODE, 1))
        assertTrue(phone.texts().contains(app.getString(R.string.journey_expired_activity_expired_message)))
        expired.findViewById<View>(R.id.primary_button).performClick()
        assertTrue(expired.isFinishing)
        phone.start(Intent(app, JourneyExpiredActivity::class.java))
        assertTrue(phone.texts().contains(app.getString(R.string.journey_expired_activity_expiration_message)))
    }

    // A journey expiring within a week shows the expiring sheet once.
    @Test
    fun expiringJourneyShowsSheet() {
        loggedIn()
        // Adds an expiration block one day away, with code 0, before the screen loads.
        journey("NzAx.jrn").add("expiration", JsonObject().apply { addProperty("days_until_expiration", 1); addProperty("code", 0) })
        val activity = steps()
        // Each poll advances the looper by 200 ms and then looks for the expiring dialog among the
        // activity's fragments.
        phone.waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)) // the sheet follows a short delay
            activity.supportFragmentManager.fragments.any { it is JourneyExpiringDialogFragment }
        }
    }

    // The home screen announces the gallery once; its button opens the gallery.
    @Test
    fun announcementOpensGallery() {
        loggedIn()
        LaunchDarklyHelper.setValueForFlag(LDFlagType.ENABLE_JOURNEY_GALLERY, LDFlagValue.B)
        // Marks the marketing message as already shown in the patient state before the dashboard
        // starts.
        server.getPatientState(PATIENT_EMAIL).addProperty("marketing_messaging_shown", true)
        // The home feed reads every homework's due date (a real server gives one).
        server.getPatientState(PATIENT_EMAIL).getAsJsonArray("homework").forEach { it.asJsonObject.addProperty("due_date", System.currentTimeMillis().toDouble()) }
        val dashboard = phone.start(Intent(app, com.mivinor.activities.DashboardTabBarActivity::class.java)) as FragmentActivity
        // Collects every fragment together with its child fragments, recursively, and keeps the
        // announcement drawers, so a sheet hosted by a nested fragment manager is still found.
        fun sheets(fm: androidx.fragment.app.FragmentManager): List<androidx.fragment.app.Fragment> =
            fm.fragments.flatMap { listOf(it) + sheets(it.childFragmentManager) }.filterIsInstance<JourneyAnnouncementDrawerFragment>()
        // Waits until a drawer has a view, so requireView below cannot throw.
        phone.waitFor { sheets(dashboard.supportFragmentManager).any { it.view != null } }
        sheets(dashboard.supportFragmentManager).first().requireView().findViewById<View>(R.id.primary_button).performClick()
        phone.waitForActivity(JourneyGalleryActivityFlutter::class.java)
    }
}
