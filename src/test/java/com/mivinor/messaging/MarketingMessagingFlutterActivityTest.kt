package com.mivinor.messaging

import com.mivinor.AppTest
import io.flutter.FlutterStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MarketingMessagingFlutterActivityTest : AppTest() {
    /** A returning patient reaches the dashboard; the home feed loads and the seeded marketing message opens. */
    @Test
    fun startShowsMarketingMessageToFlutter() {
        loggedIn()
        phone.launch()
        phone.waitForActivity(MarketingMessagingFlutterActivity::class.java, 30000)
        val engine = FlutterStandIn.getLastEngine()
        assertTrue(FlutterStandIn.getInitialRoute(engine).startsWith("/marketing_messaging"))
        val reply = FlutterStandIn.invokeFromDart(engine, "mivinor/marketingMessaging", "getMarketingMessagingInfo", null)
        assertTrue(reply.toString(), reply.value.toString().contains("Welcome to your care program"))
        assertTrue(FlutterStandIn.invokeFromDart(engine, "mivinor/marketingMessaging", "other", null).isNotImplemented)
    }
}
