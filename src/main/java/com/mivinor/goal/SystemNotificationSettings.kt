package com.mivinor.goal

import android.app.Activity
import android.content.Intent

/**
 * Opens the system's notification settings page for this app.
 */
fun Activity?.openSystemNotificationSettings() {
    this ?: return
    Intent().apply {
        // Both extra styles are sent so the app's settings page opens across Android releases.
        action = "android.settings.APP_NOTIFICATION_SETTINGS"
        putExtra("app_package", packageName)
        putExtra("app_uid", applicationInfo.uid)
        putExtra("android.provider.extra.APP_PACKAGE", packageName)
    }.also {
        startActivity(it)
    }
}

@JvmName("openSystemNotificationSettingsOf")
fun openSystemNotificationSettings(activity: Activity) = activity.openSystemNotificationSettings()
