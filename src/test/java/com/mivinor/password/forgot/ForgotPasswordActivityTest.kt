/*
 * Follows the forgot-password flow from the login screen by both routes, e-mail and text message,
 * and checks the outcome on the test server. Each test taps forgot password and picks a channel
 * card. It idles the main looper 200 ms so the chosen form can appear, fills the form, presses the
 * button, and polls until the server holds a reset token and the screen has moved on.
 */
package com.mivinor.password.forgot

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.mivinor.AppTest
import com.mivinor.R
import com.mivinor.activities.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class ForgotPasswordActivityTest : AppTest() {

    @Test
    fun resetByEmailSendsTheLinkAndShowsTheSentScreen() {
        val login = phone.start(Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java)) as LoginActivity
        // forgotPasswordTapped is called directly, with the decor view as its View argument,
        // rather than by tapping a link.
        login.forgotPasswordTapped(login.window.decorView)
        val forgot = phone.waitForActivity(ForgotPasswordActivity::class.java)
        phone.waitFor { forgot.findViewById<View>(R.id.cardView_email_off) != null }
        forgot.findViewById<View>(R.id.cardView_email_off).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        phone.waitFor { forgot.findViewById<View>(R.id.editText) != null }
        forgot.findViewById<EditText>(R.id.editText).setText(PATIENT_EMAIL)
        forgot.findViewById<View>(R.id.button).performClick()
        // The sent screen is recognised by the e-mail field no longer being in the layout.
        phone.waitFor { server.getResetToken(PATIENT_EMAIL) != null && forgot.findViewById<View>(R.id.editText) == null }
    }

    @Test
    fun resetByTextSendsTheLinkToThePhoneAndShowsCheckYourTexts() {
        val login = phone.start(Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java)) as LoginActivity
        login.forgotPasswordTapped(login.window.decorView)
        val forgot = phone.waitForActivity(ForgotPasswordActivity::class.java)
        phone.waitFor { forgot.findViewById<View>(R.id.cardView_text_off) != null }
        forgot.findViewById<View>(R.id.cardView_text_off).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        phone.waitFor { forgot.findViewById<View>(R.id.phone_edit_text_box) != null }
        // With the picker set to US, the number below must reach the server with country code 1.
        forgot.findViewById<com.hbb20.CountryCodePicker>(R.id.ccp).setCountryForNameCode("US")
        forgot.findViewById<EditText>(R.id.phone_edit_text_box).setText("2025550100")
        // A full ten-digit number must enable the send button before it is pressed.
        assertTrue(forgot.findViewById<View>(R.id.button).isEnabled)
        forgot.findViewById<View>(R.id.button).performClick()
        phone.waitFor { forgot.findViewById<TextView>(R.id.title)?.text == "Check your texts" }
        // Turned, the screen keeps telling to check the texts.
        phone.waitFor { phone.recreate().findViewById<TextView>(R.id.title)?.text == "Check your texts" }
        // Spaces and brackets are stripped from the last SMS recipient the server logged. What
        // remains must be +1, a hyphen, and the number.
        assertEquals("+1-2025550100", server.data.getAsJsonArray("sms_sent").last().asString.replace("[ ()]".toRegex(), ""))
        assertTrue(server.getResetToken(PATIENT_EMAIL) != null)
    }
}
