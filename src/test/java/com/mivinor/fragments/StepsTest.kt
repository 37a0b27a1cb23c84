package com.mivinor.fragments

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.internal.Storage
import com.google.android.gms.fitness.HistoryClient
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.data.Value
import com.mivinor.AppTest
import com.mivinor.R
import com.mivinor.activities.DashboardTabBarActivity
import com.mivinor.activities.StepGoalActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class StepsTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun statsOf(activity: FragmentActivity): StatsFragment? {
        fun walk(fragments: List<Fragment>): StatsFragment? {
            for (f in fragments) (f as? StatsFragment ?: walk(f.childFragmentManager.fragments))?.let { return it }
            return null
        }
        return walk(activity.supportFragmentManager.fragments)
    }

    /** The Stats page of the home tab, as a returning patient reaches it. */
    private fun stats(): Pair<DashboardTabBarActivity, StatsFragment> {
        loggedIn()
        server.getPatientState(PATIENT_EMAIL).addProperty("marketing_messaging_shown", true)
        phone.launch()
        val dashboard = phone.waitForActivity(DashboardTabBarActivity::class.java, 30000)
        phone.waitFor(30000) { com.mivinor.passSeconds(1); statsOf(dashboard)?.view?.findViewById<View>(R.id.dash_new_daily_goal_layout) != null }
        return dashboard to statsOf(dashboard)!!
    }

    /** K3: the step goal edited from Stats comes back to Stats, which keeps it and reports it. */
    @Test
    fun stepGoalIsEditedFromStats() {
        val (dashboard, stats) = stats()
        stats.requireView().findViewById<View>(R.id.dash_new_daily_goal_layout).performClick()
        val editor = phone.waitForActivity(StepGoalActivity::class.java)
        val goal = editor.findViewById<EditText>(R.id.step_goal_edit_text)
        assertEquals("8,000", goal.text.toString())
        goal.setText("12000")
        assertEquals("12,000", goal.text.toString())
        editor.findViewById<View>(R.id.step_goal_save_button).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        shadowOf(dashboard).receiveResult(editor.intent, Activity.RESULT_OK, shadowOf(editor).resultIntent)
        phone.waitFor { server.getPatientState(PATIENT_EMAIL).getAsJsonArray("user_events")?.any { it.toString().contains("12000") } == true }
        assertEquals(12000, app.getSharedPreferences("MivinorPreferences", Context.MODE_PRIVATE).getInt("steps_goal", 0))
    }

    /** K4: syncing steps with Google Fit connects the account and uploads the phone's step history. */
    @Test
    fun stepSyncUploadsGoogleFitHistory() {
        val now = System.currentTimeMillis()
        HistoryClient.clearHeld()
        HistoryClient.hold(DataPoint(DataType.TYPE_STEP_COUNT_DELTA, now - 3_600_000, now - 3_000_000).setValue(Field.FIELD_STEPS, Value.ofInt(1234)))
        Storage.getInstance(app).saveDefaultGoogleSignInAccount(GoogleSignInAccount.createDefault(), GoogleSignInOptions.DEFAULT_SIGN_IN)
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
        val (dashboard, stats) = stats()
        stats.requireView().findViewById<View>(R.id.dash_new_step_one_layout).performClick()
        // Google's consent screen, when asked for, answers OK.
        shadowOf(dashboard).nextStartedActivityForResult?.let { shadowOf(dashboard).receiveResult(it.intent, Activity.RESULT_OK, Intent()) }
        phone.waitFor { server.getPatientState(PATIENT_EMAIL).getAsJsonArray("health_data")?.size() ?: 0 > 0 }
        val upload = server.getPatientState(PATIENT_EMAIL).getAsJsonArray("health_data")[0].toString()
        assertTrue(upload, upload.contains("stepCount") && upload.contains("1234"))
    }
}
