/*
 * Shows the full-screen route for YouTube video inside a native activity, and serves that route's
 * Dart calls on a separate channel name. Intent extras give the video details and the Homework,
 * which Dart can fetch later. A submitted-video call parses the completed response, updates the
 * indicator, routes onward and closes the screen. Engine lifetime rests on FlutterEngineBindings:
 * it is created lazily, provided to FlutterActivity and detached on destroy.
 */
package com.mivinor.video

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.mivinor.R
import com.mivinor.enums.NFFlutterRoutes
import com.mivinor.enums.NFFlutterToNativeChannelMethods
import com.mivinor.helpers.FlutterEngineBindings
import com.mivinor.helpers.FlutterHelper
import com.mivinor.helpers.HomeworkManagerEntryPoint
import com.mivinor.homework.HomeworkManager
import com.mivinor.loading.LoadingIndicatorState
import com.mivinor.loading.NFLoadingIndicator
import com.mivinor.models.CompletedHomeworkResponse
import com.mivinor.models.Homework
import com.mivinor.streak.ActivityCompletedNavRouter
import dagger.hilt.android.EntryPointAccessors
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.launch

class YoutubeVideoFullScreenFlutterActivity: FlutterActivity() {
    /**
     * Must equal the channel name used by the YouTube route's Dart code, or its calls never reach
     * this handler.
     */
    private val methodChannel = "mivinor/youtubeVideoFullScreen"
    /**
     * Built on first access with the YouTube route, so the engine opens that screen rather than
     * the plain video one.
     */
    private val engineBindings: FlutterEngineBindings by lazy {
        FlutterEngineBindings(activity, NFFlutterRoutes.YOUTUBE_VIDEO_FULL_SCREEN_ROUTE.route)
    }
    private var videoDetails: String? = null
    private var homework: Homework? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)

        videoDetails = intent.getStringExtra("com.mivinor.activities.VIDEO_DETAILS")
        // Stays null if the extra is absent or is not a Homework, and GET_HOMEWORK then answers
        // null.
        homework = intent.getSerializableExtra("com.mivinor.HOMEWORK") as? Homework
    }

    override fun onDestroy() {
        super.onDestroy()
        engineBindings.detach()
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        val context = this

        // Registered on the engine that is owned by engineBindings, which is the same engine
        // provideFlutterEngine returns.
        MethodChannel(engineBindings.engine.dartExecutor.binaryMessenger, methodChannel).setMethodCallHandler { call, result ->
            when (call.method) {
                NFFlutterToNativeChannelMethods.CLOSE_SCREEN.callMethodName -> {
                    // This goes through the overridden finish, so the exit animation plays before
                    // Dart gets true.
                    finish()
                    result.success(true)
                }

                NFFlutterToNativeChannelMethods.GET_VIDEO_DETAIL.callMethodName -> {
                    result.success(videoDetails)
                }

                NFFlutterToNativeChannelMethods.GET_HOMEWORK.callMethodName -> {
                    homework?.let {
                        // Serialized with Gson, so Dart receives a JSON string, not a map.
                        val homeworkJSON = Gson().toJson(it)
                        result.success(homeworkJSON)
                    } ?: result.success(null)
                }

                NFFlutterToNativeChannelMethods.SUBMITTED_VIDEO.callMethodName -> {
                    // Runs in the activity's lifecycle scope; the reply, finish and navigation
                    // happen inside that coroutine, not when the handler returns.
                    this.lifecycleScope.launch {
                        val homeworkResponseJSON = call.argument<String>("completedHomeworkResponse")
                        val homeworkResponse = Gson().fromJson(
                            homeworkResponseJSON,
                            CompletedHomeworkResponse::class.java
                        )
                        NFLoadingIndicator.updateLoadingIndicator(LoadingIndicatorState.SUCCESS(), context, homeworkResponse.points?.points_earned)
                        // Receives both the original homework and the parsed response, together
                        // with a freshly resolved HomeworkManager.
                        ActivityCompletedNavRouter.showNextScreen(context, homework, homeworkResponse, homeworkManager = homeworkManager)
                        finish()
                        result.success(true)
                    }
                }

                NFFlutterToNativeChannelMethods.DISPLAY_LOADING_INDICATOR.callMethodName -> {
                    NFLoadingIndicator.showLoadingIndicator(context)
                    result.success(true)
                }
                else -> {
                    result.notImplemented()
                }
            }
        }

        // Only long-lived data requests known to FlutterHelper are answered on the app channel;
        // everything else gets notImplemented.
        engineBindings.appMethodChannel.setMethodCallHandler { call, result ->
            if(FlutterHelper.longLivedDataMethodChannels.contains(call.method))
                FlutterHelper.handleLongLivedData(call, result)
            else
                result.notImplemented()
        }
    }

    override fun provideFlutterEngine(context: Context): FlutterEngine? {
        return engineBindings.engine
    }

    override fun finish() {
        super.finish()
        // Set after super.finish so the reverse slide replaces the default close animation.
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right)
    }

    private val homeworkManager: HomeworkManager
        get() = EntryPointAccessors.fromApplication(
            applicationContext,
            HomeworkManagerEntryPoint::class.java
        ).homeworkManager
}
