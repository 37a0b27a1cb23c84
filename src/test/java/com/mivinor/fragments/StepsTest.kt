/*
 * Drives the step-count features through Robolectric against the test server that AppTest
 * provides. The first test runs the goal editor on its own. The second runs the StepsViewModel
 * sync and goal save. The third follows the whole dashboard path, from tapping the steps tile
 * through the Google sign-in result. Google Fit history is seeded with one held 1234-step
 * DataPoint after clearHeld. grantGoogleFit writes a signed-in account into the sign-in store, so
 * later Fit calls see the chosen scopes. History must be seeded before a sync starts, and server
 * checks poll with phone.waitFor because uploads finish later.
 */
package com.mivinor.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.internal.zbn
import com.google.android.gms.fitness.HistoryClient
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.data.Value
import com.mivinor.AppTest
import com.mivinor.R
import com.mivinor.activities.DashboardTabBarActivity
import com.mivinor.activities.StepGoalActivity
import com.mivinor.services.GoogleFitService
import android.Manifest
import android.os.Looper
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import org.junit.Assert.assertEquals
import com.google.android.gms.common.api.Scope
import devliving.online.securedpreferencestore.SecuredPreferenceStore
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class StepsTest : AppTest() {
    init { phone.showWindows = true }
    /**
     * A getter rather than a stored value, so each access returns the application Robolectric set
     * up for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Google's sign-in screen keeps the account with the fitness scopes the patient granted (its part, played here). */
    private fun grantGoogleFit(scopes: Set<Scope> = GoogleFitService.sharedService().fitnessOptions.impliedScopes!!.toSet()) = zbn.zbc(app).zbe(GoogleSignInOptions.DEFAULT_SIGN_IN, GoogleSignInAccount.zaa(null, null, PATIENT_EMAIL,
        null, null, null, null, System.currentTimeMillis() / 1000 + 3600, "fit-patient", scopes))

    /** The step goal editor opens with the goal Stats hands it and returns the edited goal. */
    @Test
    fun stepGoalEditorReturnsEditedGoal() {
        // The goal goes in and comes back out under the same extra key; 8000 passed here must
        // appear in the field as 8,000.
        val editor = phone.start(Intent(app, StepGoalActivity::class.java).putExtra("com.nueroflow.STEPS_GOAL", 8000))
        val goal = editor.findViewById<EditText>(R.id.step_goal_edit_text)
        assertEquals("8,000", goal.text.toString())
        goal.setText("12000")
        // Setting the plain text 12000 is reformatted in place with a grouping comma, so the field
        // no longer holds exactly what was set.
        assertEquals("12,000", goal.text.toString())
        editor.findViewById<View>(R.id.step_goal_save_button).performClick()
        // The save click sets RESULT_OK and returns the parsed number 12000, not the text
        // "12,000", under the same key it was given.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        assertEquals(12000, shadowOf(editor).resultIntent.getIntExtra("com.nueroflow.STEPS_GOAL", 0))
    }

    /** The Stats steps sync reads the phone's Google Fit history and uploads it; the saved goal is reported. */
    @Test
    fun stepSyncUploadsGoogleFitHistory() {
        loggedIn()
        val now = System.currentTimeMillis()
        HistoryClient.clearHeld()
        // Clearing first keeps points held by earlier tests out of this run; the single point
        // spans from 60 to 50 minutes ago and carries 1234 steps.
        HistoryClient.hold(DataPoint(DataType.TYPE_STEP_COUNT_DELTA, now - 3_600_000, now - 3_000_000).setValue(Field.FIELD_STEPS, Value.ofInt(1234)))
        val steps = com.mivinor.viewmodel.StepsViewModel(app)
        // Reads that fail (no fitness access granted) keep the last-read time, so that history is read later.
        grantGoogleFit(emptySet())
        steps.syncStepsData()
        // A few looper steps let the failed read finish before the stored read time is checked.
        repeat(5) { phone.step() }
        // 0 is the default returned when the key is absent, so this shows the failed read wrote no
        // read time.
        assertEquals(0L, SecuredPreferenceStore.getSharedInstance().getLong("dateLastHealthDataRead", 0))
        // With the default argument the account carries every scope implied by the service's
        // fitness options.
        grantGoogleFit()
        steps.syncStepsData()
        phone.waitFor { server.getPatientState(PATIENT_EMAIL).getAsJsonArray("health_data")?.size() ?: 0 > 0 }
        // The first upload is matched as raw JSON text, so "stepCount" and 1234 only need to
        // appear somewhere in it.
        val upload = server.getPatientState(PATIENT_EMAIL).getAsJsonArray("health_data")[0].toString()
        assertTrue(upload, upload.contains("stepCount") && upload.contains("1234"))
        steps.saveStepsGoal(12000)
        phone.waitFor { server.getPatientState(PATIENT_EMAIL).getAsJsonArray("user_events")?.any { it.toString().contains("12000") } == true }
        // The saved goal is checked in two places: as a server user event containing 12000, and as
        // steps_goal in the MivinorPreferences file.
        assertEquals(12000, app.getSharedPreferences("MivinorPreferences", Context.MODE_PRIVATE).getInt("steps_goal", 0))
    }

    /** On the Stats page, "sync" asks Google Fit for access; once granted the server hears of it, gets the history, and the tile shows today's steps. */
    @Test
    fun statsStepsSyncThroughGoogleSignIn() {
        loggedIn()
        server.getPatientState(PATIENT_EMAIL).addProperty("marketing_messaging_shown", true)
        // Robolectric's application shadow grants the permission, so the app's
        // ACTIVITY_RECOGNITION checks succeed.
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
        val now = System.currentTimeMillis()
        HistoryClient.clearHeld()
        // This point ends 30 seconds ago, unlike the older point in the previous test, so it
        // counts toward today's total shown on the tile.
        HistoryClient.hold(DataPoint(DataType.TYPE_STEP_COUNT_DELTA, now - 60_000, now - 30_000).setValue(Field.FIELD_STEPS, Value.ofInt(1234)))
        val home = phone.start(Intent(app, DashboardTabBarActivity::class.java))
        // Waits up to 40 seconds, until the dashboard is in front and the text 1,200 is on screen.
        phone.waitFor(40000) { it is DashboardTabBarActivity && phone.texts().contains("1,200") }
        // Moving the pager to its second page brings up the list that holds the steps tile.
        home.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        // Each poll advances the main looper by 50 ms and scrolls the list to its second row,
        // until the tile's layout is actually shown.
        phone.waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); home.findViewById<RecyclerView>(R.id.recycler_view)?.scrollToPosition(1)
            home.findViewById<View>(R.id.dash_new_step_one_layout)?.isShown == true }
        home.findViewById<View>(R.id.dash_new_step_one_layout).performClick()
        // Tapping the tile starts the Google sign-in for a result; the test takes that request
        // from the shadow instead of running it.
        val signIn = shadowOf(home).nextStartedActivityForResult
        // The account is stored before the OK result is delivered, so the app's result handling
        // finds the granted scopes.
        grantGoogleFit()
        shadowOf(home).receiveResult(signIn.intent, Activity.RESULT_OK, null)
        // "1,234" is the held point's 1234 steps with a grouping comma.
        phone.waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); home.findViewById<TextView>(R.id.current_step_main).text == "1,234" }
        // Both conditions must hold on the same poll: the health_setup flag is true, and the
        // uploaded history contains 1234.
        phone.waitFor { server.getPatientState(PATIENT_EMAIL).get("health_setup")?.asBoolean == true &&
            server.getPatientState(PATIENT_EMAIL).getAsJsonArray("health_data")?.toString()?.contains("1234") == true }
    }
}
