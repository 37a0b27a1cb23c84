/*
 * Asks whether to use biometric login and saves the choice. With the switch on, it logs analytics,
 * notifies the reward service, and stores the email and password passed in as intent extras in a
 * SecuredPreferenceStore. With it off, it removes both stored entries. Either way the activity
 * finishes with RESULT_OK, so callers cannot tell the two choices apart from the result code.
 */
package com.mivinor.activities

import android.app.Activity
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.mivinor.R
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.services.RewardPointsService
import com.mivinor.views.NFSwitch

import devliving.online.securedpreferencestore.SecuredPreferenceStore

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TouchIdActivity: AppCompatActivity() {
    lateinit var touchIdSwitch: NFSwitch

    companion object {
        const val REQUEST_CODE = 123
        /**
         * Keys for the credential extras that the launching code puts on the intent; a missing
         * extra makes getStringExtra return null, and that null is what gets passed to putString.
         */
        const val EXTRA_EMAIL = "EXTRA_EMAIL"
        const val EXTRA_PASSWORD = "EXTRA_PASSWORD"
    }

    // MARK: - onCreate
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_touch_id)

        // Get the views
        this.touchIdSwitch = findViewById(R.id.health_app_switch)

    }

    // MARK: - Button Taps
    @Suppress("UNUSED_PARAMETER")
    fun nextButtonClicked(view: View) {

        val prefs = SecuredPreferenceStore.getSharedInstance()
        if (touchIdSwitch.isChecked) {
            // The reward-service call runs on a new thread and its success and error are both
            // ignored; finish does not wait for it.
            AnalyticLogger.logEvent("touch_id_yes")
            AnalyticLogger.logEvent("touch_ID", "tap_touch_ID_log_in", "touch_ID_screen")

            // Notify the reward points service of the biometric login integration
            RewardPointsService.sharedService().notifyServerOfBioIdIntegration()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->

                    // It worked, ignore the results
                }) { error ->

                    // Ignore the error
                }

            // Save the user's email/username and password into secure storage
            prefs.edit().putString("email", intent.getStringExtra(EXTRA_EMAIL)).apply()
            prefs.edit().putString("password", intent.getStringExtra(EXTRA_PASSWORD)).apply()

            setResult(Activity.RESULT_OK)
            finish()
        } else {
            AnalyticLogger.logEvent("touch_id_no")
            prefs.edit().remove("email").apply()
            prefs.edit().remove("password").apply()
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
