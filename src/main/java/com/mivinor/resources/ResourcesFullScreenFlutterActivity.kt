package com.mivinor.resources

import android.content.Context
import android.os.Bundle

import com.mivinor.R
import com.mivinor.enums.NFFlutterRoutes
import com.mivinor.enums.NFFlutterToNativeChannelMethods
import com.mivinor.helpers.FlutterEngineBindings
import com.mivinor.helpers.FlutterHelper
import com.mivinor.helpers.HomeworkManagerEntryPoint
import com.mivinor.homework.HomeworkManager

import dagger.hilt.android.EntryPointAccessors

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

/**
 * All referrals in full screen, opened from the post-activity referrals screen.
 */
class ResourcesFullScreenFlutterActivity : FlutterActivity() {

    /**
     * Written by ResourcesFullScreenFlutterActivity_MembersInjector, so it stays non-private. This
     * activity is not a Hilt entry point, so onCreate takes it from the application's entry point.
     */
    lateinit var homeworkManager: HomeworkManager

    private val engineBindings by lazy {
        FlutterEngineBindings(activity, NFFlutterRoutes.REFERRALS_FULL_SCREEN_ROUTE.route)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        homeworkManager = EntryPointAccessors.fromApplication(
            applicationContext,
            HomeworkManagerEntryPoint::class.java
        ).getHomeworkManager()
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
    }

    override fun provideFlutterEngine(context: Context): FlutterEngine = engineBindings.engine

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        engineBindings.appMethodChannel.setMethodCallHandler { call, result ->
            if (call.method in FlutterHelper.longLivedDataMethodChannels) {
                FlutterHelper.handleLongLivedData(call, result)
            } else if (call.method == NFFlutterToNativeChannelMethods.CLOSE_SCREEN.callMethodName) {
                finish()
                result.success(true)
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
