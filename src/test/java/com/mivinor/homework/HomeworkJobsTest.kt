package com.mivinor.homework

import android.content.Intent
import android.os.Looper
import android.widget.Button
import com.mivinor.AppTest
import com.mivinor.R
import com.mivinor.tapText
import com.mivinor.activities.DashboardTabBarActivity
import com.mivinor.activities.JournalActivity
import com.mivinor.activities.LoginActivity
import com.mivinor.activities.NotificationActivity
import com.mivinor.activities.TrackerReminderHomeworkFlutterActivity
import com.mivinor.activityinfo.ActivityInfoActivity
import com.mivinor.audio.player.AudioPlayerActivity
import com.mivinor.breathing.BreathingActivity
import com.mivinor.helpers.LifecycleHelper
import com.mivinor.journey.JourneyIntroActivity
import com.mivinor.journey.LegacyJourneyActivity
import com.mivinor.models.Homework
import com.mivinor.reading.PdfFlutterActivity
import com.mivinor.skillbuilder.abc.AbcSkillBuilderActivity
import com.mivinor.skillbuilder.challengingbeliefs.ChallengingBeliefsActivity
import com.mivinor.survey.SurveyActivity
import com.mivinor.trackers.TrackerFlutterContainerActivity
import com.mivinor.video.YoutubeVideoFullScreenFlutterActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class HomeworkJobsTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun homework(hash: String): Homework = Gson().fromJson(server.getPatientState(PATIENT_EMAIL)
        .getAsJsonArray("homework").first { it.asJsonObject["hash_id"].asString == hash }, Homework::class.java)

    private fun push(hash: String, type: String? = null, authCode: String? = null) =
        Intent(app, NotificationActivity::class.java).putExtra("PUSH_NOTIF_TYPE", "homework")
            .putExtra(EXTRA_HOMEWORK_NOTIFICATION_DATA, HomeworkNotificationData(hash, "homework", type, authCode))

    private fun completed(hash: String) = server.getPatientState(PATIENT_EMAIL).getAsJsonArray("homework")
        .any { it.asJsonObject["hash_id"].asString == hash && it.asJsonObject["completed"].asBoolean }

    /** Runs the looper until the app asks to start an activity, without starting it. */
    private fun nextStarted(timeoutMs: Long = 10000): Intent? {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    private fun instructions(homework: Homework): ActivityInfoActivity {
        val activity = phone.start(Intent(app, ActivityInfoActivity::class.java).putExtra(EXTRA_HOMEWORK, homework))
        phone.waitFor { activity.findViewById<Button>(R.id.start_button)?.isShown == true }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // a phone's clock is past the single-click interval
        return activity as ActivityInfoActivity
    }

    // A homework push opens the assigned activity's instructions through the dashboard; skip opens the next activity.
    @Test
    fun homeworkPushOpensInstructions() {
        loggedIn()
        phone.start(push("MzEz.hw", "other_homework"))
        phone.waitForActivity(ActivityInfoActivity::class.java)
        phone.waitFor { phone.texts().contains("Read the coping skills page and note one idea to try.") }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        phone.tapText("Skip")
        phone.waitFor { it is ActivityInfoActivity && phone.texts().contains("Write about three things you are grateful for today.") }
    }

    // Start on the instructions sends each homework type to its own screen with the homework.
    @Test
    fun decisionSendsEachTypeToItsScreen() {
        loggedIn()
        val expected = mapOf(
            "MzAx.hw" to JournalActivity::class.java, "MzAy.hw" to BreathingActivity::class.java,
            "MzAz.hw" to AbcSkillBuilderActivity::class.java, "MzA0.hw" to SurveyActivity::class.java,
            "MzA1.hw" to TrackerFlutterContainerActivity::class.java, "MzA2.hw" to TrackerFlutterContainerActivity::class.java,
            "MzA3.hw" to TrackerReminderHomeworkFlutterActivity::class.java, "MzA4.hw" to YoutubeVideoFullScreenFlutterActivity::class.java,
            "MzA5.hw" to AudioPlayerActivity::class.java, "MzE0.hw" to ChallengingBeliefsActivity::class.java,
            "MzEy.hw" to PdfFlutterActivity::class.java)
        for ((hash, screen) in expected) {
            val activity = instructions(homework(hash))
            activity.findViewById<Button>(R.id.start_button).performClick()
            val started = nextStarted()
            assertEquals(hash, screen.name, started?.component?.className)
            val key = if (screen == PdfFlutterActivity::class.java) PdfFlutterActivity.EXTRA_HOMEWORK else EXTRA_HOMEWORK
            assertEquals(hash, (started!!.getSerializableExtra(key) as Homework).hash_id)
            phone.waitFor { activity.isFinishing || it !== activity }
        }
    }

    // A reading without a PDF is read inside the host and marked complete on the server.
    @Test
    fun readingWithoutPdfIsMarkedComplete() {
        loggedIn()
        val activity = instructions(homework("MzEz.hw"))
        activity.findViewById<Button>(R.id.start_button).performClick()
        phone.waitFor { activity.findViewById<Button>(R.id.done_button)?.isShown == true }
        activity.findViewById<Button>(R.id.done_button).performClick()
        phone.waitFor { completed("MzEz.hw") }
    }

    // Medication is marked complete from the instructions, without a screen of its own.
    @Test
    fun medicationIsCompletedFromInstructions() {
        loggedIn()
        val activity = instructions(homework("MzEx.hw"))
        activity.findViewById<Button>(R.id.start_button).performClick()
        phone.waitFor { completed("MzEx.hw") }
    }

    // A homework push while the dashboard is in front asks first, then opens the homework.
    @Test
    fun foregroundPushAsksBeforeOpening() {
        loggedIn()
        server.getPatientState(PATIENT_EMAIL).addProperty("marketing_messaging_shown", true)
        // A phone has one application; Robolectric makes one per test, so the lifecycle helper follows this one.
        LifecycleHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        LifecycleHelper.init(app)
        phone.start(Intent(app, DashboardTabBarActivity::class.java))
        phone.step()
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("DisplayHomeworkNotificationReceived")
            .putExtra(EXTRA_HOMEWORK_NOTIFICATION_DATA, HomeworkNotificationData("MzEz.hw")))
        phone.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.material_button_exit).performClick()
        phone.waitForActivity(ActivityInfoActivity::class.java)
    }

    // A logged-out push with its auth code opens the homework; without a session nothing else is needed.
    @Test
    fun loggedOutPushOpensHomeworkWithAuthCode() {
        phone.start(push("MzA1.hw", "subjective_homework", "AUTH-SUBJ-305"))
        phone.waitForActivity(ActivityInfoActivity::class.java)
        phone.waitFor { phone.texts().isNotEmpty() && it!!.findViewById<Button>(R.id.start_button)?.isShown == true }
    }

    // A wrong auth code, or a completed homework, sends the user to log in.
    @Test
    fun loggedOutHomeworkFallsBackToLogin() {
        phone.start(push("MzA1.hw", "subjective_homework", "WRONG"))
        phone.waitForActivity(LoginActivity::class.java)
    }

    // HomeworkManager's dispatch: journeys open the intro once, then the journey; a guided homework without
    // its link and a questionnaire whose survey has expired open nothing; logged-out types are limited.
    @Test
    fun homeworkManagerDispatch() {
        loggedIn()
        val host = instructions(homework("MzEz.hw"))
        val manager = host.homeworkManager
        val journey = homework("MzE1.hw")
        manager.openHomework(journey, activityContext = host)
        assertEquals(JourneyIntroActivity::class.java.name, nextStarted()?.component?.className)
        manager.openHomework(journey, activityContext = host)
        assertEquals(LegacyJourneyActivity::class.java.name, nextStarted()?.component?.className)
        manager.openHomework(homework("MzA4.hw").apply { guided_url = null }, activityContext = host)
        val survey = homework("MzA0.hw").apply { auth_code = "AUTH-PHQ9-301"; days_until_expiration = -1 }
        manager.openHomework(survey, activityContext = host)
        assertNull(nextStarted(1500))
        assertTrue(manager.isAvailableWhileLoggedOut("journal_homework"))
        assertTrue(!manager.isAvailableWhileLoggedOut("worksheet_homework") && !manager.isAvailableWhileLoggedOut("nonsense"))
    }
}
