/*
 * Covers the home feed, whose tiles live in a RecyclerView inside the dashboard, so the helpers
 * run a layout frame, scroll the feed and search its laid-out children before any tap.
 * openHomeWith prepares a logged-in patient, launches the dashboard and waits until a tile holding
 * the given view exists. tile and started are then used to tap and to read what each tap launched.
 * Tests change the fake server's data before launching so the screens load the changed data, and
 * they clear the shared display-info service where it may still hold older data.
 */
package com.mivinor.fragments

import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import androidx.recyclerview.widget.RecyclerView
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import com.mivinor.AppTest
import com.mivinor.R
import com.mivinor.activities.DashboardTabBarActivity
import com.mivinor.activities.FullScreenComicActivity
import org.junit.Test
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.mivinor.achievements.AchievementsActivity
import com.mivinor.activityinfo.ActivityInfoActivity
import com.mivinor.activities.NotificationSettingsFlutterActivity
import com.mivinor.activities.TherapyProfileActivity
import com.mivinor.activities.TouchIdActivity
import com.mivinor.goal.GoalActivity
import com.mivinor.goal.GoalFrequency
import com.mivinor.profile.PregnancyFlutterActivity
import com.mivinor.trackers.TrackerFlutterContainerActivity
import devliving.online.securedpreferencestore.SecuredPreferenceStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowToast
import com.mivinor.services.OrganizationDisplayInfoService
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Date

class HomeFragmentTest : AppTest() {
    /** Lets the feed's layout frames run (the looper's clock stands still otherwise). */
    private fun frame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /** The home feed's tile holding a view [id], once laid out. */
    private fun tile(id: Int): View? = phone.current?.findViewById<RecyclerView>(R.id.home_recyclerView)?.let { feed ->
        (0 until feed.childCount).map { feed.getChildAt(it) }.firstOrNull { it.findViewById<View>(id) != null } }

    /**
     * Each poll runs a frame and scrolls the feed to position, since a tile further down has no
     * view until it comes into range; position 2, for example, is where the what's-new grid is
     * reached.
     */
    private fun openHomeWith(id: Int, position: Int = 0): DashboardTabBarActivity {
        loggedIn()
        server.getPatientState(PATIENT_EMAIL).addProperty("marketing_messaging_shown", true)
        phone.start(Intent(RuntimeEnvironment.getApplication(), DashboardTabBarActivity::class.java))
        return phone.waitFor(40000) { frame(); it?.findViewById<RecyclerView>(R.id.home_recyclerView)?.scrollToPosition(position)
            it is DashboardTabBarActivity && tile(id) != null } as DashboardTabBarActivity
    }

    /**
     * Takes the next started intent off the shadow application's queue, or returns null when
     * nothing was started, so each call consumes one launch.
     */
    private fun started() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Without the organisation's display info, home lifts its cover, and home, to-do and rewards each say something went wrong. */
    @Test
    fun displayInfoFailureIsReported() {
        val app = RuntimeEnvironment.getApplication()
        loggedIn()
        server.getPatientState(PATIENT_EMAIL).addProperty("marketing_messaging_shown", true)
        server.data.getAsJsonObject("organization").remove("display_info")
        // Cleared after the removal so the service cannot answer from display info it already
        // held.
        OrganizationDisplayInfoService.sharedService().clearService()
        // Returns the total toast count once the error toast has appeared at least once, and 0
        // before that. The thresholds 1, 2 and 3 below therefore each mark one more report, from
        // home, to-do and rewards in turn.
        fun reports() = if (ShadowToast.showedToast("Something went wrong")) ShadowToast.shownToastCount() else 0
        val dashboard = phone.start(Intent(app, DashboardTabBarActivity::class.java)) as DashboardTabBarActivity
        phone.waitFor(40000) { frame(); reports() >= 1 }
        // The setting-up text being gone means home lifted its cover despite the failure.
        assertFalse(phone.texts().contains(app.getString(R.string.home_fragment_setting_up)))
        dashboard.setTabPosition(R.id.action_todo)
        phone.waitFor { frame(); reports() >= 2 }
        phone.start(Intent(app, AchievementsActivity::class.java))
        phone.waitFor { frame(); reports() >= 3 }
    }

    /** The home feed features the survey due today; the comic tile opens the comic full screen and close returns home. */
    @Test
    fun homeFeedAndComic() {
        loggedIn()
        server.getPatientState(PATIENT_EMAIL).addProperty("marketing_messaging_shown", true)
        phone.start(Intent(RuntimeEnvironment.getApplication(), DashboardTabBarActivity::class.java))
        val dashboard = phone.waitFor(40000) { frame(); it is DashboardTabBarActivity && phone.texts().contains("Depression check-in") }!!
        val feed = dashboard.findViewById<RecyclerView>(R.id.home_recyclerView)
        // Scrolling to two before the end brings the comic tile into range; first then throws if
        // no laid-out child holds the comic image.
        feed.scrollToPosition(feed.adapter!!.itemCount - 2)
        frame()
        val comic = (0 until feed.childCount).map { feed.getChildAt(it) }.first { it.findViewById<android.view.View>(R.id.comic_imageView) != null }
        comic.performClick()
        val screen = phone.waitForActivity(FullScreenComicActivity::class.java)
        screen.closeTapped(null)
        phone.waitFor { it is DashboardTabBarActivity }
    }

