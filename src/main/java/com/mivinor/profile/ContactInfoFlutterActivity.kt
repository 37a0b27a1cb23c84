/*
 * Hosts a Flutter screen opened at the contact-info route, using an engine supplied by
 * FlutterEngineBindings instead of one FlutterActivity would build itself. The bindings are
 * created lazily, the first time FlutterActivity asks for the engine. The app method channel then
 * answers only long-lived-data calls, and the bindings are detached once the activity is
 * destroyed. Slide animations mark entry and exit.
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

class ContactInfoFlutterActivity : FlutterActivity() {
    private val engineBindings by lazy {
        FlutterEngineBindings(activity, NFFlutterRoutes.CONTACT_INFO.route)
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

        // Any method outside FlutterHelper.longLivedDataMethodChannels is answered as not
        // implemented, so the Dart side gets an error rather than a call that never completes.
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
