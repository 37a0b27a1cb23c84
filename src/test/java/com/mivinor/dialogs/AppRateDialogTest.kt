/*
 * Drives the rating dialog from the tracker screen in a Robolectric test: FlutterStandIn stands in
 * for Dart's calls on the platform channel, and ShadowDialog finds the dialog. The first test has
 * to make its calls in order. It reads the rating flag as false, sends the request, and steps the
 * looper so the dialog appears. Only then does the "not now" tap answer the pending reply.
 */
package com.mivinor.dialogs

import android.content.Intent
import android.view.View
import com.mivinor.AppTest
import com.mivinor.R
import com.mivinor.trackers.TrackerFlutterContainerActivity
import io.flutter.FlutterStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class AppRateDialogTest : AppTest() {
    /**
     * Every Dart call in this class goes through this channel name.
     */
    private val channel = "mivinor/platform_channel"

    /** The tracker (Dart) asks for a rating: the dialog shows, "not now" closes it, Dart gets its answer and the app counts as rated. */
    @Test
    fun trackerAsksForRating() {
        loggedIn()
        phone.start(Intent(RuntimeEnvironment.getApplication(), TrackerFlutterContainerActivity::class.java))
        val engine = FlutterStandIn.getLastEngine()
        assertEquals(false, FlutterStandIn.invokeFromDart(engine, channel, "isAppRating", null).value)
        val reply = FlutterStandIn.invokeFromDart(engine, channel, "setAppRating", null)
        phone.step()
        val dialog = ShadowDialog.getLatestDialog()
        // The reply stays open while the dialog is up; only the button tap answers it.
        assertFalse(reply.isAnswered)
        dialog.findViewById<View>(R.id.not_now_text).performClick()
        phone.step()
        assertFalse(dialog.isShowing)
        assertEquals(true, reply.value)
        assertEquals(true, FlutterStandIn.invokeFromDart(engine, channel, "isAppRating", null).value)
    }

    /** "Rate" opens the store page of this app. */
    @Test
    fun rateOpensStore() {
        // Built and shown directly on a started tracker screen, with no Dart request involved.
        val dialog = AppRateDialog(phone.start(Intent(RuntimeEnvironment.getApplication(), TrackerFlutterContainerActivity::class.java))).show()
        dialog.findViewById<View>(R.id.app_rate_button).performClick()
        val store = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("market://details?id=com.mivinor", store.dataString)
        assertTrue(!dialog.isShowing)
    }
}
