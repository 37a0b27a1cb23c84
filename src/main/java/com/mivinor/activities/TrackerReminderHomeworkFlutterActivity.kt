/*
 * Shows the detailed notification-settings Flutter screen on an engine from FlutterEngineBindings
 * and answers its method-channel calls. The launching intent may carry a Homework and a
 * notification type; onCreate stores both in fields, and the channel handler reads those fields
 * each time a call arrives. On save with a homework, the screen logs a tap, marks the homework
 * complete, updates the loading indicator, routes to the next screen and closes. Without a
 * homework, save only logs an analytics event. The bindings are detached in onDestroy, and the
 * open and close slide animations mirror each other.
 */
package com.mivinor.activities

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.lifecycleScope
import com.mivinor.R
import com.mivinor.enums.NFFlutterRoutes
import com.mivinor.enums.NFFlutterToNativeChannelMethods
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticFieldName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.FlutterEngineBindings
import com.mivinor.helpers.FlutterHelper
import com.mivinor.helpers.HomeworkManagerEntryPoint
import com.mivinor.homework.HomeworkManager
import com.mivinor.loading.LoadingIndicatorState
import com.mivinor.loading.NFLoadingIndicator
import com.mivinor.models.Homework
import com.mivinor.streak.ActivityCompletedNavRouter
import dagger.hilt.android.EntryPointAccessors
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.launch

class TrackerReminderHomeworkFlutterActivity : FlutterActivity() {

  /**
   * The Dart side must open a channel with this exact name for its calls to reach the handler in
   * configureFlutterEngine.
   */
  private val methodChannel = "mivinor/detailed_notif_settings"
  /**
   * Built on first use, so provideFlutterEngine, configureFlutterEngine and onDestroy all work on
   * this one instance; the route sets which Flutter screen it starts on.
   */
  private val engineBindings: FlutterEngineBindings by lazy {
    FlutterEngineBindings(activity, NFFlutterRoutes.DETAILED_NOTIF_SETTINGS_ROUTE.route)
  }

  /**
   * Stays null when the intent has no homework extra, and that chooses which branch the save call
   * takes.
   */
  private var homework: Homework? = null
  /**
   * Passed to Flutter unchanged when it asks, and may be null if the extra was not set.
   */
  private var notificationType: String? = null

  companion object {
    const val EXTRA_NOTIFICATION_TYPE = "com.mivinor.activities.EXTRA_NOTIFICATION_TYPE"
  }

  /**
   * Looked up through the Hilt entry point on every access instead of being cached, so
   * activityCompletionCall resolves it twice.
   */
  private val homeworkManager: HomeworkManager
    get() {
      val hiltEntryPoint = EntryPointAccessors.fromApplication(
        applicationContext,
        HomeworkManagerEntryPoint::class.java,
      )
      return hiltEntryPoint.getHomeworkManager()
    }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    activity.intent?.run {
      // The nullable cast turns a missing extra into null rather than throwing.
      homework = getSerializableExtra("com.mivinor.HOMEWORK") as Homework?
    }
    notificationType = intent.getStringExtra(EXTRA_NOTIFICATION_TYPE)

    // Slides in from the right; finish() plays the reverse pair.
    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
  }

  override fun provideFlutterEngine(context: Context): FlutterEngine? {
    // Returning the bound engine makes FlutterActivity use it instead of creating its own.
    return engineBindings.engine
  }


  override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
    super.configureFlutterEngine(flutterEngine)

    MethodChannel(
      engineBindings.engine.dartExecutor.binaryMessenger,
      methodChannel,
    ).setMethodCallHandler { call, result ->
      run {
        when (call.method) {
          // Read at call time, so the value reflects a change the user made in system settings
          // after the screen opened.
          NFFlutterToNativeChannelMethods.GET_NOTIFICATION_STATUS.callMethodName -> result.success(
            getNotificationStatus()
          )
          NFFlutterToNativeChannelMethods.GET_NOTIFICATION_TYPE.callMethodName -> result.success(
            notificationType
          )
          NFFlutterToNativeChannelMethods.NOTIF_SAVE_PRESSED.callMethodName -> {
            if (homework != null) {
              AnalyticLogger.logEvent(
                AnalyticEventName.notification,
                AnalyticContentType.tap_save,
                screenId,
                null,
                "journey_tracker_reminder",
              )
              // Completion runs asynchronously, so the result.success below replies to Flutter
              // before the server has answered.
              activityCompletionCall(homework!!)
            } else {
              val bundle = Bundle()
              bundle.putString(AnalyticFieldName.item_name, "saved")
              bundle.putString(
                AnalyticFieldName.content_type,
                "mood_sleep" + "_notif_prefs"
              )
              AnalyticLogger.logEvent(
                "select_content",
                bundle,
              )
            }
            result.success(null)
          }

          else -> result.notImplemented()
        }
      }
    }

    // The shared app channel forwards only method names listed in
    // FlutterHelper.longLivedDataMethodChannels; any other name gets notImplemented.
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

  /**
   * Shows the loading indicator first, then subscribes to the completion call. On success it
   * passes the points earned to the indicator, which are null if the response or its points are
   * absent.
   */
  private fun activityCompletionCall(homework: Homework) {
    NFLoadingIndicator.showLoadingIndicator(activity)
    val completeHomework = homeworkManager.markHomeworkComplete(homework)
    completeHomework.subscribe(
      { response ->
        run {
          // lifecycleScope runs on the main thread and is cancelled when the activity is
          // destroyed, so the UI work here is tied to this screen's lifetime.
          lifecycleScope.launch {
            NFLoadingIndicator.updateLoadingIndicator(
              state = LoadingIndicatorState.SUCCESS(),
              activity = activity,
              points = response?.points?.points_earned,
            )

            ActivityCompletedNavRouter.showNextScreen(
              activity, homework,
              response, homeworkManager = homeworkManager
            )
            // Finishing after navigation removes this screen and plays the reverse slide set in
            // finish().
            activity?.finish()
          }
        }
      }, { error ->
        run {
          // On failure a short message is shown and the screen closes without updating the
          // loading indicator.
          lifecycleScope.launch {
            Toast.makeText(
              applicationContext,
              R.string.some_trouble_saving,
              Toast.LENGTH_LONG,
            ).show()
            activity?.finish()
          }
        }
      })
  }

  private fun getNotificationStatus(): Boolean {
    // This checks the app-wide notification switch only, not any single channel.
    val notificationManager = NotificationManagerCompat.from(this)
    return notificationManager.areNotificationsEnabled()
  }

  override fun onDestroy() {
    super.onDestroy()
    // The engine came from provideFlutterEngine, so releasing it is left to the bindings.
    engineBindings.detach()
  }

  override fun finish() {
    super.finish()
    // Called after super.finish so that the slide applies to this exit.
    overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right)
  }
}
