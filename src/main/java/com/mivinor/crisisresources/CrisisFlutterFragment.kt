/*
 * Hosts a Flutter screen on the crisis-resources route and answers the Flutter side's
 * method-channel calls with native actions. The engine comes from a lazily built
 * FlutterEngineBindings: provideFlutterEngine hands out its engine, configureFlutterEngine
 * installs the channel handler, and onDestroy detaches it.
 */
package com.mivinor.crisisresources

import android.content.Context
import android.content.Intent

import com.mivinor.achievements.AchievementsActivity
import com.mivinor.activities.ProfileActivity
import com.mivinor.enums.NFFlutterRoutes
import com.mivinor.enums.NFFlutterToNativeChannelMethods
import com.mivinor.helpers.FlutterEngineBindings
import com.mivinor.helpers.FlutterHelper

import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.engine.FlutterEngine

class CrisisFlutterFragment : FlutterFragment() {
    /**
     * Built on first access, which needs the fragment to have an activity by then; the engine, the
     * channel and the detach all go through this one instance.
     */
    private val engineBindings by lazy {
        FlutterEngineBindings(
            activity,
            NFFlutterRoutes.CRISIS_RESOURCES_ROUTE.route
        )
    }

    override fun shouldAttachEngineToActivity(): Boolean = true

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        engineBindings.appMethodChannel.setMethodCallHandler { call, result ->
            when {
                // Long-lived data methods are checked first, so a name in that set goes to
                // FlutterHelper even if it also matches a branch below.
                FlutterHelper.longLivedDataMethodChannels.contains(call.method) -> FlutterHelper.handleLongLivedData(
                    call,
                    result
                )
                // Each native branch starts its screen and then reports true back to Flutter.
                call.method == NFFlutterToNativeChannelMethods.INVOKE_POINTS_SCREEN.callMethodName -> {
                    startActivity(Intent(activity, AchievementsActivity::class.java))

                    result.success(true)
                }
                call.method == NFFlutterToNativeChannelMethods.OPEN_PROFILE.callMethodName -> {
                    startActivity(Intent(context, ProfileActivity::class.java))

                    result.success(true)
                }
                else -> {
                    // Names not matched above get notImplemented, which Flutter surfaces as a
                    // MissingPluginException.
                    result.notImplemented()
                }
            }
        }
    }

    override fun provideFlutterEngine(context: Context): FlutterEngine? {
        return engineBindings.engine
    }

    override fun onDestroy() {
        super.onDestroy()

        // Releases the binding whose engine provideFlutterEngine supplied.
        engineBindings.detach()
    }
}
