/*
 * Opens each account Flutter activity and checks the initial route of the engine FlutterStandIn
 * recorded last. For the password screen, it also checks how its platform channel answers.
 */
package com.mivinor.activities

import android.content.Intent
import com.mivinor.AppTest
import io.flutter.FlutterStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class AccountFlutterActivitiesTest : AppTest() {

    @Test
    fun changePasswordOpensItsRouteAndAnswersTheCacheReset() {
        loggedIn()
        phone.start(Intent(RuntimeEnvironment.getApplication(), ChangePasswordFlutterActivity::class.java))
        val engine = FlutterStandIn.getLastEngine()
        // The query string after "?" is cut off, so only the route path is compared.
        assertEquals("/password_reset", FlutterStandIn.getInitialRoute(engine).substringBefore("?"))
        assertTrue(FlutterStandIn.invokeFromDart(engine, "mivinor/platform_channel", "resetSecretDevLocalCache", null).isSuccess)
        // An unknown method on the same channel must answer as not implemented.
        assertTrue(FlutterStandIn.invokeFromDart(engine, "mivinor/platform_channel", "noSuchMethod", null).isNotImplemented)
    }

    @Test
    fun changeEmailOpensItsRoute() {
        loggedIn()
        phone.start(Intent(RuntimeEnvironment.getApplication(), ChangeEmailAddressFlutterActivity::class.java))
        assertEquals("/change_email_address", FlutterStandIn.getInitialRoute(FlutterStandIn.getLastEngine()).substringBefore("?"))
    }
}
