/*
 * Exercises the tracker container screen through its Flutter platform channel: the initial routes
 * it builds from intent extras, the reminder card and app rating calls, help types that open other
 * screens, and finishing a tracker homework from the wizard. Tests start the activity and read the
 * initial route of the newest engine. They then act as Dart with dart(), which calls the channel's
 * handler and waits for its answer.
 */
package com.mivinor.trackers

import android.content.Intent
import com.mivinor.AppTest
import com.mivinor.activities.VideoGuideFlutterActivity
import com.mivinor.audio.AudioActivity
import com.mivinor.enums.NFFlutterRoutes
import com.mivinor.enums.SubjectiveMetricGroup
import com.mivinor.seededHomework
import io.flutter.FlutterStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class TrackerFlutterContainerActivityTest : AppTest() {
    init { phone.showWindows = true }
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Every call from Dart in these tests goes to this one channel.
     */
    private val channel = "mivinor/platform_channel"
    private fun dart(method: String, args: Any? = null): FlutterStandIn.Reply {
        val reply = FlutterStandIn.invokeFromDart(FlutterStandIn.getLastEngine(), channel, method, args)
        // Stops waiting once the handler has answered or the current screen is finishing, so a
        // call that closes the screen without answering does not hold the test.
        phone.waitFor { reply.isAnswered || it!!.isFinishing }
        return reply
    }

    /** The mood-and-sleep wizard opens on its route with the homework; finishing it leaves the screen. */
    @Test
    fun wizardRunsAndFinishesTrackerHomework() {
        loggedIn()
        val homework = seededHomework("MzA1.hw")
        phone.start(Intent(app, TrackerFlutterContainerActivity::class.java)
            .putExtra(TrackerFlutterContainerActivity.MEASUREMENT_TYPE, SubjectiveMetricGroup.MOOD_AND_SLEEP)
            .putExtra(TrackerFlutterContainerActivity.EXTRA_TYPE_ROUTE, NFFlutterRoutes.WIZARD_ROUTE.route)
            .putExtra("com.mivinor.HOMEWORK", homework))
        val route = FlutterStandIn.getInitialRoute(FlutterStandIn.getLastEngine())
        // The route is checked piece by piece, so the order of its query parameters does not
        // matter. On failure, the message shows the whole route.
        assertTrue(route, route.startsWith("/subjective_wizard?") && route.contains("mood=true") &&
            route.contains("sleep=true") && route.contains("MzA1.hw"))
        // Reminders are not asked for here, unlike in the reminder test, which first turns both
        // notification settings off.
        assertEquals(false, dart("needReminder").value)
        val reply = dart("finishedTrackerHomework", mapOf("activityResponse" to
            """{"hash_id":"x","user_hash_id":"MTAx.usr","points":{"points_earned":10}}"""))
        // A finished tracker homework answers true, and the container is then left.
        assertEquals(true, reply.value)
        phone.waitFor { it !is TrackerFlutterContainerActivity }
    }

    /** Routes: the tracker tab index and the day summary date reach Dart in the route. */
    @Test
    fun containerAndDaySummaryRoutes() {
        loggedIn()
        // The tab index extra appears as initialIndex, so 1 gives
        // "/tracker_container?initialIndex=1".
        phone.start(Intent(app, TrackerFlutterContainerActivity::class.java).putExtra("com.mivinor.nfactivities.TRACKER_TAB_INDEX", 1))
        assertEquals("/tracker_container?initialIndex=1", FlutterStandIn.getInitialRoute(FlutterStandIn.getLastEngine()))
        phone.start(Intent(app, TrackerFlutterContainerActivity::class.java)
            .putExtra(TrackerFlutterContainerActivity.EXTRA_TIME_IN_MS, 1700000000000L)
            .putExtra(TrackerFlutterContainerActivity.EXTRA_TYPE_ROUTE, NFFlutterRoutes.TRACKER_DAY_SUMMARY_ROUTE.route))
        // The epoch milliseconds pass through unchanged as dateInMS.
        assertEquals("/tracker_day_summary?dateInMS=1700000000000", FlutterStandIn.getInitialRoute(FlutterStandIn.getLastEngine()))
    }

    /** The reminder card: shown while reminders are off, never again once closed; the app rating is remembered. */
    @Test
    fun reminderCardAndAppRating() {
        loggedIn()
        // With both mood-and-sleep and pain notifications off, needReminder answers true.
        server.getPatientState(PATIENT_EMAIL).getAsJsonObject("notification_settings").addProperty("mood_sleep_enabled", false)
        server.getPatientState(PATIENT_EMAIL).getAsJsonObject("notification_settings").addProperty("pain_enabled", false)
        phone.start(Intent(app, TrackerFlutterContainerActivity::class.java))
        assertEquals(true, dart("needReminder").value)
        assertEquals(true, dart("reminderVisible").value)
        // closeReminder answers false, and from then on reminderVisible answers false too.
        assertEquals(false, dart("closeReminder").value)
        assertEquals(false, dart("reminderVisible").value)
        assertEquals(false, dart("isAppRating").value)
        // Called without dart(), because its answer is read only after the rating dialog it shows
        // has been dismissed.
        val rating = FlutterStandIn.invokeFromDart(FlutterStandIn.getLastEngine(), channel, "setAppRating", null)
        phone.step()
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss()
        phone.step()
        assertEquals(true, rating.value)
        assertEquals(true, dart("isAppRating").value)
    }

    /** Tapping a tracker's help opens its content: stress -> audio, sleep -> the video gallery at sleep. */
    @Test
    fun individualClickTypesOpenTheirContent() {
        loggedIn()
        phone.start(Intent(app, TrackerFlutterContainerActivity::class.java))
        assertEquals(true, dart("invokeIndividualClickType", mapOf("type" to "stress")).value)
        phone.waitForActivity(AudioActivity::class.java)
        phone.current!!.finish()
        phone.waitFor { it is TrackerFlutterContainerActivity }
        dart("invokeIndividualClickType", mapOf("type" to "sleep"))
        val gallery = phone.waitForActivity(VideoGuideFlutterActivity::class.java)
        // The gallery is told, through its scroll-to-name extra, to scroll to the sleep video.
        assertEquals(com.mivinor.models.video.VIDEO_SLEEP, gallery.intent.getStringExtra(EXTRA_SCROLL_TO_NAME))
    }
}
