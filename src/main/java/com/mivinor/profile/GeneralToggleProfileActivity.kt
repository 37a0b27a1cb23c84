/*
 * Shows one on/off switch for the vibration setting, with its labels taken from the ProfileToggle
 * passed in the intent. The switch starts from the stored value read when the activity is
 * constructed. The save button is made interactive only while the switch differs from that value.
 * Pressing save writes the switch state through NFHapticVibration and closes the screen, while the
 * close button leaves without saving.
 */
package com.mivinor.profile

import android.os.Bundle
import android.widget.TextView

import com.mivinor.R
import com.mivinor.activities.LoggedInBaseActivity
import com.mivinor.fullscreen
import com.mivinor.helpers.NFHapticVibration
import com.mivinor.views.NFButton
import com.mivinor.views.NFHeader
import com.mivinor.views.NFSwitch

class GeneralToggleProfileActivity : LoggedInBaseActivity() {

    private var enabled = NFHapticVibration.isEnabled()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_general_toggle_profile)

        fullscreen()
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
        // Callers must supply this extra as a ProfileToggle; a missing or differently typed value
        // makes the cast throw.
        val toggle = intent.getSerializableExtra(EXTRA_TOGGLE_NAME) as ProfileToggle
        findViewById<NFHeader>(R.id.header_layout).titleTextView.setText(toggle.title)
        findViewById<TextView>(R.id.notifications_text).setText(toggle.title)

        findViewById<NFSwitch>(R.id.notif_switch).contentDescription = toggle.title

        findViewById<NFButton>(R.id.button_save).setOnClickListener() {
            NFHapticVibration.saveToSharedPrefs(findViewById<NFSwitch>(R.id.notif_switch).isChecked)
            finish()
        }
        findViewById<NFHeader>(R.id.header_layout).closeButton.setOnClickListener() {
            finish()
        }

        findViewById<NFSwitch>(R.id.notif_switch).isChecked = enabled
        // Example: with a stored value of true, turning the switch off gives true != false, so
        // save becomes usable; turning it back on disables save again.
        findViewById<NFSwitch>(R.id.notif_switch).setOnCheckedChangeListener { _, isChecked ->
            findViewById<NFButton>(R.id.button_save).setUserInteractionEnabled(enabled != isChecked)
        }
    }
}
