/*
 * Checks the breathing exercise screens. The guided menu must pass the chosen option and length to
 * BreathingActivity through its intent. A homework session must post a session tied to the
 * homework and complete it. Phase labels must follow the option's lengths and skip a zero hold.
 * Closing must ask first and pause a homework session, while a short free session closes without
 * posting. Lengths saved on the controls screen must apply afterwards. Timing is driven with
 * passSeconds, and phases are read from the current activity's animation label.
 */
package com.mivinor.breathing

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.AppTest
import com.mivinor.R
import com.mivinor.enums.BreathingLength
import com.mivinor.passSeconds
import com.mivinor.seededHomework
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

class BreathingTest : AppTest() {
    init { phone.showWindows = true }
    private val app get() = RuntimeEnvironment.getApplication()
    private fun text() = phone.current!!.findViewById<TextView>(R.id.animation_text_view).text.toString()

    /** The menu lists the server's options; an option with a chosen length starts a session with it. */
    @Test
    fun guidedBreathingMenuStartsChosenOption() {
        loggedIn()
        phone.start(Intent(app, GuidedBreathingActivity::class.java))
        // waitFor's result is used as the activity once the first row of the menu list exists.
        val list = phone.waitFor { it!!.findViewById<RecyclerView>(R.id.breathing_recyclerView)?.findViewHolderForAdapterPosition(0) != null }!!
            .findViewById<RecyclerView>(R.id.breathing_recyclerView)
        // The second row (position 1) is expected to be the "4-7-8 breathing" option.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        phone.waitFor { it!!.findViewById<View>(R.id.three_minute_button) != null }
        phone.current!!.findViewById<android.widget.RadioButton>(R.id.three_minute_button).performClick()
        phone.current!!.findViewById<View>(R.id.start_button).performClick()
        val breathing = phone.waitForActivity(BreathingActivity::class.java)
        val options = breathing.intent.getSerializableExtra(EXTRA_GUIDED_BREATHING_OPTIONS) as GuidedBreathingOptions
        assertEquals("4-7-8 breathing", options.name)
        assertEquals(BreathingLength.THREE_MINUTE, options.sessionLength)
    }

    /** A breathing homework runs its length, then ending it posts the session and completes the homework. */
    @Test
    fun breathingHomeworkPostsSessionWhenTimeIsUp() {
        loggedIn()
        phone.start(Intent(app, BreathingActivity::class.java)
            .putExtra(BREATHING_SESSION_LENGTH_FROM_HW, 60).putExtra("com.mivinor.HOMEWORK", seededHomework("MzAy.hw")))
        // Three seconds more than the homework's 60-second length.
        passSeconds(3 + 60)
        assertEquals(View.VISIBLE, phone.current!!.findViewById<View>(R.id.end_button).visibility)
        phone.current!!.findViewById<View>(R.id.end_button).performClick()
        phone.waitFor { passSeconds(1); it !is BreathingActivity }
        val session = server.getPatientState(PATIENT_EMAIL).getAsJsonArray("sessions")[0].asJsonObject
        assertEquals("MzAy.hw", session["hw_hash_id"].asString)
        assertEquals(true, seededHomework("MzAy.hw").completed)
    }

    /** Phases follow each other inhale, hold, exhale; an exhale hold of 0 is skipped. */
    @Test
    fun phasesFollowTheOption() {
        val options = GuidedBreathingOptions(name = "4-7-8", inhale = 4, inhale_hold = 7, exhale = 8, exhale_hold = 0)
        phone.start(Intent(app, BreathingActivity::class.java).putExtra(EXTRA_GUIDED_BREATHING_OPTIONS, options))
        // Skips ahead until the first inhale shows, so recording starts at a phase boundary.
        while (text() != app.getString(R.string.inhale)) passSeconds(1)
        val phases = arrayListOf(text())
        // Records each change of label until five phases are seen. With exhale_hold 0, exhale is
        // followed straight by inhale, giving inhale, hold, exhale, inhale, hold.
        while (phases.size < 5) { passSeconds(1); if (text() != phases.last()) phases.add(text()) }
        assertEquals(listOf(R.string.inhale, R.string.hold, R.string.exhale, R.string.inhale, R.string.hold).map { app.getString(it) }, phases)
    }

    /** Closing a homework session asks first and resumes on "no"; a free session under 30 s closes unsaved. */
    @Test
    fun exitDialogAndShortSessions() {
        loggedIn()
        phone.start(Intent(app, BreathingActivity::class.java)
            .putExtra(BREATHING_SESSION_LENGTH_FROM_HW, 60).putExtra("com.mivinor.HOMEWORK", seededHomework("MzAy.hw")))
        passSeconds(5)
        phone.current!!.findViewById<View>(R.id.close_button).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The timer is read once the dialog is open; three seconds later it must be unchanged,
        // showing the session is paused.
        val timer = phone.current!!.findViewById<TextView>(R.id.timer_text).text.toString()
        passSeconds(3)
        assertEquals(timer, phone.current!!.findViewById<TextView>(R.id.timer_text).text.toString())
        // After the dialog's ok_button, the timer must run again.
        dialog.findViewById<View>(R.id.ok_button).performClick()
        passSeconds(3)
        assertTrue(timer != phone.current!!.findViewById<TextView>(R.id.timer_text).text.toString())

        // A free session without homework extras is closed after 10 s, under the 30 s limit, and
        // no session may reach the server.
        val free = phone.start(Intent(app, BreathingActivity::class.java))
        passSeconds(10)
        free.findViewById<View>(R.id.close_button).performClick()
        phone.waitFor { free.isFinishing || free.isDestroyed }
        assertEquals(0, server.getPatientState(PATIENT_EMAIL).getAsJsonArray("sessions").size())
    }

    /** The controls screen: a length picked and saved is used from the next inhale on. */
    @Test
    fun editedLengthsAreUsedAfterSave() {
        val options = GuidedBreathingOptions(name = "Box", inhale = 4, inhale_hold = 4, exhale = 4, exhale_hold = 0)
        phone.start(Intent(app, BreathingActivity::class.java).putExtra(EXTRA_GUIDED_BREATHING_OPTIONS, options))
        passSeconds(3)
        phone.current!!.findViewById<View>(R.id.edit_controls_button).performClick()
        phone.step()
        // A hold of 0 is shown as 0, not clamped to the picker's default range.
        phone.current!!.findViewById<View>(R.id.exhale_hold_length_button_layout).performClick()
        ShadowDialog.getLatestDialog().run {
            // The exhale hold was created as 0, and the picker must open on 0.
            assertEquals(0, findViewById<com.shawnlin.numberpicker.NumberPicker>(R.id.number_picker).value)
            dismiss()
        }
        phone.current!!.findViewById<View>(R.id.inhale_length_button_layout).performClick()
        val picker = ShadowDialog.getLatestDialog().findViewById<com.shawnlin.numberpicker.NumberPicker>(R.id.number_picker)
        // A scroll of the picker ends in setValueInternal(value, notifyChange = true).
        picker.javaClass.getDeclaredMethod("setValueInternal", Int::class.java, Boolean::class.java)
            .apply { isAccessible = true }.invoke(picker, 10, true)
        phone.current!!.findViewById<View>(R.id.save_button).performClick()
        phone.step()
        // With inhale saved as 10 s, the label still reads inhale 4 s after play and reads hold by
        // 10 s.
        phone.current!!.findViewById<View>(R.id.play_pause_button).performClick()
        passSeconds(4); assertEquals(app.getString(R.string.inhale), text())
        passSeconds(6); assertEquals(app.getString(R.string.hold), text())
    }
}
