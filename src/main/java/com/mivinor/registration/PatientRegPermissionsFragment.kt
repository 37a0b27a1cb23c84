/*
 * Runs the registration step that offers Google Fit sync. If the health switch is on, it passes
 * the user through two checks in order: first the activity-recognition runtime permission, then
 * the Google Fit scopes through Google Sign-In. Each check either launches a system request and
 * resumes in a callback (the permissions launcher or onActivityResult), or moves straight on when
 * it is already satisfied. The paths that complete, including an unchecked switch and a declined
 * Fit request, end in finishPermissionsScreen, which uses the displayPermissionsOnly argument to
 * pick the next activity.
 */
package com.mivinor.registration

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.mivinor.R
import com.mivinor.activities.DashboardTabBarActivity
import com.mivinor.activities.OnBoardingActivity
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.services.GoogleFitService
import com.mivinor.services.RewardPointsService
import com.mivinor.views.NFSwitch
import com.mivinor.views.PrimaryButton
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PatientRegPermissionsFragment : Fragment() {

    private val args: PatientRegPermissionsFragmentArgs by navArgs()
    private val accountRegViewModel: AccountRegViewModel by activityViewModels()
    /**
     * Copied from the navigation argument in onViewCreated and false until then, so
     * finishPermissionsScreen depends on onViewCreated having run.
     */
    private var displayPermissionsOnly = false

    /**
     * Moves on to the Sign-In step only when every requested permission was granted. On a denial
     * nothing happens, and the user stays here and can tap again.
     */
    private val permissionsRequestLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
        if (permissions.entries.all { it.value }) {
            requestGoogleSignInPermission()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_patient_reg_permissions, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        displayPermissionsOnly = args.displayPermissionsOnly
        requireView().findViewById<PrimaryButton>(R.id.registration_button).setOnClickListener {
            promptForAccess(view.context)
        }

        accountRegViewModel.permissionScreenDisplayed()

        activity?.onBackPressedDispatcher?.addCallback(this, false) {}
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the Google Fit request started in requestGoogleSignInPermission is handled here.
        if (requestCode == GoogleFitService.GOOGLE_FIT_PERMISSIONS_REQUEST_CODE) {

            if (resultCode == Activity.RESULT_OK) {
                // The server call runs on a new thread and its result and error are both ignored,
                // so the screen moves on without waiting for it.
                RewardPointsService.sharedService()
                    .notifyServerOfGoogleFitIntegration()
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({}) {}
            } else {
                // On a decline or cancel the switch is turned off, but registration still
                // continues.
                requireView().findViewById<NFSwitch>(R.id.health_app_switch).isChecked = false
            }
            finishPermissionsScreen()
        }
    }

    private fun promptForAccess(context: Context) {
        // The switch state alone picks the path: checked starts the Fit authorization chain, and
        // unchecked goes straight to the next screen.
        val shouldRequestAccess =
            requireView().findViewById<NFSwitch>(R.id.health_app_switch).isChecked
        if (shouldRequestAccess) {
            AnalyticLogger.logEvent(
                "onboarding_flow",
                "tap_sync_health",
                screenId,
                null
            )
            // will start the auth flow
            // will continue the reg flow after success or user cancel
            requestAuthorizationForGoogleFit(context)
        } else {
            finishPermissionsScreen()
        }
    }

    private fun requestAuthorizationForGoogleFit(context: Context) {
        // When the permission is already granted, no dialog is shown and the chain continues at
        // once.
        if (ContextCompat.checkSelfPermission(
                context, Manifest.permission.ACTIVITY_RECOGNITION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            permissionsRequestLauncher.launch(
                arrayOf(
                    Manifest.permission.ACTIVITY_RECOGNITION
                )
            )
        } else {
            requestGoogleSignInPermission()
        }
    }

    private fun requestGoogleSignInPermission() {
        context?.let { context ->
            val fitnessOptions = GoogleFitService.sharedService().fitnessOptions

            val account = GoogleSignIn.getAccountForExtension(context, fitnessOptions)
            // If the account already holds the Fit scopes, no consent screen is needed, so the
            // flow finishes here and not through onActivityResult.
            if (!GoogleSignIn.hasPermissions(account, fitnessOptions)) {
                // The result returns through onActivityResult.
                GoogleSignIn.requestPermissions(
                    this,
                    GoogleFitService.GOOGLE_FIT_PERMISSIONS_REQUEST_CODE,
                    account,
                    fitnessOptions
                )
            } else {
                finishPermissionsScreen()
            }
        }
    }

    private fun finishPermissionsScreen() {
        // Example: opened with displayPermissionsOnly = true, the user goes to the dashboard and
        // no progress event is logged. With the default false, progress is logged and onboarding
        // starts. Without a context, nothing happens.
        context?.let { context ->
            if (!displayPermissionsOnly) {
                AnalyticLogger.logOnBoardingProgress(
                    "next",
                    getString(R.string.patient_reg_permissions_fragment_screen_id)
                )
                startActivity(Intent(context, OnBoardingActivity::class.java))
                activity?.finish()
            } else {
                startActivity(Intent(context, DashboardTabBarActivity::class.java))
                activity?.finish()
            }
        }
    }

    companion object {
        const val screenId = "permissions"
    }
}
