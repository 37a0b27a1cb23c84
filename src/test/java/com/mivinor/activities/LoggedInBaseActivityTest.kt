package com.mivinor.activities

import android.content.Intent
import android.widget.EditText
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mivinor.AppTest
import com.mivinor.R
import devliving.online.securedpreferencestore.SecuredPreferenceStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class LoggedInBaseActivityTest : AppTest() {

    @Test
    fun expiredSessionOnReturnAsksForPasswordAgainAndCarriesOn() {
        loggedIn()
        server.setPatientPaid(PATIENT_EMAIL, true)
        SecuredPreferenceStore.getSharedInstance().edit().putString("last_logged_in_email", PATIENT_EMAIL).apply()
        server.getPatientState(PATIENT_EMAIL).addProperty("marketing_messaging_shown", true)
        // The dashboard as the splash opens it for a returning patient.
        phone.start(Intent(RuntimeEnvironment.getApplication(), DashboardTabBarActivity::class.java))
        phone.waitForActivity(DashboardTabBarActivity::class.java)
        SecuredPreferenceStore.getSharedInstance().edit().putString("cookie", "session=gone;").apply()
        // What LifecycleHelper tells the screens when the app comes back to the foreground.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
            .sendBroadcast(Intent("ShouldCheckLoggedIn").putExtra(LoggedInBaseActivity.IS_LOGGED_IN_EXTRA, false))
        val login2 = phone.waitForActivity(Login2Activity::class.java)
        assertEquals(PATIENT_EMAIL, login2.findViewById<EditText>(R.id.email).text.toString())
        login2.findViewById<EditText>(R.id.password).setText(PATIENT_PASSWORD)
        login2.loginTapped(login2.window.decorView)
        phone.waitFor { it !is Login2Activity && SecuredPreferenceStore.getSharedInstance().getString("cookie", null) != "session=gone;" }
    }
}
