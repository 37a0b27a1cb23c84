/*
 * Tests the password reset that starts from an e-mailed link. requestResetEmail posts to
 * check_info as the forgot-password screen would and reads the token the server issues. openLink
 * stores that token in Branch's session parameters and relaunches the app, so the splash routes to
 * ResetPasswordActivity. The flow then runs through the nav host's steps, birth date first and
 * then the new password, and step looks views up in whichever fragment is primary. clearLink
 * empties the stored session parameters after each test so a token never carries into the next
 * launch.
 */
package com.mivinor.password.reset

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.mivinor.AppTest
import com.mivinor.R
import com.mivinor.dialogTexts
import com.mivinor.activities.DashboardTabBarActivity
import com.mivinor.password.forgot.ForgotPasswordActivity
import devliving.online.securedpreferencestore.SecuredPreferenceStore
import io.branch.referral.PrefHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL

class ResetPasswordActivityTest : AppTest() {

    @After
    fun clearLink() = PrefHelper.getInstance(RuntimeEnvironment.getApplication()).setSessionParams("{}")

    /** Asks for the reset e-mail as the forgot-password screen does; the e-mail's link carries the token. */
    private fun requestResetEmail(): String {
        (URL("${server.url}/api/check_info").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"; doOutput = true; setRequestProperty("Content-Type", "application/json")
            outputStream.use { it.write("""{"email":"$PATIENT_EMAIL","password_reset":true}""".toByteArray()) }
            // Reading responseCode sends the request and waits for the reply; only the token read
            // afterwards is checked.
            responseCode
        }
        // The !! fails here if the server issued no token for the patient.
        return server.getResetToken(PATIENT_EMAIL)!!
    }

    /** Opens the link: Branch hands the token to the splash, which leads to the reset screen. */
    private fun openLink(token: String): ResetPasswordActivity {
        PrefHelper.getInstance(RuntimeEnvironment.getApplication())
            .setSessionParams("""{"token":"$token","~feature":"Email SendGrid"}""")
        // The token stored above must be in place before this launch, since the splash receives it
        // from Branch.
        phone.launch()
        return phone.waitForActivity(ResetPasswordActivity::class.java)
    }

    /** The view of the reset flow's current step. */
    private fun step(reset: ResetPasswordActivity, id: Int): View? {
        // Returns null while the nav host or its current fragment has no view, so callers can poll
        // with waitFor until the step appears.
        val host = reset.supportFragmentManager.findFragmentById(R.id.reset_nav_host_fragment) as NavHostFragment?
        return host?.childFragmentManager?.primaryNavigationFragment?.view?.findViewById(id)
    }

    private fun enterBirthDate(reset: ResetPasswordActivity, date: String) {
        // verification_title marks the birth-date step; the editText and button ids that follow
        // belong to that step's fragment.
        phone.waitFor { step(reset, R.id.verification_title) != null }
        step(reset, R.id.editText)!!.let { (it as EditText).setText(date) }
        step(reset, R.id.button)!!.performClick()
    }

    private fun enterNewPassword(reset: ResetPasswordActivity, password: String) {
        phone.waitFor { step(reset, R.id.password_edit_text) != null }
        (step(reset, R.id.password_edit_text) as EditText).setText(password)
        step(reset, R.id.button)!!.performClick()
    }

    @Test
    fun resetLinkFromEmailSetsNewPasswordAndLogsIn() {
        server.setPatientPaid(PATIENT_EMAIL, true)
        val reset = openLink(requestResetEmail())
        // 01/01/1990 is the date that passes the check, while 02/03/1991 is refused in the other
        // test.
        enterBirthDate(reset, "01/01/1990")
        enterNewPassword(reset, "NewPassword2!")
        phone.waitForActivity(DashboardTabBarActivity::class.java)
        assertEquals("NewPassword2!", server.getPatientState(PATIENT_EMAIL).get("password").asString)
        // The session the reset created is the one the app now uses.
        val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null)!!
        (URL("${server.url}/api/v15/is_logged_in").openConnection() as HttpURLConnection).run {
            // Sends that cookie to is_logged_in; a 200 reply shows the server accepts that
            // session.
            setRequestProperty("Cookie", cookie)
            assertEquals(200, responseCode)
        }
    }

    @Test
    fun wrongBirthDateIsRefusedAndExpiredLinkLeadsToNewRequest() {
        val reset = openLink(requestResetEmail())
        enterBirthDate(reset, "02/03/1991")
        phone.waitFor { phone.dialogTexts().any { it.contains("That date of birth doesn't match our records.") } }
        (ShadowDialog.getLatestDialog() as Dialog).dismiss()
        enterBirthDate(reset, "01/01/1990")
        phone.waitFor { step(reset, R.id.password_edit_text) != null }
        // A newer reset e-mail voids this link before the new password is sent.
        requestResetEmail()
        enterNewPassword(reset, "NewPassword2!")
        val forgot = phone.waitForActivity(ForgotPasswordActivity::class.java)
        phone.waitFor { forgot.findViewById<TextView>(R.id.title)?.text == "Link expired" }
        // The stored password must still be PATIENT_PASSWORD after the stale link's attempt.
        assertEquals(PATIENT_PASSWORD, server.getPatientState(PATIENT_EMAIL).get("password").asString)
    }

}
