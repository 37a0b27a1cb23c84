/*
 * Tests what happens when the logged-in screens are told, on return to the foreground, that the
 * session has expired. The app hands over to Login2Activity, which logs in again by password or
 * biometrics and refuses wrong passwords. sessionExpiresOnReturn() sets the scene for all three
 * tests. It stores a remembered email, opens the dashboard, replaces the stored cookie with a dead
 * value, and sends the ShouldCheckLoggedIn broadcast with the logged-in extra false.
 */
package com.mivinor.activities

import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.view.View
import android.widget.EditText
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mivinor.AppTest
import com.mivinor.R
import com.mivinor.dialogTexts
import devliving.online.securedpreferencestore.SecuredPreferenceStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog

class LoggedInBaseActivityTest : AppTest() {

    /** A returning patient on the dashboard whose session has expired when the app comes back to the foreground. */
    private fun sessionExpiresOnReturn(): Login2Activity {
        loggedIn()
        // Login2Activity prefills this remembered email, as the first test checks.
        SecuredPreferenceStore.getSharedInstance().edit().putString("last_logged_in_email", PATIENT_EMAIL).apply()
        server.getPatientState(PATIENT_EMAIL).addProperty("marketing_messaging_shown", true)
        // The dashboard as the splash opens it for a returning patient.
        phone.start(Intent(RuntimeEnvironment.getApplication(), DashboardTabBarActivity::class.java))
        phone.waitForActivity(DashboardTabBarActivity::class.java)
        // The cookie is overwritten only after the dashboard is up. The tests later compare
        // against this value to see that a fresh session replaced it.
        SecuredPreferenceStore.getSharedInstance().edit().putString("cookie", "session=gone;").apply()
        // What LifecycleHelper tells the screens when the app comes back to the foreground.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
            .sendBroadcast(Intent("ShouldCheckLoggedIn").putExtra(LoggedInBaseActivity.IS_LOGGED_IN_EXTRA, false))
        // The broadcast alone must move the app to Login2Activity.
        return phone.waitForActivity(Login2Activity::class.java)
    }

    @Test
    fun expiredSessionOnReturnAsksForPasswordAgainAndCarriesOn() {
        val login2 = sessionExpiresOnReturn()
        assertEquals(PATIENT_EMAIL, login2.findViewById<EditText>(R.id.email).text.toString())
        login2.findViewById<EditText>(R.id.password).setText(PATIENT_PASSWORD)
        login2.loginTapped(login2.window.decorView)
        // Passes once the app has left Login2Activity and the stored cookie differs from the dead
        // value.
        phone.waitFor { it !is Login2Activity && SecuredPreferenceStore.getSharedInstance().getString("cookie", null) != "session=gone;" }
    }

    @Test
    fun expiredSessionOnReturnLogsInAgainWithBiometrics() {
        // Biometric login set up before (TouchIdActivity stored the credentials) on a phone that can authenticate.
        SecuredPreferenceStore.getSharedInstance().edit().putString("email", PATIENT_EMAIL).putString("password", PATIENT_PASSWORD).apply()
        val biometricManager = RuntimeEnvironment.getApplication().getSystemService(BiometricManager::class.java)
        Shadow.extract<ShadowBiometricManager>(biometricManager).setCanAuthenticate(true)
        val login2 = sessionExpiresOnReturn()
        val biometricButton = login2.findViewById<View>(R.id.touch_id_layout)
        assertEquals(View.VISIBLE, biometricButton.visibility)
        biometricButton.performClick()
        // An exception from getCurrentPrompt before any prompt exists counts as not shown yet, so
        // the wait keeps polling.
        phone.waitFor { runCatching { ShadowBiometricPrompt.getCurrentPrompt() }.getOrNull() != null }
        // The finger is recognised: the system answers the prompt the app showed.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        phone.waitFor { it !is Login2Activity }
        val cookie = SecuredPreferenceStore.getSharedInstance().getString("cookie", null)!!
        // The new cookie must be a session cookie and must differ from the dead one.
        assertTrue(cookie.startsWith("session=") && cookie != "session=gone;")
    }

    @Test
    fun wrongPasswordOnReLoginAsksAgainUntilTheAccountIsDisabled() {
        val login2 = sessionExpiresOnReturn()
        // With 2 attempts left, the first wrong password is expected to show the
        // incorrect-password dialog and the second the deactivated message.
        server.getPatientState(PATIENT_EMAIL).addProperty("attempts_remaining", 2)
        fun tryPassword() {
            login2.findViewById<EditText>(R.id.password).setText("Wrong1pass")
            login2.loginTapped(login2.window.decorView)
        }
        tryPassword()
        phone.waitFor { "Incorrect email or password" in phone.dialogTexts() }
        // The first dialog is dismissed before the second try, as a patient would.
        ShadowDialog.getLatestDialog().dismiss()
        tryPassword()
        phone.waitFor { "Your account has been deactivated." in phone.dialogTexts() }
        // The re-login screen stays in front, whereas LoginActivityTest expects LoginActivity to
        // move on to DisabledLoginActivity.
        assertTrue(phone.current is Login2Activity)
    }
}
