/*
 * Tells the user their journey is about to expire or has expired, based on an int extra. A code of
 * 0, which is also the value when the extra is missing, picks the expiration message; any other
 * code picks the expired message. The subtitle opens the video guide, the primary button closes
 * the screen, and the secondary button starts a support email.
 */
package com.mivinor.journey_steps

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.mivinor.R
import com.mivinor.activities.VideoGuideFlutterActivity
import com.mivinor.fullscreen
import com.mivinor.helpers.Utils
import com.mivinor.views.NFTextView

/**
 * This is the key for the int extra that callers put on the launching intent.
 */
const val EXTRA_JOURNEY_EXPIRED_CODE = "com.mivinor.journeyV2.EXTRA_JOURNEY_EXPIRED_CODE"

class JourneyExpiredActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_journey_expired)
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
        fullscreen()

        ///////////////////////////
        // Intent Extras

        // try to get journey expired code
        var journeyExpiredCode: Int
        intent.getIntExtra(EXTRA_JOURNEY_EXPIRED_CODE, 0).let {
            journeyExpiredCode = it

            // update text based on if user has/is nearing expiry
            findViewById<TextView>(R.id.title_text).text = if (journeyExpiredCode == 0) {
                getString(R.string.journey_expired_activity_expiration_message)
            } else {
                getString(R.string.journey_expired_activity_expired_message)
            }

            // redirect user to video guide
            findViewById<NFTextView>(R.id.subtitle_text).setOnClickListener {
                // The screen finishes after starting the guide, so going back skips this screen.
                startActivity(Intent(this, VideoGuideFlutterActivity::class.java))
                finish()
            }

            // handle click
            findViewById<Button>(R.id.primary_button).setOnClickListener {
                finish()
            }
            // The title is read at tap time, so the email gets the message chosen above.
            findViewById<TextView>(R.id.secondary_button).setOnClickListener { view ->
                Utils.supportEmailTapped(view.context, findViewById<TextView>(R.id.title_text).text.toString())
            }
        }
    }

    /**
     * Each close path, including the video-guide redirect, plays the reverse slide.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right)
    }
}
