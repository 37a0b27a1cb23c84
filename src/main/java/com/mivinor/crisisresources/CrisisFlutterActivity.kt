/*
 * Hosts a Flutter screen on the crisis-resources fullscreen route and answers its method-channel
 * calls natively. onCreate reads the homework hash and auth code from the launching intent, and
 * they are handed back to Dart on request. Long-lived data calls go to FlutterHelper, and Dart can
 * also open the profile or close this screen. The engine comes from FlutterEngineBindings built on
 * first use and detached in onDestroy. Slide transitions play on entering and again on finish.
 */
package com.mivinor.crisisresources

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.mivinor.R
import com.mivinor.activities.ProfileActivity
import com.mivinor.enums.NFFlutterRoutes
import com.mivinor.enums.NFFlutterToNativeChannelMethods
import com.mivinor.helpers.FlutterEngineBindings
import com.mivinor.helpers.FlutterHelper

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

/**
 * Full-screen Flutter crisis resources, opened outside the dashboard (NLP crisis alert, trackers,
 * post-survey). Some starters pass the homework's "hwHashId" and "authCode", which Dart asks for.
 */
class CrisisFlutterActivity : FlutterActivity() {

    var hwHashId: String? = null
    var authCode: String? = null

    /**
     * Lazy, so the bindings are created on the first access to the engine or channel, using this
     * activity and the crisis fullscreen route.
     */
    private val engineBindings by lazy {
        FlutterEngineBindings(activity, NFFlutterRoutes.CRISIS_RESOURCES_FULLSCREEN_ROUTE.route)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Either extra may be absent; Dart then receives null.
        hwHashId = intent.getStringExtra("hwHashId")
        authCode = intent.getStringExtra("authCode")
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
    }

    /**
     * Returning the bindings' engine stops FlutterActivity from creating one of its own.
     */
    override fun provideFlutterEngine(context: Context): FlutterEngine? {
        return engineBindings.engine
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        // Each call is answered through result exactly once; a method name not listed gets
        // notImplemented.
        engineBindings.appMethodChannel.setMethodCallHandler { call, result ->
            when {
                // This check comes first, so a name that is also one of the specific methods below
                // is treated as long-lived data.
                FlutterHelper.longLivedDataMethodChannels.contains(call.method) -> FlutterHelper.handleLongLivedData(
                    call,
                    result
                )
                call.method == NFFlutterToNativeChannelMethods.GET_HW_HASH_ID.callMethodName -> {
                    result.success(hwHashId)
                }
                call.method == NFFlutterToNativeChannelMethods.GET_AUTH_CODE.callMethodName -> {
                    result.success(authCode)
                }
                call.method == NFFlutterToNativeChannelMethods.OPEN_PROFILE.callMethodName -> {
                    startActivity(Intent(this, ProfileActivity::class.java))
                    result.success(true)
                }
                call.method == NFFlutterToNativeChannelMethods.CLOSE_SCREEN.callMethodName -> {
                    // finish() also plays the reverse slide through the override below before Dart
                    // receives true.
                    finish()
                    result.success(true)
                }
                else -> result.notImplemented()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the bindings after the activity's own teardown.
        engineBindings.detach()
    }

    override fun finish() {
        super.finish()
        // The reverse of the entering slide set in onCreate.
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right)
    }
}
