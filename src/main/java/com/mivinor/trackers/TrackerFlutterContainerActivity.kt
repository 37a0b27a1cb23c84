/*
 * Hosts a Flutter tracker screen and answers the Dart side's requests over one method channel.
 * onCreate reads the route from the intent before super.onCreate, because the lazily built engine
 * bindings take their route and parameters from that value when the engine is first provided.
 * Handler branches read notification settings, store reminder and rating flags in the
 * MivinorPreferences file, log analytics and start native activities. Unknown methods are passed
 * to FlutterHelper or answered as not implemented. The bindings are detached in onDestroy, and
 * finish plays the reverse of the slide that onCreate starts.
 */
package com.mivinor.trackers

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.google.gson.Gson
import com.mivinor.R
import com.mivinor.activities.JournalActivity
import com.mivinor.activities.NotificationSettingsFlutterActivity
import com.mivinor.activities.VideoGuideFlutterActivity
import com.mivinor.audio.AudioActivity
import com.mivinor.crisisresources.CrisisActivity
import com.mivinor.crisisresources.CrisisFlutterActivity
import com.mivinor.dialogs.AppRateDialog
import com.mivinor.enums.ContentTitle
import com.mivinor.enums.NFFlutterRoutes
import com.mivinor.enums.SubjectiveMetricGroup
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticFieldName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.AnalyticScreenId
import com.mivinor.helpers.FlutterEngineBindings
import com.mivinor.helpers.FlutterHelper
import com.mivinor.helpers.LDFlagType
import com.mivinor.helpers.LaunchDarklyHelper
import com.mivinor.homework.HomeworkManager_Factory
import com.mivinor.models.CompletedHomeworkResponse
import com.mivinor.models.Homework
import com.mivinor.services.HomeworkService_Factory
import com.mivinor.services.OrganizationDisplayInfoService
import com.mivinor.services.PatientService
import com.mivinor.streak.ActivityCompletedNavRouter
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import java.net.URLEncoder
import java.util.HashMap

/**
 * Intent extra key for the item to scroll to; the video branch below writes the same string as a
 * literal.
 */
const val EXTRA_SCROLL_TO_NAME = "com.mivinor.activities.SCROLL_TO_NAME"
private const val SCREEN_ID = "trackers_data"
/**
 * Same key string that the reminder branches below write as a literal.
 */
const val TRACKER_REMINDER_PREF = "TRACKER_REMINDER_PREF"

class TrackerFlutterContainerActivity : FlutterActivity() {

    /**
     * Set in onCreate. It defaults to the tracker route, so the bindings still get a valid route
     * if they are read earlier.
     */
    private var type  = NFFlutterRoutes.TRACKER_ROUTE.route

    /**
     * Built once on first access, so the value of type at that moment is fixed for the activity's
     * lifetime. The wizard route gets an encoded query string appended, the day summary gets a
     * dateInMS map, and every other route falls back to the tracker route with an initialIndex
     * map.
     */
    private val engineBindings: FlutterEngineBindings by lazy {
        when (type) {
            NFFlutterRoutes.WIZARD_ROUTE.route ->  FlutterEngineBindings(activity, "${NFFlutterRoutes.WIZARD_ROUTE.route}?${getSubjectiveMultipleMetricsQueryParams()}")
            NFFlutterRoutes.TRACKER_DAY_SUMMARY_ROUTE.route -> FlutterEngineBindings(activity, NFFlutterRoutes.TRACKER_DAY_SUMMARY_ROUTE.route, null, getTrackerDayParam())
            else -> FlutterEngineBindings(activity, NFFlutterRoutes.TRACKER_ROUTE.route, null, getTrackerTabIndexParam())
        }
    }

    /**
     * Intent extra keys read by this activity; EXTRA_TIME_IN_MS carries the day-summary date.
     */
    companion object {
        val MEASUREMENT_TYPE = "MEASUREMENT_TYPE"
        val TRACKER_TYPES_ARRAY = "TRACKER_TYPES_ARRAY"
        val EXTRA_TYPE_ROUTE = "EXTRA_TYPE_ROUTE"
        val EXTRA_TIME_IN_MS = "com.mivinor.trackers.calendar.TIME_IN_MS"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before super.onCreate, because the lazy bindings read type when the engine is
        // provided, and a later assignment would not change the route.
        type = activity?.intent?.getStringExtra(EXTRA_TYPE_ROUTE) ?: NFFlutterRoutes.TRACKER_ROUTE.route
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
    }

