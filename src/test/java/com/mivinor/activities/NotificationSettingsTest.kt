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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class NotificationSettingsTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun reply(method: String): FlutterStandIn.Reply {
        val reply = FlutterStandIn.invokeFromDart(FlutterStandIn.getLastEngine(), "mivinor/platform_channel", method, null)
        phone.waitFor { reply.isAnswered }
        return reply
    }

    @Test
    fun flutterSettingsAnswerStatusAndOpenSystemSettings() {
        loggedIn()
        val screen = phone.start(Intent(app, NotificationSettingsFlutterActivity::class.java))
        assertEquals("/notif_settings_route", FlutterStandIn.getInitialRoute(FlutterStandIn.getLastEngine()))
        assertEquals(true, reply("getNotificationStatus").value)
        assertTrue(reply("openNotificationSettings").isSuccess)
        val system = shadowOf(app).nextStartedActivity
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", system.action)
        assertEquals(app.packageName, system.getStringExtra("android.provider.extra.APP_PACKAGE"))
        reply("closeScreen")
        assertTrue(screen.isFinishing)
    }

    @Test
    fun nativeSettingsSaveTheOtherSwitchOnLeaving() {
        loggedIn()
        val screen = phone.start(Intent(app, NotificationSettingsActivity::class.java))
        val list = screen.findViewById<RecyclerView>(R.id.reminders_recyclerView)
        fun switches(v: View): List<NFSwitch> = if (v is NFSwitch) listOf(v)
            else if (v is ViewGroup) (0 until v.childCount).flatMap { switches(v.getChildAt(it)) } else emptyList()
        val other = phone.waitFor { switches(list).any { it.visibility == View.VISIBLE && it.isChecked } }.let {
            switches(list).first { it.visibility == View.VISIBLE }
        }
        other.performClick()
        screen.finish()
        phone.waitFor { !server.getPatientState(PATIENT_EMAIL).getAsJsonObject("notification_settings").get("others_notif_enabled").asBoolean }
    }

    @Test
    fun pushTokenIsRegisteredOnceFromTheDashboard() {
        loggedIn()
        phone.launch()
        phone.waitForActivity(DashboardTabBarActivity::class.java)
        val tokens = { server.getPatientState(PATIENT_EMAIL).getAsJsonArray("push_tokens") }
        phone.waitFor { tokens().size() == 1 }
        assertEquals("fcm", tokens()[0].asJsonObject.get("binding_type").asString)
        phone.start(Intent(app, ProfileActivity::class.java))
        phone.current!!.finish()
        phone.waitForActivity(DashboardTabBarActivity::class.java)
        assertEquals("an unchanged token is not sent again", 1, tokens().size())
    }
}
