/*
 * Checks both notification settings screens for a logged-in patient. The Flutter screen is driven
 * by calling its platform channel the way Dart would. It must open on the settings route, report
 * the notification status, fire the system's app-notification settings intent for this package,
 * and finish when asked to close. The native screen is set up through Robolectric. One visible,
 * checked switch in its reminder list is turned off, and pausing the activity must then save that
 * change to the server while leaving the mood and sleep setting untouched.
 */
package com.mivinor.activities

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.AppTest
import com.mivinor.R
import com.mivinor.views.NFSwitch
import io.flutter.FlutterStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class NotificationSettingsTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Sends one method call on the platform channel of the last engine and returns only once the
     * reply is answered, so callers can read its value at once.
     */
    private fun reply(method: String): FlutterStandIn.Reply {
        val reply = FlutterStandIn.invokeFromDart(FlutterStandIn.getLastEngine(), "mivinor/platform_channel", method, null)
        phone.waitFor { reply.isAnswered }
        return reply
    }

    @Test
    fun flutterSettingsAnswerStatusAndOpenSystemSettings() {
        loggedIn()
        val screen = phone.start(Intent(app, NotificationSettingsFlutterActivity::class.java))
        // The initial route may carry a query string, so only the part before "?" is compared.
        assertEquals("/notif_settings_route", FlutterStandIn.getInitialRoute(FlutterStandIn.getLastEngine()).substringBefore("?"))
        assertEquals(true, reply("getNotificationStatus").value)
        assertTrue(FlutterStandIn.invokeFromDart(FlutterStandIn.getLastEngine(), "mivinor/platform_channel", "openNotificationSettings", null).isSuccess)
        // Robolectric records the settings intent as the next started activity instead of
        // launching it, so its action and package extra can be read back here.
        val system = shadowOf(app).nextStartedActivity
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", system.action)
        assertEquals(app.packageName, system.getStringExtra("android.provider.extra.APP_PACKAGE"))
        reply("closeScreen")
        assertTrue(screen.isFinishing)
    }

    @Test
    fun nativeSettingsSaveTheOtherSwitchWhenLeft() {
        loggedIn()
        val controller = Robolectric.buildActivity(NotificationSettingsActivity::class.java).setup()
        val list = controller.get().findViewById<RecyclerView>(R.id.reminders_recyclerView)
        // Walks the view tree depth first and collects every NFSwitch, because the switches sit at
        // some nesting depth inside the list's rows.
        fun switches(v: View): List<NFSwitch> = if (v is NFSwitch) listOf(v)
            else if (v is ViewGroup) (0 until v.childCount).flatMap { switches(v.getChildAt(it)) } else emptyList()
        // Rows are bound only after the settings arrive, so the click waits until some visible
        // switch is already on.
        phone.waitFor { switches(list).any { it.visibility == View.VISIBLE && it.isChecked } }
        switches(list).first { it.visibility == View.VISIBLE }.performClick()
        // The test expects the change to be sent when the screen is paused, so it polls the server
        // until others_notif_enabled reads false.
        controller.pause()
        val others = { server.getPatientState(PATIENT_EMAIL).getAsJsonObject("notification_settings").get("others_notif_enabled").asBoolean }
        phone.waitFor { !others() }
        assertEquals("mood reminders are left as they were", true,
            server.getPatientState(PATIENT_EMAIL).getAsJsonObject("notification_settings").get("mood_sleep_notif_enabled").asBoolean)
    }
}
