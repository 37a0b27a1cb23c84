package com.mivinor.helpers

import android.app.NotificationManager
import android.content.Intent
import androidx.startup.InitializationProvider
import com.google.firebase.messaging.RemoteMessage
import com.mivinor.AppTest
import com.mivinor.R
import com.mivinor.activities.DashboardTabBarActivity
import com.mivinor.activities.NoInternetActivity
import com.mivinor.activities.NotificationSettingsFlutterActivity
import com.mivinor.activityinfo.ActivityInfoActivity
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** A logged-in patient with the dashboard in front, as the process lifecycle tells the app; then a push arrives. */
private fun AppTest.pushWithDashboardInFront(data: Map<String, String>) {
    loggedIn()
    server.getPatientState(AppTest.PATIENT_EMAIL).addProperty("marketing_messaging_shown", true)
    // The system creates the manifest's providers with the process; one of them starts the process lifecycle.
    Robolectric.setupContentProvider(InitializationProvider::class.java, "com.mivinor.androidx-startup")
    phone.start(Intent(RuntimeEnvironment.getApplication(), DashboardTabBarActivity::class.java))
    // Coming to the front, the app checks its internet host, which this machine can't reach; the patient goes back.
    phone.waitForActivity(NoInternetActivity::class.java, 40000).onBackPressed()
    phone.waitForActivity(DashboardTabBarActivity::class.java)
    Robolectric.setupService(NotificationMessageReceiver::class.java).onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com")
        .setData(data).build())
}

/**
 * A homework push while the dashboard is in front. Its own test class: the process lifecycle that tells the app
 * it is in front follows the first application of the test JVM only.
 */
class NotificationMessageReceiverForegroundTest : AppTest() {
    @Test
    fun homeworkPushInFrontAsksOverTheDashboardAndOpensTheHomework() {
        val app = RuntimeEnvironment.getApplication()
        pushWithDashboardInFront(mapOf("category" to "homework", "hw_hash_id" to "MzA0.hw", "homework_type" to "questionnaire_homework"))
        phone.waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertNull(shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(6575))
        ShadowAlertDialog.getLatestAlertDialog().findViewById<android.view.View>(R.id.material_button_exit).performClick()
        phone.waitForActivity(ActivityInfoActivity::class.java)
        assertTrue("Depression check-in" in phone.texts())
    }
}

/** A notification-settings push (missing_smh) while the dashboard is in front: its own JVM, as above. */
class NotificationSettingsPushForegroundTest : AppTest() {
    @Test
    fun settingsPushInFrontOpensTheNotificationSettings() {
        pushWithDashboardInFront(mapOf("type" to "missing_smh"))
        phone.waitForActivity(NotificationSettingsFlutterActivity::class.java)
    }
}
