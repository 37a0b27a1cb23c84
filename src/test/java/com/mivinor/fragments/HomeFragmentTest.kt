package com.mivinor.fragments

import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import androidx.recyclerview.widget.RecyclerView
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import com.mivinor.AppTest
import com.mivinor.R
import com.mivinor.activities.DashboardTabBarActivity
import com.mivinor.activities.FullScreenComicActivity
import org.junit.Test

class HomeFragmentTest : AppTest() {
    /** Lets the feed's layout frames run (the looper's clock stands still otherwise). */
    private fun frame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /** The home feed features the survey due today; the comic tile opens the comic full screen and close returns home. */
    @Test
    fun homeFeedAndComic() {
        loggedIn()
        server.getPatientState(PATIENT_EMAIL).addProperty("marketing_messaging_shown", true)
        phone.start(Intent(RuntimeEnvironment.getApplication(), DashboardTabBarActivity::class.java))
        val dashboard = phone.waitFor(40000) { frame(); it is DashboardTabBarActivity && phone.texts().contains("Depression check-in") }!!
        val feed = dashboard.findViewById<RecyclerView>(R.id.home_recyclerView)
        feed.scrollToPosition(feed.adapter!!.itemCount - 2)
        frame()
        val comic = (0 until feed.childCount).map { feed.getChildAt(it) }.first { it.findViewById<android.view.View>(R.id.comic_imageView) != null }
        comic.performClick()
        val screen = phone.waitForActivity(FullScreenComicActivity::class.java)
        screen.closeTapped(null)
        phone.waitFor { it is DashboardTabBarActivity }
    }

    /** Without a survey due, the tile counts homework due today or up to three days late; older homework drops out. */
    @Test
    fun todoTileCountsRecentlyDue() {
        val day = 24 * 3600 * 1000.0
        for (hw in server.getPatientState(PATIENT_EMAIL).getAsJsonArray("homework").map { it.asJsonObject }) {
            when (hw["hash_id"].asString) {
                "MzAx.hw" -> hw.addProperty("due_date", System.currentTimeMillis() - 2 * day)
                "MzAy.hw" -> hw.addProperty("due_date", System.currentTimeMillis() - 5 * day)
                else -> hw.addProperty("completed", true)
            }
        }
        loggedIn()
        server.getPatientState(PATIENT_EMAIL).addProperty("marketing_messaging_shown", true)
        phone.start(Intent(RuntimeEnvironment.getApplication(), DashboardTabBarActivity::class.java))
        phone.waitFor(40000) { frame(); it is DashboardTabBarActivity && phone.texts().contains("1 activity for today") }
    }
}
