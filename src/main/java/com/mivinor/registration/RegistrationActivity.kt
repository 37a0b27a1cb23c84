/*
 * Hosts the registration navigation graph and passes in, as a start argument, whether only the
 * permission screen should show. A new intent clears the stored view models, returns to the invite
 * code selection screen and resubscribes. Back and close finish the activity until the view model
 * reports that the permission screen is shown; after that they are ignored.
 */
package com.mivinor.registration

import android.os.Bundle
import android.content.Intent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.findNavController
import com.mivinor.R
import com.mivinor.dialogs.NeedHelpDialog
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class RegistrationActivity : Hilt_RegistrationActivity() {

    private var permissionScreenDisplayed = false

    companion object {
        @JvmField
        var ONLY_PERMISSION_EXTRA = "ONLY_PERMISSION_EXTRA"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registration)
        val bundle = Bundle().apply {
            // A missing extra reads as false, so the full registration flow is the default.
            putBoolean("displayPermissionsOnly", intent.getBooleanExtra(ONLY_PERMISSION_EXTRA, false))
        }
        val navController =
            supportFragmentManager.findFragmentById(R.id.my_nav_host_fragment)!!
                .findNavController()
        navController.setGraph(R.navigation.registration_navigation, bundle)
        findViewById<ImageButton>(R.id.close_button).setOnClickListener {
            onBackPressed()
        }

        findViewById<TextView>(R.id.need_help).setOnClickListener {
            NeedHelpDialog(this).show()
        }

        subscribeUi()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Clearing must come before subscribeUi so that the observers attach to new view models
        // rather than to the previous flow's state.
        viewModelStore.clear()
        val navController =
                supportFragmentManager.findFragmentById(R.id.my_nav_host_fragment)!!
                        .findNavController()
        // Non-inclusive, so inviteCodeSelectionFragment itself stays on top of the back stack.
        navController.popBackStack(R.id.inviteCodeSelectionFragment, inclusive = false)
        subscribeUi()
    }

    override fun onBackPressed() {
        // The flag is never reset here, including in onNewIntent, so once set it blocks finishing
        // for the rest of the activity's life.
        if (!permissionScreenDisplayed) {
            finish()
        }
    }

    fun subscribeUi() {
        // Resolved per call so a cleared view model store yields a fresh view model
        val viewModel: AccountRegViewModel by viewModels()
        viewModel.getIsPermissionScreenDisplayed().observe(this) {
            // Only true acts; a later false neither restores the header nor clears the flag.
            if (it) {
                findViewById<ConstraintLayout>(R.id.header_constraint_layout).visibility = View.GONE
                permissionScreenDisplayed = true
            }
        }
        viewModel.headerElevation.observe(this) {
            findViewById<ConstraintLayout>(R.id.header_constraint_layout).elevation = it
        }
    }
}
