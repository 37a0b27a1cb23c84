/*
 * Walks a logged-in patient through the onboarding wizard. Interest choices are fed in through the
 * Dart interests channel. Native pages are advanced with next(), and dialogs are answered through
 * Robolectric's latest dialog. Results are read back from the server's patient state or from the
 * OnBoardingViewModel scoped to the activity. The finished wizard must leave reminder cadence,
 * reminder time, feelings and zero onboarding attempts on the server. The pregnancy path must pass
 * through the due-date drawer to the sleep dial, and the native due-date sheet must hand its date
 * to the view model.
 */
package com.mivinor.activities

import android.content.Intent
import android.view.View
import com.mivinor.AppTest
import com.mivinor.R
import io.flutter.FlutterStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import java.util.Calendar
import java.util.TimeZone
import android.app.DatePickerDialog
import com.mivinor.bottom_sheet_dialog.BabyDueDateDrawerFragment
import com.mivinor.viewmodel.OnBoardingScreen
import androidx.lifecycle.ViewModelProvider
import com.mivinor.viewmodel.OnBoardingViewModel
import android.widget.TextView
import com.mivinor.bottom_sheet_dialog.BabyDueDateDrawerFlutterActivity
import com.mivinor.trackers.SubjectiveMetricType

class OnBoardingActivityTest : AppTest() {
    /**
     * Runs the main looper, sleeps 200 ms of real time and runs it again, so work that is posted
     * after a short real delay has also finished before the next step.
     */
    private fun next(screen: OnBoardingActivity) {
        screen.findViewById<View>(R.id.next_button).performClick()
        phone.step()
        Thread.sleep(200)
        phone.step()
    }

    /** A new patient picks an interest (Dart), sets the mood dial, and goes on to the dashboard; the server holds the answers. */
    @Test
    fun wizardEndsOnDashboard() {
        loggedIn()
        val screen = phone.start(Intent(RuntimeEnvironment.getApplication(), OnBoardingActivity::class.java)) as OnBoardingActivity
        phone.step()
        val engine = FlutterStandIn.getLastEngine()
        assertTrue(FlutterStandIn.getInitialRoute(engine).startsWith("/interests_onboarding"))
        // interestSelected takes a map whose feelingsKey value is a JSON string rather than a
        // nested map; here it holds one selected mood feeling.
        FlutterStandIn.invokeFromDart(engine, "mivinor/interests", "interestSelected",
            mapOf("feelingsKey" to """{"feelings":[{"name":"Mood","is_selected":true,"type":"mood_feeling"}]}"""))
        next(screen)
        screen.findViewById<View>(R.id.slider_max_text).performClick()
        // Two more pages bring the wizard to the reminder page used below.
        repeat(2) { next(screen) }
        // The every-other cadence is expected on the server as mood_sleep_periodicity 2.
        screen.findViewById<View>(R.id.reminder_repeating_every_other_button).performClick()
        screen.findViewById<View>(R.id.reminder_time_button).performClick()
        phone.step()
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        // The time is given in 24-hour form. The label is then checked for "9:30", which "21:30"
        // does not contain, so the label must use the 12-hour reading.
        picker.updateTime(21, 30)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        phone.step()
        assertTrue(screen.findViewById<TextView>(R.id.reminder_time_text).text.contains("9:30"))
        repeat(5) { next(screen) }
        phone.waitForActivity(DashboardTabBarActivity::class.java, 40000)
        // Waiting for more than 15 homework items gives the server's side time to land before the
        // state is read a single time below.
        phone.waitFor { server.getPatientState(PATIENT_EMAIL).getAsJsonArray("homework").size() > 15 }
        val state = server.getPatientState(PATIENT_EMAIL)
        assertEquals(0, state.getAsJsonObject("patient").get("onboarding_attempts_remaining").asInt)
        assertTrue(state.getAsJsonObject("notification_settings").get("mood_sleep_enabled").asBoolean)
        assertEquals(2, state.getAsJsonObject("notification_settings").get("mood_sleep_periodicity").asInt)
        // The reminder time is stored as epoch milliseconds, and only hour and minute in the
        // default time zone are compared, for example 21 * 60 + 30 = 1290 minutes.
        val reminder = Calendar.getInstance().apply { timeInMillis = state.getAsJsonObject("notification_settings").get("mood_sleep_time_of_day").asLong }
        assertEquals(21 * 60 + 30, reminder[Calendar.HOUR_OF_DAY] * 60 + reminder[Calendar.MINUTE])
        assertEquals(1, state.getAsJsonArray("feelings").size())
    }

