/*
 * Shows a journey intro screen for the Journey passed in the intent and, on explore, forwards that
 * same Journey to LegacyJourneyActivity, then closes itself.
 */
package com.mivinor.journey

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.mivinor.R
import com.mivinor.fullscreen

class JourneyIntroActivity : AppCompatActivity() {

    private var journey: Journey? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_journey_intro)

        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)

        fullscreen(this)

        // Stays null when the extra is missing, and that null is forwarded unchanged by
        // exploreClicked.
        journey = intent.getSerializableExtra("com.mivinor.journey.JOURNEY") as Journey?
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right)
    }

    fun exploreClicked(v: View) {
        val intent = Intent(this, LegacyJourneyActivity::class.java).apply {
            putExtra("com.mivinor.journey.JOURNEY", journey)
            // Clears activities above an existing LegacyJourneyActivity instead of stacking
            // another.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }

        startActivity(intent)
        finish()
    }
}
