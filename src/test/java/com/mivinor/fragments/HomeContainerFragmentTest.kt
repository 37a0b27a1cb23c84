/*
 * Exercises the two pages of the home container inside the dashboard. The shared dashboard()
 * helper logs in, marks the marketing message as shown, launches the dashboard and waits until the
 * points text 1,200 is on screen, so each test starts from a loaded header. The stats test scrolls
 * the inner RecyclerView on every poll, because its tiles only get views once they are laid out.
 * After finishing the tracker screen, it goes back to the same home instance.
 */
package com.mivinor.fragments

import android.os.Looper
import android.view.View
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import androidx.viewpager.widget.ViewPager
import androidx.recyclerview.widget.RecyclerView
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import com.mivinor.AppTest
import com.mivinor.R
import com.mivinor.achievements.AchievementsActivity
import com.mivinor.activities.DashboardTabBarActivity
import com.mivinor.activities.ProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.mivinor.trackers.TrackerFlutterContainerActivity
import org.junit.Test

class HomeContainerFragmentTest : AppTest() {
    private fun dashboard(): DashboardTabBarActivity {
        loggedIn()
        server.getPatientState(PATIENT_EMAIL).addProperty("marketing_messaging_shown", true)
        phone.start(Intent(RuntimeEnvironment.getApplication(), DashboardTabBarActivity::class.java))
        return phone.waitFor(40000) { it is DashboardTabBarActivity && phone.texts().contains("1,200") } as DashboardTabBarActivity
    }

    /** The home header shows the patient's points; the profile button opens the profile. */
    @Test
    fun headerShowsPointsAndOpensProfile() {
        dashboard().findViewById<View>(R.id.profile_button).performClick()
        phone.waitForActivity(ProfileActivity::class.java)
    }

    /** The stats page (second home page) shows the points tile; the deeper dive opens the trackers' data tab; the streak tile opens the feats. */
    @Test
    fun statsStreakOpensFeats() {
        val home = dashboard()
        home.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        phone.waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); home.findViewById<RecyclerView>(R.id.recycler_view)?.scrollToPosition(2)
            home.findViewById<View>(R.id.deeper_dive_layout) != null }
        home.findViewById<View>(R.id.deeper_dive_layout).performClick()
        // The deeper dive must ask for tab index 1; a missing extra would read as the default 0
        // and fail.
        assertEquals(1, phone.waitForActivity(TrackerFlutterContainerActivity::class.java).intent.getIntExtra("com.mivinor.nfactivities.TRACKER_TAB_INDEX", 0))
        phone.current!!.finish()
        phone.waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); home.findViewById<RecyclerView>(R.id.recycler_view)?.scrollToPosition(0)
            // The identity check on home makes sure the dashboard underneath came back, not a new
            // instance.
            it === home && home.findViewById<View>(R.id.cardViewStreak) != null }
        home.findViewById<View>(R.id.cardViewStreak).performClick()
        val feats = phone.waitForActivity(AchievementsActivity::class.java)
        assertTrue(feats.intent.getBooleanExtra("com.mivinor.achievements.EXTRA_FEATS_MESSAGE", false))
    }
}
