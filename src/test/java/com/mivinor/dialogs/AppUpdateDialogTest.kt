/*
 * Checks that the home screen shows the update dialog when the version-bump flag is set to B, and
 * that its secondary button dismisses it. The flag is static state shared across tests, so the
 * @After hook sets it back to A after each test.
 */
package com.mivinor.dialogs

import android.widget.TextView
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import com.mivinor.AppTest
import com.mivinor.R
import com.mivinor.activities.DashboardTabBarActivity
import com.mivinor.helpers.LDFlagType
import com.mivinor.helpers.LDFlagValue
import com.mivinor.helpers.LaunchDarklyHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class AppUpdateDialogTest : AppTest() {
    @After
    fun resetFlag() = LaunchDarklyHelper.setValueForFlag(LDFlagType.VERSION_BUMP_MODAL, LDFlagValue.A)

    /** With the version-bump flag on, the home screen invites the patient to update; "not now" closes it. */
    @Test
    fun homeShowsUpdatePrompt() {
        LaunchDarklyHelper.setValueForFlag(LDFlagType.VERSION_BUMP_MODAL, LDFlagValue.B)
        loggedIn()
        server.getPatientState(PATIENT_EMAIL).addProperty("marketing_messaging_shown", true)
        phone.start(Intent(RuntimeEnvironment.getApplication(), DashboardTabBarActivity::class.java))
        // Polls until the dashboard is current and some dialog is showing. The title check below
        // then confirms that this dialog is the update one.
        phone.waitFor(40000) { it is DashboardTabBarActivity && ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        val app = dialog.context
        assertEquals(app.getString(R.string.app_update_dialog_title), dialog.findViewById<TextView>(R.id.modal_title).text.toString())
        dialog.findViewById<TextView>(R.id.secondary_button).performClick()
        assertFalse(dialog.isShowing)
    }
}
