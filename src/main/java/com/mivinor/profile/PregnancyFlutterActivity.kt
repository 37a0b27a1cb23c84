/*
 * Hosts the Flutter pregnancy screen on an engine from FlutterEngineBindings and lets that screen
 * open native journey details. Calls on the app channel are checked first against the
 * long-lived-data method names, then against the open-journey-details method. Anything else is
 * rejected as not implemented. The bindings are detached after the activity is destroyed.
 */
package com.mivinor.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.google.gson.Gson
import com.mivinor.R
import com.mivinor.enums.NFFlutterRoutes
import com.mivinor.enums.NFFlutterToNativeChannelMethods
import com.mivinor.helpers.FlutterEngineBindings
import com.mivinor.helpers.FlutterHelper
import com.mivinor.journey.Journey
import com.mivinor.journey_steps.JourneyStepsDetailActivity

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

class PregnancyFlutterActivity : FlutterActivity() {

    private val engineBindings by lazy {
        FlutterEngineBindings(activity, NFFlutterRoutes.PREGNANCY_SCREEN_ROUTE.route)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        engineBindings.appMethodChannel.setMethodCallHandler { call, result ->
            when {
                FlutterHelper.longLivedDataMethodChannels.contains(call.method) -> FlutterHelper.handleLongLivedData(call, result)
                call.method == NFFlutterToNativeChannelMethods.OPEN_JOURNEY_DETAILS.callMethodName -> {
                    // Both arguments are read as strings. journeyJson is parsed with Gson into a
                    // Journey, and only its hashId and is_assigned are forwarded.
                    val journeyJson = call.argument<String>("journeyJson")
                    val fromPage = call.argument<String>("fromPage")
                    // this.context resolves to the activity's context, because Intent has no such
                    // property inside apply.
                    val intent = Intent(this.context, JourneyStepsDetailActivity::class.java).apply {
                        val journey = Gson().fromJson(journeyJson, Journey::class.java)
                        putExtra("com.mivinor.journey_steps_hash_id.JOURNEY", journey.hashId)
                        putExtra("com.mivinor.journey_steps_is_assigned.JOURNEY", journey.is_assigned)
                        putExtra("JOURNEY_FROM_PAGE", fromPage)
                    }
                    startActivity(intent)
                    // The Dart call is answered with true as soon as the launch is requested, not
                    // when the details screen finishes.
                    result.success(true)
                }
                else -> result.notImplemented()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        engineBindings.detach()
    }

    override fun provideFlutterEngine(context: Context): FlutterEngine? {
        return engineBindings.engine
    }


    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right)
    }

}
