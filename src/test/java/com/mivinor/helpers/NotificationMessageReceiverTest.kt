/*
 * Hands Firebase data messages straight to NotificationMessageReceiver and inspects what it
 * produces: the notification under id 6575, the saved Intent of its tap PendingIntent, or a local
 * broadcast. Each push replaces the notification under that id, so the routing test reads the tap
 * intent right after each push. The last test sends an explicit broadcast to NotificationPublisher
 * and finds the notification under the id it carries.
 */
package com.mivinor.helpers

import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.RemoteMessage
import com.mivinor.AppTest
import com.mivinor.activities.NotificationActivity
import com.mivinor.activityinfo.ActivityInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class NotificationMessageReceiverTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    /** Hands a data message to the messaging service, as Firebase does. */
    private fun push(vararg data: Pair<String, String>) {
        // setupService creates the service, so it has a context before the message is handled.
        Robolectric.setupService(NotificationMessageReceiver::class.java)
            .onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").setData(mapOf(*data)).build())
    }

    private fun posted(): Notification? = notifications.getNotification(6575)

    /**
     * Reads the Intent saved inside the content PendingIntent through Robolectric's shadow; it
     * throws if nothing is posted.
     */
    private fun tapIntent(): Intent = shadowOf(posted()!!.contentIntent).savedIntent

    @Test
    fun homeworkPushPostsNotificationThatOpensTheHomework() {
        loggedIn()
        push("category" to "homework", "hw_hash_id" to "MzA0.hw", "homework_type" to "questionnaire_homework",
            "phq_type" to "phq9", "twi_title" to "New activity", "twi_body" to "Your check-in is ready")
        // twi_title becomes the title, and this homework type is posted on the plain remote
        // channel.
        assertEquals("New activity", shadowOf(posted()).contentTitle)
        assertEquals("MIVINOR_CH_REMOTE_ID", posted()!!.channelId)
        val tap = tapIntent()
        assertEquals(NotificationActivity::class.java.name, tap.component!!.className)
        assertEquals("homework", tap.getStringExtra("PUSH_NOTIF_TYPE"))
        // Starting the saved tap intent follows the path a real tap takes, through
        // NotificationActivity to the homework's instructions.
        phone.start(tap)
        phone.waitForActivity(ActivityInfoActivity::class.java)
        assertTrue("Depression check-in" in phone.texts())
    }

    @Test
    fun pointsPushBroadcastsThePoints() {
        // -1 tells "no broadcast" apart from a broadcast that carries 0.
        var points = -1
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            // The receiver broadcasts under num_points, although the push sent num_pips.
            override fun onReceive(context: Context, intent: Intent) { points = intent.getIntExtra("num_points", 0) }
        }, IntentFilter("NotificationReceived"))
        push("category" to "pips", "num_pips" to "25")
        // One step lets the local broadcast be delivered before points is read.
        phone.step()
        assertEquals(25, points)
        // A points push posts no notification.
        assertNull(posted())
    }

    @Test
    fun messagesAreRoutedByTypeBeforeCategory() {
        push()
        assertNull("a message without data is ignored", posted())
        // type wins over category, giving missing_smh although category is homework;
        // notification_type travels as LOG_PUSH_NOTIF_TYPE.
        push("type" to "missing_smh", "category" to "homework", "notification_type" to "smh_reminder")
        assertEquals("missing_smh", tapIntent().getStringExtra("PUSH_NOTIF_TYPE"))
        assertEquals("smh_reminder", tapIntent().getStringExtra("LOG_PUSH_NOTIF_TYPE"))
        // A crisis push carries hw_hash_id and auth_code through to the tap intent.
        push("category" to "nlp_crisis", "hw_hash_id" to "MzAx.hw", "auth_code" to "AUTH-1")
        assertEquals("nlp_crisis", tapIntent().getStringExtra("PUSH_NOTIF_TYPE"))
        assertEquals("MzAx.hw", tapIntent().getStringExtra("hw_hash_id"))
        assertEquals("AUTH-1", tapIntent().getStringExtra("auth_code"))
        push("category" to "homework", "homework_type" to "subjective_homework")
        // Subjective homework is posted on its own channel.
        assertEquals("MIVINOR_CH_REMOTE_ID_SUBJECTIVE", posted()!!.channelId)
        push("type" to "weekly", "category" to "news")
        // Again type (weekly) is used over category (news).
        assertEquals("weekly", tapIntent().getStringExtra("PUSH_NOTIF_TYPE"))
    }

    @Test
    fun scheduledNotificationIsPostedUnderItsId() {
        val notification = Notification.Builder(app, "MIVINOR_CH_REMOTE_ID").setContentTitle("Breathe").build()
        // The explicit broadcast reaches the publisher, which posts the notification it carries
        // under id 42.
        app.sendBroadcast(Intent(app, NotificationPublisher::class.java)
            .putExtra(NotificationPublisher.NOTIFICATION, notification).putExtra(NotificationPublisher.NOTIFICATION_ID, 42))
        phone.step()
        assertEquals("Breathe", shadowOf(notifications.getNotification(42)).contentTitle)
        // The id is also written to my_preferences under notificationID.
        assertEquals(42, app.getSharedPreferences("my_preferences", 0).getInt("notificationID", 0))
    }
}
