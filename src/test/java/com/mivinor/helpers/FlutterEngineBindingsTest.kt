/*
 * Checks that a cookie saved through RestService reaches an open Flutter screen as a getCookie
 * call on mivinor/platform_channel, and stops reaching it once the screen finishes. The local sent
 * helper filters the calls recorded for the last engine by method name.
 */
package com.mivinor.helpers

import android.content.Intent
import com.mivinor.AppTest
import com.mivinor.profile.ContactInfoFlutterActivity
import com.mivinor.services.RestService
import io.flutter.FlutterStandIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class FlutterEngineBindingsTest : AppTest() {
    @Test
    fun aNewCookieReachesTheOpenFlutterScreensUntilTheyClose() {
        loggedIn()
        val screen = phone.start(Intent(RuntimeEnvironment.getApplication(), ContactInfoFlutterActivity::class.java))
        val engine = FlutterStandIn.getLastEngine()
        fun sent(method: String) = FlutterStandIn.getInvocationsToDart(engine, "mivinor/platform_channel").filter { it.method == method }
        RestService.saveCookies(listOf("session=renewed"))
        phone.step()
        // The saved pair is sent with a trailing semicolon, under the map key cookie.
        assertEquals(mapOf("cookie" to "session=renewed;"), sent("getCookie").single().arguments)
        screen.finish()
        phone.step()
        RestService.saveCookies(listOf("session=later"))
        phone.step()
        assertEquals("a closed screen hears no more", 1, sent("getCookie").size)
    }
}
