/*
 * Shows the marketing-messaging Flutter screen, sliding it in from the bottom and out again on
 * finish. The MarketingMessaging passed in the intent is kept on the activity and returned as JSON
 * when Dart asks for it over a screen-specific method channel. The shared app channel forwards
 * long-lived data calls to FlutterHelper. A FlutterEngineBindings created on first use supplies
 * the engine and is detached in onDestroy.
 */
package com.mivinor.messaging

import android.content.Context
import android.os.Bundle

import com.google.gson.Gson
import com.mivinor.R
import com.mivinor.enums.NFFlutterRoutes
import com.mivinor.enums.NFFlutterToNativeChannelMethods
import com.mivinor.helpers.FlutterEngineBindings
import com.mivinor.helpers.FlutterHelper
import com.mivinor.models.MarketingMessaging

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

class MarketingMessagingFlutterActivity : FlutterActivity() {

    private var marketingMessaging: MarketingMessaging? = null
    private val methodChannel = "mivinor/marketingMessaging"
    /**
     * Created lazily on first access, which happens when the Flutter setup asks for the engine
     * through provideFlutterEngine.
     */
    private val engineBindings: FlutterEngineBindings by lazy {
        FlutterEngineBindings(getActivity(), NFFlutterRoutes.MARKETING_MESSAGING_ROUTE.route)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(
            R.anim.enter_from_bottom,
            R.anim.exit_to_top
        )

        this.marketingMessaging =
            intent.getSerializableExtra(MARKETING_MESSAGING_EXTRA) as? MarketingMessaging
    }

    override fun onDestroy() {
        super.onDestroy()
        engineBindings.detach()
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        val activity = this

        MethodChannel(engineBindings.engine.dartExecutor.binaryMessenger, methodChannel).setMethodCallHandler { call, result ->
            if (call.method == NFFlutterToNativeChannelMethods.GET_MARKETING_MESSAGING_INFO.callMethodName) {
                // The field is read when Dart calls, not when the handler is set, so the value
                // assigned in onCreate is seen; a null is sent as the JSON text null.
                result.success(Gson().toJson(activity.marketingMessaging))
            } else {
                result.notImplemented()
            }
        }

        engineBindings.appMethodChannel.setMethodCallHandler { call, result ->
            if (call.method in FlutterHelper.longLivedDataMethodChannels) {
                FlutterHelper.handleLongLivedData(call, result)
            } else {
                result.notImplemented()
            }
        }
    }


    override fun provideFlutterEngine(context: Context): FlutterEngine? {
        return engineBindings.engine
    }

    /**
     * Back presses are ignored, so the screen closes only through finish.
     */
    override fun onBackPressed() {}

    override fun finish() {
        super.finish()
        overridePendingTransition(
            R.anim.enter_from_top,
            R.anim.exit_to_bottom
        )
    }
}
