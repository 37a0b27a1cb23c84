/*
 * Hosts the Flutter referrals route, wiring the app method channel and passing any referral
 * payload from the launching intent to Dart. The engine comes from lazily built bindings that are
 * detached in onDestroy, and slide animations run on entry and on finish.
 */
package com.mivinor.resources

import android.content.Context
import android.os.Bundle
import com.mivinor.R
import com.mivinor.enums.NFFlutterRoutes
import com.mivinor.helpers.FlutterEngineBindings
import com.mivinor.helpers.FlutterHelper
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

class ReferralsFlutterActivity : FlutterActivity() {
    private val methodChannel = "mivinor/referrals"
    /**
     * lazy defers building the bindings until provideFlutterEngine first reads them.
     */
    private val engineBindings: FlutterEngineBindings by lazy {
        FlutterEngineBindings(activity, NFFlutterRoutes.REFERRALS_ROUTE.route)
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

        // Only methods listed in longLivedDataMethodChannels are handled; any other call gets
        // notImplemented.
        engineBindings.appMethodChannel.setMethodCallHandler { call, result ->
            if (call.method in FlutterHelper.longLivedDataMethodChannels) {
                FlutterHelper.handleLongLivedData(call, result)
            } else {
                result.notImplemented()
            }
        }

        // The payload goes out only when the extra is present, after the handler is set, on the
        // separate methodChannel name.
        val requestData = intent.getStringExtra("com.mivinor.REFERRALS")
        if (requestData != null) {
            MethodChannel(engineBindings.engine.dartExecutor.binaryMessenger,
                methodChannel)
                .invokeMethod("setReferralsResponse", requestData)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        engineBindings.detach()
    }

    override fun finish() {
        super.finish()
        // Reverses the slide set in onCreate.
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right)
    }
}
