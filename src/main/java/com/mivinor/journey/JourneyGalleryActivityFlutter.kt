/*
 * Hosts the journey gallery Flutter screen on an engine from FlutterEngineBindings and answers its
 * method-channel calls: long-lived data requests go to FlutterHelper, journey-detail requests open
 * the native steps screen, and anything else is reported as not implemented.
 */
package com.mivinor.journey

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.gson.Gson
import com.mivinor.R
import com.mivinor.enums.NFFlutterRoutes
import com.mivinor.enums.NFFlutterToNativeChannelMethods
import com.mivinor.helpers.FlutterEngineBindings
import com.mivinor.helpers.FlutterHelper
import com.mivinor.journey_steps.JourneyStepsDetailActivity
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

class JourneyGalleryActivityFlutter : FlutterActivity() {
    /**
     * Built on first use, so the engine and channel exist once provideFlutterEngine or
     * configureFlutterEngine first reads them.
     */
    private val engineBindings by lazy {
        FlutterEngineBindings(activity, NFFlutterRoutes.FLUTTER_JOURNEY_GALLERY.route)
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
            if (call.method in FlutterHelper.longLivedDataMethodChannels) {
                FlutterHelper.handleLongLivedData(call, result)
            } else if (call.method == NFFlutterToNativeChannelMethods.OPEN_JOURNEY_DETAILS.callMethodName) {
                val journeyJson: String? = call.argument("journeyJson")
                val fromPage: String? = call.argument("fromPage")

                // The journey arrives as JSON text and is parsed into Journey so its hashId and
                // is_assigned can be passed on as intent extras.
                val journey = Gson().fromJson(journeyJson, Journey::class.java)

                val intent = Intent(context, JourneyStepsDetailActivity::class.java).apply {
                    // hashId picks hash_id or bundle_hash_id depending on the updated journey
                    // experience flag.
                    putExtra("com.mivinor.journey_steps_hash_id.JOURNEY", journey.hashId)
                    putExtra("com.mivinor.journey_steps_is_assigned.JOURNEY", journey.is_assigned)

                    putExtra("JOURNEY_FROM_PAGE", fromPage)
                }

                startActivity(intent)
                // Replies true to Flutter once the details screen has been started.
                result.success(true)
            } else {
                result.notImplemented()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the engine bindings after the activity is torn down.
        engineBindings.detach()
    }

    // Slide-out transition when the screen is closed
    override fun finish() {
        super.finish()

        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right)
    }
}
