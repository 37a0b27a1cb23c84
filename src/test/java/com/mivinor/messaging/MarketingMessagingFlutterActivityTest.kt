/*
 * Checks that a logged-in patient opening the dashboard is sent on to the Flutter marketing
 * screen, allowing up to 30 seconds for it to appear. It then calls the screen's method channel as
 * Dart would, checking a known method's reply and the reply to an unknown one.
 */
package com.mivinor.messaging

import android.content.Intent
import org.robolectric.RuntimeEnvironment
import com.mivinor.activities.DashboardTabBarActivity
import com.mivinor.AppTest
import io.flutter.FlutterStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MarketingMessagingFlutterActivityTest : AppTest() {
    /** The dashboard (as the splash opens it for a returning patient) loads the home feed and the seeded marketing message opens. */
    @Test
    fun startShowsMarketingMessageToFlutter() {
        loggedIn()
        phone.start(Intent(RuntimeEnvironment.getApplication(), DashboardTabBarActivity::class.java))
        phone.waitForActivity(MarketingMessagingFlutterActivity::class.java, 30000)
        val engine = FlutterStandIn.getLastEngine()
        assertTrue(FlutterStandIn.getInitialRoute(engine).startsWith("/marketing_messaging"))
        val reply = FlutterStandIn.invokeFromDart(engine, "mivinor/marketingMessaging", "getMarketingMessagingInfo", null)
        // reply.toString() is the assertion message, so a failure prints the whole reply.
        assertTrue(reply.toString(), reply.value.toString().contains("Welcome to your care program"))
        // Any method name other than the one handled must come back as not implemented.
        assertTrue(FlutterStandIn.invokeFromDart(engine, "mivinor/marketingMessaging", "other", null).isNotImplemented)
    }
}
