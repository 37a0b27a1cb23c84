/*
 * Saves one answer on the therapy profile screen and checks that, once the screen has closed, the
 * patient record on the server holds "prefer_not_to_say" for has_bh_specialist.
 */
package com.mivinor.activities

import android.content.Intent
import com.mivinor.AppTest
import com.mivinor.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class TherapyProfileActivityTest : AppTest() {
    /** The patient answers "won't say" and saves: the server holds the answer and the screen closes. */
    @Test
    fun answerIsSavedOnServer() {
        loggedIn()
        val screen = phone.start(Intent(RuntimeEnvironment.getApplication(), TherapyProfileActivity::class.java)) as TherapyProfileActivity
        // The buttons are used only after the screen holds its user, plus one more looper step.
        phone.waitFor { screen.user != null }
        phone.step()
        screen.findViewById<android.view.View>(R.id.wont_say_button).performClick()
        screen.findViewById<android.view.View>(R.id.button_save).performClick()
        phone.waitFor { it !is TherapyProfileActivity }
        assertEquals("prefer_not_to_say", server.getPatientState(PATIENT_EMAIL).getAsJsonObject("patient").get("has_bh_specialist").asString)
    }
}
