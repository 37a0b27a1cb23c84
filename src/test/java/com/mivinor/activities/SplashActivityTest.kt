/*
 * Covers the routes the splash screen can take at start. A new install gets the tutorial. A valid
 * session goes to the dashboard, and so do remembered credentials when the session has expired. An
 * expired session, a logout, or a stop at the server-down screen leads to login. A missing
 * network, an outdated app or an unreachable server leads to its own screen. Session state is set
 * through SecuredPreferenceStore keys before launch and read back afterwards. Network and server
 * faults are made through the shadow ConnectivityManager and by stopping the server.
 */
package com.mivinor.activities

import android.content.Intent
import android.net.ConnectivityManager
import android.widget.Button
import com.mivinor.AppTest
import com.mivinor.views
import com.mivinor.R
import devliving.online.securedpreferencestore.SecuredPreferenceStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class SplashActivityTest : AppTest() {

    /** Lets the pager's page change run to its end (its scroll moves as the screen is drawn). */
    private fun settle(activity: android.app.Activity) {
        // Idling the looper for one second runs the frames scheduled in that time, and drawing the
        // whole window onto a 1080×1920 bitmap gives the pager the draw pass it needs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        activity.window.decorView.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888)))
    }

    @Test
    fun firstStartShowsTutorialWithCreateAccountAndLogIn() {
        val splash = phone.launch()
        // The tutorial texts are read only once the progress view stops being visible.
        phone.waitFor { splash.findViewById<android.view.View>(R.id.progress).visibility != android.view.View.VISIBLE }
        assertTrue(phone.texts().toString(), phone.texts().containsAll(listOf("Welcome to Mivinor", "Next", "Log in")))
        val next = splash.findViewById<Button>(R.id.sign_up_button)
        // The same button steps through the pager; after two taps its label must read "Create
        // account", and a third tap opens registration.
        next.performClick(); settle(splash)
        next.performClick(); settle(splash)
        assertEquals("Create account", next.text.toString())
        next.performClick()
        phone.waitForActivity(com.mivinor.registration.RegistrationActivity::class.java)
    }

    @Test
    fun startWithValidSessionReachesDashboard() {
        loggedIn()
        phone.launch()
        phone.waitForActivity(DashboardTabBarActivity::class.java)
    }

    @Test
    fun tutorialLogInOpensLogin() {
        val splash = phone.launch()
        phone.waitFor { splash.findViewById<android.view.View>(R.id.progress).visibility != android.view.View.VISIBLE }
        (splash as SplashActivity).loginTapped(splash.window.decorView)
        phone.waitForActivity(LoginActivity::class.java)
    }

    @Test
    fun expiredSessionOfReturningUserGoesToLogin() {
        loggedIn()
        // A cookie the server does not know plays the part of an expired session.
        SecuredPreferenceStore.getSharedInstance().edit().putString("cookie", "session=gone;").apply()
        phone.launch()
        phone.waitForActivity(LoginActivity::class.java)
    }

    @Test
    fun rememberedLoginLogsInSilentlyWhenSessionExpired() {
        loggedIn()
        SecuredPreferenceStore.getSharedInstance().edit().putString("cookie", "session=gone;")
            .putString("permanentRoleEmail", PATIENT_EMAIL).putString("permanentRolePassword", PATIENT_PASSWORD)
            .putBoolean("userRequestsPermanentLogin", true).apply()
        phone.launch()
        phone.waitForActivity(DashboardTabBarActivity::class.java)
        // The cookie must have been replaced by a fresh session value, not kept as the expired
        // one.
        assertTrue(SecuredPreferenceStore.getSharedInstance().getString("cookie", null)!!.startsWith("session="))
        assertTrue(SecuredPreferenceStore.getSharedInstance().getString("cookie", null) != "session=gone;")
    }

    @Test
    fun offlineStartShowsNoInternetThenTryAgainCarriesOnOnceOnline() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // The current network info is kept so it can be put back once the no-internet screen is
        // showing.
        val network = cm.activeNetworkInfo
        shadowOf(cm).setActiveNetworkInfo(null)
        phone.launch()
        val noInternet = phone.waitForActivity(NoInternetActivity::class.java)
        // Back online: the phone's network reaches the internet check's address (through a proxy that is the stand-in).
        shadowOf(cm).setActiveNetworkInfo(network)
        // The proxy system properties send plain Java HTTP connections to the server's port; the
        // finally block clears them so later tests connect directly again.
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", server.port.toString())
        try {
            // The first Button in the no-internet window is taken as the retry control.
            phone.views(Button::class.java, noInternet.window.decorView).first().performClick()
            phone.waitFor { it is SplashActivity && phone.texts().contains("Log in") }
        } finally {
            System.clearProperty("http.proxyHost"); System.clearProperty("http.proxyPort")
        }
    }

    @Test
    fun outdatedAppIsSentToForceUpdate() {
        loggedIn()
        server.setAppOutdated(true)
        phone.launch()
        phone.waitForActivity(ForceUpdateActivity::class.java)
    }

    @Test
    fun unreachableServerShowsServerDownThenLogsOutToLogin() {
        loggedIn()
        // With the server stopped, the launch cannot reach it.
        server.stop()
        phone.launch()
        phone.waitForActivity(ServerDownActivity::class.java)
        // The server is restarted and the cookie made invalid before the server-down screen is
        // left, so the way back ends at login.
        server.start()
        SecuredPreferenceStore.getSharedInstance().edit().putString("cookie", "session=gone;").apply()
        // A no-internet screen is started from the current screen and the current activity is then
        // finished; the test expects this chain to end on login.
        phone.current!!.let { phone.start(Intent(it, NoInternetActivity::class.java)); phone.current!!.finish() }
        phone.waitForActivity(LoginActivity::class.java)
        // ServerDown hands the logout on to the splash, which clears the session before login.
        assertNull(SecuredPreferenceStore.getSharedInstance().getString("cookie", null))
    }

    @Test
    fun logoutClearsSessionAndOffersRememberedLogin() {
        loggedIn()
        SecuredPreferenceStore.getSharedInstance().edit().putString("permanentRolePassword", PATIENT_PASSWORD)
            .putBoolean("userRequestsPermanentLogin", true).apply()
        // EXTRA_LOGOUT asks the splash to log out before anything else.
        phone.start(Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java).putExtra(SplashActivity.EXTRA_LOGOUT, true))
        val login = phone.waitForActivity(LoginActivity::class.java)
        assertNull(SecuredPreferenceStore.getSharedInstance().getString("cookie", null))
        assertNull(SecuredPreferenceStore.getSharedInstance().getString("permanentRolePassword", null))
        // The login screen must receive the remember-me extra and show its remember-me image as
        // selected.
        assertTrue(login.intent.getBooleanExtra(LoginActivity.REMEMBER_ME_INTENT_EXTRA, false))
        assertTrue(login.findViewById<android.view.View>(R.id.remember_me_image).isSelected)
    }
}
