/*
 * Hosts the guided breathing screen. It reads the session length and technique options from the
 * launch intent, places a single BreathingFragment into fragment_container, and wraps the screen's
 * lifetime in slide transitions. Back presses are swallowed, so the session can only be left
 * through the fragment's own close and finish paths.
 */
package com.mivinor.breathing

import android.os.Bundle
import com.mivinor.R
import dagger.hilt.android.AndroidEntryPoint
import java.io.Serializable

const val BREATHING_SESSION_LENGTH_FROM_HW = "BREATHING_SESSION_LENGTH"

@AndroidEntryPoint
class BreathingActivity : Hilt_BreathingActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_breathing)

        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)

        // Grab the launch length param, if this is provided,
        // we'll tailor the experience accordingly
        var sessionLength = intent.getIntExtra(BREATHING_SESSION_LENGTH_FROM_HW, 0)
        // Decided from the intent extra alone, before the override below. For example, an extra of
        // 300 gives true, while a missing extra (0) stays false even if the options then supply a
        // length.
        val showConfirmOnComplete = sessionLength > 0

        // If breathing options provided, use them
        val guidedBreathingOptions: Serializable? =
            intent.getSerializableExtra("com.mivinor.breathing.EXTRA_GUIDED_BREATHING_OPTIONS")
        // A non-null timeInSecs replaces the length. Options of another type are still passed on,
        // and the fragment's safe cast then turns them into null.
        if (guidedBreathingOptions != null && guidedBreathingOptions is GuidedBreathingOptions && guidedBreathingOptions.sessionLength.timeInSecs != null) {
            sessionLength = guidedBreathingOptions.sessionLength.timeInSecs!!
        }

        supportFragmentManager
            .beginTransaction()
            .add(
                R.id.fragment_container,
                BreathingFragment.newInstance(
                    showConfirmOnComplete,
                    sessionLength,
                    guidedBreathingOptions
                )
            )
            .commit()
    }

    /**
     * The reverse slide is requested right after super.finish so it replaces the default exit
     * animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right)
    }

    /**
     * super is not called, so the back button does nothing while this activity is shown.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // disabled during breathing
    }
}
