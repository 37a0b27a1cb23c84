package com.mivinor

import com.mivinor.helpers.NFNetworkConstants
import devliving.online.securedpreferencestore.DefaultRecoveryHandler
import devliving.online.securedpreferencestore.SecuredPreferenceStore
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.BackendServer

/**
 * A job's test starts the backend stand-in and points the app's `ip` setting at it, as the start command does.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: BackendServer
    val phone = Phone()

    @Before
    fun startBackend() {
        server = BackendServer()
        // The port of the previous test's server may take a moment to be released.
        val end = System.currentTimeMillis() + 20000
        while (true) {
            try {
                server.start(Integer.getInteger("backend.port", BackendServer.DEFAULT_PORT))
                break
            } catch (e: java.net.BindException) {
                if (System.currentTimeMillis() > end) throw e
                Thread.sleep(200)
            }
        }
        SecuredPreferenceStore.init(RuntimeEnvironment.getApplication(), DefaultRecoveryHandler())
        NFNetworkConstants.setUrl(server.url)
        // LoginHelper (an object, kept across tests) holds the store of the app it first met.
        com.mivinor.login.LoginHelper.prefStore = SecuredPreferenceStore.getSharedInstance()
    }

    @After
    fun stopBackend() {
        server.stop()
        // The Branch SDK keeps its session in a static; each test starts the app afresh (its own reset for tests).
        io.branch.referral.Branch::class.java.getDeclaredMethod("shutDown").apply { isAccessible = true }.invoke(null)
        // LifecycleHelper keeps the first application it met; the next test's application starts its own.
        com.mivinor.helpers.LifecycleHelper.get()?.let { androidx.lifecycle.ProcessLifecycleOwner.get().lifecycle.removeObserver(it) }
        com.mivinor.helpers.LifecycleHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /** A paid patient who has opened the app before and holds a valid session cookie. */
    fun loggedIn(email: String = PATIENT_EMAIL) {
        server.setPatientPaid(email, true)
        SecuredPreferenceStore.getSharedInstance().edit().putString("cookie", server.createSession(email)).apply()
        RuntimeEnvironment.getApplication().getSharedPreferences("MivinorPreferences", 0).edit()
            .putBoolean("hasOpened", true).putBoolean("has_seen_permissions", true).apply()
    }

    companion object {
        const val PATIENT_EMAIL = "patient@example.com"
        const val PATIENT_PASSWORD = "Password1!"
    }
}
