package com.mivinor.activities

import android.content.Intent
import com.mivinor.AppTest
import com.mivinor.crisisresources.CrisisActivity
import com.mivinor.helpers.NFDependencyHolder
import com.mivinor.homework.HomeworkNotificationData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class NotificationActivityTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("MivinorPreferences", 0)

    /** The intent a tapped notification carries, as NotificationMessageReceiver builds it. */
    private fun tap(type: String, vararg extras: Pair<String, String>) = phone.start(
        Intent(app, NotificationActivity::class.java).putExtra("PUSH_NOTIF_TYPE", type).also { i ->
            extras.forEach { i.putExtra(it.first, it.second) }
        })

    private fun started(): Intent {
        phone.waitFor { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun crisisNotificationOpensTheDashboardThenTheCrisisScreen() {
        loggedIn()
        tap("nlp_crisis", "hw_hash_id" to "MzAx.hw", "auth_code" to "AUTH-1")
        phone.waitForActivity(CrisisActivity::class.java)
    }

    @Test
    fun loggedInTapsSetTheirFlagsAndOpenTheDashboard() {
        loggedIn()
        tap("missing_smh")
        val dashboard = started()
        assertEquals(DashboardTabBarActivity::class.java.name, dashboard.component!!.className)
        assertTrue(dashboard.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(prefs.getBoolean("PREF_SHOW_NOTIFICATION_SETTINGS", false))
        tap("points_expire_alert")
        started()
        assertTrue(NFDependencyHolder.pointsExpireAlert)
    }

    @Test
    fun loggedOutTapsGoToLoginOrSplash() {
        tap("nlp_crisis", "hw_hash_id" to "MzAx.hw", "auth_code" to "AUTH-1")
        val login = started()
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertTrue(login.getBooleanExtra("nlp_crisis", false))
        assertEquals("AUTH-1", login.getStringExtra("auth_code"))

        phone.start(Intent(app, NotificationActivity::class.java).putExtra("PUSH_NOTIF_TYPE", "homework")
            .putExtra("com.mivinor.HOMEWORK_NOTIFICATION_DATA", HomeworkNotificationData("MzAz.hw", null, "worksheet_homework")))
        val splash = started()
        assertEquals(SplashActivity::class.java.name, splash.component!!.className)
        assertTrue(splash.getBooleanExtra("com.mivinor.activities.LOGOUT", false))

        tap("weekly")
        started()
        assertTrue(prefs.getBoolean("PREF_SHOW_NOTIFICATION_SETTINGS", false))
    }

    @Test
    fun outdatedAppGoesToForceUpdate() {
        loggedIn()
        server.setAppOutdated(true)
        tap("homework")
        assertEquals(ForceUpdateActivity::class.java.name, started().component!!.className)
    }
}
