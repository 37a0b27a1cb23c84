/*
 * Checks that a Dart call on the Resources tab's Flutter engine opens the referrals screen with
 * the list it passed.
 */
package com.mivinor.resources

import android.content.Intent
import com.mivinor.AppTest
import com.mivinor.activities.DashboardTabBarActivity
import io.flutter.FlutterStandIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class ResourcesFlutterFragmentTest : AppTest() {
    /** On the Resources tab, Dart opens all referrals: the referrals screen gets the list Dart passed. */
    @Test
    fun allReferralsOpenWithTheirList() {
        loggedIn()
        server.getPatientState(PATIENT_EMAIL).addProperty("marketing_messaging_shown", true)
        phone.start(Intent(RuntimeEnvironment.getApplication(), DashboardTabBarActivity::class.java))
        phone.step()
        // Picks the newest engine whose initial route is the resources route; last throws when
        // none matches.
        val engine = FlutterStandIn.getEngines().last { FlutterStandIn.getInitialRoute(it).startsWith("/resources_route") }
        FlutterStandIn.invokeFromDart(engine, "mivinor/platform_channel", "openAllReferralPage", mapOf("referrals" to "[]"))
        val screen = phone.waitForActivity(ReferralsFlutterActivity::class.java)
        // The referrals string reaches the screen unchanged.
        assertEquals("[]", screen.intent.getStringExtra("com.mivinor.REFERRALS"))
    }
}