    private fun getTrackerTabIndexParam(): HashMap<String, String> {
        val params = HashMap<String, String>()
        // initialIndex defaults to 0. If activity or intent were null, the safe call would yield
        // null and the map would hold the text "null".
        params["initialIndex"] = activity?.intent?.getIntExtra("com.mivinor.nfactivities.TRACKER_TAB_INDEX", 0).toString()
        return params
    }

    private fun getTrackerDayParam(): HashMap<String, String> {
        val params = HashMap<String, String>()
        // The Long extra as decimal text, or "0" when the extra is absent.
        params["dateInMS"] = activity?.intent?.getLongExtra(EXTRA_TIME_IN_MS, 0).toString()
        return params
    }

    /**
     * Builds the wizard's URL query. The MEASUREMENT_TYPE extra decides which metrics are flagged
     * "true" under their restName; for example, MOOD_AND_SLEEP yields mood=true and sleep=true in
     * HashMap order. Any other or missing value gives an empty map, so the result is an empty
     * string unless homework is present.
     */
    private fun getSubjectiveMultipleMetricsQueryParams(): String {
        val measurementsCollection = activity?.intent?.getSerializableExtra(MEASUREMENT_TYPE)
                ?: listOf<SubjectiveMetricType>()

        val params: HashMap<String, String>? =
            if (measurementsCollection == SubjectiveMetricGroup.MOOD_AND_SLEEP) {
                hashMapOf<String, String>(
                    SubjectiveMetricType.MOOD.restName to "true",
                    SubjectiveMetricType.SLEEP.restName to "true"
                )
            } else if (measurementsCollection == SubjectiveMetricGroup.STRESSORS) {
                hashMapOf<String, String>(
                    SubjectiveMetricType.STRESS.restName to "true"
                )
            } else if (measurementsCollection == SubjectiveMetricGroup.PAIN) {
                hashMapOf<String, String>(
                    SubjectiveMetricType.PAIN.restName to "true",
                    SubjectiveMetricType.PAIN_IMPACT.restName to "true"
                )
            } else {
                hashMapOf()
            }

        // When a homework extra exists, it is added as JSON under "homework"; the encoding below
        // keeps its quotes and braces valid inside the query.
        val homework: Homework? = activity?.intent?.getSerializableExtra("com.mivinor.HOMEWORK") as Homework?
        homework?.let {
            val homeworkStr = Gson().toJson(it)
            params?.set("homework", homeworkStr)
        }

        // Each key and value is UTF-8 URL-encoded, and the pairs are joined with &.
        return params?.map {
            "${URLEncoder.encode(it.key, "UTF-8")}=${URLEncoder.encode(it.value, "UTF-8")}"
        }?.joinToString("&") ?: ""
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        // Every call from Dart comes through this one handler, and each branch answers its result
        // once, because a Flutter method-channel result accepts a single reply.
        engineBindings.appMethodChannel.setMethodCallHandler { call, result ->
            when (call.method) {
                "needReminder" -> {
                    // Replies true only when both the mood/sleep and pain settings equal false. A
                    // failed request replies false.
                    val patientService = PatientService.sharedService()
                    val notificationSettings = patientService.getNotificationSettings()
                    notificationSettings.subscribe({ settings ->
                        val reminderOff = (settings.mood_sleep_enabled == false && settings.pain_enabled == false)
                        result.success(reminderOff)
                    }, { _ ->
                        result.success(false)
                    })
                }
                "reminderVisible" -> {
                    // Shows the reminder card only if it was never closed and neither reminder is
                    // enabled. Here the test is != true, so a null setting counts as off, unlike
                    // the == false test in needReminder.
                    val prefs = context.getSharedPreferences("MivinorPreferences", Context.MODE_PRIVATE)
                    val closed = prefs.getBoolean("TRACKER_REMINDER_PREF", false)
                    if (closed) {
                        result.success(false)
                    } else {
                        val patientService = PatientService.sharedService()
                        val notificationSettings = patientService.getNotificationSettings()
                        notificationSettings.subscribe({ settings ->
                            val reminderOff = (settings.mood_sleep_enabled != true && settings.pain_enabled != true)
                            if (reminderOff) {
                                result.success(true)
                            } else {
                                // Reminders are already on, so the card is marked closed for good,
                                // and later calls return false from prefs without fetching
                                // settings.
                                val prefs = context.getSharedPreferences("MivinorPreferences", Context.MODE_PRIVATE)
                                prefs?.let {
                                    with (it.edit()) {
                                        putBoolean("TRACKER_REMINDER_PREF", true)
                                        apply()
                                    }
                                }
                                result.success(false)
                            }
                        }, { _ ->
                            result.success(false)
                        })
                    }
                }
                "closeReminder" -> {
                    // Closing the card stores the flag that reminderVisible checks, so the card
                    // stays hidden afterwards.
                    AnalyticLogger.logEvent("trackers_select_screen", "close_didyouknow",  "trackers_select")
                    val prefs = context.getSharedPreferences("MivinorPreferences", Context.MODE_PRIVATE)
                    prefs?.let {
                        with (it.edit()) {
                            putBoolean("TRACKER_REMINDER_PREF", true)
                            apply()
                        }
                    }
                    result.success(false)
                }
                "invokeCrisisScreen" -> {
                    // The reply is sent before navigating, and the feature flag chooses the
                    // Flutter or native crisis screen.
                    result.success(true)

                    val params = Bundle()
                    params.putString(AnalyticFieldName.content_type, AnalyticContentType.trackers)
                    params.putString(AnalyticFieldName.screen_id, AnalyticScreenId.trackers)

                    AnalyticLogger.logEvent(AnalyticEventName.click_into_crisis_resources, params)

                    if(LaunchDarklyHelper.useNewVariant(LDFlagType.HAS_FLUTTER_CRISIS_RESOURCES_RELEASE)){
                        startActivity(Intent(context, CrisisFlutterActivity::class.java))
                    }
                    else {
                        startActivity(Intent(context, CrisisActivity::class.java))
                    }
                }
                "invokeReminder" -> {
                    // Opening notification settings also hides the reminder card permanently
                    // before the settings screen starts.
                    val prefs = context.getSharedPreferences("MivinorPreferences", Context.MODE_PRIVATE)
                    prefs?.let {
                        with (it.edit()) {
                            putBoolean("TRACKER_REMINDER_PREF", true)
                            apply()
                        }
                    }
                    result.success(false)
                    val intent = Intent(context, NotificationSettingsFlutterActivity::class.java)
                    startActivity(intent)
                }
                "invokeIndividualClickType" -> {
                    // Maps the Dart metric name to a destination. Pain and painImpact both open
                    // the pain video, mood opens the journal, sleep opens the sleep video and
                    // stress opens audio. Any other name, including a missing argument, becomes
                    // None.
                    val clickTypeStr = call.argument<String>("type")
                    val clickType = when(clickTypeStr) {
                        "pain" -> ClickType.Video(ContentTitle.MANAGING_PAIN.restName)
                        "painImpact" -> ClickType.Video(ContentTitle.MANAGING_PAIN.restName)
                        "mood" -> ClickType.Journal
                        "sleep" -> ClickType.Video(ContentTitle.SLEEP.restName)
                        "stress" -> ClickType.Audio
                        else -> ClickType.None
                    }
                    // The journal needs the organization's read-access value, fetched with the
                    // homework's hash_id and auth_code; with no homework extra both are passed as
                    // null.
                    if(clickType == ClickType.Journal) {
                        val homework: Homework? = this.activity?.intent?.getSerializableExtra(
                            "com.mivinor.HOMEWORK") as Homework?
                        val orgInfo = OrganizationDisplayInfoService.sharedService()
                        orgInfo.getOrgDisplayInfo(homework?.hash_id, homework?.auth_code)
                            .subscribe({ organization ->
                                val journalAccess = organization.journal_read_access
                                // The journal is opened only when journal_read_access is
                                // non-null; otherwise the call replies false.
                                journalAccess?.let {
                                    AnalyticLogger.logEvent(AnalyticEventName.journal_screen, AnalyticContentType.view_journal, "trackers_data")
                                    val intent = Intent(context, JournalActivity::class.java)
                                    intent.putExtra("EXTRA_JOURNAL_READ_ACCESS", it)
                                    result.success(true)
                                    startActivity(intent)
                                } ?: result.success(false)
                            }, { _ ->
                                result.success(false)
                            })
                    } else if (clickType is ClickType.Video) {
                        AnalyticLogger.logEvent(AnalyticEventName.video_browse_screen, AnalyticContentType.view_video_browse, "trackers_data")
                        val intent = Intent(context, VideoGuideFlutterActivity::class.java)
                        // Uses the same key as EXTRA_SCROLL_TO_NAME, so the video screen can
                        // scroll to the chosen title.
                        intent.putExtra("com.mivinor.activities.SCROLL_TO_NAME", clickType.scrollToName)
                        result.success(true)
                        startActivity(intent)
                    } else if (clickType == ClickType.Audio) {
                        AnalyticLogger.logEvent(AnalyticEventName.audio_browse_screen, AnalyticContentType.view_audio_browse, "trackers_data")
                        result.success(true)
                        startActivity(Intent(context, AudioActivity::class.java))
                    } else if (clickType == ClickType.None) {
                        result.success(true)
                    } else {
                        result.success(false)
                    }
                }
                "exitFlutter" -> {
                    // Replies null, then closes this activity, which plays the exit slide in
                    // finish.
                    result.success(null)
                    this.finish()
                }
                "error" -> {
                    result.error("400", "This is bad", null)
                }
                "finishedTrackerHomework" -> {

                    // Parses the activityResponse JSON from Dart and routes to the next screen for
                    // the homework. Any exception is logged at debug level and swallowed, and the
                    // activity still finishes and replies true.
                    try {
                        val resultStr = call.argument<String>("activityResponse")
                        val getFinishedResponse = Gson().fromJson(resultStr, CompletedHomeworkResponse::class.java)

                        val homework: Homework? = this.activity.intent?.getSerializableExtra(
                            "com.mivinor.HOMEWORK"
                        ) as Homework?

                        ActivityCompletedNavRouter.showNextScreen(
                            this,
                            homework,
                            getFinishedResponse,
                            false,
                            HomeworkManager_Factory.newInstance(HomeworkService_Factory.newInstance())
                        )
                    } catch (e: Exception) {
                        Log.d("asf", "fdsafas")
                    }
                    this.finish()

                    result.success(true)

                }
                "setAppRating" -> {
                    // The reply waits until the rating dialog is dismissed, but app_rated is
                    // stored straight after the dialog is shown, before the user acts.
                    val dialog = AppRateDialog(context)

                    dialog.setOnDismissListener {
                        result.success(true)
                    }

                    dialog.show()

                    val prefs = context.getSharedPreferences("MivinorPreferences", Context.MODE_PRIVATE)
                    prefs?.let {
                        with (it.edit()) {
                            putBoolean("app_rated", true)
                            apply()
                        }
                    }
                }
                "isAppRating" -> {

                    // Reports the stored app_rated flag, or false if it was never set.
                    val prefs = context.getSharedPreferences("MivinorPreferences", Context.MODE_PRIVATE)

                    val appRated = prefs?.getBoolean("app_rated", false)
                    result.success(appRated)
                }
                else -> {
                    // Method names listed in FlutterHelper.longLivedDataMethodChannels are
                    // delegated to FlutterHelper; any other name gets notImplemented.
                    if (FlutterHelper.longLivedDataMethodChannels.contains(call.method)) {
                        FlutterHelper.handleLongLivedData(call, result)
                    } else {
                        result.notImplemented()
                    }
                }
            }
        }
    }

    override fun provideFlutterEngine(context: Context): FlutterEngine? {
        // Reading the bindings here constructs them on first use, with the type that onCreate
        // already read.
        return engineBindings.engine
    }

    override fun onDestroy() {
        super.onDestroy()
        // The bindings are detached only after the activity's own teardown has run.
        engineBindings.detach()
    }

    override fun finish() {
        super.finish()
        // Reverse of the slide started in onCreate. It runs on every finish, including exitFlutter
        // and finishedTrackerHomework.
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right)
    }

}
