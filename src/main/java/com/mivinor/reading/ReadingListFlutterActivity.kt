/*
 * Hosts the Flutter reading list. Dart sends the tapped homework as JSON, and native code chooses
 * where to open it. A completed homework with a file hash opens PdfFlutterActivity. Any other
 * homework logs a start-tap analytics event and is handed to HomeworkManager. Long-lived data
 * calls arrive on the engine's app channel, not on the screen channel.
 */
package com.mivinor.reading

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.annotation.NonNull

import com.google.gson.Gson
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
import com.mivinor.models.Homework

import dagger.hilt.android.EntryPointAccessors

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

class ReadingListFlutterActivity : FlutterActivity() {
    /**
     * Must match the channel name used by the reading list on the Dart side.
     */
    private val methodChannel = "mivinor/reading_list"

    //region Lazy Var
    private val engineBindings: FlutterEngineBindings by lazy {
        // Lazy, so the engine provided to Flutter and the engine whose channels are configured are
        // the same instance.
        FlutterEngineBindings(
            this.activity,
            NFFlutterRoutes.READING_LIST_ROUTE.route
        )
    }

    /**
     * Resolved through the Hilt entry point on every access.
     */
    private val homeworkManager: HomeworkManager
        get() {
            val hiltEntryPoint = EntryPointAccessors.fromApplication(
                applicationContext,
                HomeworkManagerEntryPoint::class.java
            )
            return hiltEntryPoint.homeworkManager
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
    }

    override fun provideFlutterEngine(context: Context): FlutterEngine? {
        return engineBindings.engine
    }

    override fun configureFlutterEngine(@NonNull flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        MethodChannel(
            engineBindings.engine.dartExecutor.binaryMessenger,
            methodChannel
        ).setMethodCallHandler { call, result ->
            if (call.method == NFFlutterToNativeChannelMethods.OPEN_READING_HOMEWORK.callMethodName) {
                // The homework arrives as a JSON string under the "homework" argument.
                val homework = Gson().fromJson(
                    call.argument<String>("homework"),
                    Homework::class.java
                )
                onItemClick(homework)
                result.success(null)
            } else {
                result.notImplemented()
            }
        }

        // A second handler on the bindings' app channel answers only long-lived data methods and
        // reports all others as not implemented.
        engineBindings.appMethodChannel.setMethodCallHandler { call, result ->
            if (FlutterHelper.longLivedDataMethodChannels.contains(call.method)) {
                FlutterHelper.handleLongLivedData(call, result)
            } else {
                result.notImplemented()
            }
        }
    }

    fun onItemClick(homework: Homework) {
        // Only true counts as completed, so a null completed flag takes the start path.
        if (homework.completed == true) {
            val homeworkFile = homework.file
            // Both the file and its hash_id must be present. Otherwise a completed homework tap
            // does nothing.
            if (homeworkFile != null && homeworkFile.hash_id != null) {
                val intent = Intent(this, PdfFlutterActivity::class.java).apply {
                    // PdfFlutterActivity reads this back with getSerializableExtra in its
                    // onCreate.
                    putExtra(PdfFlutterActivity.EXTRA_HOMEWORK, homework)
                }
                startActivity(intent)
            }
        } else {
            val bundle = Bundle()
            bundle.putString(AnalyticFieldName.content_type, AnalyticContentType.tap_start)
            bundle.putString(AnalyticFieldName.screen_id, "reading")
            AnalyticLogger.logEvent(AnalyticEventName.reading_screen, bundle)
            // Passing this activity as the context lets the manager start the homework screen from
            // it.
            homeworkManager.openHomework(homework, activityContext = this)

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the engine bindings created lazily for this activity.
        engineBindings.detach()
    }

    override fun finish() {
        super.finish()
        // Reverses the slide animation set in onCreate.
        this.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right)
    }
}
