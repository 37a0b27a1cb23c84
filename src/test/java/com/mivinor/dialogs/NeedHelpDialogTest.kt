/*
 * Walks the help dialog on the forgot-password screen. Tapping the e-mail row must launch a
 * chooser that wraps an ACTION_SENDTO intent to the support address, and the dialog must stay
 * open. Only the close layout dismisses it.
 */
package com.mivinor.dialogs

import android.content.Intent
import android.widget.TextView
import com.mivinor.AppTest
import com.mivinor.R
import com.mivinor.password.forgot.ForgotPasswordActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class NeedHelpDialogTest : AppTest() {
    @Test
    fun needHelpOffersTheSupportEmailUntilClosed() {
        val app = RuntimeEnvironment.getApplication()
        val screen = phone.start(Intent(app, ForgotPasswordActivity::class.java))
        screen.findViewById<TextView>(R.id.textView_reset_help).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<TextView>(R.id.content_text_email).performClick()
        // nextStartedActivity takes the chooser intent off the shadow application's queue; the
        // mail intent itself is nested inside it under EXTRA_INTENT.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val email = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, email.action)
        // For a mailto URI the scheme-specific part is the bare address.
        assertEquals("support@helpdesk.example", email.data!!.schemeSpecificPart)
        assertTrue("the dialog stays open after the e-mail tap", dialog.isShowing)
        dialog.findViewById<android.view.View>(R.id.close_layout).performClick()
        assertFalse(dialog.isShowing)
    }
}
