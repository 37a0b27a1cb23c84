/*
 * Opens the dashboard on the Activities tab and finds the Flutter engine whose initial route
 * starts with /discover_activities. It then plays Dart's side of the platform channel against that
 * engine. A self-started audio request must return true and bring up AudioActivity, while an
 * unknown method name must be answered as not implemented.
 */
package com.mivinor.discover

import android.content.Intent
import com.mivinor.AppTest
import com.mivinor.audio.AudioActivity
import com.mivinor.activities.DashboardTabBarActivity
import io.flutter.FlutterStandIn
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class DiscoverActivitiesFlutterFragmentTest : AppTest() {
    /** On the Activities tab, Dart asks to start an audio guide by itself: the audio screen opens. */
    @Test
    fun selfStartedAudioOpens() {
        loggedIn()
        server.getPatientState(PATIENT_EMAIL).addProperty("marketing_messaging_shown", true)
        phone.start(Intent(RuntimeEnvironment.getApplication(), DashboardTabBarActivity::class.java)
            .putExtra("com.mivinor.activities.ACTIVITIES", true))
        phone.step()
        // last picks the newest matching engine and throws if no engine has that route.
        val engine = FlutterStandIn.getEngines().last { FlutterStandIn.getInitialRoute(it).startsWith("/discover_activities") }
        val reply = FlutterStandIn.invokeFromDart(engine, "mivinor/platform_channel", "openSelfStartedActivity", mapOf("activityType" to "audio"))
        assertTrue(reply.value == true)
        phone.waitForActivity(AudioActivity::class.java)
        assertTrue(FlutterStandIn.invokeFromDart(engine, "mivinor/platform_channel", "unknownMethod", null).isNotImplemented)
    }
}
