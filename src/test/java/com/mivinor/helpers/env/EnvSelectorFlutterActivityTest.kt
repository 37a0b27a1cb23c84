/*
 * Opens the Flutter server selector from the login screen and plays the Dart side through
 * FlutterStandIn. Over mivinor/envSelector it first reads the local IP, then picks a server, IP
 * and login. The selector's result is handed back to the login activity by hand. The URL, the
 * local IP and the prefilled email are checked after that.
 */
package com.mivinor.helpers.env

import android.content.Intent
import android.widget.EditText
import com.mivinor.AppTest
import com.mivinor.R
import com.mivinor.activities.LoginActivity
import com.mivinor.helpers.NFNetworkConstants
import io.flutter.FlutterStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class EnvSelectorFlutterActivityTest : AppTest() {

    @Test
    fun fifteenLogoTapsPickAServerAndPrefillTheLogin() {
        val login = phone.start(Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java)) as LoginActivity
        // Fifteen logo clicks open the selector; the decor view is passed as the clicked view.
        repeat(15) { login.nfLoginImageClicked(login.window.decorView) }
        val selector = phone.waitForActivity(EnvSelectorFlutterActivity::class.java)
        val engine = FlutterStandIn.getLastEngine()
        // Only the route path is compared; any query after "?" is dropped.
        assertEquals("/env_selector", FlutterStandIn.getInitialRoute(engine).substringBefore("?"))
        NFNetworkConstants.setLocalIp("192.168.1.20")
        assertEquals("192.168.1.20", FlutterStandIn.invokeFromDart(engine, "mivinor/envSelector", "getIpAddress", null).value)
        // The chosen URL points at the test server's own port.
        val chosen = "http://127.0.0.1:${server.port}"
        val reply = FlutterStandIn.invokeFromDart(engine, "mivinor/envSelector", "envSelected",
            mapOf("ip" to "192.168.1.21", "url" to chosen, "user" to PATIENT_EMAIL, "pw" to PATIENT_PASSWORD))
        // The envSelected call succeeds and finishes the selector.
        assertTrue(reply.isSuccess && selector.isFinishing)
        // Robolectric does not deliver the result here, so the selector's result code and intent
        // are passed to the login activity.
        shadowOf(login).receiveResult(Intent(login, EnvSelectorFlutterActivity::class.java),
            shadowOf(selector).resultCode, shadowOf(selector).resultIntent)
        assertEquals(chosen, NFNetworkConstants.getUrl())
        assertEquals(PATIENT_EMAIL, login.findViewById<EditText>(R.id.email_edit_text).text.toString())
        assertEquals("192.168.1.21", NFNetworkConstants.getLocalIp())
    }
}
