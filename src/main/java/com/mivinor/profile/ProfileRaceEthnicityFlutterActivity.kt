/*
 * Hosts the Flutter race and ethnicity profile screen on an engine supplied by
 * FlutterEngineBindings, created lazily when FlutterActivity first asks for it. Its app channel
 * serves only the long-lived-data methods named in FlutterHelper, and the bindings are detached
 * after the activity is destroyed. Entry and exit use slide animations.
 */
package com.mivinor.profile

import android.content.Context
import android.os.Bundle

import com.mivinor.R
import com.mivinor.enums.NFFlutterRoutes
import com.mivinor.helpers.FlutterEngineBindings
import com.mivinor.helpers.FlutterHelper

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

class ProfileRaceEthnicityFlutterActivity : FlutterActivity() {

    private val engineBindings by lazy {
        FlutterEngineBindings(activity, NFFlutterRoutes.RACE_ETHNICITY_PROFILE_ROUTE.route)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
    }

    /**
     * Returning this engine makes FlutterActivity use it instead of building its own.
     */
    override fun provideFlutterEngine(context: Context): FlutterEngine? {
        return engineBindings.engine
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        engineBindings.appMethodChannel.setMethodCallHandler { call, result ->
            if (FlutterHelper.longLivedDataMethodChannels.contains(call.method)) {
                FlutterHelper.handleLongLivedData(call, result)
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
