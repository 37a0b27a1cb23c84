/*
 * Checks the dashboard's bottom navigation and its push-token registration. It reads the fragments
 * the dashboard shows and the server's patient state. shown() counts only visible fragments in the
 * activity's container, so a tab switch that hides the old fragment instead of removing it still
 * yields one entry. The token test writes Firebase's cached token directly into preferences. It
 * then starts the dashboard three times to see when a token gets posted.
 */
package com.mivinor.activities

import android.content.Intent
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.mivinor.AppTest
import com.mivinor.R
import com.mivinor.discover.DiscoverActivitiesFlutterFragment
import com.mivinor.fragments.HeaderContainerFragment
import com.mivinor.fragments.HomeContainerFragment
import com.mivinor.resources.ResourcesFlutterFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class DashboardTabBarActivityTest : AppTest() {
    /**
     * Hidden fragments stay in the manager after tab switches, hence the isHidden filter. Each
     * check expects exactly one class.
     */
    private fun shown(dashboard: DashboardTabBarActivity): List<Class<out Fragment>> =
        dashboard.supportFragmentManager.fragments.filter { it.id == R.id.fragment_container_for_activity && !it.isHidden }.map { it.javaClass }

    /** The dashboard opens on Home; each bottom tab shows its own screen. */
    @Test
    fun tabsShowTheirScreens() {
        loggedIn()
        server.getPatientState(PATIENT_EMAIL).addProperty("marketing_messaging_shown", true)
        phone.start(Intent(RuntimeEnvironment.getApplication(), DashboardTabBarActivity::class.java))
        // Waits up to 40 seconds for the dashboard. The extra step() lets its first fragment
        // transaction run before shown() is read.
        val dashboard = phone.waitForActivity(DashboardTabBarActivity::class.java, 40000)
        phone.step()
        assertEquals(listOf(HomeContainerFragment::class.java), shown(dashboard))
        val bar = dashboard.findViewById<BottomNavigationView>(R.id.bottom_navigation_bar)
        // action_todo and action_crisis both map to HeaderContainerFragment, so these checks tell
        // only the container class apart, not which header content shows. The last pair returns to
        // Home, so Home is checked both at start and after leaving it.
        for ((tab, screen) in listOf(R.id.action_todo to HeaderContainerFragment::class.java,
                R.id.action_activities to DiscoverActivitiesFlutterFragment::class.java,
                R.id.action_resources to ResourcesFlutterFragment::class.java,
                R.id.action_crisis to HeaderContainerFragment::class.java,
                R.id.action_home to HomeContainerFragment::class.java)) {
            // Setting selectedItemId acts like a tap on the tab. step() lets the fragment change
            // run before the manager is read.
            bar.selectedItemId = tab
            phone.step()
            assertEquals(listOf(screen), shown(dashboard))
        }
    }

    /** Screens that send the patient to the activities (feats, rewards) open the dashboard on that tab; the Home tab then leads home. */
    @Test
    fun activitiesExtraOpensActivitiesTab() {
        loggedIn()
        // The ACTIVITIES extra opens the dashboard on the activities tab instead of Home.
        val dashboard = phone.start(Intent(RuntimeEnvironment.getApplication(), DashboardTabBarActivity::class.java)
            .putExtra("com.mivinor.activities.ACTIVITIES", true)) as DashboardTabBarActivity
        phone.step()
        assertEquals(listOf(DiscoverActivitiesFlutterFragment::class.java), shown(dashboard))
        dashboard.findViewById<BottomNavigationView>(R.id.bottom_navigation_bar).selectedItemId = R.id.action_home
        phone.step()
        assertEquals(listOf(HomeContainerFragment::class.java), shown(dashboard))
    }

    /** Firebase's cached token (as an earlier run received it); the dashboard registers it on resume. */
    private fun firebaseToken(token: String) {
        val app = RuntimeEnvironment.getApplication()
        val version = app.packageManager.getPackageInfo(app.packageName, 0).versionCode.toString()
        // The entry carries the installed versionCode and the current time. commit() writes it
        // synchronously, before the dashboard is started.
        app.getSharedPreferences("com.google.android.gms.appid", 0).edit().putString("|T|000000000000|*",
            JSONObject().put("token", token).put("appVersion", version).put("timestamp", System.currentTimeMillis()).toString()).commit()
    }

    /** The push token is posted once, and again only when Firebase hands out another one. */
    @Test
    fun pushTokenIsRegisteredWhenItChanges() {
        loggedIn()
        server.getPatientState(PATIENT_EMAIL).addProperty("marketing_messaging_shown", true)
        // tokens is the array held in the server state, and the waits below poll it for the app's
        // posts.
        val tokens = server.getPatientState(PATIENT_EMAIL).getAsJsonArray("push_tokens")
        // Firebase keeps the first test's application in statics; this test's application starts its own.
        FirebaseApp.clearInstancesForTest()
        FirebaseInstanceId.clearInstancesForTest()
        // Firebase is reinitialised against this test's application before the token is written.
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication())
        firebaseToken("token-1")
        phone.start(Intent(RuntimeEnvironment.getApplication(), DashboardTabBarActivity::class.java))
        phone.waitFor { tokens.size() == 1 }
        assertEquals("token-1", tokens[0].asJsonObject["fcm_address"].asString)
        assertEquals("fcm", tokens[0].asJsonObject["binding_type"].asString)
        // The second start uses the same cached token. Fifty steps with 20 ms sleeps leave about a
        // second for any late post, and the count must stay at 1.
        phone.start(Intent(RuntimeEnvironment.getApplication(), DashboardTabBarActivity::class.java))
        repeat(50) { phone.step(); Thread.sleep(20) }
        assertEquals(1, tokens.size())
        // A different cached token makes the third start post again, so the list grows to two, in
        // order.
        firebaseToken("token-2")
        phone.start(Intent(RuntimeEnvironment.getApplication(), DashboardTabBarActivity::class.java))
        phone.waitFor { tokens.size() > 1 }
        assertEquals(listOf("token-1", "token-2"), tokens.map { it.asJsonObject["address"].asString })
    }
}
