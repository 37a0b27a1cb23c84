/*
 * Walks the profile screen and the screens its rows open. openProfile returns once the patient's
 * name is shown, and tapRow picks a row by its text. Rows that open Flutter screens are checked by
 * the engine's initial route. Dart's side of the platform channel is played through
 * FlutterStandIn, and reply waits until each call is answered. Native screens are checked through
 * their views, the intents they start and their results.
 */
package com.mivinor.fragments

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.AppTest
import com.mivinor.R
import com.mivinor.activities.DashboardTabBarActivity
import com.mivinor.activities.NotificationSettingsFlutterActivity
import com.mivinor.activities.OrganizationFlutterActivity
import com.mivinor.activities.ProfileActivity
import com.mivinor.activities.SplashActivity
import com.mivinor.activities.TourActivity
import com.mivinor.helpers.NFHapticVibration
import com.mivinor.journey_steps.JourneyStepsDetailActivity
import com.mivinor.profile.ContactInfoFlutterActivity
import com.mivinor.profile.EXTRA_TOGGLE_NAME
import com.mivinor.profile.GeneralToggleProfileActivity
import com.mivinor.profile.GeneralToggleProfileActivityFlutter
import com.mivinor.profile.PregnancyFlutterActivity
import com.mivinor.profile.ProfileInterestsFlutterActivity
import com.mivinor.profile.ProfileRaceEthnicityFlutterActivity
import com.mivinor.profile.ProfileToggle
import com.mivinor.views.NFSwitch
import io.flutter.FlutterStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import zendesk.support.requestlist.RequestListActivity

class ProfileJobsTest : AppTest() {
    /**
     * A getter, so each use reads the application of the test that is currently running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Opens the profile as the home header's profile button does and waits for its rows. */
    private fun openProfile(): Activity {
        loggedIn()
        server.getPatientState(PATIENT_EMAIL).addProperty("marketing_messaging_shown", true)
        phone.launch()
        phone.waitForActivity(DashboardTabBarActivity::class.java, 30000)
        phone.current!!.findViewById<View>(R.id.profile_button).performClick()
        phone.waitForActivity(ProfileActivity::class.java)
        return phone.waitFor { "Alex Morgan" in phone.texts() }!!
    }

    /** Lays the whole profile list out and taps the row that shows [text]. */
    private fun tapRow(text: String) {
        val list = phone.current!!.findViewById<RecyclerView>(R.id.listView)
        // An exact 1080 by 20000 pixel layout gives the list room to bind rows well past a
        // screen's height; a row below that height would still have no view.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        fun texts(v: View): List<String> = if (v is TextView) listOf(v.text.toString())
            else if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList()
        (0 until list.childCount).map { list.getChildAt(it) }.first { text in texts(it) }.performClick()
    }

    /**
     * Sends the call to the newest engine and waits until it is answered, so the returned reply
     * carries a result, an error or not-implemented.
     */
    private fun reply(method: String, args: Any? = null, channel: String = "mivinor/platform_channel"): FlutterStandIn.Reply {
        val reply = FlutterStandIn.invokeFromDart(FlutterStandIn.getLastEngine(), channel, method, args)
        phone.waitFor { reply.isAnswered }
        return reply
    }

    /**
     * Drops any query, so a route of /pregnancy_screen?x=1 compares as /pregnancy_screen.
     */
    private fun route() = FlutterStandIn.getInitialRoute(FlutterStandIn.getLastEngine()).substringBefore("?")

