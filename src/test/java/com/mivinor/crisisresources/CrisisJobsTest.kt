/*
 * Checks the crisis and resources flows on the dashboard and from a crisis alert. The
 * HAS_FLUTTER_CRISIS_RESOURCES_RELEASE flag picks the screens: B leads to the Flutter crisis
 * screens, and A, restored after every test, to the native ones. Flutter screens are checked by
 * their initial route and by calling their channels as Dart would, with reply() waiting for each
 * answer. Native lists are read by laying out the whole RecyclerView and collecting its texts. The
 * alert path passes the homework hash and auth code from the notification intent on to the
 * full-screen crisis screen.
 */
package com.mivinor.crisisresources

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mivinor.AppTest
import com.mivinor.R
import com.mivinor.achievements.AchievementsActivity
import com.mivinor.activities.DashboardTabBarActivity
import com.mivinor.activities.NotificationActivity
import com.mivinor.activities.ProfileActivity
import com.mivinor.helpers.LDFlagType
import com.mivinor.helpers.LDFlagValue
import com.mivinor.helpers.LaunchDarklyHelper
import com.mivinor.resources.ReferralsFlutterActivity
import com.mivinor.resources.ResourcesFullScreenFlutterActivity
import com.mivinor.resources.ResourcesPostActivityFlutterActivity
import io.flutter.FlutterStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class CrisisJobsTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Puts the flag back to A after each test, since flutterCrisis switches it to B.
     */
    @After
    fun flagBack() = LaunchDarklyHelper.setValueForFlag(LDFlagType.HAS_FLUTTER_CRISIS_RESOURCES_RELEASE, LDFlagValue.A)

    private fun flutterCrisis() = LaunchDarklyHelper.setValueForFlag(LDFlagType.HAS_FLUTTER_CRISIS_RESOURCES_RELEASE, LDFlagValue.B)

    /** Opens the dashboard and taps a bottom tab. */
    private fun dashboardTab(id: Int): Activity {
        loggedIn()
        server.getPatientState(PATIENT_EMAIL).addProperty("marketing_messaging_shown", true)
        // The dashboard as the splash opens it for a returning patient.
        phone.start(android.content.Intent(RuntimeEnvironment.getApplication(), DashboardTabBarActivity::class.java))
        val dashboard = phone.waitForActivity(DashboardTabBarActivity::class.java, 30000)
        // Setting the selected item id switches the dashboard to that tab.
        dashboard.findViewById<BottomNavigationView>(R.id.bottom_navigation_bar).selectedItemId = id
        phone.step()
        return dashboard
    }

    /** Every text of the crisis list, laid out whole. */
    private fun crisisTexts(): List<String> {
        val list = phone.current!!.findViewById<RecyclerView>(R.id.crisis_recycler_view) ?: return emptyList()
        // An exact 20000-pixel height lets the list lay out every row, not only those that fit a
        // screen, so all texts are collected.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        fun texts(v: View): List<String> = if (v is TextView) listOf(v.text.toString())
            else if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList()
        return texts(list)
    }

    private fun engine() = FlutterStandIn.getLastEngine()

    private fun route() = FlutterStandIn.getInitialRoute(engine()).substringBefore("?")

    private fun reply(channel: String, method: String, args: Any? = null): FlutterStandIn.Reply {
        val reply = FlutterStandIn.invokeFromDart(engine(), channel, method, args)
        phone.waitFor { reply.isAnswered }
        return reply
    }

    @Test
    fun nativeCrisisTabListsHotlinesSpecialisedResourcesAndProvider() {
        dashboardTab(R.id.action_crisis)
        phone.waitFor { "Crisis Lifeline" in crisisTexts() }
        val texts = crisisTexts()
        assertTrue(texts.toString(), texts.containsAll(listOf("General resources", "Suicide Prevention Lifeline", "1-800-273-TALK (8255)",
            "Specialized resources", "988", "Other resources", "Find a provider")))
        // "Other resources" must appear exactly once in the laid-out list.
        assertEquals("specialised and other rows are added once", 1, texts.count { it == "Other resources" })
    }

    @Test
    fun flutterCrisisTabOpensProfileAndPoints() {
        flutterCrisis()
        dashboardTab(R.id.action_crisis)
        phone.waitFor { route() == "/crisis_resources" }
        assertTrue(reply("mivinor/platform_channel", "invokePointsScreen").isSuccess)
        // The points screen is finished so the dashboard returns before the next channel call.
        phone.waitForActivity(AchievementsActivity::class.java).finish()
        phone.waitForActivity(DashboardTabBarActivity::class.java)
        assertTrue(reply("mivinor/platform_channel", "openProfile").isSuccess)
        phone.waitForActivity(ProfileActivity::class.java)
    }

    @Test
    fun crisisAlertOpensFlutterCrisisScreenWithTheHomework() {
        flutterCrisis()
        loggedIn()
        // An nlp_crisis push carries the homework hash and auth code, which both the alert and the
        // full-screen crisis screen must return to Dart.
        phone.start(Intent(app, NotificationActivity::class.java).putExtra("PUSH_NOTIF_TYPE", "nlp_crisis")
            .putExtra("hw_hash_id", "MzAx.hw").putExtra("auth_code", "AUTH-1"))
        val alert = phone.waitForActivity(NLPCrisisFlutterActivity::class.java)
        assertEquals("/nlp_crisis", route())
        assertEquals("MzAx.hw", reply("mivinor/nlpCrisis", "getHwHashId").value)
        assertEquals("AUTH-1", reply("mivinor/nlpCrisis", "getAuthCode").value)
        reply("mivinor/nlpCrisis", "startCrisisResources")
        phone.waitForActivity(CrisisFlutterActivity::class.java)
        assertEquals("/crisis_resources_fullscreen", route())
        assertEquals("MzAx.hw", reply("mivinor/platform_channel", "getHwHashId").value)
        assertEquals("AUTH-1", reply("mivinor/platform_channel", "getAuthCode").value)
        reply("mivinor/platform_channel", "closeScreen")
        // Closing the full-screen crisis screen must bring back the same alert activity.
        phone.waitFor { it === alert }
        reply("mivinor/nlpCrisis", "closeScreen")
        assertTrue(alert.isFinishing)
    }

    @Test
    fun crisisAlertWithoutFlutterCrisisOpensNativeCrisisScreen() {
        loggedIn()
        // With the flag left at A, the alert's startCrisisResources opens the native
        // CrisisActivity.
        phone.start(Intent(app, NLPCrisisFlutterActivity::class.java).putExtra("hw_hash_id", "MzAx.hw"))
        reply("mivinor/nlpCrisis", "startCrisisResources")
        phone.waitForActivity(CrisisActivity::class.java)
        phone.waitFor { "Crisis Lifeline" in crisisTexts() }
    }

    @Test
    fun resourcesTabOpensAllReferralsWithTheirData() {
        dashboardTab(R.id.action_resources)
        phone.waitFor { route() == "/resources_route" }
        // The referrals go in as a JSON string, and the referrals screen must send exactly one
        // setReferralsResponse call to Dart carrying that same string.
        assertTrue(reply("mivinor/platform_channel", "openAllReferralPage", mapOf("referrals" to "[{\"name\":\"Food bank\"}]")).isSuccess)
        phone.waitForActivity(ReferralsFlutterActivity::class.java)
        assertEquals("/referrals_route", route())
        val sent = FlutterStandIn.getInvocationsToDart(engine(), "mivinor/referrals").single()
        assertEquals("setReferralsResponse", sent.method)
        assertEquals("[{\"name\":\"Food bank\"}]", sent.arguments)
    }

    @Test
    fun postActivityReferralsOpenFullScreen() {
        loggedIn()
        phone.start(Intent(app, ResourcesPostActivityFlutterActivity::class.java))
        // This call is not waited on; the test waits for the full-screen activity instead.
        FlutterStandIn.invokeFromDart(engine(), "mivinor/referrals", "openReferralFullScreen", null)
        val full = phone.waitForActivity(ResourcesFullScreenFlutterActivity::class.java)
        assertEquals("/resources_full_screen_route", route())
        assertTrue(reply("mivinor/platform_channel", "getUser").isSuccess)
        reply("mivinor/platform_channel", "closeScreen")
        assertTrue(full.isFinishing)
    }
}
