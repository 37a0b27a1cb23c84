/*
 * Hosts a Flutter full-screen video route in a native activity and answers the Dart side's calls
 * over its own method channel. The video details string and the Homework arrive as intent extras
 * in onCreate and are handed to Dart on request. When Dart reports a submitted video, the JSON
 * response drives the loading indicator and the next screen, and then the activity closes. The
 * engine comes from a lazily built FlutterEngineBindings, which also supplies the shared app
 * channel and is detached in onDestroy.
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

class VideoFullScreenFlutterActivity: FlutterActivity() {
    /**
     * Channel name the Dart side must use; both ends have to match exactly.
     */
    private val methodChannel = "mivinor/videoPlayer"
    /**
     * Lazy, so it is built on first use, which is provideFlutterEngine during FlutterActivity
     * setup, once the activity instance exists.
     */
    private val engineBindings: FlutterEngineBindings by lazy {
        FlutterEngineBindings(activity, NFFlutterRoutes.VIDEO_FULL_SCREEN_ROUTE.route)
    }
    private var videoDetails: String? = null
    private var homework: Homework? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Slides in from the right; finish plays the mirrored pair of animations.
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
        videoDetails = intent.getStringExtra("com.mivinor.activities.VIDEO_DETAILS")
        // The as? cast gives null instead of throwing when the extra is missing or holds another
        // type.
        homework = intent.getSerializableExtra("com.mivinor.HOMEWORK") as? Homework
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the bindings only after the host activity has been torn down.
        engineBindings.detach()
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        val context = this

        // The handlers read videoDetails and homework when Dart calls, not at registration, so
        // they see the values that onCreate stored.
        MethodChannel(engineBindings.engine.dartExecutor.binaryMessenger, methodChannel).setMethodCallHandler { call, result ->
            when (call.method) {
                NFFlutterToNativeChannelMethods.CLOSE_SCREEN.callMethodName -> {
                    finish()
                    result.success(true)
                }

                NFFlutterToNativeChannelMethods.GET_VIDEO_DETAIL.callMethodName -> {
                    result.success(videoDetails)
                }

                NFFlutterToNativeChannelMethods.GET_HOMEWORK.callMethodName -> {
                    // Replies null when there is no Homework, so Dart must treat this result as
                    // optional.
                    homework?.let {
                        val homeworkJSON = Gson().toJson(it)
                        result.success(homeworkJSON)
                    } ?: result.success(null)
                }

                NFFlutterToNativeChannelMethods.SUBMITTED_VIDEO.callMethodName -> {
                    // Order matters: the indicator shows success with the points earned, the next
                    // screen starts, this activity finishes, and only then does Dart receive true.
                    this.lifecycleScope.launch {
                        val homeworkResponseJSON = call.argument<String>("completedHomeworkResponse")
                        val homeworkResponse = Gson().fromJson(
                            homeworkResponseJSON,
                            CompletedHomeworkResponse::class.java
                        )
                        NFLoadingIndicator.updateLoadingIndicator(LoadingIndicatorState.SUCCESS(), context, homeworkResponse.points?.points_earned)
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

        // Forwards only the method names listed in FlutterHelper.longLivedDataMethodChannels; any
        // other name is reported as not implemented.
        engineBindings.appMethodChannel.setMethodCallHandler { call, result ->
            if(FlutterHelper.longLivedDataMethodChannels.contains(call.method))
                FlutterHelper.handleLongLivedData(call, result)
            else
                result.notImplemented()
        }
    }

    override fun provideFlutterEngine(context: Context): FlutterEngine? {
        // Returning a non-null engine makes FlutterActivity use it rather than create its own.
        return engineBindings.engine
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right)
    }

    /**
     * Looked up through the application's Hilt entry point on every read; the result is not
     * cached.
     */
    private val homeworkManager: HomeworkManager
        get() = EntryPointAccessors.fromApplication(
            applicationContext,
            HomeworkManagerEntryPoint::class.java
        ).homeworkManager
}
