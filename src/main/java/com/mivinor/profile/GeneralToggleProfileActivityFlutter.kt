/*
 * Hosts the Flutter vibration-settings screen and saves the setting changes that the Dart side
 * reports. Lazy engine bindings, detaching them on destroy and the slide animations follow the
 * same pattern as the other Flutter profile screens here. The app channel accepts only the
 * settings-changed method.
 */
package com.mivinor.profile

import android.content.Context
import android.os.Bundle

import com.mivinor.R
import com.mivinor.enums.NFFlutterRoutes
import com.mivinor.enums.NFFlutterToNativeChannelMethods
import com.mivinor.helpers.FlutterEngineBindings
import com.mivinor.helpers.NFHapticVibration

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

class GeneralToggleProfileActivityFlutter : FlutterActivity() {

    private val engineBindings by lazy {
        FlutterEngineBindings(activity, NFFlutterRoutes.VIBRATIONS_SETTINGS_ROUTE.route)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
    }

    override fun provideFlutterEngine(context: Context): FlutterEngine? {
        return engineBindings.engine
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        
        engineBindings.appMethodChannel.setMethodCallHandler { call, result ->
            if (call.method == NFFlutterToNativeChannelMethods.FLUTTER_SETTINGS_CHANGED.callMethodName) {
                // Expects a map from setting name to Boolean under "settings". If it is absent,
                // nothing is saved but the call still succeeds with true.
                val settings = call.argument<Map<String, Boolean>>("settings")
                settings?.forEach { (settingsType, value)  ->
                    when (SettingsTypes.fromString(settingsType)) {
                        SettingsTypes.VIBRATION -> NFHapticVibration.saveToSharedPrefs(value)
                        else ->  {}
                    }
                }
                result.success(true)
            } else {
                result.notImplemented()
            }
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
