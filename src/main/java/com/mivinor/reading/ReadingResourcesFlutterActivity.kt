/*
 * Hosts a full-screen Flutter reading-list screen and opens homework items when Dart asks.
 * FlutterEngineBindings supplies the engine, and configureFlutterEngine attaches two
 * method-channel handlers to it. A completed item with a file hash opens PdfFlutterActivity. Any
 * other item logs an analytics event and is passed to HomeworkManager. Slide animations run on
 * create and on finish, and the bindings are detached in onDestroy.
 */
package com.mivinor.reading

import android.content.Context
import android.content.Intent
import android.os.Bundle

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
import com.mivinor.models.PdfFile

import dagger.hilt.android.EntryPointAccessors

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

import java.io.Serializable

class ReadingResourcesFlutterActivity : FlutterActivity() {

    private val methodChannel = "mivinor/reading_list"

    /**
     * Lazy, so it is built on first use in provideFlutterEngine, and configureFlutterEngine and
     * onDestroy then reuse that same instance and engine.
     */
    private val engineBindings: FlutterEngineBindings by lazy {
        FlutterEngineBindings(activity, NFFlutterRoutes.READING_RESOURCES_FULL_SCREEN.route)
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

        // Only OPEN_READING_HOMEWORK is handled on this channel; every other method name is
        // answered with notImplemented.
        MethodChannel(engineBindings.engine.dartExecutor.binaryMessenger, methodChannel).setMethodCallHandler { call, result ->
            if (call.method == NFFlutterToNativeChannelMethods.OPEN_READING_HOMEWORK.callMethodName) {
                // The "homework" argument carries the homework as a JSON string, which Gson parses
                // into a Homework on the next line.
                val homeworkId = call.argument<String>("homework")
                val homework = Gson().fromJson(homeworkId, Homework::class.java)
                onItemClick(homework)
                // Replies with no value once navigation has been started, so the Dart call
                // completes.
                result.success(null)
            } else {
                result.notImplemented()
            }
        }

        // Delegate long-lived data calls to FlutterHelper.
        engineBindings.appMethodChannel.setMethodCallHandler { call, result ->
            if (FlutterHelper.longLivedDataMethodChannels.contains(call.method)) {
                // Only method names listed in FlutterHelper.longLivedDataMethodChannels are
                // forwarded; anything else gets notImplemented.
                FlutterHelper.handleLongLivedData(call, result)
            } else {
                result.notImplemented()
            }
        }
    }

    fun onItemClick(homework: Homework) {
        // Comparing with true means a null completed flag is treated as not completed and takes
        // the analytics and HomeworkManager path.
        if (homework.completed == true) {
            val file: PdfFile? = homework.file
            // A completed item with no file or no hash_id does nothing at all.
            if (file != null && file.hash_id != null) {
                val intent = Intent(this, PdfFlutterActivity::class.java)
                // The explicit Serializable cast selects the putExtra overload that stores the
                // whole Homework object.
                intent.putExtra(PdfFlutterActivity.EXTRA_HOMEWORK, homework as Serializable)
                startActivity(intent)
            }
        } else {
            val params = Bundle()
            params.putString(AnalyticFieldName.content_type, AnalyticContentType.tap_start)
            params.putString(AnalyticFieldName.screen_id, "reading")
            AnalyticLogger.logEvent(AnalyticEventName.reading_screen, params)

            homeworkManager.openHomework(
                homework = homework,
                activityContext = this
            )
        }
    }

    /**
     * The getter runs on every access, so the Hilt entry point is looked up again each time rather
     * than cached.
     */
    private val homeworkManager: HomeworkManager
        get() {
            val app = applicationContext
            return EntryPointAccessors.fromApplication(app, HomeworkManagerEntryPoint::class.java).homeworkManager
        }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the bindings created by the lazy property once the activity is gone.
        engineBindings.detach()
    }

    override fun finish() {
        super.finish()
        // Set after super.finish so the exit slide mirrors the one applied in onCreate.
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right)
    }
}
