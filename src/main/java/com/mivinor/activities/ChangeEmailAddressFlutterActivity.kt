/*
 * Hosts a Flutter screen on the change email route inside a native activity, with slide
 * transitions on entry and on finish.
 */
package com.mivinor.activities

import android.content.Context
import android.os.Bundle

import com.mivinor.R
import com.mivinor.enums.NFFlutterRoutes
import com.mivinor.helpers.FlutterEngineBindings

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

class ChangeEmailAddressFlutterActivity : FlutterActivity() {
    /**
     * Built on first read, which is provideFlutterEngine during creation; onDestroy detaches it
     * after super.onDestroy has run.
     */
    private val engineBindings by lazy {
        FlutterEngineBindings(activity, NFFlutterRoutes.CHANGE_EMAIL_ADDRESS_ROUTE.route)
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

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right)
    }
}
