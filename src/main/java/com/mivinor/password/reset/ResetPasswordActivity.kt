/*
 * Hosts the password reset screen: it reads the verification and type from the launching intent,
 * hands them to ResetPasswordViewModel, and shows or hides a CoverView as the view model's
 * displayCover value changes. The back button and the system back press both go to finish, which
 * adds a bottom exit animation.
 */
package com.mivinor.password.reset

import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.mivinor.R
import com.mivinor.dialogs.NeedHelpDialog
import com.mivinor.enums.ResetPasswordType
import com.mivinor.services.ResetPasswordVerification
import com.mivinor.views.CoverView

class ResetPasswordActivity : AppCompatActivity() {

    /**
     * Cover currently shown, or null; kept so it can be dismissed before being replaced and when
     * the activity is destroyed.
     */
    var coverView : CoverView ?= null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset)
        // Cast without a null check: launching without either extra throws here.
        val verification = intent.getSerializableExtra(
            EXTRA_PW_RESET_VERIFICATION
        ) as ResetPasswordVerification

        val type = intent.getSerializableExtra(
            EXTRA_PW_RESET_TYPE
        ) as ResetPasswordType

        //set need help action
        findViewById<TextView>(R.id.needHelp).setOnClickListener {
            val needHelp = NeedHelpDialog(this)
            needHelp.show()
        }

        //setting back action
        findViewById<ImageButton>(R.id.backButton).setOnClickListener {
            onBackPressed()
        }

        // viewModels() ties the view model to this activity, but initialize still runs again on
        // every onCreate.
        val viewModel: ResetPasswordViewModel by viewModels()
        viewModel.initialize(verification, type)
        viewModel.displayCover.observe(this, Observer {
            // Dismiss any existing cover first so repeated true values don't stack covers.
            if (it){
                coverView?.dismiss()
                coverView = CoverView.getInstanceAndShow(this)
            } else {
                coverView?.dismiss()
            }
        })
    }

    override fun finish() {
        super.finish()
        // No enter animation and exit_to_bottom for the closing screen; this takes effect because
        // it runs right after finish.
        overridePendingTransition(0, R.anim.exit_to_bottom)
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismiss here so the cover doesn't outlive the activity.
        coverView?.dismiss()
        coverView = null
    }
}
