/*
 * Hosts the forgot-password navigation screens and reacts to the ForgotPasswordViewModel they
 * share. It swaps the back button icon when backButtonType changes and shows or hides a CoverView
 * when displayCover emits. It also opens a help dialog. Back presses on the first screen, when
 * this activity is the task root, go to LoginActivity instead of leaving the task.
 */
package com.mivinor.password.forgot

import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.findNavController
import com.mivinor.R
import com.mivinor.activities.LoginActivity
import com.mivinor.dialogs.NeedHelpDialog
import com.mivinor.enums.BackButtonType
import com.mivinor.views.CoverView

class ForgotPasswordActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_forgot_pw)
        // viewModels() scopes the instance to this activity, so fragments using
        // activityViewModels() reach these same observers.
        val viewModel: ForgotPasswordViewModel by viewModels()

        val backButton = findViewById<ImageButton>(R.id.image_button_back)
        // Any other BackButtonType leaves the current icon in place.
        viewModel.backButtonType.observe(this) { type ->
            when (type) {
                BackButtonType.CLOSE -> backButton.setImageResource(R.drawable.ic_close)
                BackButtonType.BACK_LEFT_CHEVRON -> backButton.setImageResource(R.drawable.ic_chevron_left)
                else -> {}
            }
        }

        viewModel.displayCover.observe(this) {
            if (it) CoverView.show(this)
            else CoverView.hide()
        }

        findViewById<TextView>(R.id.textView_reset_help).setOnClickListener {
            NeedHelpDialog(this).show()
        }

        findViewById<ImageButton>(R.id.image_button_back).setOnClickListener {
            // The button goes through onBackPressed so it gets the same login redirect as the
            // system back key.
            onBackPressed()
        }
    }

    override fun finish() {
        super.finish()
        // This runs on every finish, including the one in onBackPressed, so each close slides out
        // to the bottom.
        overridePendingTransition(0, R.anim.exit_to_bottom)
    }

    override fun onBackPressed() {
        val navController = findNavController(R.id.nav_host_fragment)
        val currentFragment = navController.currentDestination?.label
        // Both checks must hold: nothing sits below this activity in its task, and the first
        // screen is showing; any other case pops normally.
        if (isTaskRoot && "ForgotPasswordFragment" == currentFragment) {
            val intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
            finish()
        } else {
            super.onBackPressed()
        }
    }
}