    /** A patient of a perinatal programme who picks pregnancy gets the due-date drawer (Dart); its "next" leads to the sleep dial. */
    @Test
    fun pregnancyOpensDueDateDrawer() {
        loggedIn()
        // The perinatal flag is set in the server's user record before the screen starts, so the
        // user loaded by the wizard carries it.
        server.getPatientState(PATIENT_EMAIL).getAsJsonObject("user").addProperty("has_perinatal_feature_enabled", true)
        val screen = phone.start(Intent(RuntimeEnvironment.getApplication(), OnBoardingActivity::class.java)) as OnBoardingActivity
        // The interest call is sent only after the view model holds the user, so the flag is
        // already known when the interest is handled.
        phone.waitFor { ViewModelProvider(screen)[OnBoardingViewModel::class.java].user != null }
        FlutterStandIn.invokeFromDart(FlutterStandIn.getLastEngine(), "mivinor/interests", "interestSelected",
            mapOf("feelingsKey" to """{"feelings":[{"name":"Pregnancy","is_selected":true,"type":"pregnancy_feeling"}]}"""))
        next(screen)
        val drawer = phone.waitForActivity(BabyDueDateDrawerFlutterActivity::class.java)
        assertTrue(FlutterStandIn.getInitialRoute(FlutterStandIn.getLastEngine()).startsWith("/baby_due_date_bottom_drawer"))
        FlutterStandIn.invokeFromDart(FlutterStandIn.getLastEngine(), "mivinor/babyDueDateDrawer", "nextScreen", null)
        assertTrue(drawer.isFinishing)
        // Robolectric does not pass the finished drawer's result back by itself, so it is handed
        // to the wizard by hand with the drawer's intent and result code.
        shadowOf(screen).receiveResult(drawer.intent, shadowOf(drawer).resultCode, null)
        phone.waitFor { it is OnBoardingActivity }
        // The fragment now in the wizard's container is identified as the sleep dial by its title
        // matching SLEEP's onboarding question.
        val dial = screen.supportFragmentManager.findFragmentById(R.id.onboarding_frag_container)!!
        assertEquals(screen.getString(SubjectiveMetricType.SLEEP.onBoardingQuestion!!), dial.requireView().findViewById<TextView>(R.id.subjective_text_title).text.toString())
    }

    /** The native due-date sheet (nothing in the app opens it) hands the picked date to the wizard, which moves on. */
    @Test
    fun nativeDueDateSheetHandsDateOn() {
        loggedIn()
        val screen = phone.start(Intent(RuntimeEnvironment.getApplication(), OnBoardingActivity::class.java)) as OnBoardingActivity
        val model = ViewModelProvider(screen)[OnBoardingViewModel::class.java]
        phone.waitFor { model.user != null }
        // The sheet is shown straight on the wizard's fragment manager under the tag "dueDate", so
        // it can be found again below.
        BabyDueDateDrawerFragment().show(screen.supportFragmentManager, "dueDate")
        phone.step()
        val sheet = screen.supportFragmentManager.findFragmentByTag("dueDate")!!.requireView()
        sheet.findViewById<View>(R.id.due_date_edit_text).performClick()
        phone.step()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months are zero-based, so 5 is June, and Calendar.MONTH below is
        // zero-based too; the date is read back in UTC.
        picker.updateDate(2027, 5, 1)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        phone.step()
        sheet.findViewById<View>(R.id.save_button).performClick()
        phone.step()
        val due = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { timeInMillis = model.babyDueDateInMs!!.toLong() }
        assertEquals(listOf(2027, 5, 1), listOf(due[Calendar.YEAR], due[Calendar.MONTH], due[Calendar.DAY_OF_MONTH]))
        // After saving, the wizard must have moved on to the Mood screen.
        assertTrue(model.onBoardingScreen.value is OnBoardingScreen.Mood)
    }

    /** Skipping the mood dial leads to the mood/sleep reminder page; the cadence and time picked there reach the server. */
    @Test
    fun skippedDialReminderPickerSavesCadenceAndTime() {
        loggedIn()
        server.getPatientState(PATIENT_EMAIL).addProperty("marketing_messaging_shown", true)
        val screen = phone.start(Intent(RuntimeEnvironment.getApplication(), OnBoardingActivity::class.java)) as OnBoardingActivity
        phone.step()
        FlutterStandIn.invokeFromDart(FlutterStandIn.getLastEngine(), "mivinor/interests", "interestSelected",
            mapOf("feelingsKey" to """{"feelings":[{"name":"Mood","is_selected":true,"type":"mood_feeling"}]}"""))
        next(screen)
        screen.findViewById<View>(R.id.skip_button).performClick()
        phone.step()
        // Position 1 of the repeat spinner is expected on the server as mood_sleep_periodicity 2.
        screen.findViewById<android.widget.Spinner>(R.id.repeat_spinner).setSelection(1)
        screen.findViewById<View>(R.id.set_time_layout).performClick()
        phone.step()
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        // 7:15 reads the same in 12-hour and 24-hour form, so the label check holds either way.
        picker.updateTime(7, 15)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        phone.step()
        assertTrue(screen.findViewById<TextView>(R.id.time_text).text.contains("7:15"))
        next(screen)
        phone.waitForActivity(DashboardTabBarActivity::class.java, 40000)
        val settings = server.getPatientState(PATIENT_EMAIL).getAsJsonObject("notification_settings")
        assertEquals(2, settings.get("mood_sleep_periodicity").asInt)
        val reminder = Calendar.getInstance().apply { timeInMillis = settings.get("mood_sleep_time_of_day").asLong }
        // 7 * 60 + 15 = 435 minutes after midnight in the default time zone.
        assertEquals(7 * 60 + 15, reminder[Calendar.HOUR_OF_DAY] * 60 + reminder[Calendar.MINUTE])
    }
}
