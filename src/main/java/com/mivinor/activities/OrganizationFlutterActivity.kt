package com.mivinor.activities

import android.content.Context
import android.os.Bundle

import com.google.gson.Gson
import com.mivinor.R
import com.mivinor.enums.NFFlutterRoutes
import com.mivinor.helpers.FlutterEngineBindings
import com.mivinor.helpers.FlutterHelper

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

/**
 * Organisation info from the profile. The patient info, the organisation's display name and the
 * co-branding logo that ProfileFragment puts in the intent reach Dart with the setup call.
 */
class OrganizationFlutterActivity : FlutterActivity() {
    /**
     * Built on first use, after the launching intent is attached, which the setup arguments need.
     */
    private val engineBindings by lazy {
        FlutterEngineBindings(
            activity,
            NFFlutterRoutes.ORG_INFO_ROUTE.route,
            hashMapOf(
                "patientInfo" to Gson().toJson(intent.getSerializableExtra("com.mivinor.profile.PATIENT_INFO")),
                "orgDisplayName" to intent.getStringExtra("com.mivinor.profile.ORG_DISPLAY_NAME"),
                "cobrandingLogoUrl" to intent.getStringExtra("com.mivinor.profile.COBRANDING_LOGO_URL")
            )
        )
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
