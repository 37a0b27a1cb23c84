package com.mivinor.resources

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

/**
 * The dashboard's Resources tab in Flutter. "See all" opens the referrals screen with the
 * referrals Dart already loaded.
 */
class ResourcesFlutterFragment : FlutterFragment() {

    private val engineBindings by lazy {
        FlutterEngineBindings(
            activity,
            NFFlutterRoutes.RESOURCES_ROUTE.route
        )
    }

    override fun shouldAttachEngineToActivity(): Boolean = true

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        engineBindings.appMethodChannel.setMethodCallHandler { call, result ->
            when {
                FlutterHelper.longLivedDataMethodChannels.contains(call.method) -> FlutterHelper.handleLongLivedData(
                    call,
                    result
                )
                call.method == NFFlutterToNativeChannelMethods.OPEN_ALL_REFERRALS.callMethodName -> {
                    // ReferralsFlutterActivity hands this JSON on to its own Dart screen.
                    val intent = Intent(activity, ReferralsFlutterActivity::class.java)
                    intent.putExtra("com.mivinor.REFERRALS", call.argument<String>("referrals"))
                    startActivity(intent)
                    result.success(true)
                }
                call.method == NFFlutterToNativeChannelMethods.INVOKE_POINTS_SCREEN.callMethodName -> {
                    startActivity(Intent(activity, AchievementsActivity::class.java))
                    result.success(true)
                }
                call.method == NFFlutterToNativeChannelMethods.OPEN_PROFILE.callMethodName -> {
                    startActivity(Intent(context, ProfileActivity::class.java))
                    result.success(true)
                }
                else -> {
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
        engineBindings.detach()
    }
}
