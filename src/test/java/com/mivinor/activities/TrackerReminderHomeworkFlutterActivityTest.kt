/*
 * Starts the reminder homework screen with a mood notification type and a seeded homework, then
 * plays Dart's side on the detailed-notification channel. The screen must report that type and the
 * notification status. A save must finish the screen and mark the homework completed in the
 * server's state.
 */
package com.mivinor.activities

import android.content.Intent
import com.mivinor.AppTest
import com.mivinor.seededHomework
import io.flutter.FlutterStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class TrackerReminderHomeworkFlutterActivityTest : AppTest() {
    /**
     * Set in the constructor, so it is in place before the test method starts any activity.
     */
    init { phone.showWindows = true }
    /** The reminder homework tells Dart its type; saving completes the homework and leaves the screen. */
    @Test
    fun savingTheReminderCompletesTheHomework() {
        loggedIn()
        phone.start(Intent(RuntimeEnvironment.getApplication(), TrackerReminderHomeworkFlutterActivity::class.java)
            .putExtra(TrackerReminderHomeworkFlutterActivity.EXTRA_NOTIFICATION_TYPE, "mood")
            .putExtra("com.mivinor.HOMEWORK", seededHomework("MzA3.hw")))
        val engine = FlutterStandIn.getLastEngine()
        assertTrue(FlutterStandIn.getInitialRoute(engine).startsWith("/detailed_notif_route"))
        val channel = "mivinor/detailed_notif_settings"
        assertEquals("mood", FlutterStandIn.invokeFromDart(engine, channel, "getNotificationType", null).value)
        assertEquals(true, FlutterStandIn.invokeFromDart(engine, channel, "getNotificationStatus", null).value)
        FlutterStandIn.invokeFromDart(engine, channel, "notifSavePressed", null)
        // Each poll moves the clock on by one second, letting delayed work run, until the reminder
        // screen is no longer current.
        phone.waitFor { com.mivinor.passSeconds(1); it !is TrackerReminderHomeworkFlutterActivity }
        // The homework is found by its hash_id among all homework in the server's state.
        val homework = server.getPatientState(PATIENT_EMAIL).getAsJsonArray("homework").first { it.asJsonObject["hash_id"].asString == "MzA3.hw" }
        assertTrue(homework.asJsonObject["completed"].asBoolean)
    }
}
