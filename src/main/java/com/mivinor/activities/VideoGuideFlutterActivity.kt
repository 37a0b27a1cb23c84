/*
 * Shows the video gallery Flutter screen on an engine from FlutterEngineBindings and opens native
 * full-screen players when the Flutter side asks for one. Each of the two player calls reads a
 * "videoDetails" string argument. It passes that string unchanged under EXTRA_VIDEO_DETAILS and
 * starts either the regular or the YouTube full-screen activity. On the shared app channel, only
 * long-lived data methods are forwarded to FlutterHelper. The bindings are detached in onDestroy,
 * and the enter and exit slide animations mirror each other.
 */
package com.mivinor.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.mivinor.R
import com.mivinor.enums.NFFlutterRoutes
import com.mivinor.enums.NFFlutterToNativeChannelMethods
import com.mivinor.helpers.FlutterEngineBindings
import com.mivinor.helpers.FlutterHelper
import com.mivinor.video.VideoFullScreenFlutterActivity
import com.mivinor.video.YoutubeVideoFullScreenFlutterActivity
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

class VideoGuideFlutterActivity : FlutterActivity() {
  private val methodChannelVideoGallery = "mivinor/videoGallery"
  /**
   * Built on first use and then shared by provideFlutterEngine, configureFlutterEngine and
   * onDestroy; the route sets which Flutter screen it starts on.
   */
  private val engineBindings: FlutterEngineBindings by lazy {
    FlutterEngineBindings(activity, NFFlutterRoutes.VIDEO_GALLERY_ROUTE.route)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
  }

  override fun onDestroy() {
    super.onDestroy()
    engineBindings.detach()
  }

  override fun provideFlutterEngine(context: Context): FlutterEngine? {
    return engineBindings.engine
  }

  override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
    super.configureFlutterEngine(flutterEngine)

    MethodChannel(
      engineBindings.engine.dartExecutor.binaryMessenger,
      methodChannelVideoGallery
    ).setMethodCallHandler { call, result ->
      run {
        when (call.method) {
          NFFlutterToNativeChannelMethods.OPEN_FULL_SCREEN_VIDEO_PLAYER.callMethodName -> {
            // A missing argument gives null, and that null is put into the extra as it is.
            val videoDetails = call.argument<String?>("videoDetails")
            val intent = Intent(context, VideoFullScreenFlutterActivity::class.java)
            intent.putExtra(EXTRA_VIDEO_DETAILS, videoDetails)
            startActivity(intent)
            // Flutter gets true once the activity start has been requested, not after playback.
            result.success(true)
          }

          NFFlutterToNativeChannelMethods.OPEN_FULL_SCREEN_YOUTUBE_VIDEO_PLAYER.callMethodName -> {
            val videoDetails = call.argument<String?>("videoDetails")
            val intent = Intent(context, YoutubeVideoFullScreenFlutterActivity::class.java)
            intent.putExtra(EXTRA_VIDEO_DETAILS, videoDetails)
            startActivity(intent)
            result.success(true)
          }

          else -> result.notImplemented()
        }
      }
    }

    // Any name not listed in longLivedDataMethodChannels gets notImplemented.
    engineBindings.appMethodChannel.setMethodCallHandler { call, result ->
      run {
        if (FlutterHelper.longLivedDataMethodChannels.contains(call.method)) {
          FlutterHelper.handleLongLivedData(call, result)
        } else {
          result.notImplemented()
        }
      }
    }
  }

  override fun finish() {
    super.finish()
    overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right)
  }
}
