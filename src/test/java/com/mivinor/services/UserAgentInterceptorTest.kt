package com.mivinor.services

import com.mivinor.AppTest
import com.mivinor.activities.LoginActivity
import com.mivinor.activities.SplashActivity
import devliving.online.securedpreferencestore.SecuredPreferenceStore
import org.junit.Assert.assertNull
import org.junit.Test

class UserAgentInterceptorTest : AppTest() {

    @Test
    fun deactivatedAccountIsSentToLoginWithDeactivatedMessage() {
        loggedIn()
        server.setPatientDeactivated(PATIENT_EMAIL, true)
        phone.launch()
        // The 401 with code 2 opens the splash as deactivated, which logs out to the login screen.
        phone.waitFor { it is LoginActivity && it.intent.getBooleanExtra(SplashActivity.EXTRA_DEACTIVATED, false) }
        assertNull(SecuredPreferenceStore.getSharedInstance().getString("cookie", null))
    }
}
