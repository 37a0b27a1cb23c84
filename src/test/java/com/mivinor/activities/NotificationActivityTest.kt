package com.mivinor.activities

import android.content.Intent
import com.mivinor.AppTest
import com.mivinor.crisisresources.CrisisActivity
import com.mivinor.achievements.AchievementsActivity
import com.mivinor.homework.HomeworkNotificationData
import io.branch.referral.Branch
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class NotificationActivityTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("MivinorPreferences", 0)

    /** The intent a tapped notification carries, as NotificationMessageReceiver builds it. */
    private fun tap(type: String, vararg extras: Pair<String, String>) = phone.start(
        Intent(app, NotificationActivity::class.java).putExtra("PUSH_NOTIF_TYPE", type).also { i ->
            extras.forEach { i.putExtra(it.first, it.second) }
        })

    @Test
    fun crisisNotificationOpensTheCrisisScreen() {
        loggedIn()
        server.getPatientState(PATIENT_EMAIL).addProperty("marketing_messaging_shown", true)
        tap("nlp_crisis", "hw_hash_id" to "MzAx.hw", "auth_code" to "AUTH-1")
        phone.waitForActivity(CrisisActivity::class.java).finish()
        // In the background the trampoline hands the crisis on to the dashboard instead.
        phone.start(Intent(app, DashboardTabBarActivity::class.java).putExtra("nlp_crisis", true).putExtra("hw_hash_id", "MzAx.hw"))
        phone.waitForActivity(CrisisActivity::class.java)
    }

    @Test
    fun loggedInTapsSetTheirFlagsAndOpenTheDashboard() {
        loggedIn()
        server.getPatientState(PATIENT_EMAIL).addProperty("marketing_messaging_shown", true)
        tap("missing_smh")
        phone.waitForActivity(NotificationSettingsFlutterActivity::class.java)
        tap("points_expire_alert")
        phone.waitForActivity(AchievementsActivity::class.java)
        assertTrue(phone.current!!.intent.getBooleanExtra("com.mivinor.achievements.POINTS_EXPIRE", false))
    }

    @Test
    fun loggedOutTapsGoThroughLoginOrSplash() {
        // A cold start from a tap on any other type (here the weekly digest) goes through the splash to login, also
        // when the login check answers late: the stand-in answers nothing while held, here until Branch is no longer
        // starting a session (a first try at its unreachable server has failed, or none was made).
        synchronized(server) {
            tap("weekly_digest")
            phone.waitFor { Branch::class.java.getDeclaredMethod("getInitState").apply { isAccessible = true }
                .invoke(Branch.getInstance()).toString() != "INITIALISING" }
        }
        phone.waitForActivity(LoginActivity::class.java)
        assertTrue(prefs.getBoolean("PREF_SHOW_NOTIFICATION_SETTINGS", false))

        tap("nlp_crisis", "hw_hash_id" to "MzAx.hw", "auth_code" to "AUTH-1")
        phone.waitForActivity(CrisisActivity::class.java)

        phone.start(Intent(app, NotificationActivity::class.java).putExtra("PUSH_NOTIF_TYPE", "homework")
            .putExtra("com.mivinor.HOMEWORK_NOTIFICATION_DATA", HomeworkNotificationData("MzAz.hw", null, "worksheet_homework")))
        phone.waitForActivity(LoginActivity::class.java)
    }

    @Test
    fun outdatedAppGoesToForceUpdate() {
        loggedIn()
        server.setAppOutdated(true)
        tap("homework")
        phone.waitForActivity(ForceUpdateActivity::class.java)
    }
}
