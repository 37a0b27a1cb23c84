/*
 * Hosts the audio guide screen inside a single fragment container and adds slide animations on
 * entry and exit. It makes sure the view model's onClose runs whenever the activity closes,
 * whether by back, by a close tap, or by finish.
 */
package com.mivinor.audio

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import com.mivinor.R
import com.mivinor.activities.LoggedInBaseActivity

class AudioActivity : LoggedInBaseActivity() {
    private val audioViewModel: AudioViewModel by viewModels()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio_list)
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
        // On recreation the fragment manager restores the container itself, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .add(R.id.fragment_audio_container, AudioFragmentContainer())
                .addToBackStack(null)
                .commit()
        }
        val decorView = window.decorView
        val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        decorView.systemUiVisibility = uiOptions
    }

    override fun onBackPressed() {
        // The root container was added to the back stack, so a count of 1 means only it remains;
        // popping it would leave an empty screen, so the activity closes instead.
        if (supportFragmentManager.backStackEntryCount == 1) {
            audioViewModel.onClose()
            finish()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * onClose also runs here, so the back and closeTapped paths call it twice; whatever onClose
     * does must tolerate repeat calls.
     */
    override fun finish() {
        super.finish()
        audioViewModel.onClose()
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right)
    }

    /**
     * The single View parameter fits the android:onClick signature used from XML layouts.
     */
    fun closeTapped(view: View) {
        audioViewModel.onClose()
        finish()
    }
}
