package com.mivinor.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.core.app.NotificationManagerCompat

import com.mivinor.R
import com.mivinor.enums.NFFlutterRoutes
import com.mivinor.enums.NFFlutterToNativeChannelMethods
import com.mivinor.helpers.FlutterEngineBindings
import com.mivinor.helpers.FlutterHelper

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

/**
 * Notification settings in Flutter (the successor of NotificationSettingsActivity). Dart reads
 * and saves the settings itself; natively it asks whether the app may post notifications and has
 * the system notification settings opened.
 */
class NotificationSettingsFlutterActivity : FlutterActivity() {

    private val engineBindings by lazy {
        FlutterEngineBindings(activity, NFFlutterRoutes.NOTIF_SETTINGS_ROUTE.route)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
    }

    override fun provideFlutterEngine(context: Context): FlutterEngine {
        return engineBindings.engine
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        engineBindings.appMethodChannel.setMethodCallHandler { call, result ->
            when {
                FlutterHelper.longLivedDataMethodChannels.contains(call.method) -> FlutterHelper.handleLongLivedData(call, result)
                call.method == NFFlutterToNativeChannelMethods.GET_NOTIFICATION_STATUS.callMethodName -> {
                    // The app-wide notification switch, not the state of a single channel.
                    result.success(NotificationManagerCompat.from(this).areNotificationsEnabled())
                }
                call.method == NFFlutterToNativeChannelMethods.OPEN_NOTIFICATION_SETTINGS.callMethodName -> {
                    openSystemNotificationSettings()
                    result.success(true)
                }
                call.method == NFFlutterToNativeChannelMethods.CLOSE_SCREEN.callMethodName -> {
                    finish()
                    result.success(true)
                }
                else -> result.notImplemented()
            }
        }
    }

    private fun openSystemNotificationSettings() {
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

    override fun onDestroy() {
        super.onDestroy()
        engineBindings.detach()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right)
    }
}
