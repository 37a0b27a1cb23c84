package com.mivinor.password.reset

import com.mivinor.AppTest
import io.branch.referral.PrefHelper
import org.junit.After
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import java.net.HttpURLConnection
import java.net.URL

class ResetPasswordActivityTest : AppTest() {

    @After
    fun clearLink() = PrefHelper.getInstance(RuntimeEnvironment.getApplication()).setSessionParams("{}")

    @Test
    fun resetLinkFromEmailOpensTheResetScreen() {
        // The reset e-mail asked for from the forgot-password screen carries this token.
        (URL("${server.url}/api/check_info").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"; doOutput = true; setRequestProperty("Content-Type", "application/json")
            outputStream.use { it.write("""{"email":"$PATIENT_EMAIL"}""".toByteArray()) }
            responseCode
        }
        val token = server.getResetToken(PATIENT_EMAIL)
        PrefHelper.getInstance(RuntimeEnvironment.getApplication())
            .setSessionParams("""{"token":"$token","~feature":"Email SendGrid"}""")
        phone.launch()
        phone.waitForActivity(ResetPasswordActivity::class.java)
    }
}
