/*
 * Drives LoginActivity against the server with paid, first-time, unpaid, wrong-password,
 * deactivated and outdated patients. Each case ends on its own screen or dialog. The @Before gives
 * the network the internet capability first. The server's patient state sets up each case (paid
 * flag, attempts_remaining, deactivation, outdated app) and records what the login changed.
 * Preferences seeded before the screen opens (has_seen_permissions, stored credentials, hasOpened)
 * decide which screens follow the login.
 */
package com.mivinor.activities

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.mivinor.AppTest
import com.mivinor.R
import com.mivinor.dialogTexts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class LoginActivityTest : AppTest() {

    /** An online phone's network has the internet capability that the login checks (Robolectric gives none). */
    @org.junit.Before
    fun online() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager::class.java)
        val capabilities = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance()
        org.robolectric.Shadows.shadowOf(capabilities).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)
        org.robolectric.Shadows.shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, capabilities)
    }

    private fun openLogin(): LoginActivity =
        phone.start(Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java)) as LoginActivity

    /**
     * Fills both fields and taps login, then returns at once, so each caller waits for the screen
     * or dialog that results.
     */
    private fun logIn(login: LoginActivity, email: String, password: String) {
        login.findViewById<EditText>(R.id.email_edit_text).setText(email)
        login.findViewById<EditText>(R.id.password_edit_text).setText(password)
        login.findViewById<View>(R.id.login_button).performClick()
    }

    @Test
    fun paidPatientLogsInToDashboard() {
        server.setPatientPaid(PATIENT_EMAIL, true)
        // has_seen_permissions is set before the screen opens, together with the stored
        // credentials below, so the login is expected to go straight to the dashboard.
        RuntimeEnvironment.getApplication().getSharedPreferences("MivinorPreferences", 0).edit()
            .putBoolean("has_seen_permissions", true).apply()
        // Biometric login already set up for these credentials: no enrolment screen.
        devliving.online.securedpreferencestore.SecuredPreferenceStore.getSharedInstance().edit()
            .putString("email", PATIENT_EMAIL).putString("password", PATIENT_PASSWORD).apply()
        logIn(openLogin(), PATIENT_EMAIL, PATIENT_PASSWORD)
        phone.waitForActivity(DashboardTabBarActivity::class.java)
        // A successful login stores a session cookie in the secured store.
        assertTrue(devliving.online.securedpreferencestore.SecuredPreferenceStore.getSharedInstance().getString("cookie", null)!!.startsWith("session="))
    }

    @Test
    fun firstLoginOffersBiometricEnrolmentThenDashboard() {
        server.setPatientPaid(PATIENT_EMAIL, true)
        RuntimeEnvironment.getApplication().getSharedPreferences("MivinorPreferences", 0).edit()
            .putBoolean("has_seen_permissions", true).apply()
        val login = openLogin()
        logIn(login, PATIENT_EMAIL, PATIENT_PASSWORD)
        // No credentials are stored here, so the first login opens TouchIdActivity.
        val touchId = phone.waitForActivity(TouchIdActivity::class.java)
        touchId.findViewById<android.widget.CompoundButton>(R.id.health_app_switch).isChecked = true
        touchId.nextButtonClicked(touchId.window.decorView)
        phone.waitFor { it is LoginActivity }
        // The OK result is handed to the login screen explicitly, as if TouchIdActivity had
        // returned it. The dashboard opens from that result.
        org.robolectric.Shadows.shadowOf(login).receiveResult(Intent(login, TouchIdActivity::class.java), android.app.Activity.RESULT_OK, null)
        phone.waitForActivity(DashboardTabBarActivity::class.java)
        val store = devliving.online.securedpreferencestore.SecuredPreferenceStore.getSharedInstance()
        // Enrolment stored the password in the secured store. The server then records
        // touch_id_setup, which is polled because it may arrive later.
        assertEquals(PATIENT_PASSWORD, store.getString("password", null))
        phone.waitFor { server.getPatientState(PATIENT_EMAIL).has("touch_id_setup") }
    }

    @Test
    fun unpaidPatientSeesAccountPausedAndStaysOutAfterClosingTheApp() {
        // A patient who has opened the app before and has no session: the start opens the login screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("MivinorPreferences", 0).edit().putBoolean("hasOpened", true).apply()
        // launch() starts the app from the launcher entry, unlike openLogin(), so the start-up
        // path itself picks the login screen.
        phone.launch()
        logIn(phone.waitForActivity(LoginActivity::class.java), PATIENT_EMAIL, PATIENT_PASSWORD)
        phone.waitFor { phone.dialogTexts().contains("Your account is paused.") }
        assertTrue(phone.current is LoginActivity)
        // Closed without tapping Okay, then started again from the launcher.
        while (phone.current != null) {
            phone.current!!.finish()
            phone.step()
        }
        phone.launch()
        // The second launch must land on LoginActivity. Reaching the dashboard would mean the
        // paused account got in.
        assertTrue(phone.waitFor { it is LoginActivity || it is DashboardTabBarActivity } is LoginActivity)
    }

    @Test
    fun wrongPasswordsCountDownThenLockTheAccount() {
        val login = openLogin()
        // The count starts from the server's seeded value. For example, starting at 5, the loop
        // makes four tries that leave 4, 3, 2 and 1. Only the messages for 3, 2 and 1 are checked,
        // and the one for 1 is singular.
        var attempts = server.getPatientState(PATIENT_EMAIL).get("attempts_remaining").asInt
        while (attempts > 1) {
            logIn(login, PATIENT_EMAIL, "Wrong1pass")
            attempts--
            val shown = attempts
            // Waits for all three signs: the server count, the visible message, and the re-enabled
            // button, which show the request has finished before the next tap.
            phone.waitFor { server.getPatientState(PATIENT_EMAIL).get("attempts_remaining").asInt == shown &&
                login.findViewById<View>(R.id.password_invalid_message).visibility == View.VISIBLE &&
                login.findViewById<View>(R.id.login_button).isEnabled }
            val message = login.findViewById<TextView>(R.id.password_invalid_message).text.toString()
            if (attempts == 1) assertTrue(message, message.startsWith("You have 1 try left."))
            else if (attempts < 4) assertTrue(message, message.startsWith("You have $attempts tries left."))
        }
        // The last try uses the final attempt: the count reaches 0 and DisabledLoginActivity
        // opens.
        logIn(login, PATIENT_EMAIL, "Wrong1pass")
        phone.waitForActivity(DisabledLoginActivity::class.java)
        assertEquals(0, server.getPatientState(PATIENT_EMAIL).get("attempts_remaining").asInt)
    }

    @Test
    fun deactivatedAccountSeesDeactivatedMessage() {
        // The deactivated flag is set on the server before login, so correct credentials still end
        // in the deactivated dialog.
        server.setPatientDeactivated(PATIENT_EMAIL, true)
        logIn(openLogin(), PATIENT_EMAIL, PATIENT_PASSWORD)
        phone.waitFor { phone.dialogTexts().contains("Your account has been deactivated.") }
    }

    @Test
    fun outdatedAppLoginOpensForceUpdate() {
        // An outdated app is rejected at login even with correct credentials, and
        // ForceUpdateActivity opens.
        server.setAppOutdated(true)
        logIn(openLogin(), PATIENT_EMAIL, PATIENT_PASSWORD)
        phone.waitForActivity(ForceUpdateActivity::class.java)
    }
}
