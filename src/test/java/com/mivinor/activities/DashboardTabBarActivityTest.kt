package com.mivinor.activities

import android.content.Intent
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mivinor.AppTest
import com.mivinor.R
import com.mivinor.discover.DiscoverActivitiesFlutterFragment
import com.mivinor.fragments.HeaderContainerFragment
import com.mivinor.fragments.HomeContainerFragment
import com.mivinor.resources.ResourcesFlutterFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class DashboardTabBarActivityTest : AppTest() {
    private fun shown(dashboard: DashboardTabBarActivity): List<Class<out Fragment>> =
        dashboard.supportFragmentManager.fragments.filter { it.id == R.id.fragment_container_for_activity && !it.isHidden }.map { it.javaClass }

    /** The dashboard opens on Home; each bottom tab shows its own screen. */
    @Test
    fun tabsShowTheirScreens() {
        loggedIn()
        server.getPatientState(PATIENT_EMAIL).addProperty("marketing_messaging_shown", true)
        phone.start(Intent(RuntimeEnvironment.getApplication(), DashboardTabBarActivity::class.java))
        val dashboard = phone.waitForActivity(DashboardTabBarActivity::class.java, 40000)
        phone.step()
        assertEquals(listOf(HomeContainerFragment::class.java), shown(dashboard))
        val bar = dashboard.findViewById<BottomNavigationView>(R.id.bottom_navigation_bar)
        for ((tab, screen) in listOf(R.id.action_todo to HeaderContainerFragment::class.java,
                R.id.action_activities to DiscoverActivitiesFlutterFragment::class.java,
                R.id.action_resources to ResourcesFlutterFragment::class.java,
                R.id.action_crisis to HeaderContainerFragment::class.java,
                R.id.action_home to HomeContainerFragment::class.java)) {
            bar.selectedItemId = tab
            phone.step()
            assertEquals(listOf(screen), shown(dashboard))
        }
    }

    /** Screens that send the patient to the activities (feats, rewards) open the dashboard on that tab. */
    @Test
    fun activitiesExtraOpensActivitiesTab() {
        loggedIn()
        val dashboard = phone.start(Intent(RuntimeEnvironment.getApplication(), DashboardTabBarActivity::class.java)
            .putExtra("com.mivinor.activities.ACTIVITIES", true)) as DashboardTabBarActivity
        phone.step()
        assertEquals(listOf(DiscoverActivitiesFlutterFragment::class.java), shown(dashboard))
    }
}