    @Test
    fun profileMenuShowsPatientCareTeamAndSettings() {
        openProfile()
        val texts = phone.texts()
        // The list of texts serves as the failure message, so a miss shows what was on screen.
        assertTrue(texts.toString(), texts.containsAll(listOf("Details", "Alex Morgan", "01/01/1990", "Interests", "Contact info")))
        tapRow("Find a provider")
        assertEquals(server.url + "/find-provider", shadowOf(app).nextStartedActivity.dataString)
        // The provider tap must add exactly one user event to the patient's server state.
        phone.waitFor { server.getPatientState(PATIENT_EMAIL).getAsJsonArray("user_events")?.size() == 1 }
        tapRow("Main Street")
        // peekNextStartedActivity reads the queue without consuming it; null means the care-team
        // row started nothing.
        assertEquals("care team rows other than the organisation open nothing", null, shadowOf(app).peekNextStartedActivity())
        tapRow("Terms of Service")
        assertEquals(server.url + "/terms", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun filledDetailsShowTheirValuesInsteadOfAdd() {
        server.getPatientState(PATIENT_EMAIL).getAsJsonObject("patient").apply {
            addProperty("has_pregnancy_section_enabled", true)
            // Epoch milliseconds, which the details row must render in the date form asserted
            // below.
            addProperty("baby_due_date", 1798761600000.0)
            addProperty("primary_address_hash_id", "QTAz.adr")
            add("race", com.google.gson.JsonParser.parseString("[\"Asian\"]"))
        }
        openProfile()
        assertTrue(phone.texts().toString(), "Due date: 01/01/2027" in phone.texts())
        // No row may still show the Add placeholder once each detail holds a value.
        assertFalse("Add" in phone.texts())
    }

    @Test
    fun contactInfoOpensOnItsRouteAndAnswersTheUser() {
        openProfile()
        tapRow("Contact info")
        phone.waitForActivity(ContactInfoFlutterActivity::class.java)
        assertEquals("/contact_info", route())
        // The user and patient answers are checked only for content they must contain, not for
        // their shape.
        assertTrue(reply("getUser").value.toString().contains("MTAy.pat"))
        assertTrue(reply("getPatient").value.toString().contains("Morgan"))
        assertTrue(reply("getOrgDisplayInfo").isSuccess)
        assertTrue(reply("noSuchMethod").isNotImplemented)
    }

    @Test
    fun pregnancyOpensJourneyDetailsWhenDartAsks() {
        server.getPatientState(PATIENT_EMAIL).getAsJsonObject("patient").addProperty("has_pregnancy_section_enabled", true)
        openProfile()
        tapRow("Pregnancy")
        phone.waitForActivity(PregnancyFlutterActivity::class.java)
        assertEquals("/pregnancy_screen", route())
        // Invoked without reply, so the result and the started intent are checked straight away.
        // The journey JSON's bundle hash and fromPage must each land in their own intent extra.
        val started = FlutterStandIn.invokeFromDart(FlutterStandIn.getLastEngine(), "mivinor/platform_channel", "openJourneyDetails",
            mapOf("journeyJson" to "{\"bundle_hash_id\":\"NTAx.jrn\",\"is_assigned\":true}", "fromPage" to "pregnancy"))
        assertTrue(started.isSuccess)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(JourneyStepsDetailActivity::class.java.name, intent.component!!.className)
        assertEquals("NTAx.jrn", intent.getStringExtra("com.mivinor.journey_steps_hash_id.JOURNEY"))
        assertEquals("pregnancy", intent.getStringExtra("JOURNEY_FROM_PAGE"))
    }

    @Test
    fun interestsCloseWithResultOkOnNextScreen() {
        openProfile()
        tapRow("Interests")
        val screen = phone.waitForActivity(ProfileInterestsFlutterActivity::class.java)
        assertEquals("/interests_profile", route())
        // Sent on a different channel from the other calls; it must finish the screen with
        // RESULT_OK.
        FlutterStandIn.invokeFromDart(FlutterStandIn.getLastEngine(), "mivinor/babyDueDateDrawer", "nextScreen", null)
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test
    fun raceEthnicityOpensOnItsRoute() {
        openProfile()
        tapRow("Race and ethnicity")
        phone.waitForActivity(ProfileRaceEthnicityFlutterActivity::class.java)
        assertEquals("/race_ethnicity_screen", route())
        assertTrue(reply("getUser").isSuccess)
    }

    @Test
    fun vibrationsSettingChangedFromDartIsSaved() {
        openProfile()
        tapRow("Vibrations")
        phone.waitForActivity(GeneralToggleProfileActivityFlutter::class.java)
        assertEquals("/settings_vibrations", route())
        // The keys Vibration here and vibration below differ only in case, and both must reach the
        // setting; an unrelated key must not make the call fail.
        assertTrue(reply("settingsChanged", mapOf("settings" to mapOf("Vibration" to false, "other" to true))).isSuccess)
        assertFalse(NFHapticVibration.isEnabled())
        assertTrue(reply("settingsChanged", mapOf("settings" to mapOf("vibration" to true))).isSuccess)
        assertTrue(NFHapticVibration.isEnabled())
    }

    @Test
    fun nativeVibrationToggleSavesOnlyWhenSaved() {
        loggedIn()
        NFHapticVibration.saveToSharedPrefs(true)
        val screen = phone.start(Intent(app, GeneralToggleProfileActivity::class.java).putExtra(EXTRA_TOGGLE_NAME, ProfileToggle.VIBRATION))
        assertTrue("Vibrations" in phone.texts())
        // Flipping the switch alone must not save; only the save button writes the setting and
        // closes the screen.
        screen.findViewById<NFSwitch>(R.id.notif_switch).isChecked = false
        assertTrue(NFHapticVibration.isEnabled())
        screen.findViewById<View>(R.id.button_save).performClick()
        assertFalse(NFHapticVibration.isEnabled())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun tourPagesThroughAndCloses() {
        openProfile()
        tapRow("What is Mivinor?")
        val tour = phone.waitForActivity(TourActivity::class.java)
        val next = tour.findViewById<View>(R.id.next_button)
        // Two taps, with a step after each, keep the tour open; the third tap finishes it.
        repeat(2) { next.performClick(); phone.step() }
        assertFalse(tour.isFinishing)
        next.performClick()
        assertTrue(tour.isFinishing)
    }

    @Test
    fun organisationRowOpensOrgInfoWithPatientAndOrganisation() {
        openProfile()
        tapRow("Riverside Health")
        phone.waitForActivity(OrganizationFlutterActivity::class.java)
        assertEquals("/org_info", route())
        // Reads what the native side sent to Dart rather than a reply: the setup call's arguments
        // must carry the patient info and a logo URL.
        val setup = FlutterStandIn.getInvocationsToDart(FlutterStandIn.getLastEngine(), "mivinor/platform_channel").first { it.method == "setup" }
        val args = setup.arguments as Map<*, *>
        assertTrue(args["patientInfo"].toString().contains("Dr. Reyes"))
        assertTrue(args["cobrandingLogoUrl"] != null)
    }

    @Test
    fun settingsAndLogoutRows() {
        openProfile()
        tapRow("Notifications and reminders")
        // Each screen is finished right away, and the profile must come back before the next row
        // is tapped.
        phone.waitForActivity(NotificationSettingsFlutterActivity::class.java).finish()
        phone.waitForActivity(ProfileActivity::class.java)
        tapRow("Tech support")
        phone.waitForActivity(RequestListActivity::class.java).finish()
        phone.waitForActivity(ProfileActivity::class.java)
        phone.current!!.findViewById<View>(R.id.profile_footer_button).performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, intent.component!!.className)
        // The footer button logs out by starting the splash screen with the logout extra set to
        // true.
        assertTrue(intent.getBooleanExtra("com.mivinor.activities.LOGOUT", false))
    }
}
