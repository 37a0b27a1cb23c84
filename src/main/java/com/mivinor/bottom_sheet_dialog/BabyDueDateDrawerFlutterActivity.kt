/*
 * Shows the Flutter baby due date drawer on a transparent activity that runs its own engine from
 * FlutterEngineBindings. Shared long-lived data calls arrive on the bindings' app channel. A
 * separate channel carries the drawer's request to move on, which closes the activity with
 * RESULT_OK.
 */
package com.mivinor.bottom_sheet_dialog

import android.content.Context
import android.os.Bundle
import com.mivinor.enums.NFFlutterRoutes
import com.mivinor.enums.NFFlutterToNativeChannelMethods
import com.mivinor.helpers.FlutterEngineBindings
import com.mivinor.helpers.FlutterHelper
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

class BabyDueDateDrawerFlutterActivity : FlutterActivity() {
    private val methodChannel = "mivinor/babyDueDateDrawer"
    private val engineBindings: FlutterEngineBindings by lazy {
        FlutterEngineBindings(
            this, NFFlutterRoutes.BABY_DUE_DATE_BOTTOM_DRAWER.route
        )
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        engineBindings.appMethodChannel.setMethodCallHandler { call, result ->
            when (call.method) {
                in FlutterHelper.longLivedDataMethodChannels -> {
                    FlutterHelper.handleLongLivedData(call, result)
                }
                else -> result.notImplemented()
            }
        }
        MethodChannel(engineBindings.engine.dartExecutor.binaryMessenger, methodChannel)
            .setMethodCallHandler { call, result ->
                when (call.method) {
                    NFFlutterToNativeChannelMethods.NEXT_SCREEN.callMethodName -> {
                        setResult(RESULT_OK)
                        result.success(null)
                        finish()
                    }

                    else -> result.notImplemented()
                }
            }
    }

    /**
     * Hands the engine from the lazily built bindings to FlutterActivity, so the handlers set in
     * configureFlutterEngine sit on the engine that renders the route.
     */
    override fun provideFlutterEngine(context: Context): FlutterEngine? {
        return engineBindings.engine
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before super.onCreate, which reads the background mode from the intent.
        intent.putExtra("background_mode", "transparent")
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        engineBindings.detach()
    }

    /**
     * Back does nothing, so the activity finishes itself only on NEXT_SCREEN.
     */
    override fun onBackPressed() {
    }
}
