package com.mivinor.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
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
import com.mivinor.activities.StepGoalActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class StepsTest : AppTest() {
    init { phone.showWindows = true }
    private val app get() = RuntimeEnvironment.getApplication()

    /** K3: the step goal editor opens with the goal Stats hands it and returns the edited goal. */
    @Test
    fun stepGoalEditorReturnsEditedGoal() {
        val editor = phone.start(Intent(app, StepGoalActivity::class.java).putExtra("com.nueroflow.STEPS_GOAL", 8000))
        val goal = editor.findViewById<EditText>(R.id.step_goal_edit_text)
        assertEquals("8,000", goal.text.toString())
        goal.setText("12000")
        assertEquals("12,000", goal.text.toString())
        editor.findViewById<View>(R.id.step_goal_save_button).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        assertEquals(12000, shadowOf(editor).resultIntent.getIntExtra("com.nueroflow.STEPS_GOAL", 0))
    }

    /** K4: the Stats steps sync reads the phone's Google Fit history and uploads it; the saved goal is reported. */
    @Test
    fun stepSyncUploadsGoogleFitHistory() {
        loggedIn()
        val now = System.currentTimeMillis()
        HistoryClient.clearHeld()
        HistoryClient.hold(DataPoint(DataType.TYPE_STEP_COUNT_DELTA, now - 3_600_000, now - 3_000_000).setValue(Field.FIELD_STEPS, Value.ofInt(1234)))
        Storage.getInstance(app).saveDefaultGoogleSignInAccount(GoogleSignInAccount.createDefault(), GoogleSignInOptions.DEFAULT_SIGN_IN)
        val steps = com.mivinor.viewmodel.StepsViewModel(app)
        steps.syncStepsData()
        phone.waitFor { server.getPatientState(PATIENT_EMAIL).getAsJsonArray("health_data")?.size() ?: 0 > 0 }
        val upload = server.getPatientState(PATIENT_EMAIL).getAsJsonArray("health_data")[0].toString()
        assertTrue(upload, upload.contains("stepCount") && upload.contains("1234"))
        steps.saveStepsGoal(12000)
        phone.waitFor { server.getPatientState(PATIENT_EMAIL).getAsJsonArray("user_events")?.any { it.toString().contains("12000") } == true }
        assertEquals(12000, app.getSharedPreferences("MivinorPreferences", Context.MODE_PRIVATE).getInt("steps_goal", 0))
    }
}
