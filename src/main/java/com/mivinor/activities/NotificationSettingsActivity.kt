/*
 * Shows notification settings in one fragment container, choosing a detailed fragment when the
 * launching intent asks for pain or mood settings and the general fragment otherwise. The view
 * model loads settings on first creation and exposes two one-shot events, one toggling a
 * full-screen loading cover and one opening the platform's notification settings for this app.
 * Back presses are passed to the fragment through NotificationSettingsActivityOnBackPressed, and
 * slide transitions are set on entry and on finish.
 */
package com.mivinor.activities

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.activity.viewModels
import androidx.lifecycle.Observer

import com.mivinor.R
import com.mivinor.fragments.DetailedNotificationFragment
import com.mivinor.fragments.NotificationSettingsFragment
import com.mivinor.viewmodel.NotificationViewModel
import com.mivinor.views.CoverView

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class NotificationSettingsActivity : Hilt_NotificationSettingsActivity() {

    private val notificationViewModel: NotificationViewModel by viewModels()

    companion object {
        // Boolean extras; either one being true opens the detailed fragment instead of the general
        // list.
        const val EXTRA_SHOW_PAIN = "com.mivinor.activities.SHOW_PAIN"
        const val EXTRA_SHOW_MOOD = "com.mivinor.activities.SHOW_MOOD"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_settings)
        setContentBehindStatusBar()
        val showPain = intent.getBooleanExtra(EXTRA_SHOW_PAIN, false)
        val showMood = intent.getBooleanExtra(EXTRA_SHOW_MOOD, false)

        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
        // The data request runs only on first creation. The view model keeps its state across
        // recreation.
        if (savedInstanceState == null) {
            notificationViewModel.getNotificationSettingsData(showPain, showMood)
        }

        notificationViewModel.navigateToSystemNotificationSettings.observe(this, Observer {
            // Acts only when contentIfNotHandled returns a value; a null result leaves the system
            // settings closed.
            val toSystem = it.contentIfNotHandled
            if (toSystem != null) {
                openSystemNotificationSettings()
            }
        })

        notificationViewModel.requestNotificationSettings.observe(this) {
            val isLoading = it.contentIfNotHandled
            if (isLoading != null) {
                // true shows the full-screen cover, false hides it, and null does nothing.
                if (isLoading) CoverView.show(this) else CoverView.hide()
            }
        }

        // The fragment is added only on first creation. On recreation the fragment manager
        // restores the fragment itself, so adding it again would stack a duplicate.
        if (savedInstanceState != null) {
            return
        }
        // Example: showPain false and showMood true gives DetailedNotificationFragment; only both
        // false gives NotificationSettingsFragment.
        if (!showPain && !showMood) {
            supportFragmentManager.beginTransaction()
                .add(
                    R.id.fragment_container,
                    NotificationSettingsFragment()
                ).commit()
        } else {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, DetailedNotificationFragment()).commit()
        }
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        // Back goes to the fragment in the container: true means it handled the press, false lets
        // the activity finish normally. A fragment without the interface, or an empty container,
        // makes back do nothing.
        val listener = fragment as? NotificationSettingsActivityOnBackPressed
        if (listener != null) {
            if (!listener.onOverrideBackPressed()) {
                super.onBackPressed()
            }
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right)
    }

    private fun openSystemNotificationSettings() {
        // The package goes under both the platform's EXTRA_APP_PACKAGE key and the app_package and
        // app_uid keys, so the system notification settings page can find this app under either
        // form.
        Intent().apply {
            action = "android.settings.APP_NOTIFICATION_SETTINGS"
            putExtra("app_package", this@NotificationSettingsActivity.packageName)
            putExtra("app_uid", this@NotificationSettingsActivity.applicationInfo.uid)
            putExtra(
                "android.provider.extra.APP_PACKAGE",
                this@NotificationSettingsActivity.packageName
            )
        }.also {
            this.startActivity(it)
        }
    }

    private fun setContentBehindStatusBar() {
        // Lays content out behind the status bar with dark status icons; the stable flag keeps the
        // layout insets fixed as system bars change.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }
}