    /** Without a survey due, the tile counts homework due today or up to three days late, also homework whose completed flag the server leaves out; older homework drops out. */
    @Test
    fun todoTileCountsRecentlyDue() {
        // One day in milliseconds, 86,400,000. With it, one homework is due two days back and
        // counts, one is due five days back and drops out, and two are due a day back with
        // completed removed and also count. Every other homework is marked completed, so the tile
        // must show 1 + 2 = 3.
        val day = 24 * 3600 * 1000.0
        for (hw in server.getPatientState(PATIENT_EMAIL).getAsJsonArray("homework").map { it.asJsonObject }) {
            when (hw["hash_id"].asString) {
                "MzAx.hw" -> hw.addProperty("due_date", System.currentTimeMillis() - 2 * day)
                "MzAy.hw" -> hw.addProperty("due_date", System.currentTimeMillis() - 5 * day)
                "MzAz.hw", "MzA1.hw" -> { hw.addProperty("due_date", System.currentTimeMillis() - day); hw.remove("completed") }
                else -> hw.addProperty("completed", true)
            }
        }
        loggedIn()
        server.getPatientState(PATIENT_EMAIL).addProperty("marketing_messaging_shown", true)
        phone.start(Intent(RuntimeEnvironment.getApplication(), DashboardTabBarActivity::class.java))
        phone.waitFor(40000) { frame(); it is DashboardTabBarActivity && phone.texts().contains("3 activities for today") }
    }

    /** Goal tiles: edit opens the goal screen on this goal; remove ends it on the server and the feed offers a new goal, which opens goal creation. */
    @Test
    fun goalTilesEditRemoveCreate() {
        server.getPatientState(PATIENT_EMAIL).getAsJsonArray("goals").add(JsonObject().apply {
            // The start date is today in MM/dd/yyyy form, and the period completion state holds
            // seven false entries.
            addProperty("hash_id", "MzA5.goal"); addProperty("start_date", SimpleDateFormat("MM/dd/yyyy").format(Date()))
            addProperty("frequency", "most_days"); addProperty("completed", false)
            add("period_completion_state", JsonArray().apply { repeat(7) { add(false) } })
        })
        openHomeWith(R.id.left_button)
        // Opens the goal tile's sheet through its left button, lets a frame run so the dialog
        // exists, then taps the sheet button with the given id.
        fun sheetButton(id: Int) { tile(R.id.left_button)!!.findViewById<View>(R.id.left_button).performClick(); frame(); ShadowDialog.getLatestDialog().findViewById<View>(id).performClick() }
        sheetButton(R.id.adjust_goal_button)
        val edit = started()
        assertEquals(GoalActivity::class.java.name, edit.component!!.className)
        assertEquals("MzA5.goal", edit.getStringExtra("com.mivinor.goal.GOAL_HASH_ID"))
        // The server's most_days frequency must reach the goal screen as GoalFrequency.MOST_DAYS.
        assertEquals(GoalFrequency.MOST_DAYS, edit.getSerializableExtra("com.mivinor.goal.EXTRA_GOAL_FREQUENCY"))
        sheetButton(R.id.remove_goal_button)
        phone.waitFor { frame(); tile(R.id.content_textView) != null }
        // Reads the first goal, so this holds only when the goal added above is the first entry in
        // the list.
        assertEquals("patient", server.getPatientState(PATIENT_EMAIL).getAsJsonArray("goals")[0].asJsonObject["ended_by"].asString)
        tile(R.id.content_textView)!!.performClick()
        val create = started()
        assertEquals(GoalActivity::class.java.name, create.component!!.className)
        // A missing hash id marks goal creation rather than editing.
        assertEquals(null, create.getStringExtra("com.mivinor.goal.GOAL_HASH_ID"))
    }

    /** Each what's-new tile opens what it announces; the step-goal one turns the home pager to the stats page. */
    @Test
    fun whatsNewTilesOpenTheirScreens() {
        // Set before the display-info service is cleared below, so the data fetched afterwards
        // carries this tier.
        server.getData().getAsJsonObject("organization").getAsJsonObject("display_info").addProperty("org_tier", "empower")
        com.mivinor.services.OrganizationDisplayInfoService.sharedService().clearService() // kept from an earlier test of this JVM
        server.getPatientState(PATIENT_EMAIL).getAsJsonObject("patient").remove("has_bh_specialist") // therapist status not yet asked
        SecuredPreferenceStore.getSharedInstance().edit().putString("last_logged_in_email", PATIENT_EMAIL)
            .putString("last_logged_in_password", PATIENT_PASSWORD).apply()
        val home = openHomeWith(R.id.gridview, 2)
        val tiles = tile(R.id.gridview)!!.findViewById<RecyclerView>(R.id.gridview)
        // One entry per grid tile, in adapter order. For each tile, scroll it into view, let a
        // frame lay it out, tap its action button, let the tap run, then record the class that was
        // started, or null.
        val opened = (0 until tiles.adapter!!.itemCount).map { i ->
            tiles.scrollToPosition(i)
            frame()
            // The holder is null if the tile was not laid out, so the scroll and frame before this
            // line are required.
            tiles.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.action_button).performClick()
            frame()
            started()?.component?.className
        }
        // The sixth tile starts no activity; it is the one that turns the pager, checked below as
        // page 1.
        assertEquals(listOf(NotificationSettingsFlutterActivity::class.java, TrackerFlutterContainerActivity::class.java, AchievementsActivity::class.java,
            ActivityInfoActivity::class.java, PregnancyFlutterActivity::class.java, null, TouchIdActivity::class.java, TherapyProfileActivity::class.java).map { it?.name }, opened)
        assertEquals(1, home.findViewById<ViewPager>(R.id.viewPager).currentItem)
    }
}
