/*
 * Hosts the Flutter interests screen and listens on two channels of the same engine. The app
 * channel serves long-lived-data calls. A second channel, named mivinor/babyDueDateDrawer, lets
 * the Dart side end the screen with RESULT_OK through the next-screen method, so the caller can
 * tell that completion apart from a back press, which leaves the default cancelled result.
 */
package com.mivinor.profile

import android.content.Context
import android.os.Bundle

import com.mivinor.R
import com.mivinor.enums.NFFlutterRoutes
import com.mivinor.enums.NFFlutterToNativeChannelMethods
import com.mivinor.helpers.FlutterEngineBindings
import com.mivinor.helpers.FlutterHelper

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

class ProfileInterestsFlutterActivity : FlutterActivity() {

    private val engineBindings by lazy {
        FlutterEngineBindings(activity, NFFlutterRoutes.INTERESTS_PROFILE_ROUTE.route)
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
            if (FlutterHelper.longLivedDataMethodChannels.contains(call.method)) {
                FlutterHelper.handleLongLivedData(call, result)
            } else {
                result.notImplemented()
            }
        }

        // This channel is built on the same binaryMessenger as engineBindings.engine, so this
        // handler receives the calls the Dart side sends under this channel name.
        val flutterDrawerChannel =
            MethodChannel(
                engineBindings.engine.dartExecutor.binaryMessenger,
                "mivinor/babyDueDateDrawer"
            )
        flutterDrawerChannel.setMethodCallHandler { call, result ->
            if (call.method == NFFlutterToNativeChannelMethods.NEXT_SCREEN.callMethodName) {
                // The result is set before finish so that it reaches the launching activity, and
                // the Dart call is answered with null before the activity goes away.
                this.setResult(RESULT_OK)
                result.success(null)
                this.finish()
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
