/*
 * Hosts a Flutter screen on the password change route, taking its engine from lazily created
 * FlutterEngineBindings and detaching them in onDestroy. The bindings' app method channel gets a
 * handler in configureFlutterEngine, and slide transitions are set on create and on finish.
 */
package com.mivinor.activities

import android.content.Context
import android.os.Bundle

import com.mivinor.R
import com.mivinor.enums.NFFlutterRoutes
import com.mivinor.enums.NFFlutterToNativeChannelMethods
import com.mivinor.helpers.FlutterEngineBindings

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

class ChangePasswordFlutterActivity : FlutterActivity() {

    private val engineBindings by lazy {
        FlutterEngineBindings(activity, NFFlutterRoutes.PASSWORD_CHANGE_ROUTE.route)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
    }

    override fun onDestroy() {
        super.onDestroy()
        engineBindings.detach()
    }

    override fun provideFlutterEngine(context: Context): FlutterEngine {
        return engineBindings.engine
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        engineBindings.appMethodChannel.setMethodCallHandler { call, result ->
            when (call.method) {
                // Acknowledged with a null success and no native work.
                NFFlutterToNativeChannelMethods.RESET_SECRET_DEV_LOCAL_CACHE.callMethodName -> {
                    result.success(null)
                }
                else -> {
                    // Any other method gets notImplemented, which the Dart caller sees as a
                    // missing plugin error.
                    result.notImplemented()
                }
            }
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right)
    }
}
